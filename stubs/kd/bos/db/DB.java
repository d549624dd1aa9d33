// Stand-in for the host platform's kd.bos API: every route leads to one in-memory H2 database,
// reached over JDBC.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;

/**
 * One lazily opened JDBC connection serves every call, and algoKey is ignored along with the
 * route. SQL failures come back unchecked as IllegalStateException. Column and key names are
 * lower-cased so that Row and DynamicObject lookups match, and table names are upper-cased because
 * H2 stores unquoted names that way.
 */
public class DB {
    private static Connection connection;

    private static synchronized Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:fa;DB_CLOSE_DELAY=-1");
        }
        return connection;
    }

    /** Runs one statement or a script of statements separated by semicolons. */
    public static void execute(DBRoute route, String sql) {
        try (Statement statement = connection().createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return new DataSet(query(sql.getSql(), sql.getParams()));
    }

    /** The rows of a query, each by lower-case column label. */
    public static List<Map<String, Object>> query(String sql, List<Object> params) {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int column = 1; column <= meta.getColumnCount(); column++) {
                        row.put(meta.getColumnLabel(column).toLowerCase(), resultSet.getObject(column));
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** The table's foreign-key columns, each with the table that it references. */
    public static Map<String, String> references(String table) {
        Map<String, String> references = new HashMap<>();
        try {
            DatabaseMetaData meta = connection().getMetaData();
            try (ResultSet keys = meta.getImportedKeys(null, null, table.toUpperCase())) {
                while (keys.next()) {
                    references.put(keys.getString("FKCOLUMN_NAME").toLowerCase(), keys.getString("PKTABLE_NAME").toLowerCase());
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return references;
    }
}
