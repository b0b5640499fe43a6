/*
 * Stand-in for the SDK utils' check of a failed request: did the TLS certificate fail its date
 * check (usually a wrong device clock)?
 */
package com.bytedance.ttgame.sdk.module.utils;

public class CertDateInvalidUtlis {
    public static boolean isCertDateInvalid(String message) {
        return message != null && (message.contains("CertificateExpiredException")
                || message.contains("CertificateNotYetValidException"));
    }
}
