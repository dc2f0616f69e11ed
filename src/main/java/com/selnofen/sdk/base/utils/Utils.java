package com.selnofen.sdk.base.utils;

/**
 * Small helpers of the SDK.
 */
public class Utils {
    /**
     * The tag of the code that called: its class's simple name and method, e.g. "Foo.report".
     */
    public static String getLogTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean seen = false;
        for (StackTraceElement e : stack) {
            String cls = e.getClassName();
            if (cls.equals(Utils.class.getName())) { seen = true; continue; }
            if (!seen || cls.equals(Thread.class.getName())) continue;
            return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName();
        }
        return "";
    }

    /**
     * A suffix that differs between calls and processes, for ids made from the current time.
     */
    public static String getUniqueSuffix() {
        return Long.toString(System.nanoTime()) + Math.abs(new java.util.Random().nextInt());
    }
}
