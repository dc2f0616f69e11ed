/*
 * Holds settings for a home-screen shortcut. shortcutType takes one of the HOME_SHORTCUT constants
 * and starts at HOME_SHORTCUT_NONE, which hides the shortcut, while appVersion defaults to 1.0.
 */
package com.selnofen;

public final class ShortcutConfig {
    /** 隐藏桌面快捷按钮 */
    public static final int HOME_SHORTCUT_NONE = -1;
    /** 我的频道快捷按钮 */
    public static final int HOME_SHORTCUT_MY_CHANNEL = 1;
    /** 节目单快捷按钮 */
    public static final int HOME_SHORTCUT_PROGRAMME = 2;
    /** 预约列表快捷按钮 */
    public static final int HOME_SHORTCUT_RESERVATION = 3;
    public static final int PACKAGE_CNTV_NEEDED_VERSION_CODE = 3;

    public int shortcutType = HOME_SHORTCUT_NONE;
    public String appVersion = "1.0";
    public String channelName = "";
    public String iconUrl;
    public String title;
    public int cntvVersionCode = -1;
    public int mode = 0;
    public boolean enabled = false;

}
