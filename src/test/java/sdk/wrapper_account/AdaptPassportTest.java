/*
 * Checks that AccountLoginHelper.adaptPassport maps passport users, parsed here from JSON, to
 * UserInfoData, both directly and wrapped in an ErrorInfo. The flavor is static global state. The
 * CN test sets CN and expects the bind data, the connected accounts and the raw fields to be
 * mapped. The i18n test relies on the I18N value that resetFlavor restores and expects only the
 * user id to be kept.
 */
package sdk.wrapper_account;

import static org.junit.Assert.*;

import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.tt_sdk_account.AccountLoginHelper;

/** In this package to build the passport users from the passport server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class AdaptPassportTest {
    private final AccountLoginHelper helper = AccountLoginHelper.getInstance();

    /**
     * org.json accepts unquoted keys and single-quoted strings, which keeps the JSON fixtures
     * below short.
     */
    private static PassportUserInfo user(String json) throws Exception {
        return new PassportUserInfo(new JSONObject(json));
    }

    /**
     * Wraps a user the way the ErrorInfo overload receives it, so one fixture can run through both
     * overloads.
     */
    private static ErrorInfo info(PassportUserInfo user) {
        ErrorInfo info = new ErrorInfo();
        info.userInfo = user;
        return info;
    }

    /**
     * Flavor.current is static, so without this reset the CN test would leave the tests after it
     * running as CN.
     */
    @After
    public void resetFlavor() {
        Flavor.setCurrent(Flavor.I18N);
    }

    @Test
    public void cnMapsTheBindMapAndRawData() throws Exception {
        Flavor.setCurrent(Flavor.CN);
        // screen_name is empty here, so both paths are expected to take the nickname from name.
        PassportUserInfo phone = user("{user_id:7,screen_name:'',name:'Nick',avatar_url:'a',has_password:'1',"
                + "can_bind_visitor_account:'true',mobile:'138',connects:[{platform:'toutiao',nickname:'tt'},"
                + "{platform:'aweme_v2',nickname:'dy',sec_platform_uid:'sec1'},{platform:'live_stream',nickname:'hs'}]}");
        for (UserInfoData d : new UserInfoData[]{helper.adaptPassport(info(phone)), helper.adaptPassport(phone)}) {
            assertEquals(7, d.ttUserId);
            assertEquals("Nick", d.nickname);
            assertEquals("a", d.avatarUrl);
            assertEquals(2, d.userType);
            assertTrue(d.isBound && d.hasPwd && d.canBindVisitor);
            assertEquals("138", d.mobile);
            assertEquals("", d.email);
            assertEquals("dy", d.awemeName);
            assertEquals("tt", d.toutiaoName);
            assertTrue(d.isAwemeNew);
            assertFalse(d.isToutiaoNew);
            assertEquals("sec1", d.awemeSecPlatformUid);
            assertEquals("hs", d.huoshanName);
        }

        PassportUserInfo aweme = user("{user_id:8,screen_name:'Screen',name:'Nick',has_password:'0',"
                + "connects:[{platform:'aweme',nickname:'dy'}]}");
        // Through ErrorInfo the nickname still comes from name, while the direct path below is
        // expected to prefer the non-empty screen_name.
        assertEquals("Nick", helper.adaptPassport(info(aweme)).nickname);
        UserInfoData d = helper.adaptPassport(aweme);
        assertEquals("Screen", d.nickname);
        assertEquals(4, d.userType);
        assertFalse(d.isBound || d.hasPwd || d.canBindVisitor || d.isAwemeNew);
        assertTrue(d.isToutiaoNew);
        assertNull(d.awemeSecPlatformUid);
        assertEquals(1, helper.adaptPassport(user("{user_id:9,connects:[{platform:'google'}]}")).userType);
    }

    @Test
    public void i18nKeepsOnlyThePassportIdAndNullsStayNull() throws Exception {
        PassportUserInfo phone = user("{user_id:7,name:'Nick',mobile:'138'}");
        for (UserInfoData d : new UserInfoData[]{helper.adaptPassport(info(phone)), helper.adaptPassport(phone)}) {
            assertEquals(7, d.ttUserId);
            assertNull(d.nickname);
            assertNull(d.mobile);
            assertEquals(0, d.userType);
        }
        // The casts pick the overload, and each overload is expected to return null for a null
        // argument.
        assertNull(helper.adaptPassport((ErrorInfo) null));
        assertNull(helper.adaptPassport((PassportUser) null));
        // An ErrorInfo without userInfo still yields an object, with the id left at 0.
        assertEquals(0, helper.adaptPassport(new ErrorInfo()).ttUserId);
    }
}
