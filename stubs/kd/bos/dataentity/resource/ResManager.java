// Stand-in for the host platform's kd.bos API: resources have one language here, so the text is
// returned as it is given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
