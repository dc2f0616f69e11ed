// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model;

/** The play clock of a DanmakuView, in milliseconds. */
public class DanmakuTimer {
    public long currMillisecond;
}
