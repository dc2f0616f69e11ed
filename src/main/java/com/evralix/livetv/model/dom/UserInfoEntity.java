package com.evralix.livetv.model.dom;

/**
 * The signed-in user as the login call returns it.
 */
public class UserInfoEntity {
    private String userId;
    private String token;
    private String nickName;
    private String headImgUrl;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
