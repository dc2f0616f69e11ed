/*
 * Reads device facts for the SDK: locale and available locales from Locale, OS release, model and
 * brand from Build, and memory from ActivityManager. It also reads external storage from StatFs,
 * mobile connectivity from ConnectivityManager, and the current process name. The memory, storage,
 * network and process queries catch Throwable and fall back to 0, false or an empty string, so
 * P2PModule.init gets no exception from them.
 */
package com.norleria.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

class PhoneUtil {


    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }
    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    static String getOsVersion() {
        // 当前OS版本
        return Build.VERSION.RELEASE;
    }

    static String getDeviceModel() {
        // 当前手机model
        return Build.MODEL;
    }

    public static String getBrand(){
        return Build.BRAND;
    }


    /**
     * 获取可用的内存大小
     */
    static int getAvailableMemoryMb(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
            }
            // Bytes are divided down to megabytes and truncated, so 3221225472 bytes gives 3072.
            // If the service is missing, mi keeps its zeroed fields and 0 is returned.
            return (int) (mi.availMem / 1024 / 1024);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 获取内存总量
     */
    static int getTotalMemoryMb(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
            }
            return (int) (mi.totalMem / 1024 / 1024);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 获取全部存储容量
     */
    static long getTotalStorageMb() {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // getTotalBytes needs API 18, so older devices report 0, as any failure does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getTotalBytes() / 1024 / 1024;
            }
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * 获取剩余的存储容量
     */
    static long getAvailableStorageMb() {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Same API 18 gate as getTotalStorageMb; older devices and any failure give 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBytes() / 1024 / 1024;
            }
        } catch (Throwable e) {

        }
        return 0;
    }


    /**
     * 移动网络是否已连接
     */
    static boolean isNetworkConnected(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Before Lollipop only the mobile network's info is checked; a null info throws,
                // and the outer catch returns false.
                return cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if ( cm == null) {
                    return false;
                }
                Network[] networks = cm.getAllNetworks();
                boolean result = false;
                // Returns true as soon as a connected mobile network is seen. A connected Wi-Fi
                // network leaves result false, and an error on any one network stops the scan,
                // which then returns false.
                for (Network net : networks) {
                    try {
                        NetworkInfo inf = cm.getNetworkInfo(net);
                        if (inf.isConnected()) {
                            if (inf.getType() == ConnectivityManager.TYPE_MOBILE) {
                                return true;
                            } else if (inf.getType() == ConnectivityManager.TYPE_WIFI) {
                                result = false;
                            }
                        }
                    } catch (Throwable e) {
                        break;
                    }
                }
                return result;
            }
        } catch (Throwable e) {
            return false;
        }
    }


    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Matches this process's pid against the running app processes; no match, a null list
            // or any error gives an empty string.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

}
