// Stand-in for the host platform's kd.bos API: names a database; every route leads to the one of DB.
package kd.bos.db;

public class DBRoute {
    public static DBRoute of(String name) {
        return new DBRoute();
    }
}
