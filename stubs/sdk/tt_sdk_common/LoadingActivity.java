/*
 * Stand-in for the SDK common module's base activity: shows and hides a loading dialog.
 */
package sdk.tt_sdk_common;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

public class LoadingActivity extends FragmentActivity implements IProgressDialog {
    private ProgressDialog loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
