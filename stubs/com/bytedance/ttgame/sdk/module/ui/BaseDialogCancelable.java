/*
 * Stand-in for the SDK UI module's two-button prompt: a message, a confirm and a cancel button,
 * each running its action once the dialog is closed.
 */
package com.bytedance.ttgame.sdk.module.ui;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseDialogCancelable {
    private final Activity activity;

    public BaseDialogCancelable(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog show(String message, String confirmText, String cancelText, Runnable onConfirm, Runnable onCancel) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, (dialog, which) -> onConfirm.run())
                .setNegativeButton(cancelText, (dialog, which) -> onCancel.run())
                .show();
    }
}
