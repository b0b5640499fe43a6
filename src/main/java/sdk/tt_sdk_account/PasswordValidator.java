/*
 * Static password checks that both fail on null: an inclusive length range, and a regular
 * expression that must match the whole string.
 */
package sdk.tt_sdk_account;

import java.util.regex.Pattern;

public class PasswordValidator {
    /**
     * A null string fails.
     */
    public static boolean verifyStringLength(int min, int max, String value) {
        return value != null && value.length() >= min && value.length() <= max;
    }

    public static boolean verifyStringFormat(String regex, String value) {
        return value != null && Pattern.matches(regex, value);
    }
}
