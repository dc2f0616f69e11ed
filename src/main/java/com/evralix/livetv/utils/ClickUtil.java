package com.evralix.livetv.utils;

public class ClickUtil {
    public static class Utils {
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private static long lastClickTime;

        /**
         * True when the last accepted click is at least a second ago; a quicker repeat is refused.
         */
        public static boolean isFastClick() {
            long now = System.currentTimeMillis();
            if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = now;
                return true;
            }
            return false;
        }
    }
}
