// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures and draws an item's text. */
public abstract class BaseCacheStuffer {
    /** Hooks called around drawing an item. */
    public abstract static class Proxy {
        /** Called before an item is first drawn. */
        public abstract void a(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** Called when an item's resources are let go. */
        public abstract void a(BaseDanmaku danmaku);
    }

    public abstract float measureWidth(BaseDanmaku danmaku, TextPaint paint);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);
}
