/*
 * Stand-in for the passport SDK's bound account: the platform name and the nickname there (for
 * "mobile", the phone number).
 */
package sdk.wrapper_account;

public class BindAccount {
    public String mName;
    public String mNickname;

    public BindAccount(String name, String nickname) {
        mName = name;
        mNickname = nickname;
    }
}
