package sdk.tt_sdk_account;

import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * Given by the login screen: logs in with the account that the passport switched to.
 */
public interface SecondLoginHandler {
    /**
     * Receives the switched-to account; the implementer runs the login with it.
     */
    void startSecondLogin(UserInfoData userInfoData);
}
