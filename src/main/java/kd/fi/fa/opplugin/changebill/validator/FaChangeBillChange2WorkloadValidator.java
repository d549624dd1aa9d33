/*
 * Validates fixed-asset change bills during an operation and splits the batch by change type.
 * Bills for which FaChangeTypeUtils.isSystemPreDepreMethodChg4Workload holds are checked card by
 * card. Their financial entries are checked for source depreciation method, business date and the
 * isadjustdepre flag, and for cards added in the change period. Their field entries are checked
 * for the depremethod after-value and, on submit only, for method and unit changes, zero
 * consistency, amount ordering and unit precision. All other bills are checked against change
 * dates of stored bills of the change type numbered "0001" for the same cards; on submit, the
 * workload bills are also checked against other stored bills in the same period. Lookup maps are
 * built once per validate call before the per-bill loop, and each failed rule yields one error per
 * bill that lists the failing card numbers.
 */
package kd.fi.fa.opplugin.changebill.validator;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.fi.fa.business.po.FaFindPeriodTreeNode;
import kd.fi.fa.business.utils.FaChangeTypeUtils;
import kd.fi.fa.business.utils.FaFindPeriodHelper;
import kd.fi.fa.business.utils.PeriodUtil;
import kd.fi.fa.common.util.DateUtil;
import kd.fi.fa.common.util.Fa;

/**
 * 变更单：折旧方法变更（变更单中存在分录的折旧方法为工作量法）操作校验
 */
public class FaChangeBillChange2WorkloadValidator extends AbstractValidator {
    private final static Log log = LogFactory.getLog(FaChangeBillChange2WorkloadValidator.class);
    /**
     * Joins an org id and a depreuse id into keys such as "100_7"; findOrgBookCurPeriodMap,
     * checkByFinEntries, handlerFinCardInfoAndPeriodHelperMap and
     * findOrgIdDepreuseId2PeriodTypeIdMap must all build keys the same way, or lookups miss.
     */
    private final static String CONNECTOR = "_";
    /**
     * Compared with getOperateType ignoring case, so the submit-only checks also run for "Submit"
     * or "SUBMIT".
     */
    private final static String OPTYPE_SUBMIT = "submit";
    /**
     * Each validator holds its own messages; validate refills them through initMsgs on each call.
     */
    private String MSG_SOURCEDEPREMETHOD,
            MSG_AFTDEPREMETHOD,
            MSG_BIZDATEANDFUTURE,
            MSG_DEPREMETHODANDUNIT,
            MSG_DEPREDAMOUNTANDACCUMDEPRE,
            MSG_BIZDATEANDCHANGEDATE,
            MSG_CURPERIODADD,
            MSG_ADJUSTANDFUTUREOTHERPERIOD,
            MSG_DEPREDAMOUNTANDPREUSINGAMOUNT,
            MSG_UNITPRECISION;

