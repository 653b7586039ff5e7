/*
 * Holds one process-wide synchronized string map, which Browsing.launch clears between launches.
 */
package update;

import java.util.Hashtable;

public final class PrefCache {
    public static Hashtable<String, String> values = new Hashtable<>();
}
