/*
 * Stand-in for the app log SDK's user: the id that app log events are sent under.
 */
package sdk.wrapper_applog;

public class AppLogUser {
    private static long userId;

    public static long getUserId() {
        return userId;
    }

    public static void setUserId(long userId) {
        AppLogUser.userId = userId;
    }
}
