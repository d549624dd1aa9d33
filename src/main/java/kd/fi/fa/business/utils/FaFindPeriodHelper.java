/*
 * Reads every period of one type with a single query in the constructor, then answers each lookup
 * by scanning that list in memory, so mapping many dates costs one query. The list is never
 * refreshed, so periods stored after construction are not found.
 */
package kd.fi.fa.business.utils;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fa.business.po.FaFindPeriodTreeNode;
import kd.fi.fa.common.util.DateUtil;
import kd.fi.fa.common.util.Fa;

/**
 * Finds the period of a date among the periods of one period type, loaded once.
 */
public class FaFindPeriodHelper {
    private final DynamicObjectCollection periods;

    public FaFindPeriodHelper(Long periodTypeId) {
        this.periods = QueryServiceHelper.query("bd_period", Fa.comma(new String[]{"id", "begindate", "enddate"}), new QFilter[]{new QFilter("periodtype", "=", periodTypeId)});
    }

    /**
     * The period whose begin and end dates hold the date, both inclusive; null when none does.
     */
    public FaFindPeriodTreeNode findPeriodTreeNodeByDate(Date date) {
        // A null date returns null without scanning.
        if (date == null) {
            return null;
        }
        for (DynamicObject period : periods) {
            Date beginDate = period.getDate("begindate");
            // Dates compare by calendar day, so 2026-12-31 23:59 still falls in a period ending
            // 2026-12-31; when periods overlap, the first in query order wins.
            if (DateUtil.compareDate(date, beginDate) >= 0 && DateUtil.compareDate(date, period.getDate("enddate")) <= 0) {
                return new FaFindPeriodTreeNode(period.getLong("id"), beginDate);
            }
        }
        return null;
    }
}
