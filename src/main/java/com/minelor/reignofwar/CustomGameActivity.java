package com.minelor.reignofwar;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.notification.NotificationUtils;

/**
 * The launcher. Shows a splash over the game until the Lua side first asks for the version, and
 * takes the id of a tapped local notification from the intent that opens it.
 */
public class CustomGameActivity extends GameActivity {

	public static CustomGameActivity sInstance;
	public static String clickedPushID;

	private ImageView splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sInstance = this;
		readClickedPushID(getIntent());
		super.onCreate(savedInstanceState);
		splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		getGameLayout().addView(splash, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readClickedPushID(intent);
	}

	private static void readClickedPushID(Intent intent) {
		if (intent != null && intent.hasExtra(NotificationUtils.EXTRA_PUSH_ID)) {
			clickedPushID = intent.getStringExtra(NotificationUtils.EXTRA_PUSH_ID);
		}
	}

	public void HideSplash() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getGameLayout().removeView(splash);
			}
		});
	}
}
