package com.selnofen;

/**
 * The SDK's time stamps for its reports: a moment as its milliseconds, and the milliseconds
 * between two of them.
 */
final class TimeUtils {
    static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String duration(String start, String end) {
        return String.valueOf(Long.parseLong(end) - Long.parseLong(start));
    }
}
