/*
 * Stand-in for the passport SDK's user.
 */
package sdk.wrapper_account;

import org.json.JSONObject;

import java.util.Map;

public interface PassportUser {
    long getUserId();

    /** The bound accounts keyed by platform name ("mobile" for the phone number). */
    Map<String, BindAccount> getBindMap();

    /** The user object as the passport server sent it. */
    JSONObject getRawData();
}
