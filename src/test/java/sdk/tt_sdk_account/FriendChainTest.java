/*
 * Host tests of friend-chain queries. Two users sign in through Google with different platform
 * tokens, and the second must see the first as its only friend. Permission holds for Google but
 * not for type 6. An access token the server never issued makes both the permission and the
 * friend-list calls fail with CODE_TOKEN_EXPIRED.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FriendChainTest extends HostTestBase {
    /**
     * The user type of Google, as PlatformUtil maps it.
     */
    private static final int GOOGLE = 5;

    /** Signs in with Google (platform token given) and returns the game user. */
    private static UserInfoData googleUser(String token) {
        // A fresh login screen hosts each sign-in.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthHandler auth = ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService();
        AtomicReference<UserInfoResponse> result = new AtomicReference<>();
        auth.authorize(activity, LoginPlatform.Google, new AuthTypes.AuthListener() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                result.set(response);
            }

            @Override
            public void onFailed(int code, String message, String extra) {
                fail(code + " " + message);
            }
        }, null);
        // Feeds the platform result straight into the handler, with the platform token as the
        // access_token extra. The handler must accept request code 0 for the sign-in to complete.
        auth.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
        // The listener may be called later, so the sign-in waits until a response is set.
        waitFor(() -> result.get() != null);
        return result.get().data;
    }

    private static Result<ChainPermissionResponse> permission(int platform) {
        Result<ChainPermissionResponse> r = new Result<>();
        FriendChainHelper.hasOpenFriendChainPermission(platform, r);
        return r;
    }

    @Test
    public void googleUsersSeeEachOther() {
        UserInfoData other = googleUser("tokenA");
        // Putting the second user's token in the request headers makes it the caller, and the
        // first user is the one expected in its friend list.
        new UserInfoConverter().updateHeaders(googleUser("tokenB"));

        assertTrue(await(permission(GOOGLE), true).data.hasPermission);
        // Type 6 is Facebook in PlatformUtil, and there the permission is false.
        assertFalse(await(permission(6), true).data.hasPermission);
        Result<FriendChainInfoResponse> friends = new Result<>();
        FriendChainHelper.showFriendChainInfo(GOOGLE, false, friends);
        // The only friend listed must carry the first user's id and nickname as its sign-in
        // returned them.
        List<FriendChainInfoResponse.Friend> list = await(friends, true).data.friends;
        assertEquals(1, list.size());
        assertEquals(other.userId, list.get(0).userId);
        assertEquals(other.nickname, list.get(0).nickname);
    }

    @Test
    public void unknownTokenFails() {
        // A token the server never issued must fail both calls with CODE_TOKEN_EXPIRED, -1100.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken("unknown");
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, await(permission(GOOGLE), false).code);
        Result<FriendChainInfoResponse> friends = new Result<>();
        FriendChainHelper.showFriendChainInfo(GOOGLE, false, friends);
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, await(friends, false).code);
    }
}
