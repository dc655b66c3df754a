/*
 * Tests the UI jobs that CommonUtils runs on the started GameActivity: dialogs whose buttons call
 * into Lua, a web view on the game layout, browser and mail intents, window flags, the restart
 * reset and the clipboard. Lua callbacks show up as Engine log lines written on the GL thread, so
 * the tests wait for them. Work posted to the main thread runs only when the test idles the main
 * looper.
 */
package com.minelor;

import static com.minelor.Launch.awaitLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.alert.CustomAlertDialog;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.view.MyRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {

	/**
	 * This is the GameActivity that Launch.start leaves in GameActivity.gameActivity, taken before
	 * each test.
	 */
	private GameActivity activity;

	@Before
	public void start() throws Exception {
		Launch.start();
		activity = GameActivity.gameActivity;
	}

	/**
	 * Idling the main looper after the click lets any work the click posted run before the test
	 * checks the result.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alertButtonsReachLuaWithTheTag() throws Exception {
		// The tag 42 comes back in both Lua callbacks. The positive button reports a cancel, and
		// the neutral "Contact us" button asks for a report.
		CommonUtils.showAlertView("Server busy", 42);
		CustomAlertDialog alert = (CustomAlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Server busy", shadowOf(alert).getMessage().toString());
		assertEquals("Contact us", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		awaitLog("Engine", "callLuaOnAlertViewCanceled 42");
		click(alert, DialogInterface.BUTTON_NEUTRAL);
		awaitLog("Engine", "callLuaSendReport 42");
	}

	@Test
	public void webViewIsPlacedMovedHiddenAndDestroyed() throws Exception {
		// The web view is added as the last child of the game layout, with its left and top
		// margins and its size taken from the four numbers.
		CommonUtils.createWebview("file:///android_asset/notice.html", 10, 20, 300, 200);
		MyRelativeLayout layout = activity.getGameLayout();
		WebView webView = (WebView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("file:///android_asset/notice.html", shadowOf(webView).getLastLoadedUrl());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		assertArrayEquals(new int[] { 10, 20, 300, 200 }, new int[] { params.leftMargin, params.topMargin, params.width, params.height });
		// Moving changes the margins of the same LayoutParams object read above, so the new values
		// show without reading the params again.
		CommonUtils.moveWebview(30, 40);
		assertArrayEquals(new int[] { 30, 40 }, new int[] { params.leftMargin, params.topMargin });
		// hideWebview is called from a separate thread, as the engine would call it. The call does
		// not return before the view is hidden, so the thread's read sees GONE. The test keeps
		// idling the main looper while the thread lives, because main-thread work runs only then.
		// The first 200 ms join lets a call that needs no main-thread work finish on its own.
		final int[] seenByEngine = { -1 };
		Thread engine = new Thread(() -> {
			CommonUtils.hideWebview(true);
			seenByEngine[0] = webView.getVisibility();
		});
		engine.start();
		engine.join(200);
		while (engine.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			engine.join(10);
		}
		assertEquals(View.GONE, seenByEngine[0]);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "game://open/shop"));
		awaitLog("Engine", "callLuaHandleWebViewURL game://open/shop");
		CommonUtils.destroyWebview();
		assertEquals(-1, layout.indexOfChild(webView));
	}

	@Test
	public void openUrlOpensTheBrowser() {
		// Opening a URL starts an ACTION_VIEW intent whose data is the URL as given.
		CommonUtils.OpenUrl("https://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void exitDialogLeavesTheGameOnOk() {
		// The exit dialog does not finish the activity until OK is clicked.
		CommonUtils.showExitGameDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keepScreenOnAndOff() {
		// The looper is idled before each check so that a change posted to the main thread has
		// run. True sets FLAG_KEEP_SCREEN_ON and false clears it.
		CommonUtils.disableIdleTimer(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		CommonUtils.disableIdleTimer(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void restartResetsTheGameLayout() {
		// The text-input flag, a fixed-size layout and a scroll are set first so the restart
		// visibly resets each one. The restart turns sGameRestart on and sTextInputInited off,
		// returns the layout to MATCH_PARENT in both directions and scrolls it to 0. No looper
		// idle is needed, so all of this happens during the call. NotifyGameRestartEnd then turns
		// sGameRestart off.
		GameActivity.sTextInputInited = true;
		activity.getGameLayout().setLayoutParams(new FrameLayout.LayoutParams(640, 300));
		activity.getGameLayout().scrollTo(0, 120);
		CommonUtils.NotifyGameRestart();
		assertTrue(GameActivity.sGameRestart);
		assertFalse(GameActivity.sTextInputInited);
		ViewGroup.LayoutParams params = activity.getGameLayout().getLayoutParams();
		assertArrayEquals(new int[] { ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0 },
				new int[] { params.width, params.height, activity.getGameLayout().getScrollY() });
		CommonUtils.NotifyGameRestartEnd();
		assertFalse(GameActivity.sGameRestart);
	}

	@Test
	public void sendMailOffersTheMailApps() {
		// sendMail returns true and starts a chooser titled "Send mail with". The chooser wraps an
		// ACTION_SEND intent carrying the address as a one-item array, the subject and the body.
		assertTrue(CommonUtils.sendMail("support@example.com", "Bug", "It broke"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Send mail with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void clipboardCopyThenRead() {
		// An empty clipboard reads as "", not null. The copy is read back only after idling the
		// looper, and a styled clip comes back as plain text.
		assertEquals("", CommonUtils.getCopyStringToPastBoard());
		CommonUtils.CopyStringToPastBoard("GIFT-2026");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GIFT-2026", CommonUtils.getCopyStringToPastBoard());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("chat", new SpannableString("styled")));
		assertEquals("styled", CommonUtils.getCopyStringToPastBoard());
	}
}
