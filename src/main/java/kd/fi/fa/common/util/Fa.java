/*
 * Joins names into query strings without trimming or escaping: comma turns id, begindate and
 * enddate into "id,begindate,enddate", and dot turns org and number into "org.number".
 */
package kd.fi.fa.common.util;

/**
 * Builds property and field lists for queries.
 */
public class Fa {
    public static String comma(String[] names) {
        return String.join(",", names);
    }

    public static String dot(String[] names) {
        return String.join(".", names);
    }

    /**
     * The id of a referenced object: "org" gives "org.id".
     */
    public static String id(String name) {
        return name + ".id";
    }
}
