/*
 * Each test reloads the example database and bill, changes one value of the bill or of the stored
 * rows, and runs the validator through the example's own validate. It then compares the whole
 * error list. A failing case expects exactly one message, for card FA001, so FA002 must keep
 * passing. assertSubmitFailed also requires save to be clean, showing that rule is checked on
 * submit only.
 */
package kd.fi.fa.opplugin.changebill.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.fi.fa.example.ChangeBillValidateExample;

/**
 * Runs the validator as the example does, on the example's data and its passing bill 1001, which
 * each test changes for card FA001 (fieldentry 0 to 2, the first fin entry) while FA002 still passes.
 */
class FaChangeBillChange2WorkloadValidatorTest {
    /**
     * Suffix of every expected error, naming the failing card.
     */
    private static final String FAILED = "。不满足要求卡片资产编码：FA001";
    private DynamicObject bill;

    @BeforeEach
    void loadExample() throws IOException {
        // Clears the shared in-memory database so the scripts load into empty tables and no row
        // changed by an earlier test remains.
        DB.execute(DBRoute.of("fa"), "drop all objects");
        ChangeBillValidateExample.loadData(Files.readString(Paths.get("example/data.sql")));
        // Only the first bill of the JSON is kept; it is re-read for every test, so changes made
        // to it never reach another test.
        bill = ChangeBillValidateExample.readBills(Files.readString(Paths.get("example/bills.json")))[0].getDataEntity();
    }

    private List<String> errors(String operateType) {
        // A fresh ExtendedDataEntity per call keeps earlier errors out, but the bill itself is
        // shared, so changes made between calls within one test add up.
        ExtendedDataEntity[] dataEntities = {new ExtendedDataEntity(bill)};
        ChangeBillValidateExample.validate(operateType, dataEntities);
        return dataEntities[0].getErrorMessages();
    }

    private DynamicObject fieldEntry(int index) {
        return bill.getDynamicObjectCollection("fieldentry").get(index);
    }

    private DynamicObjectCollection finEntries() {
        // Always the first real entry; tests add to this collection and expect the bill to change
        // with it.
        return bill.getDynamicObjectCollection("realentry").get(0).getDynamicObjectCollection("finentry");
    }

    private DynamicObject finEntry() {
        return finEntries().get(0);
    }

    private void assertFailed(String operateType, String message) {
        // Exact list equality, so an extra or repeated message fails the test as well.
        assertEquals(List.of(message + FAILED), errors(operateType));
    }

    private void assertSubmitFailed(String message) {
        assertEquals(List.of(), errors("save"));
        assertFailed("submit", message);
    }

    @Test
    void passingBillAndBillWithoutFieldEntriesGetNoError() {
        assertEquals(List.of(), errors("submit"));
        // isadjustdepre false alone fails in finEntryMustBeFutureWithBizDateInBookCurPeriod, yet
        // with no field entries the bill still gets no error.
        finEntry().set("isadjustdepre", false);
        bill.set("fieldentry", new DynamicObjectCollection());
        assertEquals(List.of(), errors("submit"));
    }

    @Test
    void sourceDepreMethodMustBeNeitherWorkloadNorDayBased() {
        finEntry().getDynamicObject("fincard").getDynamicObject("depremethod").set("id", 51L);
        assertFailed("save", "折旧方法变更（变更后工作量法）不支持变更工作量法/按日折旧法的卡片");
    }

    @Test
    void aftDepreMethodMustBeWorkload() {
        fieldEntry(0).set("aftervalue", "51");
        assertFailed("save", "折旧方法变更（变更后工作量法）变更后折旧方法只能选择工作量法");
    }

