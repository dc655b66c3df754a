/*
 * Static bridge between the game's native engine and Android. Getters forward to DeviceInfo, and
 * actions that touch views or dialogs are posted to the UI thread of GameActivity.gameActivity.
 * Calls back into native code are wrapped in runnables and queued on uGLThread or mGLView,
 * whichever exists. The alert and webview helpers block their caller on GLThreadLock until the
 * UI-thread runnable sets isMainThreadFinished. Support metadata set by SetContactParam is kept in
 * customMetadata and attached later by ContactUs.
 */
package com.minelor.engine.utils.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.minelor.GamePlatformExt.MyApplication;
import com.minelor.GamePlatformExt.ResUtil;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.alert.CustomAlertDialog;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.view.MyRelativeLayout;
import com.minelor.engine.utils.webview.WebViewUtils;
import com.minelor.reignofwar.CustomGameActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import diff.strazzere.anti.emulator.FindEmulator;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static final boolean DEBUG = true;
    private static final long REGISTER_XG_DELAY = 120000;
    /**
     * Custom metadata attached to every ContactUs session. SetContactParam replaces its contents
     * wholesale, so it must run before ContactUs for the tags to appear.
     */
    private static HashMap<String, Object> customMetadata = new HashMap<String, Object>();

    public static void init(){


        initJNI();
    }

	/**
	 * Latest game user id, stored by SetGameUserId.
	 */
	public static String s_gameUserId = "";

	/**
	 * Opens the support screen on the UI thread. The parameters arrive as one string of
	 * alternating keys and values joined by "|#|". Nothing happens while gameActivity is null.
	 */
	public static void ContactUs(final String param){
		Log.d(TAG, "ContactUs param: " + param);
		if (GameActivity.gameActivity != null){
			GameActivity.gameActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					HashMap<String, Object> config = new HashMap<String, Object>();
					// The regex escapes both pipes, so the separator is the literal "|#|". For
					// example, "userid|#|42|#|vip_level|#|3|#|feed_back|#|1" yields six items:
					// three key/value pairs.
					String[] params = param.split("\\|#\\|");
					int vip = 0;
					int feed_back = 0;
					// Keys sit at even indexes and their values at the following odd index. A
					// non-numeric vip_level or feed_back value leaves that setting at 0.
					for(int i = 0; i < params.length; i+=2)
					{
						if(params[i] != null && params[i].compareToIgnoreCase("vip_level") == 0){
							try{
								vip = Integer.parseInt(params[i+1]);
							}catch(NumberFormatException e){}
						}
						if(params[i] != null && params[i].compareToIgnoreCase("feed_back") == 0){
							try{
								feed_back = Integer.parseInt(params[i+1]);
							}catch(NumberFormatException e){}
						}
					}

					String userid = "";
					String username = "";
					for(int i = 0; i < params.length; i+=2)
					{
						if(params[i] != null && params[i].compareToIgnoreCase("userid") == 0){
							userid = params[i+1];
						}
						if(params[i] != null && params[i].compareToIgnoreCase("username") == 0){
							username = params[i+1];
						}
					}
					Log.d(TAG, "Core.login param: " + userid + "<>" + username);

					// Logs the support session in under userid and uses username as the display
					// name, with an empty email.
					Core.login(userid, username, "");
					Core.setNameAndEmail(username, "");
					
					Log.d(TAG, "vip: "+vip);
					// Any positive VIP level (3 in the example) allows contact at any time. Level
					// 0 lets the player contact support only after viewing the FAQs.
					if(vip > 0){
						config.put("enableContactUs", Support.EnableContactUs.ALWAYS);
					}else{
						config.put("enableContactUs", Support.EnableContactUs.AFTER_VIEWING_FAQS);
					}
					config.put("gotoConversationAfterContactUs", true);
					config.put("showConversationResolutionQuestion", false);
					config.put("showSearchOnNewConversation", true);

					config.put("hs-custom-metadata", customMetadata);
					
					// feed_back 1 opens a conversation directly. A value of 0 or a missing key
					// shows the FAQ list instead.
					if(feed_back > 0){
						Support.showConversation(GameActivity.gameActivity, config);
					}else{
						Support.showFAQs(GameActivity.gameActivity, config);
					}
				}
			});
		}
	}

	/**
	 * Rebuilds customMetadata from "|#|"-joined key/value pairs, dropping any earlier entries
	 * first.
	 */
	public static void SetContactParam(final String param){
		Log.d(TAG, "SetContactParam param: " + param);
		String[] params = param.split("\\|#\\|");
		if(params != null){
			customMetadata.clear();
			for(int i = 0; i < params.length; i+=2)
			{
				Log.d(TAG, "addMetadata param: " + params[i] + "===" + params[i+1]);
				// hs_tags is matched case-insensitively and its comma list becomes an array under
				// "hs-tags". For example, "hs_tags|#|vip,pay" stores {"vip","pay"}. Every other
				// key is stored with its value as-is.
				if(params[i].compareToIgnoreCase("hs_tags") == 0){
						String[] tags = params[i+1].split(",");
						customMetadata.put("hs-tags", tags);
				}else{
					customMetadata.put(params[i], params[i+1]);
				}
			}
		}

		
	}
    /**
     * Ends the whole app process immediately. Any exception from the kill is swallowed.
     */
    public static void killSelf() {
        try {
            DebugUtil.LogErr(TAG, "Some error occured, kill self");
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
        }

    }

    /**
     * Besides returning the version name, this hides the splash screen of CustomGameActivity when
     * an instance exists.
     */
    public static String getAppVersion() {

        if (CustomGameActivity.sInstance != null) {
            CustomGameActivity.sInstance.HideSplash();
        }

        return DeviceInfo.getVersionName();
    }

    public static String getTimeZone() {
        return DeviceInfo.getTimeZone();
    }

	public static String getUDID() {
		return DeviceInfo.getUdid();
	}
    
    public static String getAndroidID() {
        return DeviceInfo.getAndroidId();
    }
    
    public static String getADID() {
        return DeviceInfo.getAdid();
    }

    public static String getDeviceID() {
    	return DeviceInfo.getDeviceID();
    }
    
    /**
     * Colons become dashes, so "aa:bb:cc" is returned as "aa-bb-cc".
     */
    public static String getMacAddress() {
        return DeviceInfo.getMacAddress().replace(":", "-");
    }

    /**
     * Converts the root check to 1 or 0 for the native caller.
     */
    public static int isRootedDevice() {
        return DeviceCheck.isDeviceRooted() ? 1 : 0;
    }
    
    /**
     * Returns -1 when there is no connected network, 1 for Wi-Fi, and 0 for mobile of any subtype.
     * Other connected types, such as Ethernet, also stay -1.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) GameActivity.gameActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int  netType = -1;
        if(info!=null && info.isConnected()) {
            int type=info.getType();
            if(type==ConnectivityManager.TYPE_WIFI){
                netType = 1;
            }else if(type==ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                switch (subType) {
                default:
                    netType = 0;
                }
            }
        }
        return netType;
    }

    public static String getInstallerName() {
        String installer = "";
        Context context = GameActivity.gameActivity;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        installer = pm.getInstallerPackageName(packageName);
        return installer;
    }
    
    /**
     * Returns 1 if any FindEmulator check matches, otherwise 0. The checks short-circuit, so the
     * later ones run only while the earlier ones fail. It returns 0 without checking when
     * gameActivity is null.
     */
    public static int isQEmuEnvDetected() {
    	DebugUtil.LogErr(TAG, "isQE 1");
    	Context context = GameActivity.gameActivity;
    	if(null != context) {
        	DebugUtil.LogErr(TAG, "isQE 2");
            if( FindEmulator.hasKnownDeviceId(context) ||
                    FindEmulator.hasKnownImsi(context) ||
                    FindEmulator.hasEmulatorBuild(context) ||
                    FindEmulator.hasPipes() ||
                    FindEmulator.hasQEmuDrivers() ||
                    FindEmulator.hasEmulatorAdb() ||
                    FindEmulator.hasQEmuFiles() ||
                    FindEmulator.hasGenyFiles()) {
            	DebugUtil.LogErr(TAG, "isQE 3");
                return 1;
            }
        }

        return 0;
    }

    /**
     * Scales a 6-pixel drag threshold from 132 dpi to the screen's vertical dpi. A ydpi of 264
     * gives 6 * 264 / 132 = 12 pixels. The cast truncates, so 200 dpi gives 9.
     */
    public static int getDragPixes() {
		DisplayMetrics dm = new DisplayMetrics();
		GameActivity.gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dragPixes = (int)(6.0f * dm.ydpi / 132.0f);
	  
		DebugUtil.LogDebug(TAG, String.format("x.dpi: %f, y.dpi: %f, dragPixes: %d", dm.xdpi, dm.ydpi, dragPixes));
		return dragPixes;

    }

    public static String getGameName() {
    	return DeviceInfo.getAppName();
    }

	public static String getDeviceLanguage() {
        return DeviceInfo.getLanguage();
	}

	public static int getAndroidDeviceMem() {
        Long mem = DeviceInfo.getTotalMem();
		return mem.intValue();
	}

	/**
	 * Despite the name, this calls GameActivity.ExitGame on the UI thread rather than showing a
	 * dialog here.
	 */
	public static void showExitGameDialog() {
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				GameActivity.gameActivity.ExitGame();
			}
    	});
	}



	/**
	 * Finishes the activity on the UI thread without killing the process; killSelf does that.
	 */
	public static void ExitGame() {
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				GameActivity.gameActivity.finish();
			}
    	});
	}

	public static void showMoreApps() {
		
	}

	public static void OpenUrl(String url) {
    	WebViewUtils.openURL(url);
	}

	public static void showInterstitial(String name) {
		
		if (name.length() == 0) {

		} else {


		}
	}

	public static int getAndroidDeviceAvailMem() {
        Long mem = DeviceInfo.getAvailMem();

        return Integer.parseInt(mem.toString());
	}

	public static String getBundleIdentifier() {
        return DeviceInfo.getPackageName();
	}

	public static String getDeviceVersion() {
        return DeviceInfo.getDeviceVersion();
	}

	public static String getOSVersion() {
        return DeviceInfo.getOsVersion();
	}

	/**
	 * Sends message code 1004 when disable is true and 1005 when it is false.
	 * GameActivity.gameHandler acts on these codes.
	 */
	public static void disableIdleTimer(boolean disable) {
		if (disable) {
			GameActivity.gameHandler.sendEmptyMessage(1004);

		} else {
			GameActivity.gameHandler.sendEmptyMessage(1005);

		}
	}
	/**
	 * Returns 1 only when the Wi-Fi network is connected. A missing connectivity manager or a
	 * NullPointerException yields 0.
	 */
	public static int isReachableWifi() {
		try {
			int result = 0;
			if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {

				if (DeviceInfo.getConnectManager() != null) {
					NetworkInfo netInfo = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI); 

					if ( (netInfo != null) && (netInfo.isConnected()) ) {
						result = 1;
					}
				}
			}

			return result;   
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Checks mobile first and tries Wi-Fi only if mobile is not connected. Either one connected
	 * gives 1.
	 */
	public static int isNetConnected() {

		int connected = 0;
		if(ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE)) {
			NetworkInfo mobileInfo = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
			if ( (mobileInfo != null) && (mobileInfo.isConnected()) ) {
				connected = 1;
			}
		}

		if (0 == connected && ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
			NetworkInfo wifiInfo = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			if ( null != wifiInfo && wifiInfo.isConnected() ) {
				connected = 1;
			}
		}

		return connected;
	}


	/**
	 * Shared listener for the buttons of showAlertView. The tag stored on the dialog is passed
	 * back to native code. The positive button maps to callLuaOnAlertViewCanceled and the neutral
	 * button to callLuaSendReport; any other button does nothing.
	 */
	private static DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			final int btn = which;
			CustomAlertDialog alert = (CustomAlertDialog)dialog;
			final int alertTag = alert.getAlertTag();
			Runnable luaCall = new Runnable() {
				@Override
				public void run() {
					if (btn == DialogInterface.BUTTON_POSITIVE){
						callLuaOnAlertViewCanceled(alertTag);
					}else if (btn == DialogInterface.BUTTON_NEUTRAL){
						callLuaSendReport(alertTag);						
					}
				}
			};
			// The native callback runs on the rendering thread, so it is queued on uGLThread or
			// mGLView rather than called from the UI thread.
			if (null != GameActivity.gameActivity) {
				if (null != GameActivity.gameActivity.uGLThread) {
					GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
				}
				if (null != GameActivity.gameActivity.mGLView) {
					GameActivity.gameActivity.mGLView.queueEvent(luaCall);
				}
			}
		}
	};

	/**
	 * Monitor shared by all blocking UI helpers (alert and webview). A caller waits on it and the
	 * posted runnable notifies it.
	 */
	private static String GLThreadLock = "";
	/**
	 * Completion flag for the current blocking helper. Each helper resets it before posting and
	 * its runnable sets it under the lock. It is volatile so the waiting thread sees the change.
	 */
	private static volatile boolean isMainThreadFinished = false;

	/**
	 * Shows a non-cancelable alert with OK and Contact Us buttons, then blocks until the UI thread
	 * has shown it. It must not be called on the UI thread, because the wait would keep the posted
	 * runnable from ever running.
	 */
	public static void showAlertView(final String message, final int tag) {

		// Reset before posting so the wait below cannot pass on a value left by an earlier helper.
		isMainThreadFinished = false;
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				synchronized(GLThreadLock) {
				CustomAlertDialog alertDialog = new CustomAlertDialog(GameActivity.gameActivity);
				// A null message is shown as empty text. Because setCancelable is false, only one
				// of the two buttons can close the dialog, and each button reports through
				// onclick.
				alertDialog.setAlertTag(tag)
				.setMessageTxt(message == null ? "" : message)
				.setPositiveBtn(GameActivity.gameActivity.getString(ResUtil.getStringId(MyApplication.m_instance, "ok")), onclick)
				.setNeutralBtn(GameActivity.gameActivity.getString(ResUtil.getStringId(MyApplication.m_instance, "contact_us")), onclick)
				.setCancelable(false);
				alertDialog.show();
				isMainThreadFinished = true;
                GLThreadLock.notify();
				}
			}
		});

        // The loop re-checks the flag after every wakeup, so a notify meant for another helper or
        // a spurious wakeup does not release the caller early. An interrupt is logged and the wait
        // resumes.
        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                	GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
            return;
        }
	}

	/**
	 * Opens a chooser for any app that handles a plain-text send. The result is always true once
	 * the chooser is started, whether or not the user sends the mail.
	 */
	public static boolean sendMail(String receiver, String subject,String content) {

		Intent intent = new Intent(Intent.ACTION_SEND);   
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});   
		intent.putExtra(Intent.EXTRA_SUBJECT,subject);

		intent.putExtra(Intent.EXTRA_TEXT,content);   
		GameActivity.gameActivity.startActivity(Intent.createChooser(intent, GameActivity.gameActivity.getString(ResUtil.getStringId(MyApplication.m_instance, "send_mail_tip"))));

		return true;

	}

	/**
	 * Maps the language code from the native side to the matching code via LocaleUitls before
	 * storing it.
	 */
	public static void setLocale(String luaLanguageCode) {
		DebugUtil.LogInfo(TAG, "from lua set language: " + luaLanguageCode);
		setLocale(GameActivity.gameActivity, LocaleUitls.getIOSLanguageCodeFromLua(luaLanguageCode));
	}

	/**
	 * Only persists the code under KEY_GAME_SET_LANGUAGE. Nothing here changes the running
	 * configuration, and an unchanged code is skipped with a warning.
	 */
	public static void setLocale(Activity activity,String iOSLanguageCode) {
		if (iOSLanguageCode.equals(DataUtils.getGameSetLanguageCode())) {
			DebugUtil.LogWarn(TAG, String.format("Already set to language: %s, do nothing", iOSLanguageCode));
			return;
		}
		
		DataUtils.saveStringValue(DataUtils.KEY_GAME_SET_LANGUAGE, iOSLanguageCode);
	}
	
	/**
	 * Creates the webview on the UI thread and blocks on GLThreadLock until that has happened. It
	 * always returns true.
	 */
	public static boolean createWebview(final String html,final int x, final int y,final int w, final int h)
	{
		isMainThreadFinished = false;
    	GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				synchronized(GLThreadLock) {
				WebViewUtils.createWebView(html, x, y, w, h);
				isMainThreadFinished = true;
                GLThreadLock.notify();
				}
			}
    	});
        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                	GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
		}
		return true;
	}

	/**
	 * Same blocking handshake as createWebview; it returns once the webview has been hidden or
	 * shown.
	 */
	public static void hideWebview(final boolean hide)
	{
		isMainThreadFinished = false;
    	GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				synchronized(GLThreadLock) {
				WebViewUtils.hideWebView(hide);
				isMainThreadFinished = true;
                GLThreadLock.notify();
				}
			}
    	});

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                	GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
		}
	}
	
	/**
	 * An empty token marks the device as not registered on the server; any other token marks it as
	 * registered.
	 */
	public static void setGCMRegisterSuccess(final String token)
	{
    	GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if("".equals(token)){
					GCMRegistrar.setRegisteredOnServer(GameActivity.gameActivity, false);
				}else{
					GCMRegistrar.setRegisteredOnServer(GameActivity.gameActivity, true);
				}
			}
    	});
	}

	/**
	 * Blocks until WebViewUtils has destroyed the webview on the UI thread.
	 */
	public static void destroyWebview()
	{
		isMainThreadFinished = false;
    	GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				synchronized(GLThreadLock) {
				WebViewUtils.destroyWebView();
				isMainThreadFinished = true;
                GLThreadLock.notify();
				}
			}
    	});

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                	GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
		}
	}

	/**
	 * Blocks until the webview has been moved to x, y on the UI thread.
	 */
	public static void moveWebview(final int x, final int y)
	{
		isMainThreadFinished = false;
    	GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				synchronized(GLThreadLock) {
				WebViewUtils.moveWebView(x, y);
				isMainThreadFinished = true;
                GLThreadLock.notify();
				}
			}
    	});
        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                	GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
		}
	}
	/**
	 * Reports an error to FlurryAgent from the UI thread. Device fields are prefixed to the
	 * message, separated by ":~!@:".
	 */
	public static void addFlurryError(final String errorId, final String message,final String errorStr){
		DebugUtil.LogDebug(TAG, String.format("addFlurryError, errorId: %s, message: %s, errorStr: %s", errorId, message, errorStr));
    	GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Each field is appended in its own try block, so one failing getter only omits
				// that field. Calling getAppVersion here also hides the splash screen.
				String deviceFields= "";
				try{
					deviceFields += ",open_udid:"+getUDID();
				}catch (Exception e){}
				try{
					deviceFields += ",app_id:"+getAppVersion();
				}
				catch (Exception e){}
				try{
					deviceFields += ",timezone:"+getTimeZone();
				}
				catch (Exception e){}
				try{
					deviceFields += ",os_version:"+getOSVersion();
				}
				catch (Exception e){}
				try{
					deviceFields += ",device_name:"+getDeviceVersion();
				}
				catch (Exception e){}
				try{
					deviceFields += ",device_id:"+getMacAddress();
				}
				catch (Exception e){}
				try{
					deviceFields += ",device_type:1";
				}
				catch (Exception e){}
				try{											
					deviceFields += ",locale:"+getDeviceLanguage();
				}catch (Exception e){}

				// Report the message in chunks of 150 characters
				String report = deviceFields+":~!@:"+message;
				// The report is sent in pieces of at most 150 characters, all under the same
				// errorId. A 320-character report produces pieces of 150, 150 and 20 characters.
				int c_length = report.length();
				for (int i = 0; i < c_length;) 
				{
					String piece = report.substring(i, (i + 150) > c_length ? c_length : i + 150) ;  
					i = i + 150;  
					FlurryAgent.onError(errorId, piece, errorStr);
				} 
			}
    	});
	}
	/**
	 * Crash reporting calls are skipped when os.arch is exactly "i686".
	 */
	public static void SetCrashReportTagId(int tagid){
		if (System.getProperty("os.arch").compareTo("i686")!=0)
			CrashReport.setUserSceneTag(GameActivity.gameActivity, tagid);
	}
	public static void SetCrashReportUserData(String key,String value){
		if (System.getProperty("os.arch").compareTo("i686")!=0)
			CrashReport.putUserData(GameActivity.gameActivity, key, value);
	}
	public static void SetCrashReportUserId(String userid)
	{
		if (System.getProperty("os.arch").compareTo("i686")!=0)
			CrashReport.setUserId(userid);
	}
	
	/**
	 * Result of extractTag: a Lua file name and a line number kept as text. The defaults are
	 * "Throwable" and "0" when nothing matches.
	 */
	static class ExceptionTag
	{
		public String tag = "Throwable";
		public String lineNum = "0";
		public ExceptionTag(String tag, String lineNum)
		{
			this.tag = tag;
			this.lineNum = lineNum;
		}
	}
	
	/**
	 * Pulls the Lua file name and the first line number from one traceback line. For example,
	 * "scripts/ui/main.lua:57: boom" gives tag "main.lua" and lineNum "57".
	 */
	public static ExceptionTag extractTag(String s)
	{
		String tag = "Throwable";
		String lineNum = "0";
		// The greedy prefix consumes everything up to the last slash or backslash, and the group
		// keeps the name before the final "?lua". The dot is unescaped, so it matches any
		// character.
		Pattern p = Pattern.compile(".*[\\\\/](.*).lua"); // 提取.lua
        Matcher matcher = p.matcher(s);
        if(matcher.find()) {
        	tag = matcher.group(1)+".lua";
        }
		// Takes the first run of digits after a colon.
		p = Pattern.compile(":([0-9]+)"); // 取行数
        matcher = p.matcher(s);
        if(matcher.find()) {
        	lineNum = matcher.group(1);
        }
        return new ExceptionTag(tag, lineNum);
	}
	
	/**
	 * Returns the text after the last slash or backslash. "scripts/ui/main.lua:57: boom" becomes
	 * "main.lua:57: boom", and input without a slash comes back unchanged.
	 */
	public static String extractException(String s)
	{
		Pattern p = Pattern.compile(".*[\\\\/](.*)");
        Matcher matcher = p.matcher(s);
        if(matcher.find()) {
        	return matcher.group(1);
        }
        return s;
	}
	
	/**
	 * Turns a multi-line Lua error into a Throwable for CrashReport. The first line becomes the
	 * message and the remaining lines become stack frames.
	 */
	public static void PostCatchedException(String exception)
	{
        Log.i("CrashReport","PostCatchedException exception = "+exception);
        String[] strs = exception.split("\n");
        if (strs.length > 0) {
        	// The Lua file name from the first line serves as the throwable's text through
        	// MyThrowable.toString. The message keeps the text after the last path separator.
        	MyThrowable t = new MyThrowable(extractTag(strs[0]).tag, extractException(strs[0]));
			if (strs.length > 1)
			{
				StackTraceElement[] ste = new StackTraceElement[strs.length - 1];
				int i;
				int pos = 0;
				for (i = 1; i < strs.length; i++)
				{
					String cls = "Lua";
					String method = "um";
					int line = 0;
					String file;
					String str = strs[i];
					// Empty lines and lines starting with "(C)" produce no frame. Every frame uses
					// class "Lua" and method "um", with the file and line taken from extractTag.
					if (str.length() > 0 && !str.startsWith("(C)"))
					{
						ExceptionTag tag = extractTag(str);
						file = tag.tag;
						try
						{
						   line = Integer.parseInt(tag.lineNum);
						}
						catch (NumberFormatException e){}
						// Lines without a positive line number are dropped. For input "a/x.lua:3:
						// err\n(C) ?\nb/y.lua:10: in f", only the frame y.lua:10 is kept.
						if (line > 0)
							ste[pos++] = new StackTraceElement(cls, method, file, line);
					}
				}
				// Copies the filled part of ste into an exactly sized array. When no frame
				// qualifies, the throwable keeps its own Java stack trace.
				if (pos > 0)
				{
					StackTraceElement[] trimmed = new StackTraceElement[pos];
					for (i = 0; i < pos; i++)
						trimmed[i] = ste[i];
					t.setStackTrace(trimmed);
				}
			}
			if (System.getProperty("os.arch").compareTo("i686")!=0)
				CrashReport.postCatchedException(t);
		}
        
	}
	
	
	public static void trackLogin(final String useName, final String serverType) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
		});
		
	}
	
	public static void trackUserLevel(final int level) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
		});
		
	}

	public static void trackGetCredit(final int credit) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
		});
		
	}

	public static void trackConsumeCredit(final String item, final int number, final int credit) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
		});
		
	}
	
	public static void trackBeginMission(String mission) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
    	});
		
	}
	
	public static void trackEndMission(String mString) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
    	});
	}
	
	public static void trackTalkingDataEvent(String even, HashMap<String, String> pMap) {
		
		GameActivity.gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
			}
    	});
		
	}
	
	public static void CrittercismTracking(String param) {
	}

	/**
	 * Writes the "copy" string from the message bundle to the clipboard as plain text. It runs on
	 * the looper this Handler was bound to when the class was initialized. Failures are printed
	 * and ignored.
	 */
	static Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) { 
			try {
	            ClipboardManager clipboardManager = (ClipboardManager)GameActivity.gameActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
	            
	            ClipData clipData = ClipData.newPlainText("text/plain", msg.getData().getString("copy"));
	            clipboardManager.setPrimaryClip(clipData);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
	};
	
	/**
	 * Hands the text to handler instead of writing the clipboard on the calling thread.
	 */
	public static void CopyStringToPastBoard(String param) {
		 try {
			 Message msg = new Message();  
			 Bundle bundle = new Bundle();  
		     bundle.putString("copy", param);  
		     msg.setData(bundle);  
		     handler.sendMessage(msg);  
	     } catch (Exception e) {
	            e.printStackTrace();
	     }
	}
	
	/**
	 * Returns "" when the clipboard is empty. Otherwise it returns the first item's text, which
	 * can be null because Objects.toString maps a null text to null.
	 */
	public static String getCopyStringToPastBoard() {
        ClipboardManager clipboardManager = (ClipboardManager)GameActivity.gameActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
        return clipboardManager.hasPrimaryClip() ? Objects.toString(clipboardManager.getPrimaryClip().getItemAt(0).getText(), null) : "";
    }

	public static void SetGameUserId(String param) {

		s_gameUserId = param;
		
		Log.i("lch", "setuserid = "+s_gameUserId);
	}
	
	public static void TrackingAssert(String key, String value) {
		if (null == GameActivity.gameActivity) {
			return;
		}
	}

	/**
	 * Pending custom payload. FBEventTracking consumes it and clears it after sending.
	 */
	public static String customParam = "";
	/**
	 * The first comma-separated field is the event name. Level, tutorial, purchase and activation
	 * events log nothing here; every other event goes to FlurryAgent.
	 */
	public static void FBEventTracking(String param) {
		
		String ps[] = param.split(",");
		DebugUtil.LogDebug("FBEventTrack", "111param = "+param);

		if (ps.length >= 1 && null != GameActivity.gameActivity) {
			if (ps[0].equals("EVENT_NAME_ACHIEVED_LEVEL")) {
				DebugUtil.LogDebug("FBEventTrack", "level ps.len = " + ps.length);
				if (ps.length < 2) {

				}
			}else if (ps[0].equals("EVENT_NAME_COMPLETED_TUTORIAL")) {
				if (ps.length < 3) {

				}
			} else if (ps[0].equals("EVENT_NAME_PURCHASED")
					|| ps[0].equals("EVENT_NAME_ACTIVATED_APP")) {

			} else {
				// Device fields are collected one by one, each in its own try block, so a failing
				// getter only omits its key.
				Map<String, String> params = new HashMap<String, String>();

				try {
					params.put("open_udid", getUDID());
				} catch (Exception e) {
				}
				try {
					params.put("app_id", getAppVersion());
				} catch (Exception e) {
				}
				try {
					params.put("timezone", getTimeZone());
				} catch (Exception e) {
				}
				try {
					params.put("os_version", getOSVersion());
				} catch (Exception e) {
				}
				try {
					params.put("device_name", getDeviceVersion());
				} catch (Exception e) {
				}

				try {
					// Combines the fixed device type with two status numbers. Statuses 1 and 0
					// give "1_GOOGLE_1_GATEWAY_0".
					params.put("device_type", "1_GOOGLE_" + Integer.toString(GameActivity.googleStatus) + "_GATEWAY_" + Integer.toString(GameActivity.gatewayStatus));
				} catch (Exception e) {
				}
				try {
					params.put("locale", getDeviceLanguage());
				} catch (Exception e) {
				}

				try {
					// A customParam longer than 2 characters replaces the device fields entirely.
					// It is split into 150-character pieces, each logged as its own event with a
					// numbered suffix. For event "E" and a 200-character payload, this logs "E0"
					// with key custom0 and "E1" with key custom1.
					if (customParam.length() > 2) {
						params.clear();

						int j = 0;
						int c_length = customParam.length();
						for (int i = 0; i < c_length;) {
							Map<String, String> pieceParams = new HashMap<String, String>();
							String piece = customParam.substring(i,
									(i + 150) > c_length ? c_length : i + 150);
							i = i + 150;
							pieceParams.put("custom" + j, piece);

							FlurryAgent.logEvent(ps[0] + j, pieceParams);
							j++;
						}

						// Cleared after sending so the payload is attached to one event only,
						// followed by an early return that skips the device-field event.
						customParam = "";

						return;
					}
				} catch (Exception e) {
				}

				FlurryAgent.logEvent(ps[0], params);

			}
		}
	}
	
	/**
	 * Maps a product id to a price bucket name by the first substring that matches, in the order
	 * shown. An id containing "4.99" gives "IAP4.99", and an id matching nothing gets "IAP0.99".
	 */
	static public String getEventName(String id)
	{
		String eventNameStr="IAP0.99";
	    if (id.indexOf("0.99") != -1)
	    	eventNameStr="IAP0.99";
	    else if (id.indexOf("1.9") != -1)
	    	eventNameStr="IAP1.99";
	    else if (id.indexOf("4.9") != -1)
	    	eventNameStr="IAP4.99";
	    else if (id.indexOf("19.9") != -1)
	    	eventNameStr="IAP19.99";
	    else if (id.indexOf("49.9") != -1)
	    	eventNameStr="IAP49.99";
	    else if (id.indexOf("99.9") != -1)
	    	eventNameStr="IAP99.99";
	    else if (id.indexOf("9.99") != -1)
	    	eventNameStr="IAP9.99";
	    return eventNameStr;
	}
	
	/**
	 * Same substring matching as getEventName, but the first test is "0.9" and the fallback is
	 * 0.0005. An id containing "49.99" yields 49.99.
	 */
	static public Double getEventPrice(String id)
	{
		Double eventPrice=0.0005;
	    if (id.indexOf("0.9") != -1)
	    	eventPrice=0.99;
	    else if (id.indexOf("1.9") != -1)
	    	eventPrice=1.99;
	    else if (id.indexOf("4.9") != -1)
	    	eventPrice=4.99;
	    else if (id.indexOf("19.9") != -1)
	    	eventPrice=19.99;
	    else if (id.indexOf("49.9") != -1)
	    	eventPrice=49.99;
	    else if (id.indexOf("99.9") != -1)
	    	eventPrice=99.99;
	    else if (id.indexOf("9.99") != -1)
	    	eventPrice=9.99;
	    return eventPrice;
	}	



	/**
	 * Queues the native resume callback on the rendering thread. The pause, purge, back-key and
	 * dialog wrappers below follow the same pattern.
	 */
	public static void onLuaResume() {
		Runnable luaCall = new Runnable() {
			@Override
			public void run() {
				callLuaOnResume();
			}
		};

		if (null != GameActivity.gameActivity) {
			if (null != GameActivity.gameActivity.uGLThread) {
				GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
			}
			if (null != GameActivity.gameActivity.mGLView) {
				GameActivity.gameActivity.mGLView.queueEvent(luaCall);
			}
		}
	}

	/**
	 * disconnectChat is called directly on the caller's thread before the native pause callback is
	 * queued.
	 */
	public static void onLuaPause() {
		disconnectChat();
		Runnable luaCall = new Runnable() {
			@Override
			public void run() {
				callLuaOnPause();
			}
		};

		if (null != GameActivity.gameActivity) {
			if (null != GameActivity.gameActivity.uGLThread) {
				GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
			}
			if (null != GameActivity.gameActivity.mGLView) {
				GameActivity.gameActivity.mGLView.queueEvent(luaCall);
			}
		}
	}

	public static void onLuaLogicPause() {
		Runnable luaCall = new Runnable() {
			@Override
			public void run() {
				callLuaLogicOnPause();
			}
		};

		if (null != GameActivity.gameActivity) {
			if (null != GameActivity.gameActivity.uGLThread) {
				GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
			}
			if (null != GameActivity.gameActivity.mGLView) {
				GameActivity.gameActivity.mGLView.queueEvent(luaCall);
			}
		}
	}

	/**
	 * Queues releaseJNI on the rendering thread, the counterpart of the initJNI call in init.
	 */
	public static void purge() {
		Runnable luaCall = new Runnable() {
			@Override
			public void run() {
				releaseJNI();
			}
		};

		if (null != GameActivity.gameActivity) {
			if (null != GameActivity.gameActivity.uGLThread) {
				GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
			}
			if (null != GameActivity.gameActivity.mGLView) {
				GameActivity.gameActivity.mGLView.queueEvent(luaCall);
			}
		}
	}
	
	/**
	 * The back key is forwarded to native code, and its boolean result is not used here.
	 */
	public static void onBackKeyPressed() {
		Runnable luaCall = new Runnable() {
			@Override
			public void run() {
				backKeyPressed();
			}
		};

		if (null != GameActivity.gameActivity) {
			if (null != GameActivity.gameActivity.uGLThread) {
				GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
			}
			if (null != GameActivity.gameActivity.mGLView) {
				GameActivity.gameActivity.mGLView.queueEvent(luaCall);
			}
		}
    }

    public static void onDialogDismissed(final int id) {
        Runnable luaCall = new Runnable() {
            @Override
            public void run() {
            	dialogDismissed(id);
            }
        };

        if (null != GameActivity.gameActivity) {
            if (null != GameActivity.gameActivity.uGLThread) {
                GameActivity.gameActivity.uGLThread.queueEvent(luaCall);
            }
            if (null != GameActivity.gameActivity.mGLView) {
                GameActivity.gameActivity.mGLView.queueEvent(luaCall);
            }
        }
    }

    /**
     * Replaces every scheduled local notification with the ones described in the JSON. Example
     * input: {"num":1,"nts":[{"content":"Hi","time":3600000,"pushType":"a"}]}.
     */
    public static void addLocalNotification(String str) {
    	// Cancellation comes before parsing, so invalid JSON, a missing "num" or "nts", or num <=
    	// 0 still leaves no notifications scheduled.
    	NotificationUtils.cancelAllLocalPush();
        try {
            JSONObject obj = new JSONObject(str);
            if (obj.isNull("num")) {
                return;
            }

            int num = obj.getInt("num");
            if (num <= 0) {
            	return;
            }
            if (obj.isNull("nts")) {
                return;
            }
            JSONArray jarray = obj.getJSONArray("nts");
            // The loop runs num times and does not use the array length. A JSON error mid-way is
            // caught, and notifications already added stay scheduled.
            for(int i=0; i<num ; i++){
                String ct =jarray.getJSONObject(i).getString("content");
                long time =(long)jarray.getJSONObject(i).getDouble("time");
                String pushID = "";
                if(jarray.getJSONObject(i).has("pushType")) {
                    pushID =jarray.getJSONObject(i).getString("pushType");
                }
                // time is an offset added to the current time in milliseconds, so 3600000 fires
                // one hour from now. A missing pushType is passed as "".
                NotificationUtils.addLocalPush(ct, System.currentTimeMillis()+time,pushID);
        		
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the id of the notification that opened the app, sending "" when there is none.
     */
    public static void GetClickedNotificationId() {
        onGetClickedNotificationId(
                CustomGameActivity.clickedPushID == null ? "" : CustomGameActivity.clickedPushID
        );
        // Cleared after reporting so the same click is reported only once.
        CustomGameActivity.clickedPushID = null;
    }

    public static void registerXGService(String pushId) {
    }

    public static void unregisterXGService() {
    }

    /**
     * Entry points implemented in native code. The private callbacks for resume, pause, purge,
     * back key, dialogs and alert buttons are invoked only from runnables queued on the rendering
     * thread above.
     */
    private native static boolean backKeyPressed();
    public native static void callLuaHandleWebViewURL(String url);
    private native static void callLuaOnAlertViewCanceled(int type);
    private native static void callLuaSendReport(int type);
    private native static void callLuaOnResume();
    private native static void callLuaOnPause();
    private native static void callLuaLogicOnPause();
	public native static void disconnectChat();
	private native static void releaseJNI();
	private native static void initJNI();
	private native static void dialogDismissed(int id);
	public native static void restartGame();
	private native static void onGetClickedNotificationId(String id);
    private native static void setOutputInfo(int type);

    public native static void setGCMToken(String token);

	/**
	 * Sets the restart flag, clears the text-input-ready flag and resets the game layout's
	 * parameters when the activity and its layout exist. NotifyGameRestartEnd clears the restart
	 * flag again.
	 */
	public static void NotifyGameRestart(){
		DebugUtil.LogInfo(TAG, "NotifyGameRestart.......");
		synchronized(GameActivity.sGameRestart){
				GameActivity.sGameRestart = true;
		}
		synchronized(GameActivity.sTextInputInited){
				GameActivity.sTextInputInited = false;
		}
		if(GameActivity.gameActivity != null){
			MyRelativeLayout gameLayout = GameActivity.gameActivity.getGameLayout();
			if(gameLayout != null){
				gameLayout.reSetParam();
			}
			if(CustomGameActivity.sInstance != null){
			}
		}
	}

	public static void NotifyGameRestartEnd(){
		DebugUtil.LogInfo(TAG, "NotifyGameRestartEnd.......");
		synchronized(GameActivity.sGameRestart){
			GameActivity.sGameRestart  = false;
		}
	}

	// SUBAO SDK
	public static boolean SubaoStart(int comeType){
		return false;
	}
	public static void SubaoStop(){

	}
	public static void SubaoSetGameServerIP(String ip){

	}
	public static void SubaoSetConnectTimeout(int timeout){

	}
	// ReYun SDK
	public static void ReYun_SetRegisterWithAccountID(String ID){

	}
	public static void ReYun_SetLoginWithAccountID(String ID){

	}
	
	/**
	 * DEBUG is a compile-time true, so every line goes to BuglyLog with an empty tag.
	 */
	public static void JCustomLog(String log)
	{
		if(DEBUG)
			BuglyLog.d("", log);
	}
	
	/**
	 * Forwards a tracking event to the SDK named by sdkType
	 * ("appsflyer", "facebook", "google" or "umeng"); other types are ignored.
	 */
	public static void SDKTrackEventAPI(final String sdkType, final String eventType, final String eventKey, final String eventValue)
	{

		// Rejects any null argument before dispatch, since switching on a null sdkType would throw
		// a NullPointerException.
		if ((null == sdkType) || (null == eventType) || (null == eventKey) || (null == eventValue))
		{
			Log.e("TrackEventAPI", "(null == sdkType || null == eventType || null == eventKey || null == eventValue)");
			return;
		}

		// The chosen tracker is invoked on the UI thread, and the caller returns without waiting.
		GameActivity.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// 对SDKType分类
				switch (sdkType) {

					// 友盟
					case "umeng":
						GameActivity.gameActivity.UmengTrackEvent(eventType, eventKey, eventValue);
						break;

					case "google":
						GameActivity.gameActivity.AdwordsTrackEvent(eventType, eventKey, eventValue);
						break;

					// Facebook
					case "facebook":
						FacebookTrackEvent(eventType, eventKey, eventValue);
						break;

					// AppsFlyer
					case "appsflyer":
						GameActivity.gameActivity.AppsflyerTrackEvent(eventType, eventKey, eventValue);
						break;

				}
			}
		});

	}
	
	public static void FacebookTrackEvent(String eventType, String eventKey, String eventValue)
	{
		
	}

	/**
	 * Throwable whose text is the Lua file name passed as tag, while its message carries the error
	 * detail.
	 */
	static class MyThrowable extends Throwable {
		private String tag = "Throwable";

		public MyThrowable(String tag, String detail) {
			super(detail);
			this.tag = tag;
		}

		/**
		 * Returns only the tag, so code that prints this throwable shows the Lua file name instead
		 * of the class name and message.
		 */
		@Override
		public String toString() {
			return tag;
		}
	}

}
