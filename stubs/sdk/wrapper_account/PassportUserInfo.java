/*
 * Stand-in for the passport SDK's user info, read from the passport server's user object:
 * {"user_id","screen_name","name","avatar_url","mobile"?,"connects":[{"platform","platform_uid",
 * "nickname"}],...}.
 */
package sdk.wrapper_account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PassportUserInfo implements PassportUser {
    public String screenName;
    private final long userId;
    private final String userName;
    private final String avatarUrl;
    private final Map<String, BindAccount> bindMap = new LinkedHashMap<>();
    private final JSONObject rawData;

    PassportUserInfo(JSONObject data) {
        rawData = data;
        userId = data.optLong("user_id");
        screenName = data.optString("screen_name", null);
        userName = data.optString("name", null);
        avatarUrl = data.optString("avatar_url", null);
        JSONArray connects = data.optJSONArray("connects");
        for (int i = 0; connects != null && i < connects.length(); i++) {
            JSONObject connect = connects.optJSONObject(i);
            if (connect != null) {
                String platform = connect.optString("platform");
                bindMap.put(platform, new BindAccount(platform, connect.optString("nickname", null)));
            }
        }
        String mobile = data.optString("mobile", null);
        if (mobile != null && !mobile.isEmpty()) {
            bindMap.put("mobile", new BindAccount("mobile", mobile));
        }
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public Map<String, BindAccount> getBindMap() {
        return bindMap;
    }

    @Override
    public JSONObject getRawData() {
        return rawData;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
