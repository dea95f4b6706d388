/*
 * Schedules two alarms through AlarmService with the same second argument, then fires the one left
 * and checks the notification it produces: its text, its title, and the deluxe activity it opens.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** AlarmService schedules, AlarmReceiver posts the message that opens deluxe. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void alarmPostsItsMessageOpeningDeluxe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long before = System.currentTimeMillis();
		new AlarmService(app, 3).startAlarm(600, "Not yet");
		// Both alarms use 3. If the 600 s alarm were still scheduled, it would be the next one at
		// about before + 600000 ms. The assertion that the next alarm fires at least 3600000 ms
		// ahead shows that the second call replaced it.
		new AlarmService(app, 3).startAlarm(3600, "Your hearts are full");

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 3600 * 1000L);

		// Firing the PendingIntent sends the broadcast, and the idle runs the receiver on the main
		// looper.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id R.string.app_name.
		Notification notification = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("Your hearts are full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(deluxe.class.getName(), open.getComponent().getClassName());
	}
}
