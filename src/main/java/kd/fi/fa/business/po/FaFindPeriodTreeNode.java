/*
 * Holds one found period's id and begin date, both fixed at construction and stored unchecked, so
 * either may be null.
 */
package kd.fi.fa.business.po;

import java.util.Date;

/**
 * A period found by FaFindPeriodHelper.
 */
public class FaFindPeriodTreeNode {
    private final Long periodId;
    private final Date beginDate;

    public FaFindPeriodTreeNode(Long periodId, Date beginDate) {
        this.periodId = periodId;
        this.beginDate = beginDate;
    }

    public Long getPeriodId() {
        return this.periodId;
    }

    public Date getBeginDate() {
        return this.beginDate;
    }
}
