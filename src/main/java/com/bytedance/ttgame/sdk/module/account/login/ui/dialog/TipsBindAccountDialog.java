/*
 * Builds a bind-account tip dialog with bind and enter buttons, kept in the static sDialog slot so
 * that repeated calls reuse one live instance. Each call inflates a fresh layout and wires both
 * buttons to dismiss and then notify the listener. It then installs that layout as the content.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

public class TipsBindAccountDialog extends LifecycleDialog {


    public TipsBindAccountDialog(@NonNull Activity activity) {
        super(activity);
    }

    public TipsBindAccountDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public static TipsBindAccountDialog create(Activity activity, final TipsBindAccountListener listener) {
        // A new dialog is made only when the slot is empty, destroyed, or holds another dialog
        // type. The repeated check inside the lock stops two threads from both creating one.
        if (sDialog == null || sDialog.isDestroyed() || !(sDialog instanceof TipsBindAccountDialog)) {
            synchronized (TipsBindAccountDialog.class) {
                if (sDialog == null || sDialog.isDestroyed() || !(sDialog instanceof TipsBindAccountDialog)) {
                    sDialog = new TipsBindAccountDialog(activity, R.style.lifecycle_dialog);
                }
            }
        }

        LayoutInflater inflate = LayoutInflater.from(activity);

        View view = inflate.inflate(R.layout.dialog_bind_tip, null);
        Button btnBind = null;
        Button btnEnter = null;
        if (view != null) {
            btnBind = view.findViewById(R.id.btn_bind);
            btnEnter = view.findViewById(R.id.btn_enter);
        }

        if (listener != null && btnBind != null && btnEnter != null) {
            btnBind.setOnClickListener(v -> {
                sDialog.dismissLifecycleDialog();
                listener.onBind();
            });

            btnEnter.setOnClickListener(v -> {
                sDialog.dismissLifecycleDialog();
                listener.onEnter();
            });
        }

        // A reused dialog keeps the activity it was first built with. Only the newly inflated view
        // replaces its old content.
        if(view!= null) {
            sDialog.setContentView(view);
        }

        // The cast holds because the checks above ensure the slot holds this type.
        return (TipsBindAccountDialog) sDialog;
    }

    public interface TipsBindAccountListener {
        void onBind();

        void onEnter();
    }
}
