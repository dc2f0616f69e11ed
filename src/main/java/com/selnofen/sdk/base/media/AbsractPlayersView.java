/*
 * Declares, as abstract methods on a RelativeLayout, the operations a higher-level player view
 * must provide. These are playback control, seeking, volume, position and release, plus three ways
 * to start playback from a Uri or a URL string. Each start call also takes a title, a logo, a
 * boxed midAdFlag and a start position. Unlike the single-player view, this class wires up no
 * listeners, so subclasses own all event handling.
 */
package com.selnofen.sdk.base.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsractPlayersView extends RelativeLayout {
    protected Context context;

    public abstract void setUserAgent(String useragent);

    public abstract void setLastPos(int pos);

    public abstract void setVideoRect(float l, float t, float r, float b);

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void seekTo(int pos);

    public abstract void setVolume(float left, float right);

    public abstract void setLooping(boolean looping);

    public abstract int getBufferPercentage();

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    /**
     * midAdFlag is a boxed Boolean, so implementations may receive null as well as true or false.
     */
    public abstract void playUri(Uri uri, String title, String logo,
                                 Boolean midAdFlag, int seekPos);

    public abstract void playUriWithExtras(Uri uri, String title, String logo,
                                           String extras, Boolean midAdFlag, int seekPos);

    public abstract void playUrl(String url, String title, String logo,
                                 Boolean midAdFlag, int seekPos);

    public AbsractPlayersView(Context context) {
        this(context, null);
    }

    public AbsractPlayersView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The shorter constructors pass null attributes and -1 into this one, which keeps the context
     * for subclasses.
     */
    public AbsractPlayersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
