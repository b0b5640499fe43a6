/*
 * Sign-in options, each with a fixed lowercase name. platformId and authLevel are mutable fields
 * on the shared constants, set at runtime by AuthManager, so every reader sees the last value
 * written.
 */
package sdk.tt_sdk_account;

public enum  LoginPlatform {
    Facebook("facebook"), Google("google"), Twitter("twitter"),
    Line("line"), Tiktok("tiktok"), Kakao("kakaotalk"),
    Vk("vk"), SuccessionCode("quote"), PASSWORD("password");

    private String platformId;
    private String platformName;

    public void setPlatformId(String platformId) {
        this .platformId = platformId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setAuth(int auth) {
        this.authLevel = auth;
    }

    public int getAuth() {
        return authLevel;
    }

    /**
     * Holds 0 until setAuth is first called on that constant.
     */
    private int authLevel;

    LoginPlatform(String platformName){
        this.platformName = platformName;
    }
}
