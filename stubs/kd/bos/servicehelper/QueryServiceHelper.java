// Stand-in for the host platform's kd.bos API: reads flat rows of an entity, which is the table or
// view of the same name, its properties being the columns; the filters are joined with and.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        StringBuilder sql = new StringBuilder("select ").append(fields).append(" from ").append(entity);
        List<Object> params = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            sql.append(i == 0 ? " where " : " and ").append(filters[i].getSql());
            params.addAll(filters[i].getParams());
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Map<String, Object> values : DB.query(sql.toString(), params)) {
            rows.add(new DynamicObject(values));
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
