package com.minelor.engine.utils.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;

/**
 * The one web view that the Lua side shows over the game. All but openURL run on the UI thread.
 */
public class WebViewUtils {

	private static WebView webView;

	/**
	 * Loads the page at html in a web view of size w x h placed at x, y in the game layout. A link
	 * clicked in it is not followed but handed to Lua on the GL thread.
	 */
	public static void createWebView(String html, int x, int y, int w, int h) {
		destroyWebView();
		webView = new WebView(GameActivity.gameActivity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						CommonUtils.callLuaHandleWebViewURL(url);
					}
				});
				return true;
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		GameActivity.gameActivity.getGameLayout().addView(webView, params);
		webView.loadUrl(html);
	}

	public static void hideWebView(boolean hide) {
		if (webView != null) {
			webView.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}

	public static void moveWebView(int x, int y) {
		if (webView != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			webView.setLayoutParams(params);
		}
	}

	public static void destroyWebView() {
		if (webView != null) {
			GameActivity.gameActivity.getGameLayout().removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Opens the URL outside the game, in the browser.
	 */
	public static void openURL(String url) {
		GameActivity.gameActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
