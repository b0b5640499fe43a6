package sdk.tt_sdk_account;

/**
 * The module's settings, filled by the host at start. An empty platform id leaves that platform
 * unconfigured.
 */
public class AccountConfig {
    /**
     * One shared instance for the whole process; its fields are plain mutable values.
     */
    public static final AccountConfig config = new AccountConfig();

    public String facebookPlatFormId;
    /**
     * Null or empty leaves the platform unconfigured; fill these before AccountModule.init.
     */
    public String googlePlatFormId;
    public String linePlatFormId;
    public String twitterPlatFormId;
    public String kakaoTalkPlatFormId;
    public String vkPlatFormId;
    public String sGoogleAppId;
    public String sGoogleWebAppId;
    public String sLineChannelId;
    public String sTwitterKey;
    public String sTwitterSecret;
    /** Facebook login also asks for the user's friends. */
    public boolean facebook_friend_permission;
    /** The current account may bind several accounts; written by the login flows. */
    public boolean multiBindStatus;
}
