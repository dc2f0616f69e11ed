// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model;

import java.util.List;

/** A set of danmaku items ordered by time. */
public interface IDanmakus {
    void add(BaseDanmaku item);

    List<BaseDanmaku> items();
}
