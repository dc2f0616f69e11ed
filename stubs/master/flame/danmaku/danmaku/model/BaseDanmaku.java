// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model;

/** One danmaku (bullet comment) item: its text, style and time. */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    private final int type;
    private long time;
    /** Text. */
    public CharSequence m;
    /** Text colour. */
    public int q;
    /** Text shadow (stroke) colour. */
    public int t;
    /** Text size in pixels. */
    public float v;
    /** Border colour; 0 draws none. */
    public int w;
    /** Padding around the text in pixels. */
    public int x;
    /** Priority: 1 is always shown. */
    public int y;
    /** Index among the items added together. */
    public int C;
    /** Live item (sent now rather than loaded). */
    public boolean I;
    /** Sender id; -1 when unknown. */
    public int T;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    /** Sets the play time, in milliseconds, at which the item appears. */
    public void d(long time) {
        this.time = time;
    }
}
