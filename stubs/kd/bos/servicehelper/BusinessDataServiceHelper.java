// Stand-in for the host platform's kd.bos API: loads rows as QueryServiceHelper does, with each
// selected property that is a foreign key holding the whole referenced row.
package kd.bos.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        DynamicObject[] rows = QueryServiceHelper.query(entity, fields, filters).toArray(new DynamicObject[0]);
        Map<String, String> references = DB.references(entity);
        for (DynamicObject row : rows) {
            for (Map.Entry<String, String> reference : references.entrySet()) {
                Object id = row.get(reference.getKey());
                if (id != null) {
                    row.set(reference.getKey(), QueryServiceHelper.queryOne(reference.getValue(), "*", new QFilter[]{new QFilter("id", "=", id)}));
                }
            }
        }
        return rows;
    }
}
