/*
 * Holds the result handed to the game: AccountCodeConverter fills code and message through the
 * constructor and sets accountCode afterwards.
 */
package com.bytedance.ttgame.sdk.module.account.api;

/**
 * Result of an account-code operation.
 */
public class TTAccountCodeResult {
    public int code;
    public String message;
    public String accountCode;

    public TTAccountCodeResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
