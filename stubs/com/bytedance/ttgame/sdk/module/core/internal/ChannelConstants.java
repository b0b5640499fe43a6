/*
 * Stand-in for the SDK core's channel constants: the server addresses are settings that the host
 * points at its servers (in the example and the tests, the stand-in server on this machine).
 */
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    /** Base URL of the game's account server, ending with '/'. */
    public static String BSDK_SERVER_URL = "";
    /** Base URL of the game's service server (friends), ending with '/'. */
    public static String GSDK_SERVER_URL = "";
    /** Base URL of the passport (third-party sign-in) server, ending with '/'. */
    public static String PASSPORT_URL = "";

    public static String getHostToPassport() {
        return PASSPORT_URL;
    }
}