    @Test
    void finEntryMustBeFutureWithBizDateInBookCurPeriod() {
        String message = "折旧方法变更（变更后工作量法）不支持追溯调整，请打开未来适用，业务日期选择当期";
        finEntry().set("bizdate", Date.valueOf("2026-12-31"));
        assertEquals(List.of(), errors("save"));
        // 2026-12-31 passed and the next day fails, so the current period of the example book ends
        // on 2026-12-31.
        finEntry().set("bizdate", Date.valueOf("2027-01-01"));
        assertFailed("save", message);
        finEntry().set("bizdate", Date.valueOf("2026-12-01"));
        // Back inside the period but no longer future, it fails again, so both the date and the
        // future flag are required.
        finEntry().set("isadjustdepre", false);
        assertFailed("save", message);
    }

    @Test
    void cardAddedInCurPeriodFails() {
        DynamicObject finCard = finEntry().getDynamicObject("fincard");
        finCard.getDynamicObject("bizperiod").set("id", 202612L);
        assertFailed("save", "折旧方法变更（变更后工作量法）不支持新增当期的卡片");
        // A card without bizperiod passes, so a missing period is not taken as the current one.
        finCard.set("bizperiod", null);
        assertEquals(List.of(), errors("save"));
    }

    @Test
    void depreMethodAndWorkloadUnitMustBothChange() {
        fieldEntry(0).set("beforevalue", "5");
        assertSubmitFailed("折旧方法变更（变更后工作量法）必须变更折旧方法和工作量计量单位");
    }

    @Test
    void aftDepredAmountAndAccumDepreMustBothBeZeroOrNot() {
        // Zero after this change fails, so the example card's accumulated depreciation is not
        // zero.
        fieldEntry(2).set("aftervalue", "0");
        assertSubmitFailed("折旧方法变更（变更后工作量法）时，变更后已折旧期间与卡片的累计折旧必须同时为0或同时不为0");
    }

    @Test
    void aftDepredAmountMustNotExceedPreUsingAmount() {
        fieldEntry(2).set("aftervalue", "100.01");
        assertSubmitFailed("变更后已折旧寿命需要小于等于变更后预计寿命");
    }

    @Test
    void aftValuesMustFitUnitPrecision() {
        // Three decimal places exceed the precision the example's workload unit allows.
        fieldEntry(2).set("aftervalue", "10.125");
        assertSubmitFailed("变更后已折旧寿命、预计寿命精度不符合要求");
    }

    @Test
    void otherBillInSamePeriodMustBeFutureWithBizDateInThatPeriod() {
        String message = "当期存在追溯调整或者未来适用到非当月的变更单，不允许做该业务";
        // With every stored fin entry no longer future, the bill as loaded still passes on submit.
        DB.execute(DBRoute.of("fa"), "update t_fa_changebillfinentry set fisadjustdepre = false");
        assertEquals(List.of(), errors("submit"));
        // Under id 1003 the stored bill 1001 becomes another bill, and its non-future entries now
        // block submit.
        bill.set("id", 1003L);
        finEntries().add(new DynamicObject());
        assertSubmitFailed(message);
        // Future again but dated 2027-01-04, outside the period, the stored bill still blocks
        // submit.
        DB.execute(DBRoute.of("fa"), "update t_fa_changebillfinentry set fisadjustdepre = true, fbizdate = '2027-01-04'");
        assertFailed("submit", message);
    }

    @Test
    void otherTypeBizDateMustNotPrecedeWorkloadChangePeriod() {
        // 0002 is not the preset workload number 0001, so this bill becomes a change of another
        // type; with isadjustdepre false it passes on submit.
        bill.getDynamicObject("changetype").set("number", "0002");
        finEntry().set("isadjustdepre", false);
        assertEquals(List.of(), errors("submit"));
        // 2026-11-30 lies before the first day of the booking period of the stored workload-change
        // bill, which fails even on save.
        finEntry().set("bizdate", Date.valueOf("2026-11-30"));
        finEntries().add(new DynamicObject());
        assertFailed("save", "存在折旧方法变更为工作量法的变更单，业务日期不可以早于该变更单的记账期间的第一天");
    }
}
