/*
 * Holds process-wide flags, timings and ordering numbers for two ad sources labelled GDT and BD,
 * so separate parts of the ad flow can record and read the outcome of a request without passing an
 * object around. Every field and accessor is static, so there is one shared copy per loaded class,
 * and any caller's write is seen by all later readers. Nothing here is synchronized or reset.
 * Values start at Java defaults (false, 0) until a setter is called.
 */
package com.seltara.ad.bean;

public class AdOverTimeBean {

    private static boolean GDTSuccess = false; //广点通广告是否成功拿到

    private static boolean BDSuccess = false; //百度广告是否成功拿到

    private static boolean GDTFirst = false; //广点通广告是否优先拿到

    private static boolean BDFirst = false; //百度广告是否优先拿到

    /**
     * The response-time pairs are plain longs with no unit fixed here; they stay 0 until set, so a
     * reader cannot tell an unset time from a stored 0.
     */
    private static long GDTRespondTime1; // 广点通广告响应时间1

    private static long BDRespondTime1; // 百度广告响应时间1

    private static long GDTRespondTime2; // 广点通广告响应时间2

    private static long BDRespondTime2; // 百度广告响应时间2

    /**
     * The sort values are only stored and returned; this class neither compares them nor checks
     * their range.
     */
    private static int sortGDT; // 广点通插广顺序

    private static int sortBD; // 百度插广顺序

    /**
     * The all-fail flags are independent of GDTSuccess and BDSuccess, since no setter here touches
     * another field, so callers must keep them consistent themselves.
     */
    private static boolean allGDTFail;

    private static boolean allBDFail;

    public static boolean isAllGDTFail() {
        return allGDTFail;
    }

    public static void setAllGDTFail(boolean allGDTFail) {
        AdOverTimeBean.allGDTFail = allGDTFail;
    }

    public static boolean isAllBDFail() {
        return allBDFail;
    }

    public static void setAllBDFail(boolean allBDFail) {
        AdOverTimeBean.allBDFail = allBDFail;
    }

    public static long getGDTRespondTime2() {
        return GDTRespondTime2;
    }

    public static void setGDTRespondTime2(long GDTRespondTime2) {
        AdOverTimeBean.GDTRespondTime2 = GDTRespondTime2;
    }

    public static long getBDRespondTime2() {
        return BDRespondTime2;
    }

    public static void setBDRespondTime2(long BDRespondTime2) {
        AdOverTimeBean.BDRespondTime2 = BDRespondTime2;
    }

    public static int getSortBD() {
        return sortBD;
    }

    public static void setSortBD(int sortBD) {
        AdOverTimeBean.sortBD = sortBD;
    }

    public static int getSortGDT() {
        return sortGDT;
    }

    public static void setSortGDT(int sortGDT) {
        AdOverTimeBean.sortGDT = sortGDT;
    }

    public static boolean isGDTSuccess() {
        return GDTSuccess;
    }

    public static void setGDTSuccess(boolean GDTSuccess) {
        AdOverTimeBean.GDTSuccess = GDTSuccess;
    }

    public static boolean isBDSuccess() {
        return BDSuccess;
    }

    public static void setBDSuccess(boolean BDSuccess) {
        AdOverTimeBean.BDSuccess = BDSuccess;
    }

    public static boolean isGDTFirst() {
        return GDTFirst;
    }

    public static void setGDTFirst(boolean GDTFirst) {
        AdOverTimeBean.GDTFirst = GDTFirst;
    }

    public static boolean isBDFirst() {
        return BDFirst;
    }

    public static void setBDFirst(boolean BDFirst) {
        AdOverTimeBean.BDFirst = BDFirst;
    }

    public static long getGDTRespondTime1() {
        return GDTRespondTime1;
    }

    public static void setGDTRespondTime1(long GDTRespondTime1) {
        AdOverTimeBean.GDTRespondTime1 = GDTRespondTime1;
    }

    public static long getBDRespondTime1() {
        return BDRespondTime1;
    }

    public static void setBDRespondTime1(long BDRespondTime1) {
        AdOverTimeBean.BDRespondTime1 = BDRespondTime1;
    }
}
