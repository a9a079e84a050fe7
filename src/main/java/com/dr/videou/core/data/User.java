/*
 * Holds a read-only copy of a backend user object, filled once by parse.
 */
package com.dr.videou.core.data;

import org.json.JSONObject;

/**
 * The user signed in with WeChat, as the backend's code exchange describes them.
 */
public class User {

    private final String nickname;
    private final String headimgurl;
    private final String token;
    private final boolean superVip;

    /**
     * optString and optBoolean never throw on a missing key. An absent key gives an empty string
     * or false, so a partial answer still yields a User.
     */
    private User(JSONObject json) {
        nickname = json.optString("nickname");
        headimgurl = json.optString("headimgurl");
        token = json.optString("token");
        superVip = json.optBoolean("isSuperVip");
    }

    public static User parse(JSONObject json) {
        return new User(json);
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuperVip() {
        return superVip;
    }
}
