package com.seltara.ad.view;

/**
 * Why a platform (SSP) ad controller finished (AdControllerListener.onFinish).
 */
public enum AdFinishEvent {
    /** The ad's countdown ran out. */
    TIMER_FINISH,
    /** The user closed the ad. */
    CLOSE_AD,
    /** The ad did not come in time. */
    TIME_OUT,
    /** The answer held no ad. */
    ERROR_NULL_AD,
    /** The ad had nothing to show. */
    ERROR_NO_MATERIAL,
    /** The request failed. */
    ERROR_NETWORK
}
