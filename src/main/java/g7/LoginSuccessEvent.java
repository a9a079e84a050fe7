/*
 * Carries the logged-in UserInfo; AppInitHelper posts it sticky after reading the user again.
 */
package g7;

import user.UserInfo;

/** A user logged in. */
public class LoginSuccessEvent {
    private final UserInfo userInfo;

    public LoginSuccessEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
