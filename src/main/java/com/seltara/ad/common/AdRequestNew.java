/*
 * Loads one placement from several ad sources at once, using 1-based indices throughout.
 * startRequest starts the first batch sized by AdRequestConfig; each failure or per-request
 * timeout may start one more source until a success is forwarded. Results go as messages to the
 * AdShowNew child handler (arg1 0 failure, 1 success, 2 per-request timeout, 3 placement timeout),
 * and its listener callbacks bring control back here to report through OnListener. mcurrentIndex,
 * hasSuccesAd and mAllAdNum hold the shared progress.
 */
package com.seltara.ad.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;

public class AdRequestNew implements AdRequestInterfaceNew {
    private String TAG = "AD_AdRequestNew";


    private ArrayList<AdEventNew> mAdEvents;

    private AdQueueNew mAdQueueNew;
    private OnListener mOnListener;

    /**
     * Count of sources requested so far, which is also the highest 1-based index started; the next
     * source is mcurrentIndex + 1.
     */
    private int mcurrentIndex = 0;

    private int mFristRequestNum;
    private int mFristRequestOutOfTime;
    private int mOutOfTimeAll;
    private AdEventNew mAdEvent;
    private AdRequestConfig mAdRequestConfig;

    /**
     * Number of failure callbacks seen; when it reaches the list size the caller is told
     * everything failed.
     */
    private int mAllAdNum = 0;

    /**
     * Set by the first success that is forwarded; once true, startNextAd starts no more sources.
     */
    private boolean hasSuccesAd = false;

    private AdShowNew mAdShowNew;

    private int mPlcacement ;

    private long mStartTime;


    public AdRequestNew(int adplacement){
        mPlcacement = adplacement;
        mStartTime = System.currentTimeMillis();
        Log.d(TAG, "AdRequestNew");
    }

