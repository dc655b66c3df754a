package com.minelor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minelor.engine.GameActivity;
import com.minelor.reignofwar.CustomGameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with Robolectric as its host, twice on the same data, and prints its log. Run it
 * with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Opens the launcher and runs the main looper until the engine has its GL view. */
	public static ActivityController<CustomGameActivity> start() throws InterruptedException {
		ActivityController<CustomGameActivity> controller = Robolectric.buildActivity(CustomGameActivity.class).setup();
		for (int i = 0; i < 500 && GameActivity.gameActivity.mGLView == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	/** Waits up to five seconds for the log line, which the GL thread writes when it gets to it. */
	public static void awaitLog(String tag, String message) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (logged(tag).contains(message)) {
				return;
			}
			Thread.sleep(10);
		}
		fail("not logged under " + tag + ": " + message + "; logged: " + logged(tag));
	}

	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		System.out.println("== first start");
		start().pause().stop().destroy();
		System.out.println("== second start");
		start().pause().stop().destroy();
		Thread.sleep(500);
	}
}
