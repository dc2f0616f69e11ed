package com.evralix.livetv.utils;

import android.content.Context;
import android.widget.Toast;

import com.evralix.livetv.base.ContextHolder;

public class ToastUtil {
    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        showShort(ContextHolder.get(), text);
    }

    public static void showShortToast(String text) {
        showShort(ContextHolder.get(), text);
    }

    public static void showLongToast(String text) {
        Toast.makeText(ContextHolder.get(), text, Toast.LENGTH_LONG).show();
    }
}
