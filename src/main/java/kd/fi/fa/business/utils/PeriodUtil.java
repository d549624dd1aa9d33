/*
 * Fetches the periods of a set of ids in one query and indexes them by id, so callers look up each
 * period without querying again.
 */
package kd.fi.fa.business.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PeriodUtil {
    /**
     * The periods with the given ids, by id, with the given fields.
     */
    public static Map<Long, DynamicObject> getPeriodMapByIds(String fields, Set<Long> ids) {
        // fields must include id, since each row is keyed by it below.
        DynamicObjectCollection periods = QueryServiceHelper.query("bd_period", fields, new QFilter[]{new QFilter("id", "in", ids)});
        // Ids with no stored period are simply absent, so lookups of them give null.
        Map<Long, DynamicObject> periodMap = new HashMap<>(periods.size());
        for (DynamicObject period : periods) {
            periodMap.put(period.getLong("id"), period);
        }
        return periodMap;
    }
}
