/*
 * Stand-in for the SDK UI module's dialog tied to its activity: it counts as destroyed once the
 * activity is finishing or destroyed. sDialog is the one shared dialog that subclasses reuse.
 */
package com.bytedance.ttgame.sdk.module.ui;

import android.app.Activity;
import android.app.Dialog;

public class LifecycleDialog extends Dialog {
    protected static LifecycleDialog sDialog;
    private final Activity activity;

    public LifecycleDialog(Activity activity) {
        this(activity, 0);
    }

    public LifecycleDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public boolean isDestroyed() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    public void dismissLifecycleDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
