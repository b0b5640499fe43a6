/*
 * Host tests for account codes. A visitor creates a code with a password, queries it, changes the
 * password, and then logs in with code and password on a cleared device. Malformed passwords are
 * refused locally. Two wrong passwords fail plainly, and the third in a row brings up a risk-check
 * dialog that can be closed or passed. await is given true where a success is awaited and false
 * where a failure code is.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountCodeTest extends HostTestBase {

    /**
     * As a field initializer, this gives each test its own fresh login screen to host the dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /**
     * Runs the last-account login, which must succeed, and returns its user; the tests then give
     * this user a code.
     */
    private TTUserInfo visitor() {
        return await(lastAccountLogin(), true).data;
    }

    /**
     * Creating the code must succeed, and the code returned is the one used for later logins.
     */
    private String create(String password) {
        Result<TTAccountCodeResult> r = new Result<>();
        AccountCodeManager.createAccountCode(password, r);
        return await(r, true).accountCode;
    }

    private Result<TTUserInfoResult> login(String code, String password) {
        Result<TTUserInfoResult> r = new Result<>();
        AccountCodeManager.accountCodeLogin(activity, code, password, r);
        return r;
    }

    private Result<TTAccountCodeResult> modify(String oldPassword, String newPassword) {
        Result<TTAccountCodeResult> r = new Result<>();
        AccountCodeManager.modifyAccountPassword(activity, oldPassword, newPassword, r);
        return r;
    }

    /** Waits for a risk-check dialog other than the given one and clicks Pass or Close. */
    private static AlertDialog answer(AlertDialog previous, int button) {
        // Waiting for a dialog other than previous keeps an earlier round's dialog, which may
        // still be the latest, from being clicked again.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The test methods use BUTTON_POSITIVE as Pass and BUTTON_NEGATIVE as Close.
        dialog.getButton(button).performClick();
        return dialog;
    }

    @Test
    public void createQueryModifyThenLogInOnAFreshDevice() {
        long userId = visitor().userId;
        String code = create("abc12345");
        // After creation the current user has type 100, the account code type, with the code as
        // nickname.
        TTUserInfo current = AccountLoginHelper.getInstance().getTTUserInfo();
        assertEquals(100, current.userType);
        assertEquals(code, current.nickname);
        // Entry 0 of the saved login history must now carry the same type and nickname.
        UserInfoData saved = new AccountLocalStore().getLoginHistory().get(0);
        assertEquals(100, saved.userType);
        assertEquals(code, saved.nickname);

        Result<TTAccountCodeResult> query = new Result<>();
        AccountCodeManager.queryAccountCode(query);
        assertEquals(code, await(query, true).accountCode);
        await(modify("abc12345", "xyz98765"), true);

        // Clearing preferences, the in-memory user and the access token makes the following code
        // login start as on a fresh device.
        SpUtil.getSharedPreferences(mainService.getAppContext()).edit().clear().commit();
        AccountLoginHelper.getInstance().setTTUserInfo(null);
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        config.setAccessToken(null);
        TTUserInfo user = await(login(code, "xyz98765"), true).data;
        // The login must install its token as the access token and keep the visitor's userId. It
        // must also leave exactly one history entry with that token and store auto login as on.
        assertEquals(user.token, config.getAccessToken());
        assertEquals(userId, user.userId);
        assertEquals(100, user.userType);
        assertEquals(user.token, AccountLoginHelper.getInstance().getTTUserInfo().token);
        List<UserInfoData> history = new AccountLocalStore().getLoginHistory();
        assertEquals(1, history.size());
        assertEquals(user.token, history.get(0).token);
        assertTrue(SpUtil.getBoolean("is_auto_login", false, mainService.getAppContext()));
    }

    @Test
    public void badPasswordsAreRefused() {
        visitor();
        // Each pair is a password and its expected code. -103001 marks length: 7 characters, 21
        // characters, or null. -103002 marks format: letters only, digits only, or a symbol. The
        // 20-character mix of letters and digits created below is accepted.
        String[][] refused = {{"abc1234", "-103001"}, {"abcdefghij0123456789x", "-103001"},
                {"abcdefghij", "-103002"}, {"12345678", "-103002"}, {"abc1234!", "-103002"}, {null, "-103001"}};
        for (String[] p : refused) {
            Result<TTAccountCodeResult> r = new Result<>();
            AccountCodeManager.createAccountCode(p[0], r);
            // ok is already false right after the call, so the refusal is delivered synchronously,
            // before any request.
            assertEquals(p[0], false, r.ok); // at once: no request
            assertEquals(p[0], Integer.parseInt(p[1]), r.value.code);
        }
        Result<TTAccountCodeResult> query = new Result<>();
        // Before any code exists, the query fails with -103020.
        AccountCodeManager.queryAccountCode(query);
        assertEquals(-103020, await(query, false).code);

        String code = create("abcdefghij0123456789");
        // A password one character short of the right one counts as wrong for both change and
        // login.
        assertEquals(-103004, await(modify("abcdefghij012345678", "xyz98765"), false).code);
        assertEquals(-103004, await(login(code, "abcdefghij012345678"), false).code);
        // Default true would pass only if the key were missing, so auto login must be stored as
        // off after the failed login.
        assertFalse(SpUtil.getBoolean("is_auto_login", true, mainService.getAppContext()));
    }

    @Test
    public void riskCheckOnLoginClosesOrPassesAndRetries() {
        long userId = visitor().userId;
        String code = create("abc12345");
        // The first two wrong passwords fail with -103004; the third brings up the first
        // risk-check dialog.
        assertEquals(-103004, await(login(code, "wrong123"), false).code);
        assertEquals(-103004, await(login(code, "wrong123"), false).code);
        Result<TTUserInfoResult> closed = login(code, "wrong123");
        AlertDialog first = answer(null, DialogInterface.BUTTON_NEGATIVE);
        // Closing the dialog ends that login with -102900.
        assertEquals(-102900, await(closed, false).code);

        // This attempt must raise a new dialog, and passing it lets the login with the right
        // password succeed for the same user.
        Result<TTUserInfoResult> passed = login(code, "abc12345");
        answer(first, DialogInterface.BUTTON_POSITIVE);
        assertEquals(userId, await(passed, true).data.userId);

        // without an activity the check fails once
        List<Integer> outcomes = new ArrayList<>();
        SharkProcessingHelper.showSharkProcessingDialog(null, -30001, new SharkProcessingHelper.SharkProcessingCallback() {
            public void onSuccess() {
                outcomes.add(0);
            }

            public void onFail(int code, JSONObject json, SharkProcessingHelper.SharkProcessingCallback next) {
                outcomes.add(code);
            }
        });
        assertEquals(List.of(-1), outcomes);
    }

    @Test
    public void riskCheckOnModifyClosesOrPassesAndRetries() {
        visitor();
        create("abc12345");
        // Password changes follow the same pattern, and closing the dialog ends the change with
        // -102800.
        assertEquals(-103004, await(modify("wrong123", "xyz98765"), false).code);
        assertEquals(-103004, await(modify("wrong123", "xyz98765"), false).code);
        Result<TTAccountCodeResult> closed = modify("wrong123", "xyz98765");
        AlertDialog first = answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-102800, await(closed, false).code);

        // Passing the new dialog lets the change with the right old password succeed.
        Result<TTAccountCodeResult> passed = modify("abc12345", "xyz98765");
        answer(first, DialogInterface.BUTTON_POSITIVE);
        await(passed, true);
    }
}
