/*
 * Turns messages on a looper into listener calls, choosing the action by msg.arg1 rather than
 * msg.what: 0 cancels, 1 shows and 20 signals that an SSP video began. Codes without a case, and
 * codes whose listener is unset, do nothing.
 */
package com.seltara.ad.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class AdRequestHandler extends Handler {
    private String TAG = "AdRequestHandler";
    public static final int MSG_AD_MESSAGE_CANCEL = 0 ;  //取消
    public static final int MSG_AD_MESSAGE_SHOW = 1 ;  //显示广告
    private  OnAdListener mListener;

    public static final int MSG_SSP_VIDEO_START= 20;  //视频开始播放
    private SSPVideoPlayListener mSspVideoListener;

    public AdRequestHandler(Looper looper) {
        super(looper);
    }

    /**
     * Runs on the looper given to the constructor. Only onShow is wrapped in a try, so an
     * exception from it is logged; one from onCancel or onVideoPlayStart is not caught.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case MSG_AD_MESSAGE_CANCEL:
                if(mListener!=null){
                    Log.d(TAG, "handleMessage MSG_AD_MESSAGE_CANCEL");
                    mListener.onCancel();
                }
                break;
            case MSG_AD_MESSAGE_SHOW:
                Log.d(TAG, "handleMessage MSG_AD_MESSAGE_SHOW");
                if(mListener!=null){
                    try {
                        mListener.onShow();
                    }catch (Exception e){
                        Log.e(TAG, e.toString());
                    }
                }
                break;
            case MSG_SSP_VIDEO_START:
                 if(mSspVideoListener !=null){
                     mSspVideoListener.onVideoPlayStart();
                 }
                break;
        }
    }

    /**
     * A new listener applies to messages handled after this call.
     */
    public void setAdListener(OnAdListener listener) {
        mListener = listener;
    }

    public void setSspVideoAdListener(SSPVideoPlayListener listener){
        mSspVideoListener = listener;
    }

    public interface OnAdListener {
        void onShow();

        void onCancel();

    }
    public interface SSPVideoPlayListener{
       void  onVideoPlayStart();
    }

    public  interface VideoPreAdListener{
        void onVideoDownloadSuccess(String localPath);
        void onVideoDownloadFailed();
    }
}
