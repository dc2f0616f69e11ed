// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import java.util.HashMap;
import java.util.Map;

/** Display settings of a DanmakuView. */
public class DanmakuContext {
    /** Makes the items. */
    public final DanmakuFactory t = new DanmakuFactory();
    int style;
    float styleValue;
    boolean duplicateMerging = true;
    float scrollSpeedFactor = 1f;
    float scaleTextSize = 1f;
    BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    BaseCacheStuffer.Proxy proxy;
    final Map<Integer, Integer> maximumLines = new HashMap<>();
    final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    /** A context with the default settings. */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Text style (2 is a stroke) and its width. */
    public DanmakuContext a(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    /** Merges items of equal text. */
    public DanmakuContext h(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Scroll time factor: above 1 is slower. */
    public DanmakuContext c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Text size factor. */
    public DanmakuContext b(float factor) {
        scaleTextSize = factor;
        return this;
    }

    public DanmakuContext a(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    /** Most lines per item type. */
    public DanmakuContext a(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            maximumLines.putAll(lines);
        }
        return this;
    }

    /** Item types whose items must not overlap. */
    public DanmakuContext c(Map<Integer, Boolean> overlapping) {
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
        return this;
    }

    public int getStyle() {
        return style;
    }

    public float getStyleValue() {
        return styleValue;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMerging;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public BaseCacheStuffer.Proxy getProxy() {
        return proxy;
    }

    public int getMaximumLines(int type, int fallback) {
        Integer lines = maximumLines.get(type);
        return lines == null || lines <= 0 ? fallback : lines;
    }

    public boolean isOverlappingPrevented(int type) {
        return Boolean.TRUE.equals(preventOverlapping.get(type));
    }
}