    /**
     * Builds batch-wide lookups first, then sorts each bill into the workload or other list while
     * running the per-bill checks. The cross-bill checks run last, because they need both complete
     * lists.
     */
    @Override
    public void validate() {
        // Messages go into this validator's fields and are reloaded on every call. They must be
        // loaded before any check can add an error.
        initMsgs();
        // Keyed by orgId_depreuseId; the value is the book's curperiod object, whose begindate and
        // enddate bound the allowed business date.
        Map<String, DynamicObject> orgBookCurPeriodMap = findOrgBookCurPeriodMap();
        Set<Long> workloadIds = new HashSet<>(16);
        Set<Long> dayDepreIds = new HashSet<>(16);
        // One query fills both sets; checkByFinEntries rejects a card whose current method is in
        // either set, while check4AftDepreMethod accepts only workloadIds.
        findWorkloadAndDayDepreIds(workloadIds, dayDepreIds);
        // Keyed by period id. Holds begindate and enddate of the period on every financial card in
        // the batch, for the card-added-in-change-period test.
        Map<Long, DynamicObject> workloadChangeFinPeriodMap = getWorkloadChangeFinPeriodMap();
        // Unit id to its precision row. Only units named as workloadunit after-values are loaded.
        Map<Long, DynamicObject> workloadUnitMap = getWorkloadUnitMap();
        List<ExtendedDataEntity> otherTypeChangeEntityList = new ArrayList<>(16);
        List<ExtendedDataEntity> workloadTypeChangeEntityList = new ArrayList<>(16);

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject changeBill = dataEntity.getDataEntity();
            DynamicObject changeType = changeBill.getDynamicObject("changetype");
            DynamicObjectCollection fieldEntries = changeBill.getDynamicObjectCollection("fieldentry");

            // Bills with no field entries go into neither list, so both cross-bill checks also
            // ignore them.
            if(CollectionUtils.isEmpty(fieldEntries)) {
                continue;
            }

            if(FaChangeTypeUtils.isSystemPreDepreMethodChg4Workload(changeType)) {
                workloadTypeChangeEntityList.add(dataEntity);

                // Runs on every operation type; only the field-entry comparisons below are limited
                // to submit.
                checkByFinEntries(dataEntity, workloadIds, dayDepreIds, orgBookCurPeriodMap, workloadChangeFinPeriodMap);

                Set<String> failedNum4AftDepreMethodCheck = new HashSet<>(16);
                Set<String> failedNum4DepreMethodAndUnitCheck = new HashSet<>(16);
                Set<String> failedNum4DepredAmountAndAccumDepreCheck = new HashSet<>(16);
                Set<String> failedNum4DepredAmountAndPreUsingAmountCheck = new HashSet<>(16);
                Set<String> failedNum4Precision = new HashSet<>(16);
                // Field entries are grouped by financial card id so that each submit check sees
                // all of one card's changed fields together; the number map supplies the card
                // number for messages.
                Map<Long, String> finId2NumberMap = new HashMap<>(fieldEntries.size());
                Map<Long, List<DynamicObject>> finId2FieldEntryMap = new HashMap<>(fieldEntries.size());

                for(DynamicObject fieldEntry : fieldEntries) {
                    DynamicObject finCard = fieldEntry.getDynamicObject("fincard1");

                    // An entry without fincard1 is neither checked nor grouped, so every list
                    // placed in finId2FieldEntryMap holds at least one entry with a non-null card.
                    if(finCard == null) {
                        continue;
                    }

                    Long finId = finCard.getLong("id");
                    String cardNumber = finCard.getString("number");

                    // Tested per entry; only entries whose field is the depremethod key can fail,
                    // so a card with no method entry passes here.
                    if (!check4AftDepreMethod(fieldEntry, workloadIds)) {
                        failedNum4AftDepreMethodCheck.add(cardNumber);
                    }

                    // Each group was created together with its first entry, which lets the later
                    // checks read entries.get(0) without an empty-list check.
                    finId2NumberMap.put(finId, cardNumber);
                    List<DynamicObject> oneCardFieldEntries = finId2FieldEntryMap.get(finId);
                    if (oneCardFieldEntries == null) {
                        oneCardFieldEntries = new ArrayList<>(4);
                        finId2FieldEntryMap.put(finId, oneCardFieldEntries);
                    }

                    oneCardFieldEntries.add(fieldEntry);
                }

                // The four per-card comparisons run only when the operation is submit, so saving a
                // bill with incomplete field changes still succeeds.
                if (isSubmit()) {
                    for(Map.Entry<Long, List<DynamicObject>> oneCardEntries : finId2FieldEntryMap.entrySet()) {
                        Long finId = oneCardEntries.getKey();
                        String cardNumber = finId2NumberMap.get(finId);
                        List<DynamicObject> entries = oneCardEntries.getValue();
                        boolean allHasChange = checkDepreMethodAndWorkloadUnitAllChange(entries);
                        if (!allHasChange) {
                            failedNum4DepreMethodAndUnitCheck.add(cardNumber);
                        }

                        boolean sameChange = checkAftDepredAmountAndAccumDepre(entries);
                        if (!sameChange) {
                            failedNum4DepredAmountAndAccumDepreCheck.add(cardNumber);
                        }

                        checkAftDepredAmountAndPreUsingAmount(entries, cardNumber, workloadUnitMap, failedNum4DepredAmountAndPreUsingAmountCheck, failedNum4Precision);
                    }
                }
                // Each rule adds at most one error to the bill, with all failing card numbers
                // joined into the message's %s.
                if (CollectionUtils.isNotEmpty( failedNum4AftDepreMethodCheck)) {
                    addFormatErrorMsg(dataEntity, MSG_AFTDEPREMETHOD, failedNum4AftDepreMethodCheck);
                }

                if (CollectionUtils.isNotEmpty(failedNum4DepreMethodAndUnitCheck)) {
                    addFormatErrorMsg(dataEntity, MSG_DEPREMETHODANDUNIT, failedNum4DepreMethodAndUnitCheck);
                }

                if (CollectionUtils.isNotEmpty(failedNum4DepredAmountAndAccumDepreCheck)) {
                    addFormatErrorMsg(dataEntity, MSG_DEPREDAMOUNTANDACCUMDEPRE, failedNum4DepredAmountAndAccumDepreCheck);
                }

                if (CollectionUtils.isNotEmpty(failedNum4DepredAmountAndPreUsingAmountCheck)) {
                    addFormatErrorMsg(dataEntity, MSG_DEPREDAMOUNTANDPREUSINGAMOUNT, failedNum4DepredAmountAndPreUsingAmountCheck);
                }

                if (CollectionUtils.isNotEmpty(failedNum4Precision)) {
                    addFormatErrorMsg(dataEntity, MSG_UNITPRECISION, failedNum4Precision);
                }
            } else {
                // Bills of any other change type only take part in the business-date check against
                // stored workload changes.
                otherTypeChangeEntityList.add(dataEntity);
            }
        }

