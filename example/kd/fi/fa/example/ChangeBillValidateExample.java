/*
 * Runs the change-bill validator outside the host. main loads the schema resource and a data
 * script into the database, and turns a JSON array of bills into DynamicObject trees. It then
 * passes them with the operation type to the validator and prints every error with its bill's id,
 * or one pass line when there is none. loadData, readBills and validate are public so the test can
 * repeat the same steps one by one. The data must be loaded first, since the tests change stored
 * rows and expect different errors.
 */
package kd.fi.fa.example;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.fi.fa.opplugin.changebill.validator.FaChangeBillChange2WorkloadValidator;

/**
 * Plays the host's part: loads the schema and the stored data, reads change bills from JSON, runs
 * FaChangeBillChange2WorkloadValidator for the operation and prints the errors of each bill.
 * Arguments: save|submit data.sql bills.json
 */
public class ChangeBillValidateExample {
    /**
     * Whole-string match only: "2026-12-01" becomes a java.sql.Date in toValue, while "2026-12-1"
     * or a date with a time stays text.
     */
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    public static void main(String[] args) throws IOException {
        // The operation is args[0] but is used last; args[1] is the data script and args[2] the
        // bills. Fewer than three arguments throw ArrayIndexOutOfBoundsException.
        loadData(Files.readString(Paths.get(args[1])));
        ExtendedDataEntity[] bills = readBills(Files.readString(Paths.get(args[2])));
        validate(args[0], bills);
        // UTF-8 and auto-flush are set here, so the Chinese error texts print the same whatever
        // the platform's default charset.
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        boolean passed = true;
        for (ExtendedDataEntity bill : bills) {
            for (String error : bill.getErrorMessages()) {
                out.println("bill " + bill.getDataEntity().getLong("id") + ": " + error);
                passed = false;
            }
        }
        if (passed) {
            out.println("All " + bills.length + " bills passed.");
        }
    }

    public static void loadData(String dataSql) throws IOException {
        // The schema runs before the data script so its inserts find their tables; a missing
        // /schema.sql resource gives a null stream and a NullPointerException here.
        try (InputStream schema = ChangeBillValidateExample.class.getResourceAsStream("/schema.sql")) {
            DB.execute(DBRoute.of("fa"), new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        }
        DB.execute(DBRoute.of("fa"), dataSql);
    }

    public static ExtendedDataEntity[] readBills(String json) throws IOException {
        // Decimals are kept as BigDecimal nodes holding every written digit, so a value with more
        // significant digits than a double holds keeps them all.
        JsonNode bills = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS).readTree(json);
        // The root must be an array of objects, one per bill; an element that is not an object
        // fails the DynamicObject cast.
        ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[bills.size()];
        for (int i = 0; i < dataEntities.length; i++) {
            dataEntities[i] = new ExtendedDataEntity((DynamicObject) toValue(bills.get(i)));
        }
        return dataEntities;
    }

    /**
     * A new validator per call, so nothing carries over between calls; errors are added to the
     * passed ExtendedDataEntity objects, which the caller reads afterwards.
     */
    public static void validate(String operateType, ExtendedDataEntity[] bills) {
        FaChangeBillChange2WorkloadValidator validator = new FaChangeBillChange2WorkloadValidator();
        validator.setDataEntities(bills);
        validator.setOperateType(operateType);
        validator.validate();
    }

    /**
     * Recursive mapping: {"id":1001,"bizdate":"2026-12-01","rate":2.5} gives Long 1001, a Date and
     * BigDecimal 2.5; booleans stay Boolean, and JSON null becomes null.
     */
    private static Object toValue(JsonNode node) {
        if (node.isObject()) {
            DynamicObject object = new DynamicObject();
            for (Map.Entry<String, JsonNode> property : node.properties()) {
                object.set(property.getKey(), toValue(property.getValue()));
            }
            return object;
        }
        if (node.isArray()) {
            DynamicObjectCollection collection = new DynamicObjectCollection();
            // Array elements must themselves be objects; an array of numbers or strings fails the
            // cast.
            node.forEach(element -> collection.add((DynamicObject) toValue(element)));
            return collection;
        }
        if (node.isTextual()) {
            return DATE.matcher(node.textValue()).matches() ? java.sql.Date.valueOf(node.textValue()) : node.textValue();
        }
        if (node.isIntegralNumber()) {
            return node.longValue();
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        return node.isBoolean() ? node.booleanValue() : null;
    }
}
