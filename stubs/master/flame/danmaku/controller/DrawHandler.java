// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    /** What a DanmakuView reports while it runs. */
    public interface Callback {
        /** The view is prepared and can start. */
        void b();

        /** The play clock moved. */
        void a(DanmakuTimer timer);

        /** An item came on screen. */
        void a(BaseDanmaku danmaku);

        /** Drawing stopped. */
        void a();
    }
}
