// Stand-in for the native P2P streaming engine (com.norleria.stream.sdk.StreamP2p), a network
// device no registry serves. A start hands back the stream's own p2p:// address as the play URL,
// reports the start event, keeps the play position by the clock and its transfer statistics.
package com.norleria.stream.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class StreamP2p {
    private static final StreamP2p INSTANCE = new StreamP2p();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnEventListener eventListener;
    private String playing;
    private long seek;
    private long startedAt;

    public static StreamP2p get() {
        return INSTANCE;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void startPlay(int mode, final String id, long seekTime, String extra, final OnStartPlayListener listener) {
        playing = id;
        seek = seekTime;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!id.equals(playing)) return;
                listener.onGetUrl("p2p://" + id, 0);
                if (eventListener != null) eventListener.onEvent(1, "start " + id);
            }
        });
    }

    public void stopPlay() {
        playing = null;
    }

    public long getPosition() {
        return playing == null ? 0 : seek + SystemClock.uptimeMillis() - startedAt;
    }

    public void getStat(OnGetStatListener listener) {
        listener.onGetStat(playing == null ? "" : "{\"p2p_download\":0,\"cdn_download\":0,\"cdn\":\"\"}");
    }

    public void setOnEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    public interface OnStartPlayListener { void onGetUrl(String playUrl, long totalTime); }

    public interface OnEventListener { void onEvent(int type, String desc); }

    public interface OnGetStatListener { void onGetStat(String statString); }
}
