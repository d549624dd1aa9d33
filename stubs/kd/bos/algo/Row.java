// Stand-in for the host platform's kd.bos API: one result row, read by column alias in any case.
package kd.bos.algo;

import java.util.Date;
import java.util.Map;

public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    private Object get(String alias) {
        return values.get(alias.toLowerCase());
    }

    public Long getLong(String alias) {
        Number value = (Number) get(alias);
        return value == null ? null : value.longValue();
    }

    public Date getDate(String alias) {
        return (Date) get(alias);
    }

    public Boolean getBoolean(String alias) {
        return (Boolean) get(alias);
    }
}
