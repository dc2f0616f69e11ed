// Stand-in for Once (jonathanfinerty.once), which no registry serves: remembers, for this process,
// which tagged one-off actions were done.
package jonathanfinerty.once;

import java.util.HashSet;
import java.util.Set;

public class Once {
    public static final int THIS_APP_INSTALL = 0;

    private static final Set<String> done = new HashSet<>();

    /** Whether the tag was marked done (within the process, every scope alike). */
    public static synchronized boolean beenDone(int scope, String tag) {
        return done.contains(tag);
    }

    public static synchronized void markDone(String tag) {
        done.add(tag);
    }
}
