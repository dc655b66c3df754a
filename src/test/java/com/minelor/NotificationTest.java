/*
 * Tests the local-notification path under Robolectric. CommonUtils.addLocalNotification takes a
 * JSON list and schedules alarms through AlarmManager. An alarm's saved intent is handed to
 * NotificationUtils.AlarmReceiver, which posts a notification, and that notification's tap intent
 * relaunches the activity so the clicked id can be read back once. Robolectric gives each test a
 * fresh application, so each alarm list starts empty.
 */
package com.minelor;

import static com.minelor.Launch.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.reignofwar.CustomGameActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Launch.start();
	}

	/**
	 * The test relies on these alarms being listed in entry order.
	 */
	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void schedulesOneAlarmPerEntryAndReplacesThem() {
		// The wall-clock readings taken around the call bound each trigger time. The 60000 entry
		// must fall between before + 60000 and after + 60000, and 7200000.9 is checked against a
		// whole 7200000.
		long before = System.currentTimeMillis();
		CommonUtils.addLocalNotification("{\"num\":2,\"nts\":[{\"content\":\"Troops ready\",\"time\":60000,\"pushType\":\"p1\"},"
				+ "{\"content\":\"Castle built\",\"time\":7200000.9}]}");
		long after = System.currentTimeMillis();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		long[] offsets = { 60000, 7200000 };
		for (int i = 0; i < 2; i++) {
			long at = alarms.get(i).getTriggerAtMs();
			assertTrue(at >= before + offsets[i] && at <= after + offsets[i]);
		}
		// A second call with one entry leaves one alarm, not three, so each call replaces the
		// alarms set before it. The saved intent carries the entry's text as the "content" extra.
		CommonUtils.addLocalNotification("{\"num\":1,\"nts\":[{\"content\":\"Daily reward\",\"time\":1000}]}");
		assertEquals(1, alarms().size());
		assertEquals("Daily reward", shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("content"));
	}

	@Test
	public void firedAlarmNotifiesAndItsTapReportsTheIdOnce() throws Exception {
		CommonUtils.addLocalNotification("{\"num\":1,\"nts\":[{\"content\":\"Troops ready\",\"time\":60000,\"pushType\":\"p1\"}]}");
		// The saved intent goes straight to the receiver instead of waiting for the alarm to fire.
		Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
		new NotificationUtils.AlarmReceiver().onReceive(app, fired);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Troops ready", shadowOf(posted.get(0)).getContentText());
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		Robolectric.buildActivity(CustomGameActivity.class, tap).setup();
		// The id comes back as an Engine log line written on the GL thread, so the test waits for
		// it with awaitLog. The second read must report an empty id, so the first read clears it.
		// Launch.logged compares whole messages, so the earlier "p1" line can't satisfy the second
		// wait.
		CommonUtils.GetClickedNotificationId();
		awaitLog("Engine", "onGetClickedNotificationId p1");
		CommonUtils.GetClickedNotificationId();
		awaitLog("Engine", "onGetClickedNotificationId ");
	}

	@Test
	public void badJsonSchedulesNothingBeyondTheEntriesThere() {
		// A call without "num" leaves no alarms, so it still clears the alarm set just before. A
		// "num" of 0 schedules none, and a "num" of 3 with two entries schedules only the two that
		// exist.
		CommonUtils.addLocalNotification("{\"num\":1,\"nts\":[{\"content\":\"a\",\"time\":1}]}");
		CommonUtils.addLocalNotification("{\"nts\":[{\"content\":\"a\",\"time\":1}]}");
		assertEquals(0, alarms().size());
		CommonUtils.addLocalNotification("{\"num\":0,\"nts\":[{\"content\":\"a\",\"time\":1}]}");
		assertEquals(0, alarms().size());
		CommonUtils.addLocalNotification("{\"num\":3,\"nts\":[{\"content\":\"a\",\"time\":1},{\"content\":\"b\",\"time\":2}]}");
		assertEquals(2, alarms().size());
	}
}
