/*
 * Tests the game's start and lifecycle. A first start unpacks the data under external storage and
 * records that in shared preferences, and a later start skips the unpack. Lifecycle and other
 * calls reach the engine as Engine log lines written on the GL thread, so the tests wait for them.
 */
package com.minelor;

import static com.minelor.Launch.awaitLog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.reignofwar.CustomGameActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartUnpacksTheDataAndStartsTheEngine() throws Exception {
		Launch.start();
		// After the first start, a script file, the expressOver directory and the preference flag
		// must all exist.
		String root = DeviceInfo.getExternalStoragePath() + DeviceInfo.APP_SUB_PATH;
		assertTrue(new File(root, "scripts/main.lua").isFile());
		assertTrue(new File(root, "expressOver").isDirectory());
		assertTrue(DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false));
		awaitLog("Engine", "initJNI");
	}

	@Test
	public void secondStartSkipsTheUnpack() throws Exception {
		Launch.start().pause().stop().destroy();
		// Clearing the log keeps only the second start's lines, so the missing "unzipGameData"
		// line shows the unpack was skipped. The GL view is checked right after setup, without the
		// looper idling that Launch.start does.
		ShadowLog.clear();
		Robolectric.buildActivity(CustomGameActivity.class).setup();
		assertNotNull(GameActivity.gameActivity.mGLView);
		assertFalse(Launch.logged("DataUtils").contains("unzipGameData"));
		awaitLog("Engine", "initJNI");
	}

	@Test
	public void lifecycleReachesTheEngineOnTheGlThread() throws Exception {
		ActivityController<CustomGameActivity> controller = Launch.start();
		// awaitLog checks only that a line is present, not its order relative to the others.
		controller.pause();
		awaitLog("Engine", "disconnectChat");
		awaitLog("Engine", "callLuaOnPause");
		controller.resume();
		awaitLog("Engine", "callLuaOnResume");
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitLog("Engine", "backKeyPressed");
		CommonUtils.onLuaLogicPause();
		awaitLog("Engine", "callLuaLogicOnPause");
		CommonUtils.onDialogDismissed(7);
		awaitLog("Engine", "dialogDismissed 7");
		controller.pause().stop().destroy();
		awaitLog("Engine", "releaseJNI");
	}
}
