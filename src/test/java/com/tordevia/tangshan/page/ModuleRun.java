package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.GridView;

import com.haining.busapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordevia.cardpay.VirtualCard;
import com.torvivo.thirdpayment.payment.WXPayChannel;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CardServer;
import stubserver.OrderServer;

/** Runs the module as a user does: from TcpsMainActivity, with NFC on, WeChat paying and the servers up. */
class ModuleRun {
    final Application app = RuntimeEnvironment.getApplication();

    ModuleRun() {
        CardServer.start();
        OrderServer.start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WXAPIFactory.payResult = 0;
        try {
            // a new process: WXPayChannel keeps its WeChat API (made with an earlier test's app) statically
            Field wxApi = WXPayChannel.class.getDeclaredField("wxApi");
            wxApi.setAccessible(true);
            wxApi.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    TcpsMainActivity home(String userId) {
        Intent intent = new Intent(app, TcpsMainActivity.class).putExtra("userId", userId)
                .putExtra("sessionId", "session-" + userId).putExtra("debug", true);
        return Robolectric.buildActivity(TcpsMainActivity.class, intent).setup().get();
    }

    /** Clicks a view and opens the page it starts. */
    <T extends Activity> ActivityController<T> click(Activity activity, int id, Class<T> page) {
        activity.findViewById(id).performClick();
        return open(page);
    }

    /** Waits for the page to be started (answering WeChat on the way), then opens it. */
    <T extends Activity> ActivityController<T> open(Class<T> page) {
        for (int i = 0; i < 1500; i++) {
            step();
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(page.getName())) {
                return Robolectric.buildActivity(page, shadowOf(app).getNextStartedActivity()).setup();
            }
        }
        fail(page.getSimpleName() + " not started; next: " + shadowOf(app).peekNextStartedActivity() + "; last toast: " + ShadowToast.getTextOfLatestToast());
        return null;
    }

    /** Waits for a dialog with that message and presses its button. */
    void answer(String message, int button) {
        for (int i = 0; i < 1500; i++) {
            step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                ((AlertDialog) dialog).getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no dialog " + message + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets the app's threads and handlers run; the system's part of WeChat paying is to create its entry activity. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) {
            Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        }
        sleep();
    }

    /** Chooses the amount at position in a page's amount grid. */
    void pick(Activity page, int gridId, int position) {
        GridView grid = page.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Sets a month in the month picker that the view opens. */
    void pickMonth(Activity page, int id, int year, int month) {
        page.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android pauses a resumed page to hand it the tag, then resumes it. */
    void tap(ActivityController<?> page, VirtualCard card) {
        page.pause().newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, card.tag())).resume();
    }

    /** Waits until the latest toast says text. */
    void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    void until(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            step();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
