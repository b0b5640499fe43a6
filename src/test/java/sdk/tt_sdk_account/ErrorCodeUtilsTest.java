/*
 * Pins how ErrorCodeUtils maps platform codes to SDK codes. It also pins a JSON round trip of
 * ErrorInfo's four fields, with the results for null, bad JSON and a missing error field.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.wrapper_account.ErrorInfo;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeUtilsTest {

    @Test
    public void mapsAuthAndSwitchCodes() {
        // Codes without a case fall back to -100199 for auth login, as 12 and 4242 do. For switch
        // login the fallback is -100099, as -1011 shows.
        assertEquals(-100127, ErrorCodeUtils.getAuthLoginErrorGCode(-1011));
        assertEquals(-100173, ErrorCodeUtils.getAuthLoginErrorGCode(3));
        // 12 has no case: 13..17 are shifted by one
        assertEquals(-100199, ErrorCodeUtils.getAuthLoginErrorGCode(12));
        assertEquals(-100182, ErrorCodeUtils.getAuthLoginErrorGCode(13));
        assertEquals(-100186, ErrorCodeUtils.getAuthLoginErrorGCode(17));
        assertEquals(-100199, ErrorCodeUtils.getAuthLoginErrorGCode(4242));
        assertEquals(-100082, ErrorCodeUtils.getSwitchLoginErrorGCode(13));
        assertEquals(-100099, ErrorCodeUtils.getSwitchLoginErrorGCode(-1011));
    }

    @Test
    public void combineAndSplitRoundTrip() {
        ErrorInfo info = new ErrorInfo();
        info.error = 7;
        info.errorMsg = "denied";
        info.mDetailErrorCode = -100030;
        info.mDetailErrorMsg = "cert";
        ErrorCodeUtils.OriginErrorCodes codes = ErrorCodeUtils.splitOriginErrorCodes(ErrorCodeUtils.combineOriginErrorCodes(info));
        assertEquals(new ErrorCodeUtils.OriginErrorCodes(7, "denied", -100030, "cert"), codes);

        // A null info combines to the empty string, and unparseable text splits to the default
        // OriginErrorCodes. JSON without an error field gives CODE_SPLIT_FAIL as its error.
        assertEquals("", ErrorCodeUtils.combineOriginErrorCodes(null));
        assertEquals(new ErrorCodeUtils.OriginErrorCodes(), ErrorCodeUtils.splitOriginErrorCodes("{not json"));
        assertEquals(ErrorCodeUtils.CODE_SPLIT_FAIL, ErrorCodeUtils.splitOriginErrorCodes("{\"errorMsg\":\"x\"}").getError());
    }
}
