package com.evralix.livetv.utils;

import com.evralix.livetv.app.LiveTvApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Game progress kept in the settings: the lottery spins left today (counting down from
 * LOTTERY_COUNT_DAY), the wheel's reward claims and auto spin, the idiom level (from 1) and the
 * new-user mark. Keys ending in a date hold that day's value, so each day starts afresh.
 */
public class GameUtil {
    public static final int LOTTERY_COUNT_DAY = 100;

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(LiveTvApp.getInstance());
    }

    private static String today(String key) {
        return key + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int getToday(String key, int defValue) {
        return prefs().getInt(today(key), defValue);
    }

    private static void putToday(String key, int value) {
        prefs().putInt(today(key), value);
    }

    public static boolean isNewUser() {
        return prefs().getBoolean("NEW_USER", true);
    }

    public static void setNewUser() {
        prefs().putBoolean("NEW_USER", false);
    }

    /**
     * False the first time it is asked on a day, true after that: the guide popup shows once a day.
     */
    public static boolean isAlertDialog() {
        boolean shown = getToday("ALERT_DIALOG", 0) == 1;
        putToday("ALERT_DIALOG", 1);
        return shown;
    }

    public static int getIdiomLevel() {
        return prefs().getInt("IDIOM_LEVEL", 1);
    }

    public static void setIdiomLevel(int level) {
        prefs().putInt("IDIOM_LEVEL", level);
    }

    public static int getCompletedScratchToday() {
        return getToday("SCRATCH", 0);
    }

    public static void addCompletedScratchToday() {
        putToday("SCRATCH", getToday("SCRATCH", 0) + 1);
    }

    public static int getCompletedTASKVideoCountToday() {
        return getToday("TASK_VIDEO", 0);
    }

    public static void setCompletedTASKVideoCountToday() {
        putToday("TASK_VIDEO", getCompletedTASKVideoCountToday() + 1);
    }

    public static int getCompletedNineLotteryCountToday() {
        return getToday("NINE_LOTTERY", LOTTERY_COUNT_DAY);
    }

    public static void setCompletedNineLotteryCountToday() {
        putToday("NINE_LOTTERY", getCompletedNineLotteryCountToday() - 1);
    }

    public static int getCompletedRotateLotteryCountToday() {
        return getToday("ROTATE_LOTTERY", LOTTERY_COUNT_DAY);
    }

    public static void setCompletedRotateLotteryCountToday() {
        putToday("ROTATE_LOTTERY", getCompletedRotateLotteryCountToday() - 1);
    }

    public static boolean isRotateLotteryAutoOpen() {
        return prefs().getBoolean("ROTATE_AUTO_OPEN", false);
    }

    public static void setRotateLotteryAutoOpen(boolean open) {
        prefs().putBoolean("ROTATE_AUTO_OPEN", open);
    }

    public static boolean isRotateLotteryRewardCount5() {
        return getToday("ROTATE_REWARD_5", 0) == 1;
    }

    public static void setRotateLotteryRewardCount5(boolean claimed) {
        putToday("ROTATE_REWARD_5", claimed ? 1 : 0);
    }

    public static boolean isRotateLotteryRewardCount30() {
        return getToday("ROTATE_REWARD_30", 0) == 1;
    }

    public static void setRotateLotteryRewardCount30(boolean claimed) {
        putToday("ROTATE_REWARD_30", claimed ? 1 : 0);
    }

    public static boolean isRotateLotteryRewardCount60() {
        return getToday("ROTATE_REWARD_60", 0) == 1;
    }

    public static void setRotateLotteryRewardCount60(boolean claimed) {
        putToday("ROTATE_REWARD_60", claimed ? 1 : 0);
    }

    public static boolean isRotateLotteryRewardCount100() {
        return getToday("ROTATE_REWARD_100", 0) == 1;
    }

    public static void setRotateLotteryRewardCount100(boolean claimed) {
        putToday("ROTATE_REWARD_100", claimed ? 1 : 0);
    }
}
