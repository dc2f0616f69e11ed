// Stand-in for ijkplayer's IjkTimedText: a subtitle line, which the stand-in player never produces.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
}
