// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves. The one-letter
// names are those the callers use.
package master.flame.danmaku.danmaku.model;

/** The screen a DanmakuView draws on. */
public interface IDisplayer {
    /** The screen density. */
    float g();
}
