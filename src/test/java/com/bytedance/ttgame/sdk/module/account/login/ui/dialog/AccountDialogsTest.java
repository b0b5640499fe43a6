/*
 * Robolectric tests of two login-screen dialogs. Each button must show its string resource, close
 * the dialog and reach the listener. The bind tips dialog returned by create must be shared while
 * its activity lives. Every listener appends to one calls list, so the order of its entries checks
 * the order of the clicks.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    /**
     * JUnit makes a new instance for each test, so this record starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a LoginActivity and drives it through create, start and resume; each call gives a
     * fresh activity.
     */
    private static LoginActivity activity() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Shows the dialog, checks that its layout is on screen, clicks a button and checks it closed. */
    private static void click(Dialog dialog, int buttonId, int buttonText) {
        dialog.show();
        // show must have made this dialog the latest one Robolectric saw shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        TextView button = dialog.findViewById(buttonId);
        // The button's text must equal the string resource, compared as plain text.
        assertEquals(dialog.getContext().getString(buttonText), button.getText().toString());
        button.performClick();
        // Each button must dismiss the dialog by itself, besides calling the listener.
        assertFalse(dialog.isShowing());
    }

    private TipsBindAccountDialog.TipsBindAccountListener tips(String name) {
        return new TipsBindAccountDialog.TipsBindAccountListener() {
            @Override
            public void onBind() {
                calls.add(name + " bind");
            }

            @Override
            public void onEnter() {
                calls.add(name + " enter");
            }
        };
    }

    @Test
    public void deleteDialogButtonsDismissAndCallTheListener() {
        LoginActivity activity = activity();
        DeleteAccountDialog.DeleteAccountListener listener = new DeleteAccountDialog.DeleteAccountListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onDelete() {
                calls.add("delete");
            }
        };
        click(DeleteAccountDialog.create(activity, listener), R.id.btn_cancel, R.string.gsdk_account_cancel);
        click(DeleteAccountDialog.create(activity, listener), R.id.btn_delete, R.string.gsdk_account_delete);
        // Cancel was clicked first and delete second, and the list must keep that order.
        assertEquals(List.of("cancel", "delete"), calls);
    }

    @Test
    public void tipsDialogIsReusedWhileItsActivityLives() {
        LoginActivity activity = activity();
        TipsBindAccountDialog dialog = TipsBindAccountDialog.create(activity, tips("first"));
        click(dialog, R.id.btn_bind, R.string.gsdk_account_bind);
        // A second create for the same live activity returns the first dialog but with the new
        // listener. That is why the next click is recorded as "second enter".
        assertSame(dialog, TipsBindAccountDialog.create(activity, tips("second")));
        click(dialog, R.id.btn_enter, R.string.gsdk_account_enter_game);
        assertEquals(List.of("first bind", "second enter"), calls);

        // Once its activity is finished, create for another fresh activity must give a different
        // dialog.
        activity.finish();
        assertNotSame(dialog, TipsBindAccountDialog.create(activity(), tips("third")));
    }
}
