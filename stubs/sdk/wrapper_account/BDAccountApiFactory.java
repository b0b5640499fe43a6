/*
 * Stand-in for the passport SDK's API factory.
 */
package sdk.wrapper_account;

import android.content.Context;

public class BDAccountApiFactory {
    public static BDAccountApi createBDAccountApi(Context context) {
        return new BDAccountApi();
    }
}
