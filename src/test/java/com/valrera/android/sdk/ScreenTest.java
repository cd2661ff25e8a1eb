package com.valrera.android.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valrera.android.SdkTest;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screens' tests share: a user's taps and what the screen then shows. */
public abstract class ScreenTest extends SdkTest {

    /** Waits until the init and red-packet configs the screens read have come. */
    static RedPacketService awaitConfigs() {
        RedPacketService red = ServiceManager.getService(RedPacketService.class);
        // Both must be in before a screen is built, since the screens read rank state and the
        // red-packet config when they open.
        await(() -> XSBusiSdk.hasRank() && red.isConfigReady());
        return red;
    }

    /** A user's tap, out of the fast-click window of the one before. */
    static void tap(View view) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of tapping inside the fast-click window.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static void awaitToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left from an earlier
        // step ends the wait at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Dialog awaitDialog(Class<? extends Dialog> type) {
        // Type and showing state are both checked, so a dismissed dialog of the same type from an
        // earlier step does not match.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
