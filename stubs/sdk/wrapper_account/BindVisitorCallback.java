/*
 * Stand-in for the passport SDK's visitor-binding callback (called on the main thread).
 */
package sdk.wrapper_account;

public interface BindVisitorCallback {
    void onSuccess(BindVisitorResponse response);

    void onError(BindVisitorResponse response, int errorCode);
}
