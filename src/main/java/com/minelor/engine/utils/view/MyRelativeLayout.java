package com.minelor.engine.utils.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The game layout: holds the game's view, with the splash, progress and web view over it.
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Gives the layout back the whole screen and the unscrolled place that the start gave it.
	 */
	public void reSetParam() {
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scrollTo(0, 0);
	}
}
