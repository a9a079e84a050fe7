/*
 * Holds the logged-in user in one lazily created process-wide instance. parse overwrites every
 * field from a reply object, and toJson writes the same fields back under the same keys, so the
 * two together can store the user and restore it. Apart from setCount, the fields change only
 * through parse.
 */
package user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the backend's login.do describes it ("Data" of its reply).
 */
public class UserInfo {

    private static UserInfo instance;

    private String userId;
    private String userName;
    private String avatar;
    private String token;
    private String openId;
    private String serviceQq;
    private int count;
    private int vipCount;
    private int vipDays;

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /** Fills this user from json and returns it. */
    public UserInfo parse(JSONObject json) {
        // Each field is replaced. A key missing from json sets a string to empty and a number to
        // 0, so nothing from an earlier user survives.
        userId = json.optString("userid");
        userName = json.optString("username");
        avatar = json.optString("avatar");
        token = json.optString("token");
        openId = json.optString("openid");
        serviceQq = json.optString("serviceqq");
        count = json.optInt("count");
        vipCount = json.optInt("vipcount");
        vipDays = json.optInt("vipdays");
        // Returned for chaining, as in UserInfo.getInstance().parse(data).getToken().
        return this;
    }

    /** The same keys parse reads. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Before any parse the strings are null, and JSONObject.put with a null value removes
            // the key, so those keys are left out. After parse they are present, though possibly
            // empty.
            json.put("userid", userId).put("username", userName).put("avatar", avatar)
                    .put("token", token).put("openid", openId).put("serviceqq", serviceQq)
                    .put("count", count).put("vipcount", vipCount).put("vipdays", vipDays);
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need not handle JSONException.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public int getCount() {
        return count;
    }

    /**
     * Lets the count change locally without a new reply; toJson then writes the changed value.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getVipCount() {
        return vipCount;
    }

    public int getVipDays() {
        return vipDays;
    }
}
