// Stand-in for the host platform's kd.bos API: a condition on a property, that is a column of the
// entity's table, with "=" or "in" (a collection; an empty one matches nothing).
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {
    private String sql;
    private final List<Object> params = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        if ("in".equals(cp)) {
            Collection<?> values = (Collection<?>) value;
            sql = values.isEmpty() ? "1=0" : property + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
            params.addAll(values);
        } else {
            sql = property + " " + cp + " ?";
            params.add(value);
        }
    }

    public QFilter or(QFilter other) {
        sql = sql + " or " + other.sql;
        params.addAll(other.params);
        return this;
    }

    public String getSql() {
        return "(" + sql + ")";
    }

    public List<Object> getParams() {
        return params;
    }
}