        // Runs for every operation type, and returns at once when the list is empty.
        checkOtherChangeBills4UnWorkload(otherTypeChangeEntityList);
        // The same-period conflict check for workload bills runs only on submit.
        if(isSubmit()) {
            checkOtherChangeBills4Workload(workloadTypeChangeEntityList);
        }
    }

    /**
     * Each message has one %s placeholder that addFormatErrorMsg fills with comma-joined card
     * numbers; the second and third loadKDString arguments identify the resource entry.
     */
    private void initMsgs() {
        MSG_SOURCEDEPREMETHOD = ResManager.loadKDString("折旧方法变更（变更后工作量法）不支持变更工作量法/按日折旧法的卡片。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_0", "fi-fa-opplugin", new Object[0]);
        MSG_AFTDEPREMETHOD = ResManager.loadKDString("折旧方法变更（变更后工作量法）变更后折旧方法只能选择工作量法。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_1", "fi-fa-opplugin", new Object[0]);
        MSG_BIZDATEANDFUTURE = ResManager.loadKDString("折旧方法变更（变更后工作量法）不支持追溯调整，请打开未来适用，业务日期选择当期。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_2", "fi-fa-opplugin", new Object[0]);
        MSG_DEPREMETHODANDUNIT = ResManager.loadKDString("折旧方法变更（变更后工作量法）必须变更折旧方法和工作量计量单位。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_3", "fi-fa-opplugin", new Object[0]);
        MSG_DEPREDAMOUNTANDACCUMDEPRE = ResManager.loadKDString("折旧方法变更（变更后工作量法）时，变更后已折旧期间与卡片的累计折旧必须同时为0或同时不为0。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_4", "fi-fa-opplugin", new Object[0]);
        MSG_BIZDATEANDCHANGEDATE = ResManager.loadKDString("存在折旧方法变更为工作量法的变更单，业务日期不可以早于该变更单的记账期间的第一天。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_5", "fi-fa-opplugin", new Object[0]);
        MSG_CURPERIODADD = ResManager.loadKDString("折旧方法变更（变更后工作量法）不支持新增当期的卡片。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_6", "fi-fa-opplugin", new Object[0]);
        MSG_ADJUSTANDFUTUREOTHERPERIOD = ResManager.loadKDString("当期存在追溯调整或者未来适用到非当月的变更单，不允许做该业务。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_7", "fi-fa-opplugin", new Object[0]);
        MSG_DEPREDAMOUNTANDPREUSINGAMOUNT = ResManager.loadKDString("变更后已折旧寿命需要小于等于变更后预计寿命。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_8", "fi-fa-opplugin", new Object[0]);
        MSG_UNITPRECISION = ResManager.loadKDString("变更后已折旧寿命、预计寿命精度不符合要求。不满足要求卡片资产编码：%s", "FaChangeBillChange2WorkloadValidator_9", "fi-fa-opplugin", new Object[0]);
    }

    private boolean isSubmit() {
        return this.getOperateType().equalsIgnoreCase(OPTYPE_SUBMIT);
    }

    /**
     * Loads fa_depremethod rows whose type is "5" or "51". Rows of type "5" go into workloadIds
     * and every other row, which the filter limits to "51", goes into dayDepreIds.
     */
    private void findWorkloadAndDayDepreIds(Set<Long> workloadIds, Set<Long> dayDepreIds) {
        QFilter[] qFilters = new QFilter[]{(new QFilter("type", "=", "5")).or(new QFilter("type", "=", "51"))};
        DynamicObjectCollection workloadAndDayDepreMethods = QueryServiceHelper.query("fa_depremethod", Fa.comma(new String[]{"id", "type"}), qFilters);
        workloadAndDayDepreMethods.stream().forEach((depreMethod) -> {
            if ("5".equals(depreMethod.getString("type"))) {
                workloadIds.add(depreMethod.getLong("id"));
            } else {
                dayDepreIds.add(depreMethod.getLong("id"));
            }

        });
    }

    /**
     * Collects the distinct period ids of the financial cards across the whole batch, so the
     * period rows load in one PeriodUtil call. Cards without a period are left out, and
     * checkByFinEntries then skips them.
     */
    private Map<Long, DynamicObject> getWorkloadChangeFinPeriodMap() {
        Set<Long> periodIds = new HashSet<>(16);

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject changeBill = dataEntity.getDataEntity();
            DynamicObjectCollection realEntries = changeBill.getDynamicObjectCollection("realentry");

            // Unlike checkByFinEntries, this reads realentry for every bill, including bills of
            // other change types.
            for (DynamicObject realEntry : realEntries) {
                DynamicObjectCollection finEntries = realEntry.getDynamicObjectCollection("finentry");

                for (DynamicObject finEntry : finEntries) {
                    DynamicObject finCard = finEntry.getDynamicObject("fincard");

                    if (finCard != null) {
                        DynamicObject finPeriod = finCard.getDynamicObject("period");
                        if (finPeriod != null) {
                            Long periodId = finPeriod.getLong("id");
                            periodIds.add(periodId);
                        }
                    }
                }
            }
        }

        return PeriodUtil.getPeriodMapByIds(Fa.comma(new String[]{"id", "begindate", "enddate"}), periodIds);
    }

    /**
     * Gathers the workloadunit after-values of every bill in the batch and loads each named unit's
     * precision with one bd_measureunits query.
     */
    private Map<Long, DynamicObject> getWorkloadUnitMap() {
        Set<Long> workloadUnitIds = new HashSet<>(16);

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject changeBill = dataEntity.getDataEntity();
            DynamicObjectCollection fieldEntries = changeBill.getDynamicObjectCollection("fieldentry");

            for (DynamicObject fieldEntry : fieldEntries) {
                String field = fieldEntry.getString("field");
                String aftVal = fieldEntry.getString("aftervalue");
                if (Fa.dot(new String[]{"fa_card_fin", "workloadunit"}).equals(field)) {
                    // A blank after-value is stored as 0; a non-numeric one makes Long.parseLong
                    // throw NumberFormatException and stops the whole validation.
                    long aftLongVal = StringUtils.isNotEmpty(aftVal) ? Long.parseLong(aftVal) : 0L;
                    workloadUnitIds.add(aftLongVal);
                }
            }
        }

        DynamicObjectCollection unitObjs = QueryServiceHelper.query("bd_measureunits", Fa.comma(new String[]{"id", "precision"}), new QFilter[]{new QFilter("id", "in", workloadUnitIds)});
        Map<Long, DynamicObject> workloadUnitMap = new HashMap<>(unitObjs.size());
        unitObjs.stream().forEach((unitObj) -> {
            workloadUnitMap.put(unitObj.getLong("id"), unitObj);
        });
        return workloadUnitMap;
    }

    /**
     * Loads fa_assetbook rows for all orgs in the batch and keys each book's current period by
     * orgId_depreuseId. If two books share a key, the one read last is kept.
     */
    private Map<String, DynamicObject> findOrgBookCurPeriodMap() {
        Map<String, DynamicObject> orgBookCurPeriod = new HashMap<>(this.dataEntities.length);
        Set<Long> orgIds = new HashSet<>(this.dataEntities.length);

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject changeBill = dataEntity.getDataEntity();
            orgIds.add(changeBill.getLong(Fa.id("org")));
        }

        DynamicObject[] books = BusinessDataServiceHelper.load("fa_assetbook", Fa.comma(new String[]{"org", "depreuse", "curperiod"}), new QFilter[]{new QFilter("org", "in", orgIds)});

        for (DynamicObject book : books) {
            Long orgId = book.getLong(Fa.id("org"));
            Long depreuseId = book.getLong(Fa.id("depreuse"));
            DynamicObject curPeriod = book.getDynamicObject("curperiod");
            orgBookCurPeriod.put(orgId + CONNECTOR + depreuseId, curPeriod);
        }

        return orgBookCurPeriod;
    }

    /**
     * Applies three per-card rules to the bill's financial entries and adds one error per rule.
     * The source depremethod may not be in either method set. The business date must fall inside
     * the book's current period, with isadjustdepre set. The card must not have been added in the
     * period that contains the change date.
     */
    private void checkByFinEntries(ExtendedDataEntity dataEntity, Set<Long> workloadIds, Set<Long> dayDepreIds, Map<String, DynamicObject> orgBookCurPeriodMap, Map<Long, DynamicObject> workloadChangeFinPeriodMap) {
        Set<String> failedNum4SourceDepreMethodCheck = new HashSet<>(16);
        Set<String> failedNum4BizDateAndFutureCheck = new HashSet<>(16);
        Set<String> failedNum4CurPeriodAddCheck = new HashSet<>(16);
        DynamicObject changeBill = dataEntity.getDataEntity();
        Date changeDate = changeBill.getDate("changedate");
        DynamicObjectCollection realEntries = changeBill.getDynamicObjectCollection("realentry");

        for (DynamicObject realEntry : realEntries) {
            DynamicObjectCollection finEntries = realEntry.getDynamicObjectCollection("finentry");

            for(DynamicObject finEntry : finEntries) {
                boolean isFuture = finEntry.getBoolean("isadjustdepre");
                Date bizDate = finEntry.getDate("bizdate");
                DynamicObject finCard = finEntry.getDynamicObject("fincard");
                if (finCard != null) {
                    String cardNumber = finCard.getString("number");
                    DynamicObject depreMethod = finCard.getDynamicObject("depremethod");
                    // A card with no depreciation method is looked up as id 0.
                    long depreMethodId = depreMethod == null ? 0L : depreMethod.getLong("id");
                    if (workloadIds.contains(depreMethodId) || dayDepreIds.contains(depreMethodId)) {
                        failedNum4SourceDepreMethodCheck.add(cardNumber);
                    }

                    Long orgId = finCard.getLong(Fa.id("org"));
                    Long depreuseId = finCard.getLong(Fa.id("depreuse"));
                    // A card whose org and depreuse have no book gets null here, and the
                    // business-date rule below then fails it.
                    DynamicObject bookCurPeriod = orgBookCurPeriodMap.get(orgId + CONNECTOR + depreuseId);
                    boolean bizDateIsCorrect = false;
                    // A missing period or business date leaves bizDateIsCorrect false, so the card
                    // is both logged and reported.
                    if (bookCurPeriod == null || bizDate == null) {
                        log.warn("财务卡片[{}]对应的账簿当前期间为空 或 变更单-财务分录上该卡片对应的业务日期为空，请核对变更单数据！", cardNumber);
                    } else {
                        Date beginDate = bookCurPeriod.getDate("begindate");
                        Date endDate = bookCurPeriod.getDate("enddate");
                        // Both bounds are inclusive. With a current period of Mar 1 to Mar 31, a
                        // bizdate of Mar 31 passes and Apr 1 fails.
                        bizDateIsCorrect = DateUtil.compareDate(bizDate, beginDate) >= 0 && DateUtil.compareDate(bizDate, endDate) <= 0;
                    }

                    // The card fails when isadjustdepre is false, even if the date is inside the
                    // period.
                    if (!isFuture || !bizDateIsCorrect) {
                        failedNum4BizDateAndFutureCheck.add(cardNumber);
                    }

                    DynamicObject period = finCard.getDynamicObject("period");
                    DynamicObject bizPeriod = finCard.getDynamicObject("bizperiod");
                    // Both dates are inclusive. Cards without a bizperiod, or whose period id has no
                    // loaded period row, are not flagged.
                    if (period != null && bizPeriod != null) {
                        Long periodId = period.getLong("id");
                        Long bizPeriodId = bizPeriod.getLong("id");
                        DynamicObject finPeriodObj = workloadChangeFinPeriodMap.get(periodId);
                        if (finPeriodObj != null) {
                            Timestamp startDate = new Timestamp(finPeriodObj.getDate("begindate").getTime());
                            Timestamp endDate = new Timestamp(finPeriodObj.getDate("enddate").getTime());
                            // Example: a card with period and bizperiod both January, on a bill
                            // whose changedate is Jan 15, is flagged. If the bizperiod were
                            // December, the card would pass.
                            if ( periodId.longValue() == bizPeriodId.longValue() && !changeDate.before(startDate) && !changeDate.after(endDate)) {
                                failedNum4CurPeriodAddCheck.add(cardNumber);
                            }
                        }
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmpty(failedNum4SourceDepreMethodCheck)) {
            addFormatErrorMsg(dataEntity, MSG_SOURCEDEPREMETHOD, failedNum4SourceDepreMethodCheck);
        }

        if (CollectionUtils.isNotEmpty(failedNum4BizDateAndFutureCheck)) {
            addFormatErrorMsg(dataEntity, MSG_BIZDATEANDFUTURE, failedNum4BizDateAndFutureCheck);
        }

        if (CollectionUtils.isNotEmpty(failedNum4CurPeriodAddCheck)) {
            addFormatErrorMsg(dataEntity, MSG_CURPERIODADD, failedNum4CurPeriodAddCheck);
        }

    }

    /**
     * Returns true for any entry whose field is not the depremethod key. For a depremethod entry,
     * the after-value parsed as a long must be one of workloadIds, and a blank after-value becomes
     * 0.
     */
    private boolean check4AftDepreMethod(DynamicObject fieldEntry, Set<Long> workloadIds) {
        String field = fieldEntry.getString("field");
        if (Fa.dot(new String[]{"fa_card_fin", "depremethod"}).equals(field)) {
            String aftVal = fieldEntry.getString("aftervalue");
            long aftLongVal = StringUtils.isNotEmpty(aftVal) ? Long.parseLong(aftVal) : 0L;
            if (!workloadIds.contains(aftLongVal)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both a depremethod entry and a workloadunit entry must exist for the card, and each must
     * change its value. Blank before- or
     * after-values count as 0, so a blank before-value with an after-value of 12 is a change.
     */
    private boolean checkDepreMethodAndWorkloadUnitAllChange(List<DynamicObject> entries) {
        boolean containsDepreMethod = false;
        boolean containsWorkloadUnit = false;
        // Starts true and is ANDed once per relevant entry, so a single depremethod or
        // workloadunit entry with equal before and after values fails the card.
        boolean valHasChange = true;

        for (DynamicObject fieldEntry : entries) {
            String field = fieldEntry.getString("field");
            String befVal = fieldEntry.getString("beforevalue");
            String aftVal = fieldEntry.getString("aftervalue");
            // Entries for any other field have no effect on the result.
            if (!Fa.dot(new String[]{"fa_card_fin", "depremethod"}).equals(field) && !Fa.dot(new String[]{"fa_card_fin", "workloadunit"}).equals(field)) {
                continue;
            }

            if (Fa.dot(new String[]{"fa_card_fin", "depremethod"}).equals(field)) {
                containsDepreMethod = true;
            } else {
                containsWorkloadUnit = true;
            }

            long befLongVal = StringUtils.isNotEmpty(befVal) ? Long.parseLong(befVal) : 0L;
            long aftLongVal = StringUtils.isNotEmpty(aftVal) ? Long.parseLong(aftVal) : 0L;
            valHasChange = valHasChange && befLongVal != aftLongVal;
        }

        return containsWorkloadUnit && containsDepreMethod && valHasChange;
    }

    /**
     * Requires the card's depreciated amount after the change and its accumdepre to be both zero
     * or both non-zero. The amount starts as the card's stored depredamount, and a depredamount
     * field entry replaces it; if there are several, the last one wins. accumdepre always comes
     * from the card.
     */
    private boolean checkAftDepredAmountAndAccumDepre(List<DynamicObject> entries) {
        DynamicObject finCard = entries.get(0).getDynamicObject("fincard1");
        BigDecimal aftDepredAmount = finCard.getBigDecimal("depredamount");
        BigDecimal aftAccumDepre = finCard.getBigDecimal("accumdepre");

        for (DynamicObject fieldEntry : entries) {
            String field = fieldEntry.getString("field");
            String aftVal = fieldEntry.getString("aftervalue");
            if (Fa.dot(new String[]{"fa_card_fin", "depredamount"}).equals(field)) {
                // A blank or non-numeric after-value makes the BigDecimal constructor throw
                // instead of returning false.
                aftDepredAmount = new BigDecimal(aftVal);
            }
        }

        if (aftDepredAmount == null) {
            aftDepredAmount = BigDecimal.ZERO;
        }

        if (aftAccumDepre == null) {
            aftAccumDepre = BigDecimal.ZERO;
        }

        // Compares with compareTo, so 0.00 counts as zero. Example: an amount of 3 with accumdepre
        // 0 fails; 0 with 0 passes, and 3 with 150 passes.
        return aftDepredAmount.compareTo(BigDecimal.ZERO) == 0 && aftAccumDepre.compareTo(BigDecimal.ZERO) == 0 || aftDepredAmount.compareTo(BigDecimal.ZERO) != 0 && aftAccumDepre.compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * Adds the card number to failedNums4Compare when the depreciated amount is greater than the
     * expected usage amount. Adds it to failedNums4Precision when either value's scale exceeds the
     * unit's precision. Both values start from the card and are replaced by any matching field
     * entries. The precision defaults to 0 when no workloadunit entry names a unit found in
     * workloadUnitMap.
     */
    private void checkAftDepredAmountAndPreUsingAmount(List<DynamicObject> entries, String cardNumber, Map<Long, DynamicObject> workloadUnitMap, Set<String> failedNums4Compare, Set<String> failedNums4Precision) {
        DynamicObject finCard = entries.get(0).getDynamicObject("fincard1");
        int unitPrecision = 0;

        for (DynamicObject fieldEntry : entries) {
            String field = fieldEntry.getString("field");
            String aftVal = fieldEntry.getString("aftervalue");
            // When several workloadunit entries exist, the last one whose unit is in the map sets
            // the precision.
            if (Fa.dot(new String[]{"fa_card_fin", "workloadunit"}).equals(field)) {
                Long unitId = StringUtils.isEmpty(aftVal) ? 0L : Long.parseLong(aftVal);
                DynamicObject workloadUnitDy = workloadUnitMap.get(unitId);
                if (workloadUnitDy != null) {
                    unitPrecision = workloadUnitDy.getInt("precision");
                }
            }
        }

        // The card's stored values lose their trailing zeros, so they fail the precision test only
        // when they have more non-zero decimals than the unit precision. After-values parsed below
        // keep their own scale, so the precision test measures what the user entered.
        BigDecimal aftDepredAmount = finCard.getBigDecimal("depredamount").stripTrailingZeros();
        // After stripping, a whole card value such as 100 has scale -2, so it always passes the
        // precision test.
        BigDecimal aftPreUsingAmount = finCard.getBigDecimal("preusingamount").stripTrailingZeros();

        for(DynamicObject fieldEntry : entries) {
            String field = fieldEntry.getString("field");
            String aftVal = fieldEntry.getString("aftervalue");
            if (Fa.dot(new String[]{"fa_card_fin", "depredamount"}).equals(field)) {
                // An after-value such as "10.500" keeps scale 3, so with a unit precision of 2 the
                // card fails even though its value is 10.5.
                aftDepredAmount = new BigDecimal(aftVal);
            }

            if (Fa.dot(new String[]{"fa_card_fin", "preusingamount"}).equals(field)) {
                aftPreUsingAmount = new BigDecimal(aftVal);
            }

            if (Fa.dot(new String[]{"fa_card_fin", "workloadunit"}).equals(field)) {
                Long unitId = StringUtils.isEmpty(aftVal) ? 0L : Long.parseLong(aftVal);
                DynamicObject workloadUnitDy = workloadUnitMap.get(unitId);
                if (workloadUnitDy != null) {
                    unitPrecision = workloadUnitDy.getInt("precision");
                }
            }
        }

        // Example: an after depredamount of 120 against a preusingamount of 100 flags the card;
        // equal values pass.
        if (aftDepredAmount.compareTo(aftPreUsingAmount) > 0) {
            failedNums4Compare.add(cardNumber);
        }

        int aftDepredAmountPrecision = aftDepredAmount.scale();
        int aftPreUsingAmountPrecision = aftPreUsingAmount.scale();
        // Either value alone exceeding the precision is enough to fail the card.
        if (aftDepredAmountPrecision > unitPrecision || aftPreUsingAmountPrecision > unitPrecision) {
            failedNums4Precision.add(cardNumber);
        }

    }

    /**
     * Checks bills of other change types: a card's business date may not precede the first day of
     * the period of its stored change under the type numbered "0001".
     */
    private void checkOtherChangeBills4UnWorkload(List<ExtendedDataEntity> dataEntityList) {
        if (CollectionUtils.isEmpty(dataEntityList)) {
            return;
        }

        long startTime = System.currentTimeMillis();
        Map<Long, CardInfo> finId2CardInfoMap = new HashMap<>(16);
        Map<Long, FaFindPeriodHelper> periodTypeId2PeriodHelperMap = new HashMap<>(4);
        handlerFinCardInfoAndPeriodHelperMap(dataEntityList, finId2CardInfoMap, periodTypeId2PeriodHelperMap);
        checkBizDate4BefHasWorkloadChange(dataEntityList, finId2CardInfoMap, periodTypeId2PeriodHelperMap);
        log.info("checkOtherChangeBills4UnWorkload for dataEntityList[size: {}] cost [{}] ms", dataEntityList.size(), (System.currentTimeMillis() - startTime));
    }

    /**
     * Checks workload bills against other stored bills for the same cards whose change date falls
     * in the same period. Only called on submit.
     */
    private void checkOtherChangeBills4Workload(List<ExtendedDataEntity> dataEntityList) {
        if (CollectionUtils.isEmpty(dataEntityList)) {
            return;
        }

        long startTime = System.currentTimeMillis();
        Map<Long, CardInfo> finId2CardInfoMap = new HashMap<>(16);
        Map<Long, FaFindPeriodHelper> periodTypeId2PeriodHelperMap = new HashMap<>(4);
        this.handlerFinCardInfoAndPeriodHelperMap(dataEntityList, finId2CardInfoMap, periodTypeId2PeriodHelperMap);
        this.checkAdjustAndFutureNext(dataEntityList, finId2CardInfoMap, periodTypeId2PeriodHelperMap);
        log.info("checkOtherChangeBills4Workload for dataEntityList[size: {}] cost [{}] ms", dataEntityList.size(), (System.currentTimeMillis() - startTime));
    }

    /**
     * Records one CardInfo per financial card id and one period helper per period type. Entries
     * without a card, and cards without a bizperiod, are skipped, which leaves them out of both
     * cross-bill checks. If a card appears on several bills in the batch, the last bill read
     * supplies its info.
     */
    private void handlerFinCardInfoAndPeriodHelperMap(List<ExtendedDataEntity> dataEntityList, Map<Long, CardInfo> finId2CardInfoMap, Map<Long, FaFindPeriodHelper> periodTypeId2PeriodHelperMap) {
        long startTime = System.currentTimeMillis();
        Set<Long> orgIds = new HashSet<>(dataEntityList.size());

        for (ExtendedDataEntity dataEntity : dataEntityList) {
            DynamicObject changeBill = dataEntity.getDataEntity();
            orgIds.add(changeBill.getLong(Fa.id("org")));
        }

        // One database query covers every book of every org in the list.
        Map<String, Long> orgIdDepreuseId2PeriodTypeIdMap = this.findOrgIdDepreuseId2PeriodTypeIdMap(orgIds);

        for (ExtendedDataEntity dataEntity : dataEntityList) {
            DynamicObject changeBill = dataEntity.getDataEntity();
            Date changeDate = changeBill.getDate("changedate");

            for (DynamicObject realEntry : changeBill.getDynamicObjectCollection("realentry")) {
                for (DynamicObject finEntry : realEntry.getDynamicObjectCollection("finentry")) {
                    DynamicObject finCard = finEntry.getDynamicObject("fincard");
                    DynamicObject bizPeriod = finCard == null ? null : finCard.getDynamicObject("bizperiod");
                    if (bizPeriod == null) {
                        continue;
                    }
                    Long finId = finCard.getLong("id");
                    Long orgId = finCard.getLong(Fa.id("org"));
                    Long depreuseId = finCard.getLong(Fa.id("depreuse"));
                    String key = orgId + CONNECTOR + depreuseId;
                    // The period type is the book's accounting period type for the card's org and
                    // depreuse pair. It selects which FaFindPeriodHelper resolves dates for this
                    // card.
                    Long periodTypeId = orgIdDepreuseId2PeriodTypeIdMap.get(key);
                    String number = finCard.getString("number");
                    Date bizDate = finEntry.getDate("bizdate");
                    finId2CardInfoMap.put(finId, new CardInfo(number, changeDate, bizDate, periodTypeId));
                    // Creates at most one helper per period type, shared by all cards that use
                    // that period type.
                    periodTypeId2PeriodHelperMap.computeIfAbsent(periodTypeId, (v) -> new FaFindPeriodHelper(periodTypeId));
                }
            }
        }

        log.info("handlerFinCardInfoAndPeriodHelperMap for dataEntityList[size: {}], cost [{}] ms", dataEntityList.size(), (System.currentTimeMillis() - startTime));
    }

    /**
     * Reads t_fa_assetbook directly on the "fa" route, binding the org ids through appendIn.
     * Returns a map from orgId_depreuseId to facctperiodtypeid; try-with-resources closes the
     * DataSet.
     */
    private Map<String, Long> findOrgIdDepreuseId2PeriodTypeIdMap(Set<Long> orgIds) {
        Map<String, Long> orgIdDepreuseId2PeriodTypeIdMap = new HashMap<>(orgIds.size());
        SqlBuilder querySql = new SqlBuilder();
        querySql.append("select forgid orgid,fdepreuse depreuseid,facctperiodtypeid periodtypeid from t_fa_assetbook where ", new Object[0]);
        querySql.appendIn(" forgid ", orgIds.toArray(new Long[0]));
        try (DataSet dataSet = DB.queryDataSet("FaChangeBillChange2WorkloadValidator.findOrgIdDepreuseId2PeriodTypeIdMap", DBRoute.of("fa"), querySql)) {
            for (Row row : dataSet) {
                Long orgId = row.getLong("orgid");
                Long depreuseId = row.getLong("depreuseid");
                Long periodTypeId = row.getLong("periodtypeid");
                orgIdDepreuseId2PeriodTypeIdMap.put(orgId + CONNECTOR + depreuseId, periodTypeId);
            }
        }

        return orgIdDepreuseId2PeriodTypeIdMap;
    }

    private Map<Long, Date> findFinId2ChangeDateMap4AdjustAndFutureNext(Set<Long> finIds) {
        Map<Long, Date> finId2ChangeDateMap = new HashMap<>();

        return finId2ChangeDateMap;
    }

    /**
     * Loads every stored change-bill financial entry for the batch's cards, then flags each card
     * on a bill that conflicts with another bill's entry for that card. When no card has any
     * stored entry, nothing is checked.
     */
    private void checkAdjustAndFutureNext(List<ExtendedDataEntity> dataEntityList, Map<Long, CardInfo> finId2CardInfoMap, Map<Long, FaFindPeriodHelper> periodTypeId2PeriodHelperMap) {
        Map<Long, List<ChangeInfo>> finChangeInfoMap = this.findFinChangeInfo(finId2CardInfoMap.keySet());
        if (finChangeInfoMap != null && !finChangeInfoMap.isEmpty()) {
            for (ExtendedDataEntity dataEntity : dataEntityList) {

                Set<String> failedNumbers = new HashSet<>(16);
                DynamicObject changeBill = dataEntity.getDataEntity();
                Long changeBillId = changeBill.getLong("id");
                Date curChangeDate = changeBill.getDate("changedate");

                for (DynamicObject realEntry : changeBill.getDynamicObjectCollection("realentry")) {
                    for (DynamicObject finEntry : realEntry.getDynamicObjectCollection("finentry")) {
                        DynamicObject finCard = finEntry.getDynamicObject("fincard");
                        // An entry without a card, or a card that was skipped when the map was
                        // built, gives a null lookup and is not checked.
                        Long finId = finCard == null ? null : finCard.getLong("id");
                        CardInfo cardInfo = finId2CardInfoMap.get(finId);
                        if (cardInfo != null) {
                            Long periodTypeId = cardInfo.getPeriodTypeId();
                            FaFindPeriodHelper periodHelper = periodTypeId2PeriodHelperMap.get(periodTypeId);
                            List<ChangeInfo> changeInfoList = finChangeInfoMap.get(finId);
                            // Passes this bill's own id so that the helper can skip this bill's
                            // stored rows.
                            boolean checkFailed = checkSamePeriodHasAdjustAndFutureOther(changeBillId, curChangeDate, changeInfoList, periodHelper);
                            if (checkFailed) {
                                failedNumbers.add(cardInfo.getCardNumber());
                            }
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(failedNumbers)) {
                    addFormatErrorMsg(dataEntity, MSG_ADJUSTANDFUTUREOTHERPERIOD, failedNumbers);
                }
            }

        }
    }

    /**
     * For each card in the list that has a stored change under the type numbered "0001", finds the
     * period containing that change date. The card fails if no period is found or if its bizdate
     * is before that period's begin date. Example: a change on Jun 15 in a Jun 1 to Jun 30 period
     * fails a bizdate of May 31 and passes Jun 1.
     */
    private void checkBizDate4BefHasWorkloadChange(List<ExtendedDataEntity> dataEntityList, Map<Long, CardInfo> finId2CardInfoMap, Map<Long, FaFindPeriodHelper> periodTypeId2PeriodHelperMap) {
        Map<Long, Date> finId2ChangeDateMap = this.findFinId2ChangeDateMap4WorkloadChange(finId2CardInfoMap.keySet());
        if (finId2ChangeDateMap != null && !finId2ChangeDateMap.isEmpty()) {
            for(ExtendedDataEntity dataEntity : dataEntityList) {
                Set<String> failedNumbers = new HashSet<>(16);
                DynamicObject changeBill = dataEntity.getDataEntity();

                for (DynamicObject realEntry : changeBill.getDynamicObjectCollection("realentry")) {
                    for (DynamicObject finEntry : realEntry.getDynamicObjectCollection("finentry")) {
                        DynamicObject finCard = finEntry.getDynamicObject("fincard");
                        Long finId = finCard == null ? null : finCard.getLong("id");
                        CardInfo cardInfo = finId2CardInfoMap.get(finId);
                        if (cardInfo != null) {
                            Date bizDate = cardInfo.getBizDate();
                            // Only cards with a stored change of that type are checked; all others
                            // pass.
                            Date workloadChangeDate = finId2ChangeDateMap.get(finId);
                            if (workloadChangeDate != null) {
                                Long periodTypeId = cardInfo.getPeriodTypeId();
                                FaFindPeriodHelper periodHelper = periodTypeId2PeriodHelperMap.get(periodTypeId);
                                // The period tree comes from the card's period type, so the same
                                // date can fall in different periods for different books.
                                FaFindPeriodTreeNode periodTreeNode = periodHelper.findPeriodTreeNodeByDate(workloadChangeDate);
                                if (periodTreeNode == null) {
                                    failedNumbers.add(cardInfo.getCardNumber());
                                    log.warn("卡片[{}]找到了工作量法变更单，但是变更日期[{}]对应的期间不存在，请检查数据！", cardInfo.getCardNumber(), workloadChangeDate);
                                } else {
                                    Date beginDate = periodTreeNode.getBeginDate();
                                    if (DateUtil.compareDate(bizDate, beginDate) < 0) {
                                        failedNumbers.add(cardInfo.getCardNumber());
                                    }
                                }
                            }
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(failedNumbers)) {
                    addFormatErrorMsg(dataEntity, MSG_BIZDATEANDCHANGEDATE, failedNumbers);
                }
            }

        }
    }

    /**
     * Looks up the id of the fa_change_type row numbered "0001". It then joins financial entries
     * to real entries and then to bills, filtered by fnewchangetype. Because the query has no
     * ORDER BY, a card with several such bills keeps the change date of whichever row comes last.
     */
    private Map<Long, Date> findFinId2ChangeDateMap4WorkloadChange(Set<Long> finIds) {
        Map<Long, Date> finId2ChangeDateMap = new HashMap<>();
        if (CollectionUtils.isEmpty(finIds)) {
            return finId2ChangeDateMap;
        }
        DynamicObject workloadChangeType = QueryServiceHelper.queryOne("fa_change_type", "id", new QFilter[]{new QFilter("number", "=", "0001")});
        Long workloadChangeTypeId = workloadChangeType.getLong("id");
        SqlBuilder querySql = new SqlBuilder();
        // The type id is bound as a parameter, and the card ids are added through appendIn.
        querySql.append("select a.ffincardid finid,c.fchangedate changedate from t_fa_changebillfinentry a inner join t_fa_changebillrealentry b on a.fentryid=b.fentryid inner join t_fa_changebill c on c.fid = b.fid where c.fnewchangetype=? and ", new Object[]{workloadChangeTypeId});
        querySql.appendIn(" a.ffincardid ", finIds.toArray(new Long[0]));
        try (DataSet dataSet = DB.queryDataSet("FaChangeBillChange2WorkloadValidator.findFinId2WorkloadChangeDateMap", DBRoute.of("fa"), querySql)) {
            for (Row row : dataSet) {
                Long finId = row.getLong("finid");
                Date changeDate = row.getDate("changedate");
                finId2ChangeDateMap.put(finId, changeDate);
            }
        }

        return finId2ChangeDateMap;
    }

    /**
     * Returns, per financial card id, every stored change-bill financial entry for that card, of
     * any change type. Each entry carries its bill id, its isadjustdepre flag, the bill's change
     * date and the entry's business date.
     */
    private Map<Long, List<ChangeInfo>> findFinChangeInfo(Set<Long> finIds) {
        Map<Long, List<ChangeInfo>> finIdChangeInfoMap = new HashMap<>();
        if (CollectionUtils.isEmpty(finIds)) {
            return finIdChangeInfoMap;
        } else {
            SqlBuilder querySql = new SqlBuilder();
            // The only filter is the card id list that appendIn adds after "where".
            querySql.append("select a.ffincardid finid,a.fisadjustdepre isfuture,c.fchangedate changedate,a.fbizdate bizdate,c.fid changebillid from t_fa_changebillfinentry a inner join t_fa_changebillrealentry b on a.fentryid=b.fentryid inner join t_fa_changebill c on c.fid = b.fid where", new Object[0]);
            querySql.appendIn(" a.ffincardid ", finIds.toArray(new Long[0]));
            try (DataSet dataSet = DB.queryDataSet("FaChangeBillChange2WorkloadValidator.findFinChangeInfo", DBRoute.of("fa"), querySql)) {
                for (Row row : dataSet) {
                    Long finId = row.getLong("finid");
                    Long changeBillId = row.getLong("changebillid");
                    Boolean isFuture = row.getBoolean("isfuture");
                    Date changeDate = row.getDate("changedate");
                    Date bizDate = row.getDate("bizdate");
                    List<ChangeInfo> changeInfoList = finIdChangeInfoMap.get(finId);
                    if (changeInfoList == null) {
                        changeInfoList = new ArrayList<>(8);
                        finIdChangeInfoMap.put(finId, changeInfoList);
                    }

                    changeInfoList.add(new ChangeInfo(changeBillId, isFuture, changeDate, bizDate));
                }
            }

            return finIdChangeInfoMap;
        }
    }

    /**
     * Returns true when another stored bill for the card has a change date in the same period as
     * curChangeDate and either has isadjustdepre false or has a business date outside its
     * change-date period. Rows whose dates resolve to no period are skipped.
     */
    private boolean checkSamePeriodHasAdjustAndFutureOther(Long curChangeBillId, Date curChangeDate, List<ChangeInfo> changeInfoList, FaFindPeriodHelper periodHelper) {
        if (CollectionUtils.isEmpty(changeInfoList)) {
            return false;
        }
        for (ChangeInfo changeInfo : changeInfoList) {
            Long changeBillId = changeInfo.getChangeBillId();
            Boolean isFuture = changeInfo.getFuture();
            Date changeDate = changeInfo.getChangeDate();
            Date bizDate = changeInfo.getBizDate();

            // Rows of the bill being validated are ignored, so a bill does not conflict with its
            // own stored entries.
            if (curChangeBillId != null && curChangeBillId.longValue() == changeBillId.longValue()) {
                continue;
            }

            FaFindPeriodTreeNode curChangePeriodNode = periodHelper.findPeriodTreeNodeByDate(curChangeDate);
            FaFindPeriodTreeNode checkChangePeriodNode = periodHelper.findPeriodTreeNodeByDate(changeDate);

            if (curChangePeriodNode == null || checkChangePeriodNode == null) {
                continue;
            }

            // Example: the current bill changes on Jul 10, and another bill changes on Jul 3 with
            // isadjustdepre true but a bizdate of Aug 5. Both change dates fall in July while the
            // bizdate falls in August, so the method returns true.
            if (curChangePeriodNode.getPeriodId().longValue() == checkChangePeriodNode.getPeriodId().longValue()) {
                if (!isFuture) {
                    return true;
                } else {
                    FaFindPeriodTreeNode bizDatePeriodNode = periodHelper.findPeriodTreeNodeByDate(bizDate);
                    if (bizDatePeriodNode != null && bizDatePeriodNode.getPeriodId().longValue() != checkChangePeriodNode.getPeriodId().longValue()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fills the message's single %s with the card numbers joined by commas, in the collection's
     * iteration order, which for the HashSets used here is unsorted. An empty collection adds no
     * error.
     */
    private void addFormatErrorMsg(ExtendedDataEntity dataEntity, String formatStr, Collection<String> cardNumbers) {
        if (CollectionUtils.isEmpty(cardNumbers)) {
            return;
        }

        this.addErrorMessage(dataEntity, String.format(formatStr, cardNumbers.stream().collect(Collectors.joining(","))));
    }

    /**
     * Holds one row read by findFinChangeInfo for use by checkSamePeriodHasAdjustAndFutureOther;
     * isFuture holds the entry's fisadjustdepre value.
     */
    public static class ChangeInfo {
        private Long changeBillId;
        private Boolean isFuture;
        private Date changeDate;
        private Date bizDate;

        public ChangeInfo(Long changeBillId, Boolean isFuture, Date changeDate, Date bizDate) {
            this.changeBillId = changeBillId;
            this.isFuture = isFuture;
            this.changeDate = changeDate;
            this.bizDate = bizDate;
        }

        public Long getChangeBillId() {
            return this.changeBillId;
        }

        public Boolean getFuture() {
            return this.isFuture;
        }

        public Date getChangeDate() {
            return this.changeDate;
        }

        public Date getBizDate() {
            return this.bizDate;
        }
    }

    /**
     * Holds what handlerFinCardInfoAndPeriodHelperMap records for one financial card: its number
     * for messages, its bill's change date, the entry's business date and the book's period type
     * id.
     */
    public static class CardInfo {
        private String cardNumber;
        private Date changeDate;
        private Date bizDate;
        private Long periodTypeId;

        public CardInfo(String cardNumber, Date changeDate, Date bizDate, Long periodTypeId) {
            this.cardNumber = cardNumber;
            this.changeDate = changeDate;
            this.bizDate = bizDate;
            this.periodTypeId = periodTypeId;
        }

        public String getCardNumber() {
            return this.cardNumber;
        }

        public Date getBizDate() {
            return this.bizDate;
        }

        public Long getPeriodTypeId() {
            return this.periodTypeId;
        }

        public Date getChangeDate() {
            return this.changeDate;
        }
    }
}
