// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
// A view that keeps the items added to it and, while started and not paused, draws each one from its
// time on: scrolling items cross the view from right to left on their own line, fixed-top items stay
// centred at the top for the same time.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.IdentityHashMap;
import java.util.Map;

public class DanmakuView extends View {
    private static final long DURATION_MS = 3800;

    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.a();
    private IDanmakus danmakus = new Danmakus();
    private final Map<BaseDanmaku, Integer> lines = new IdentityHashMap<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long clockBase;
    private long uptimeBase;
    private int nextLine;

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float g() {
            return getResources().getDisplayMetrics().density;
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Loads the parser's items with the given settings and reports prepared. */
    public void a(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        IDanmakus parsed = parser.load(displayer);
        danmakus = new Danmakus();
        if (parsed != null) {
            for (BaseDanmaku item : parsed.items()) {
                danmakus.add(item);
            }
        }
        prepared = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.b();
                }
            }
        });
    }

    /** Drawing cache switch; items are drawn directly either way. */
    public void a(boolean enabled) {
        setDrawingCacheEnabled(enabled);
    }

    public boolean c() {
        return prepared;
    }

    /** Starts the play clock at 0. */
    public void g() {
        started = true;
        paused = false;
        clockBase = 0;
        uptimeBase = SystemClock.uptimeMillis();
        invalidate();
    }

    public void i() {
        if (started && !paused) {
            clockBase = getCurrentTime();
            paused = true;
        }
    }

    public void j() {
        if (started && paused) {
            uptimeBase = SystemClock.uptimeMillis();
            paused = false;
            invalidate();
        }
    }

    /** Moves the play clock to the given millisecond. */
    public void a(long ms) {
        clockBase = ms;
        uptimeBase = SystemClock.uptimeMillis();
        lines.clear();
        invalidate();
    }

    public void m() {
        setVisibility(View.VISIBLE);
    }

    public void n() {
        setVisibility(View.INVISIBLE);
    }

    /** Stops and lets go of every item. */
    public void k() {
        started = false;
        prepared = false;
        if (config.getProxy() != null) {
            for (BaseDanmaku item : danmakus.items()) {
                config.getProxy().a(item);
            }
        }
        danmakus = new Danmakus();
        lines.clear();
        if (callback != null) {
            callback.a();
        }
    }

    public void b(BaseDanmaku item) {
        danmakus.add(item);
        invalidate();
    }

    /** Redraws an item whose text or style changed. */
    public void a(BaseDanmaku item, boolean remeasure) {
        invalidate();
    }

    public long getCurrentTime() {
        if (!started) {
            return clockBase;
        }
        return paused ? clockBase : clockBase + SystemClock.uptimeMillis() - uptimeBase;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !prepared) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.a(timer);
        }
        long duration = (long) (DURATION_MS * config.getScrollSpeedFactor());
        BaseCacheStuffer stuffer = config.getCacheStuffer();
        for (BaseDanmaku item : danmakus.items()) {
            long age = now - item.getTime();
            if (age < 0 || age > duration) {
                continue;
            }
            paint.setTextSize((item.v > 0 ? item.v : 18 * displayer.g()) * config.getScaleTextSize());
            paint.setStrokeWidth(config.getStyle() == 2 ? config.getStyleValue() : 0);
            Integer line = lines.get(item);
            if (line == null) {
                int maxLines = config.getMaximumLines(item.getType(), 5);
                line = nextLine++ % maxLines;
                lines.put(item, line);
                if (config.getProxy() != null) {
                    config.getProxy().a(item, false);
                }
                if (callback != null) {
                    callback.a(item);
                }
            }
            float width = stuffer.measureWidth(item, paint);
            float lineHeight = paint.descent() - paint.ascent() + 2 * item.x;
            float left = item.getType() == BaseDanmaku.TYPE_SCROLL_RL
                    ? getWidth() - (getWidth() + width) * age / (float) duration
                    : (getWidth() - width) / 2;
            stuffer.drawDanmaku(item, canvas, left, line * lineHeight, paint);
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
