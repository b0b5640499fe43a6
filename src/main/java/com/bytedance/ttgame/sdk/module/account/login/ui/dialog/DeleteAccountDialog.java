/*
 * Builds a confirmation dialog with cancel and delete buttons that the user cannot dismiss any
 * other way. Each button first dismisses the dialog and then reports the choice to a listener
 * passed to the static factory.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

public class DeleteAccountDialog extends LifecycleDialog {

    public DeleteAccountDialog(@NonNull Activity activity) {
        super(activity);
    }

    public DeleteAccountDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * Each call returns a new instance, and the caller must show it.
     */
    public static DeleteAccountDialog create(Activity activity, final DeleteAccountListener listener) {

        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, R.style.lifecycle_dialog);
        LayoutInflater inflate = LayoutInflater.from(activity);

        View view = inflate.inflate(R.layout.dialog_delete_account, null);
        // If inflation yields no view, the dialog is returned with no content and no click
        // handlers.
        if (view == null) {
            return dialog;
        }
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnDelete = view.findViewById(R.id.btn_delete);

        // With a null listener the buttons get no handlers, so no tap can close the dialog.
        if (listener != null) {
            btnCancel.setOnClickListener(v -> {
                dialog.dismissLifecycleDialog();
                listener.onCancel();
            });

            btnDelete.setOnClickListener(v -> {
                dialog.dismissLifecycleDialog();
                listener.onDelete();
            });
        }

        dialog.setContentView(view);
        // Together with the next call, this blocks the back key and outside taps, so the buttons
        // are the only way out.
        dialog.setCancelable(false);
        //点击外部不可以 dismiss
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public interface DeleteAccountListener {
        void onCancel();

        void onDelete();
    }
}
