/*
 * An adapter over six IjkPlayer listener interfaces. Every callback has an empty default, and
 * onInfo and onError return false. Subclasses such as ShortVideoPlayerListener therefore override
 * only the events they handle, and one object can be registered for all of them.
 */
package com.galmevel.module_base_component.ui.view.player

import tv.danmaku.ijk.media.player.IMediaPlayer

abstract class PlayerListener : IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(player: IMediaPlayer?) {
    }

    override fun onPrepared(player: IMediaPlayer?) {
    }

    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean = false

    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean = false

    override fun onCompletion(player: IMediaPlayer?) {
    }

    override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
    }

}
