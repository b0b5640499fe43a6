package sdk.tt_sdk_account;

/**
 * Maps the server's numeric user types to login platforms and platform names.
 * 1 visitor, 2 phone, 3 toutiao, 4 aweme, 13 live_stream and 100 account code come from the
 * server; the third-party platforms take 5 to 12.
 */
public class PlatformUtil {
    /**
     * The two arrays are parallel: index i of one pairs with index i of the other, so both must
     * change together. For example, 100 sits at index 7 with SuccessionCode and 12 at index 8 with
     * PASSWORD.
     */
    private static final int[] PLATFORM_TYPES = {5, 6, 7, 8, 9, 10, 11, 100, 12};
    private static final LoginPlatform[] PLATFORMS = {
            LoginPlatform.Google, LoginPlatform.Facebook, LoginPlatform.Twitter, LoginPlatform.Line,
            LoginPlatform.Kakao, LoginPlatform.Vk, LoginPlatform.Tiktok, LoginPlatform.SuccessionCode,
            LoginPlatform.PASSWORD};

    /**
     * 0 for null.
     */
    public static int getUserType(LoginPlatform platform) {
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (PLATFORMS[i] == platform) {
                return PLATFORM_TYPES[i];
            }
        }
        return 0;
    }

    /**
     * Null for the types that have no third-party platform (visitor, phone, ...) and unknown ones.
     */
    public static LoginPlatform getPlatformByUserType(int userType) {
        for (int i = 0; i < PLATFORM_TYPES.length; i++) {
            if (PLATFORM_TYPES[i] == userType) {
                return PLATFORMS[i];
            }
        }
        return null;
    }

    /**
     * "" for an unknown type.
     */
    public static String getPlatformNameByUserType(int userType) {
        // Types 1 to 4 and 13 have no LoginPlatform, so their names are fixed here. Other types go
        // through the table, e.g. 5 gives Google's platform name.
        switch (userType) {
            case 1:
                return "visitor";
            case 2:
                return "phone";
            case 3:
                return "toutiao";
            case 4:
                return "aweme";
            case 13:
                return "live_stream";
            default:
                LoginPlatform platform = getPlatformByUserType(userType);
                return platform == null ? "" : platform.getPlatformName();
        }
    }
}
