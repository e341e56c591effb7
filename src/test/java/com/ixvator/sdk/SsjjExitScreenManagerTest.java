/*
 * Drives SsjjExitScreenManager in Robolectric with an AdsServer that is started before each test
 * and stopped after it. The listener appends "exit;" or "cancel;" to callbacks, so each test
 * checks the order of the callbacks. preLoad starts an Activity pointed at the server and waits
 * until the preload callback reports ads. show runs the main looper and returns the newest dialog,
 * which must be showing. press clicks a button by its label and requires the dialog to close.
 * Tests cover the plain dialog without ads, ads in portrait and landscape, and calls made from
 * other threads.
 */
package com.ixvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import adserver.AdsServer;
import examples.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The exit screen as an app shows it, with the stand-in server's ads and without. */
@RunWith(RobolectricTestRunner.class)
public class SsjjExitScreenManagerTest {
    private AdsServer server;
    private Activity activity;
    private final StringBuilder callbacks = new StringBuilder();
    private final OnExitScreenListener listener = new OnExitScreenListener() {
        @Override
        public void onExit() {
            callbacks.append("exit;");
        }

        @Override
        public void onCancel() {
            callbacks.append("cancel;");
        }
    };

    @Before
    public void start() throws Exception {
        server = AdsServer.start(0, 100);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void preLoad() throws InterruptedException {
        activity = Host.startActivity(server.url());
        // null means the callback has not come yet; an array lets the lambda write it.
        final Boolean[] hasAds = {null};
        SsjjExitScreenManager.preLoad(activity, ads -> hasAds[0] = ads);
        Host.settle(() -> hasAds[0] != null);
        assertTrue(hasAds[0]);
    }

    private Dialog show() {
        SsjjExitScreenManager.show(activity, listener);
        // The dialog appears only after the main looper runs the work that show posts.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(Dialog dialog, String label) {
        Host.findButton(dialog.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAdsShowsPlainDialog() {
        activity = Host.startActivity(null);
        AlertDialog dialog = (AlertDialog) show();
        assertEquals("您确定退出么？", shadowOf(dialog).getTitle());
        assertFalse(SsjjExitScreenManager.adsView.hasAds());
        // The search key must leave the dialog open.
        Host.press(dialog, KeyEvent.KEYCODE_SEARCH);
        assertTrue(dialog.isShowing());
        press(dialog, "退出");
        assertEquals("exit;", callbacks.toString());

        // Cancel by button, then by back key, gives two more "cancel;" entries.
        press(show(), "取消");
        Dialog again = show();
        Host.press(again, KeyEvent.KEYCODE_BACK);
        assertFalse(again.isShowing());
        assertEquals("exit;cancel;cancel;", callbacks.toString());
    }

    @Test
    public void portraitHoldsAdsAndShowsAgainAfterCancel() throws Exception {
        preLoad();
        Dialog dialog = show();
        assertEquals(AlertDialog.class, dialog.getClass());
        // The ads view sits inside the dialog's own window.
        assertSame(dialog.getWindow().getDecorView(), SsjjExitScreenManager.adsView.getRootView());
        Host.press(dialog, KeyEvent.KEYCODE_BACK);
        // After the back press the ads view is detached, so the next dialog can hold it.
        assertNull(SsjjExitScreenManager.adsView.getParent());

        Dialog again = show();
        assertEquals(View.VISIBLE, SsjjExitScreenManager.adsView.getVisibility());
        press(again, "退出");
        assertEquals("cancel;exit;", callbacks.toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsVerticalTextBesideAds() throws Exception {
        preLoad();
        ExitDialog dialog = (ExitDialog) show();
        View content = dialog.getWindow().getDecorView();
        assertSame(content, SsjjExitScreenManager.adsView.getRootView());
        ArrayList<View> title = new ArrayList<>();
        // In landscape the title is set one character per line.
        content.findViewsWithText(title, "您\n确\n定\n退\n出\n么\n？\n", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        press(dialog, "取消");

        press(show(), "退出");
        assertEquals("cancel;exit;", callbacks.toString());
    }

    @Test
    public void preLoadAndShowFromBackgroundThreadRunOnMainThread() throws Exception {
        activity = Host.startActivity(server.url());
        final boolean[] onMainThread = {false};
        Thread caller = new Thread(() -> {
            // The callback records whether it runs on the main thread although preLoad was called
            // from another thread.
            SsjjExitScreenManager.preLoad(activity, ads -> onMainThread[0] = Looper.myLooper() == Looper.getMainLooper());
        });
        caller.start();
        caller.join();
        Host.settle(() -> onMainThread[0]);
        assertTrue(onMainThread[0]);

        caller = new Thread(() -> SsjjExitScreenManager.show(activity, listener));
        caller.start();
        caller.join();
        // No dialog exists until the main looper runs.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
