package com.seltara.ad;

import android.support.v4.content.FileProvider;

/**
 * The ad layer's own FileProvider (authority <package>.seltara.ad.fileprovider), through which a
 * downloaded ad APK is handed to the installer (InstallApkUtil).
 */
public class fileProvider extends FileProvider {
}
