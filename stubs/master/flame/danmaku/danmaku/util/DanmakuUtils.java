// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {
    /** Sets an item's text. */
    public static void a(BaseDanmaku danmaku, CharSequence text) {
        danmaku.m = text;
    }
}
