/*
 * Schedules and cancels the game's local notifications, and posts each one when it is due.
 * addLocalPush gives each alarm the next request code from a counter in the shared settings file,
 * then bumps the counter. cancelAllLocalPush rebuilds a matching pending intent for every code
 * below that counter and resets it to 0. All of these read MyApplication.m_instance, which must be
 * set.
 */
package com.minelor.engine.utils.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minelor.GamePlatformExt.MyApplication;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.reignofwar.CustomGameActivity;
import com.minelor.reignofwar.R;

/**
 * The game's local pushes: each is an alarm whose receiver posts a notification that opens the
 * game with the push's id.
 */
public class NotificationUtils {

	/**
	 * Read back by CustomGameActivity from the intent that a tapped notification opens.
	 */
	public static final String EXTRA_PUSH_ID = "pushID";
	private static final String EXTRA_CONTENT = "content";
	private static final String KEY_LOCAL_PUSH_COUNT = "KEY_LOCAL_PUSH_COUNT";
	private static final String CHANNEL_ID = "local_push";

	/**
	 * The alarms' request codes run from 0 up; their count is kept in the settings, so that a
	 * later run can still cancel them.
	 */
	public static void addLocalPush(String content, long triggerAtMillis, String pushID) {
		SharedPreferences preferences = getPreferences();
		// With two pushes already set, count is 2: this alarm takes request code 2 and 3 is
		// stored.
		int count = preferences.getInt(KEY_LOCAL_PUSH_COUNT, 0);
		Intent intent = new Intent(MyApplication.m_instance, AlarmReceiver.class);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_PUSH_ID, pushID);
		// RTC_WAKEUP reads triggerAtMillis as wall-clock epoch milliseconds and wakes the device
		// for it.
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getAlarm(count, intent));
		preferences.edit().putInt(KEY_LOCAL_PUSH_COUNT, count + 1).commit();
	}

	public static void cancelAllLocalPush() {
		SharedPreferences preferences = getPreferences();
		int count = preferences.getInt(KEY_LOCAL_PUSH_COUNT, 0);
		for (int i = 0; i < count; i++) {
			// A bare intent is enough, because pending intents are matched on request code and
			// intent target, not on extras.
			getAlarmManager().cancel(getAlarm(i, new Intent(MyApplication.m_instance, AlarmReceiver.class)));
		}
		preferences.edit().putInt(KEY_LOCAL_PUSH_COUNT, 0).commit();
	}

	private static SharedPreferences getPreferences() {
		return MyApplication.m_instance.getSharedPreferences(DataUtils.SP_KEY, Context.MODE_PRIVATE);
	}

	private static AlarmManager getAlarmManager() {
		return (AlarmManager) MyApplication.m_instance.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent getAlarm(int requestCode, Intent intent) {
		// FLAG_UPDATE_CURRENT makes a reused request code replace the old extras; FLAG_IMMUTABLE
		// keeps the intent from being filled in later.
		return PendingIntent.getBroadcast(MyApplication.m_instance, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Posts the notification of a fired alarm. Pushes of one id share a notification.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pushID = intent.getStringExtra(EXTRA_PUSH_ID);
			Intent open = new Intent(context, CustomGameActivity.class);
			open.putExtra(EXTRA_PUSH_ID, pushID);
			// The activity is started from a receiver context, outside any task.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Runs on every alarm; creating a channel that already exists changes nothing.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			// The content intent's request code is the id's hash code, so pushes of one id share
			// one pending intent, which carries the latest extras.
			Notification notification = new Notification.Builder(context, CHANNEL_ID)
					.setSmallIcon(R.drawable.notification_icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(intent.getStringExtra(EXTRA_CONTENT))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, pushID.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.build();
			// Two ids with the same hash code would also replace each other's notification.
			manager.notify(pushID.hashCode(), notification);
		}
	}
}
