/*
 * Keeps the signed-in user's record as a Gson JSON string under the key "tag_user_info" through
 * LiveTvApp.set and get, parsing it again on each read. cacheAccount writes it, getAccount parses
 * it, the token and id getters read through getAccount, and logout overwrites the value with an
 * empty string.
 */
package com.evralix.livetv.model;

import android.content.Context;
import android.text.TextUtils;

import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.dom.UserInfoEntity;
import com.evralix.livetv.utils.CommonUtil;

public class LiveUserManager {

    private static Context context = LiveTvApp.getInstance();

    public static void cacheAccount(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            return;
        }
        LiveTvApp.set("tag_user_info", CommonUtil.gson.toJson(userInfoEntity));
    }

    public static UserInfoEntity getAccount() {
        String temp = LiveTvApp.get("tag_user_info", "");
        // An empty string is what logout stores and the default passed to get, so this branch
        // covers both a never-cached and a logged-out user.
        if (TextUtils.isEmpty(temp)) {
            return null;
        } else {
            return CommonUtil.gson.fromJson(temp, UserInfoEntity.class);
        }
    }
    public static String getAccountToken(Context context) {
        UserInfoEntity userInfoEntity = getAccount();
        if (userInfoEntity == null) {
            return "";
        }
        return userInfoEntity.getToken();
    }

    public static String getAccountUserId(Context context) {
        UserInfoEntity userInfoEntity = getAccount();
        if (userInfoEntity == null) {
            // With no cached account the id falls back to "0", while the token getter falls back
            // to an empty string.
            return "0";
        }
        return userInfoEntity.getUserId();
    }

    public static void logout() {
        LiveTvApp.set("tag_user_info","");
    }
}
