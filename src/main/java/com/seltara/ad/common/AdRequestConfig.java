/*
 * Holds per-placement request settings and a static show throttle. The constructor picks, for one
 * placement code, how many sources to request at once, a timeout for the whole placement and one
 * for the first request. needAd and resetAdConfig share the static lastAdTime stamps to limit how
 * often a placement may be granted.
 */
package com.seltara.ad.common;

import android.util.Log;

public class AdRequestConfig {

    private int mCurrentAdplacement;
    private int mFristRequestNum;
    private int mPlacementOutTime;
    private int mFristRequestOutOfTime;
    /**
     * Only set for AD_PLACEMENT_PRE, where it holds one value, 2; every other placement leaves it
     * null.
     */
    private int[] mConcurrentOneAd = null;
    private String TAG ="AD_AdRequestConfig";
    public static final int AD_PLACEMENT_BANNER = 0;
    public static final int AD_PLACEMENT_EXIT = 1;
    public static final int AD_PLACEMENT_FEEDS = 2;
    public static final int AD_PLACEMENT_PORTRAITBANNER = 3;
    public static final int AD_PLACEMENT_PRE = 4;
    public static final int AD_PLACEMENT_SPLASH = 5;
    public static final int AD_PLACEMENT_INSERT = 6;
    public static final int AD_PLACEMENT_INSERT_ORIENTATION = 7;
    public static final int AD_PLACEMENT_INSERT_DELAY = 8;

    public static final int AD_PLACEMENT_INSERT_OUTOFTIME = 8000;

    public static final int AD_PLACEMENT_PER_OUTOFTIME = 5000;


    public static final int AD_PLACEMENT_PORTRAITBANNER_OUTOFTIME = 8000;
    public static final int AD_PLACEMENT_EXIT_OUTOFTIME  = 3000;
    public static final int AD_PLACEMENT_BANNER_OUTOFTIME = 8000;



    /**
     * Last grant time in milliseconds per placement code 0 to 7, shared by all instances; a stamp
     * of 0 lets the next needAd pass at once.
     */
    private static long[] lastAdTime = new long[8];


    public int[] getConcurrentOneAd() {
        return mConcurrentOneAd;
    }

    /**
     * Placements without a case, such as 7 and 8, leave all counts and timeouts at 0 after the
     * error log.
     */
    public AdRequestConfig(int AdPlcacement){
            mCurrentAdplacement = AdPlcacement;
            switch (mCurrentAdplacement){
                case AD_PLACEMENT_BANNER:
                    mFristRequestNum = 1 ;
                    mPlacementOutTime = AD_PLACEMENT_BANNER_OUTOFTIME;
                    mFristRequestOutOfTime = 5000;
                    break;
                case AD_PLACEMENT_EXIT:
                    mFristRequestNum = 1 ;
                    mPlacementOutTime = AD_PLACEMENT_EXIT_OUTOFTIME;
                    // 3000 / 2 gives a 1500 ms first-request timeout.
                    mFristRequestOutOfTime = AD_PLACEMENT_EXIT_OUTOFTIME / 2;
                    break;
                case AD_PLACEMENT_PORTRAITBANNER:
                    mFristRequestNum = 1 ;
                    mPlacementOutTime = AD_PLACEMENT_PORTRAITBANNER_OUTOFTIME;
                    mFristRequestOutOfTime = 5000;
                    break;
                case AD_PLACEMENT_PRE:
                    mFristRequestNum = 4 ;  //首次同时请求前4个
                    mPlacementOutTime = AD_PLACEMENT_PER_OUTOFTIME;
                    mConcurrentOneAd = new int[1];
                    mConcurrentOneAd[0] = 2  ;
                    mFristRequestOutOfTime = 3000;
                    break;
                case AD_PLACEMENT_SPLASH:
                    mFristRequestNum = 1 ;    //1234依次请求
                    mPlacementOutTime = 6500;
                    mFristRequestOutOfTime = 3000;
                    break;
                case AD_PLACEMENT_INSERT:       //插屏
                    mFristRequestNum = 1 ;
                    mPlacementOutTime = AD_PLACEMENT_INSERT_OUTOFTIME;
                    mFristRequestOutOfTime = 5000;
                    break;
                default:
                    Log.e(TAG,"unknown AD PLACEMEN!!!");
                    break;
            }
    }

    public int getFristRequestNum(){
        return mFristRequestNum;
    }
    public int getPlacementOutTime(){
        return mPlacementOutTime;
    }
    public int getFristRequestOutOfTime(){
        return mFristRequestOutOfTime;
    }

    public int getmCurrentAdplacement(){
        return mCurrentAdplacement;
    }

    /**
     * Zeroes the stamp so the next needAd for that placement is granted; codes of 8 and above
     * return false.
     */
    public static boolean resetAdConfig(int plcement){
        if(plcement < lastAdTime.length){
            lastAdTime[plcement] = 0;
            return  true;
        }else {
            return false;
        }
    }


    /**
     * Only EXIT, INSERT and INSERT_ORIENTATION can return true, and each grant stores the current
     * time. Example for EXIT: granted at 10000, asked again at 10400, 400 is not above 500 so
     * false and the stamp stays 10000; at 10600 it returns true and moves the stamp.
     */
    public static boolean needAd(int placement) {
        boolean flag = true;
        long cur = System.currentTimeMillis();
        long timeout = 8000;
        switch (placement) {
            case AD_PLACEMENT_EXIT:
                timeout = 500;
                break;
            case AD_PLACEMENT_INSERT:
                    timeout = 8000;
                break;
            case  AD_PLACEMENT_INSERT_ORIENTATION:
                timeout = 8000;
                    break;
            default:
                flag = false;
        }
        if (flag) {
            if (placement < lastAdTime.length && (cur - lastAdTime[placement]) > timeout) {
                lastAdTime[placement] = cur;
            } else {
                flag = false;
            }
        }
        return flag;
    }

}
