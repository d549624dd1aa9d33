// Stand-in for the host platform's kd.bos API: the rows of one query, already read from the database.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataSet implements Iterable<Row>, AutoCloseable {
    private final List<Row> rows;

    public DataSet(List<Map<String, Object>> rows) {
        this.rows = rows.stream().map(Row::new).collect(Collectors.toList());
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    @Override
    public void close() {
        rows.clear();
    }
}
