/*
 * Stand-in for the passport SDK's visitor-binding answer: error 0 on success, else the passport
 * error code and its message.
 */
package sdk.wrapper_account;

public class BindVisitorResponse {
    public int error;
    public String errorMsg;
}
