/*
 * Stand-in for the SDK UI module's loading indicator interface.
 */
package com.bytedance.ttgame.sdk.module.ui;

public interface IProgressDialog {
    void showLoading();

    void dismissLoadingDialog();
}
