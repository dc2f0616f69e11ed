// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

/** Gives a DanmakuView its first items. */
public abstract class BaseDanmakuParser {
    private IDisplayer displayer;

    /** Parses the source into items. */
    protected abstract IDanmakus a();

    /** The screen the items are drawn on, set when the view is prepared. */
    public IDisplayer b() {
        return displayer;
    }

    public IDanmakus load(IDisplayer displayer) {
        this.displayer = displayer;
        return a();
    }
}