    /**
     * Caps the first batch at the list size: a PRE config asks for 4, but with 3 events only 3
     * start.
     */
    private void init(ArrayList<AdEventNew> AdEvents){
        mFristRequestNum = mAdRequestConfig.getFristRequestNum();
        if(AdEvents.size() < mFristRequestNum){
            mFristRequestNum = AdEvents.size();
        }
        mOutOfTimeAll = mAdRequestConfig.getPlacementOutTime();
        mFristRequestOutOfTime = mAdRequestConfig.getFristRequestOutOfTime();
    }
    public void startRequest(ArrayList<AdEventNew> AdEvents,AdRequestConfig config) {
        mAdRequestConfig = config;
        mAdEvents = AdEvents;
        init(mAdEvents);
        Log.d(TAG, "startRequest");

        // An empty list returns here without any listener call.
        if(Utils.isCollectionEmpty(mAdEvents)){
            return;
        }

        for(AdEventNew adevent: mAdEvents){
            Log.d(TAG, "getAdPriority:" + adevent.getAdPriority());
        }
        mAdShowNew = new AdShowNew( mAdEvents.size());
        // If AdShowNew cannot start, failure is posted to the main thread and nothing is
        // requested.
        if(!mAdShowNew.init()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mOnListener != null) {
                        mOnListener.onFailed();
                    }
                }
            });
            return ;
        }

        mAdShowNew.setOnListener(new AdShowNew.OnListener(){
            @Override
            public void onShowSucceed(int index) {
                // PRE calls onSucceed on whatever thread AdShowNew calls back on; BANNER and
                // INSERT post it to the main thread; other placements get no onSucceed from here.
                if(mPlcacement == AdRequestConfig.AD_PLACEMENT_PRE){
                    if (mOnListener != null) {
                        mOnListener.onSucceed(index);
                    }
                }else {
                    if(mPlcacement == AdRequestConfig.AD_PLACEMENT_BANNER||
                            mPlcacement ==AdRequestConfig.AD_PLACEMENT_INSERT ){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnListener != null) {
                                    mOnListener.onSucceed(index);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onShowFailed() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnListener != null) {
                            mOnListener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onOneOutOfTime(int index ) {
                // The timed-out slot may start the next source by the same rule as a failure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startNextAd(index);
                    }
                });
            }
        });
        // 整个广告位超时
        Message msg = new Message();
        // Placement-wide timeout, armed only while AdShowNew's thread is running.
        msg.arg1 = 3;
        msg.obj = mAdEvent;
        if(!mAdShowNew.threadHasQuit()){
            mAdShowNew.mChildHandler.sendMessageDelayed(msg,mOutOfTimeAll);
        }
        // Every event gets this object as its callback target, but only indices below
        // mFristRequestNum are requested; the loop stops at the first one past the batch.
        for(int i = 0; i < mAdEvents.size(); i++){
            mAdEvents.get(i).setAdRequestInterface(this);
                if(i < mFristRequestNum){
                    if(!mAdShowNew.threadHasQuit()) {
                        try {
                            Log.d(TAG, "startRequest " + mAdEvents.get(i).getAdParams().getTag() + " index: " + (i + 1));
                            // The count rises before requestAd, so a source that throws still uses
                            // up its index and is not retried.
                            mcurrentIndex++;
                            mAdEvents.get(i).requestAd(i + 1);
                            mAdEvent = mAdEvents.get(i);
                            ReportAdEvent(9, i + 1);
                            // 单个请求超时
                            Message message = new Message();
                            // Per-request timeout tagged with the 1-based index and delayed by
                            // that event's own getOverTime.
                            message.arg1 = 2;
                            message.arg2 = i + 1;
                            message.obj = mAdEvent;
                            if (mAdShowNew.mChildHandler != null) {
                                Log.i(TAG, "timeOver" + mAdEvent.getOverTime());
                                mAdShowNew.mChildHandler.sendMessageDelayed(message, mAdEvent.getOverTime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    break;
                }
        }
    }
    /**
     * A slot from the first batch only moves on when every other first-batch slot has status 0 or
     * 2 in mAdStatus. Example with a batch of 4: slot 2 fails while slots 1, 3 and 4 show 0 or 2,
     * so source 5 starts; if slot 3 shows any other value, nothing starts. Slots past the batch
     * skip this check and start the next source straight away.
     */
    private void startNextAd(int current){
        if(current <= mFristRequestNum){
            for(int i = 0 ; i < mFristRequestNum;i++){
                if(current -1 != i){
                    if(!(mAdShowNew.mAdStatus[i] == 0 || mAdShowNew.mAdStatus[i] == 2)){
                        return;
                    }
                }
            }
        }

        if(!hasSuccesAd){
            // Exactly one source, mcurrentIndex + 1, is requested, and none once a success has
            // been forwarded.
            startRequestFromeIndexToIndex(mAdEvents,mcurrentIndex + 1,mcurrentIndex+1);
        }
    }
    private void startRequestFromeIndexToIndex(ArrayList<AdEventNew> adevents,int from ,int to){
        // Inclusive 1-based range; a start below 1 or past the list is dropped, and an end past
        // the list is clamped.
        if(from > to || from < 1|| to < 1|| from > mAdEvents.size()){
            return ;
        }
        if(to > mAdEvents.size()){
            to = mAdEvents.size();
        }
        // The loop also stops when AdShowNew is showing or its thread has quit.
        for (int i = from -1 ; i <  to && i < adevents.size() && !mAdShowNew.mShowing && !mAdShowNew.threadHasQuit(); i++) {
                        try {
                            adevents.get(i).setAdRequestInterface(this);
                            Log.d(TAG, "startRequestFromeIndexToIndex " + adevents.get(i).getAdParams().getTag() + " index: " + (i+1));
                            Log.i(TAG,"startRequestFromeIndexToIndex ,thread name:" + Thread.currentThread().getName());
                            mcurrentIndex++;
                            adevents.get(i).requestAd(i + 1);
                            mAdEvent = adevents.get(i);
                            ReportAdEvent(9, i + 1);
                            // 单个请求超时
                            Message message = new Message();
                            message.arg1 = 2;
                            message.arg2 = i+ 1;
                            message.obj = mAdEvent;
                            if(!mAdShowNew.threadHasQuit()){
                                Log.i(TAG, "timeOvers" + mAdEvent.getOverTime());
                                mAdShowNew.mChildHandler.sendMessageDelayed(message, mAdEvent.getOverTime());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
        }
    }

    private void AdFail(int index){
        Log.d(TAG, "onFail: " + index);
        // Indices outside 1..size are ignored, so they neither count nor start another source.
        if(index < 1 || index > mAdEvents.size()){
            return;
        }
        mAllAdNum++;
        if(mAllAdNum == mAdEvents.size()){
            Log.d(TAG, "ALL Ad onFail！！！");
            // Called directly on the calling thread, unlike the failures posted to the main thread
            // in startRequest.
            mOnListener.onFailed();
        }

        Message message = new Message();
        message.arg1 = 0;
        message.arg2 = index;
        if(mAdShowNew != null){
            if(!mAdShowNew.threadHasQuit()){
                try {
                    mAdShowNew.mChildHandler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Reports 8 or 12 depending on whether AdShowNew counts this index as timed out; the
            // next source is tried after reporting.
            if(mAdShowNew.isOutOfTime(index)){
                ReportAdEvent(8, index);
            }else {
                ReportAdEvent(12, index);
            }
        }
        startNextAd(index);
    }

    private void AdSucceed(int index, Handler handler){
        Log.d(TAG, "onSucceed: " + index);
        if(index < 1 || index > mAdEvents.size()){
            return;
        }
        // The success carries its index, the priority of event index - 1 in the list, and the
        // source's handler.
        AdQueueData adData = new AdQueueData();
        Message msg = new Message();
        adData.setIndex(index);
        adData.setPriority(mAdEvents.get(index -1).getAdPriority());
        adData.setStatus(1);
        adData.setHandler(handler);
        msg.arg1 = 1;
        msg.arg2 = index;
        msg.obj = adData;
        if(mAdShowNew != null){
            if(!mAdShowNew.threadHasQuit()){
                // 已超时且已有成功广告时不再发送
                if(!mAdShowNew.isOutOfTime(index) || !hasSuccesAd){
                    // Setting this flag is what stops startNextAd from requesting further sources.
                    hasSuccesAd = true;
                    try {
                        mAdShowNew.mChildHandler.sendMessage(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                Message message = new Message();
                // With AdShowNew's thread gone, the source's handler gets arg1 0, the code
                // AdRequestHandler reads as cancel.
                message.arg1 = AdRequestHandler.MSG_AD_MESSAGE_CANCEL;
                if(handler != null) {
                    handler.sendMessage(message);
                }
            }
            if(mAdShowNew.isOutOfTime(index)){
                ReportAdEvent(7, index);
            }else {
                ReportAdEvent(11, index);
            }
        }
    }

    @Override
    public boolean isValid(int index) {
        // Every index is accepted, unlike AdRequest, which matches only the current position.
        return  true;
    }

    @Override
    public void onFail(int index, AdRequestNew adRequest) {
            AdFail(index);
    }

    @Override
    public void onSucceed(int index, Handler handler, AdRequestNew adRequest){
            AdSucceed(index,handler);
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }

    public interface OnListener {
        void onSucceed(int index);
        void onFailed();
    }

    /**
     * Maps the 1-based index to its event; out-of-range indices report nothing at all, not even
     * the log.
     */
    private void ReportAdEvent(int eventAction, int index) {
        if(index < 1 || index > mAdEvents.size()){
            return;
        }
        AdEventNew Adev = mAdEvents.get(index-1);
        if (Adev != null && Adev.getAdId() != 0 && Adev.getUnitId() != 0) { // 广告位id为0时不记录事件
            AdManager.get().reportAdEventExplicit(eventAction, Adev.getAdId(), Adev.getUnitId());
        }

        AdLog.d(TAG, eventAction, Adev);
    }
}
