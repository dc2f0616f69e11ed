// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Draws an item's text on one line, with its shadow colour as a stroke and its border colour as a frame. */
public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public float measureWidth(BaseDanmaku danmaku, TextPaint paint) {
        return danmaku.m == null ? 0 : paint.measureText(danmaku.m, 0, danmaku.m.length()) + 2 * danmaku.x;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        if (danmaku.m == null) {
            return;
        }
        paint.setTextSize(paint.getTextSize());
        float baseline = top + danmaku.x - paint.ascent();
        String text = danmaku.m.toString();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(danmaku.t);
        canvas.drawText(text, left + danmaku.x, baseline, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(danmaku.q);
        canvas.drawText(text, left + danmaku.x, baseline, paint);
        if (danmaku.w != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(danmaku.w);
            canvas.drawRect(left, top, left + measureWidth(danmaku, paint), top + paint.descent() - paint.ascent() + 2 * danmaku.x, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
