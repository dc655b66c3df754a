/*
 * Hosts the game on the main thread. onCreate publishes the activity and a main-looper handler in
 * static fields. It then either starts the unpack, whose progress and outcome come back as handler
 * messages, or starts the engine at once. The engine is the native library, CommonUtils and a GL
 * view, and it starts only through startEngine, so mGLView stays null until then and the lifecycle
 * methods check it. The other public methods show an exit dialog or send single-pair analytics
 * events.
 */
package com.minelor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.view.MyRelativeLayout;
import com.minelor.reignofwar.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Starts the game: readies the settings, unpacks the game data when needed, then loads the
 * engine and gives it its GL view. Lifecycle events are handed on to the Lua side.
 */
public class GameActivity extends Activity {
	private static final String TAG = "GameActivity";

	/**
	 * Set first in onCreate; other classes, such as the web view helpers, reach the activity
	 * through it.
	 */
	public static GameActivity gameActivity;
	/**
	 * Built on the main looper, so a message sent from any thread is handled on the UI thread; the
	 * unpack reports its progress through it.
	 */
	public static Handler gameHandler;
	public static Boolean sGameRestart = false;
	public static Boolean sTextInputInited = false;
	public static int googleStatus = 0;
	public static int gatewayStatus = 0;

	/**
	 * Null until startEngine runs.
	 */
	public GLSurfaceView mGLView;
	/** A second GL thread for the Lua callbacks; this build runs the engine on mGLView alone. */
	public GLSurfaceView uGLThread;

	private MyRelativeLayout gameLayout;
	private TextView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameActivity = this;
		gameHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 1000 and 1002 both carry a percent in arg1 for the progress text.
				case 1000:
				case 1002:
					showProgress(msg.arg1);
					break;
				// The unpack failed: the text changes and the engine is not started.
				case 1001:
					progressView.setText(R.string.unzip_failed);
					break;
				// The unpack finished: on this path the engine is started only now.
				case 1003:
					gameLayout.removeView(progressView);
					startEngine();
					break;
				// 1004 and 1005 turn keep-screen-on on and off, with the window flags changed here
				// on the UI thread.
				case 1004:
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				case 1005:
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				}
			}
		};
		DeviceInfo.init(this);
		gameLayout = new MyRelativeLayout(this);
		setContentView(gameLayout);

		DataUtils.initGameSettings();
		// isAppVersionExpired runs first: it caches the version code that the unpack stores.
		if (DataUtils.isAppVersionExpired() || !DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false)) {
			// The engine does not start here; it starts when message 1003 arrives.
			DataUtils.unzipGameData();
		} else {
			startEngine();
		}
	}

	/**
	 * The first call creates the text view and adds it last, so it lies over views already in the
	 * layout.
	 */
	private void showProgress(int percent) {
		if (progressView == null) {
			progressView = new TextView(this);
			gameLayout.addView(progressView);
		}
		progressView.setText(getString(R.string.unzip_progress, percent));
	}

	private void startEngine() {
		DebugUtil.LogInfo(TAG, "start engine");
		// The native library is loaded before CommonUtils.init and before the renderer is set.
		System.loadLibrary("minelor");
		CommonUtils.init();
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(new EngineRenderer());
		// Index 0 puts the GL view beneath any view already added, such as a subclass's splash,
		// since RelativeLayout draws its children in order.
		gameLayout.addView(mGLView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGLView != null) {
			mGLView.onResume();
		}
		CommonUtils.onLuaResume();
	}

	@Override
	protected void onPause() {
		// The Lua side hears of the pause before the GL view pauses, the reverse of the order in
		// onResume.
		CommonUtils.onLuaPause();
		if (mGLView != null) {
			mGLView.onPause();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.onBackKeyPressed();
			// Returning true consumes Back, so the activity is not finished by default.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		CommonUtils.purge();
		super.onDestroy();
	}

	public MyRelativeLayout getGameLayout() {
		return gameLayout;
	}

	public int getAppVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException(TAG, e);
			return 0;
		}
	}

	/**
	 * Asks before leaving; OK ends the game.
	 */
	public void ExitGame() {
		new AlertDialog.Builder(this)
		.setMessage(R.string.exit_game)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton(R.string.cancel, null)
		.show();
	}

	public void UmengTrackEvent(String eventType, String eventKey, String eventValue) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(eventKey, eventValue);
		MobclickAgent.onEvent(this, eventType, map);
	}

	public void AdwordsTrackEvent(String eventType, String eventKey, String eventValue) {
		AdWordsConversionReporter.reportWithConversionId(this, eventType, eventKey, eventValue, true);
	}

	public void AppsflyerTrackEvent(String eventType, String eventKey, String eventValue) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(eventKey, eventValue);
		AppsFlyerLib.getInstance().logEvent(this, eventType, values);
	}
}
