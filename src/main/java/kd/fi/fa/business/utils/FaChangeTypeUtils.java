/*
 * Recognizes the preset workload change type by its number alone: a change type counts only when
 * it is not null and its number equals the constant, which is compared first so a missing number
 * gives false instead of throwing.
 */
package kd.fi.fa.business.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class FaChangeTypeUtils {
    /**
     * The preset change type for a depreciation method change to a workload method.
     */
    private static final String DEPRE_METHOD_CHG_4_WORKLOAD_NUMBER = "0001";

    public static boolean isSystemPreDepreMethodChg4Workload(DynamicObject changeType) {
        return changeType != null && DEPRE_METHOD_CHG_4_WORKLOAD_NUMBER.equals(changeType.getString("number"));
    }
}
