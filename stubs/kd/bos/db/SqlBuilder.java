// Stand-in for the host platform's kd.bos API: SQL text with its parameters.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String sql, Object... params) {
        this.sql.append(sql);
        this.params.addAll(Arrays.asList(params));
        return this;
    }

    /** Appends "field in (?,...)" with the values as parameters. */
    public SqlBuilder appendIn(String field, Object[] values) {
        return append(field + " in (" + String.join(",", Collections.nCopies(values.length, "?")) + ")", values);
    }

    String getSql() {
        return sql.toString();
    }

    List<Object> getParams() {
        return params;
    }
}
