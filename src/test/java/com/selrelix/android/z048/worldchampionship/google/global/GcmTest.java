/*
 * Sends GCM host intents as broadcasts in the app's package category and checks what follows. The
 * manifest receiver starts GCMIntentService, which stores and uploads registrations, logs errors,
 * and, for each message, posts a notification, sends an in-app broadcast, or both, depending on
 * the front app and the settings. Every test goes through deliver: broadcast, idle the main
 * looper, take the started intent, run it through the ServiceController, then idle the service's
 * own looper so its handling ends before the assertions. Each test starts with another app's
 * package as the top task.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.PushServer;

/** What the GCM host delivers reaches GCMIntentService through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	/**
	 * Used as the broadcast category, as the preferences file name, and as the prefix of the
	 * in-app ".message" action.
	 */
	static final String PACKAGE = "com.selrelix.android.z048.worldchampionship.google.global";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created once per test instance and shared by every deliver within that test.
	 */
	private final ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class).create();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void otherAppInFront() {
		shadowOf(app).clearStartedServices();
		setFrontApp("com.example.other");
	}

	/** Sends the intent as the GCM host does and waits until the service has handled it. */
	static void deliver(ServiceController<GCMIntentService> service, Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that getNextStartedService returns the service started by this broadcast.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(intent.addCategory(PACKAGE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PACKAGE + ".GCMIntentService", started.getComponent().getClassName());
		// startCommand queues the intent on the service's worker looper. The looper is read from
		// the private mServiceLooper field and idled, which runs the handling synchronously.
		service.withIntent(started).startCommand(0, 1);
		Looper serviceLooper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
		shadowOf(serviceLooper).idle();
	}

	static Intent registration(String regId) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId);
	}

	private void message(String msg) {
		// The "u7" sender later appears as the gcm_from extra of the notification's intent.
		deliver(service, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg).putExtra("senderuid", "u7"));
	}

	private void setFrontApp(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// The only running task has its top activity in the given package, which tests use to put
		// this app or another app in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private List<Intent> inAppBroadcasts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if ((PACKAGE + ".message").equals(intent.getAction()))
				found.add(intent);
		return found;
	}

	@Test
	public void registrationReachesThePushServerIsStoredAndTheNextStartDoesNotRegister() throws Exception {
		PushServer.start();
		// PushServer records the device under this id, and the test looks it up by the same id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		deliver(service, registration("reg-1"));
		// The registration id is stored both in the app's own preferences and in GCMRegistrar.
		assertEquals("reg-1", app.getSharedPreferences(PACKAGE, 0).getString("PREFS_GCM_REGID", ""));
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));

		// The upload to PushServer runs in the background.
		Await.until(() -> PushServer.device("356938035643809") != null);
		Map<String, String> device = PushServer.device("356938035643809");
		assertEquals("reg-1", device.get("devicetoken"));
		assertEquals("deluxe", device.get("appname"));
		assertEquals("1.0", device.get("appversion"));
		assertEquals(Build.MODEL, device.get("devicename"));
		assertEquals("android", device.get("devicemodel"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.get("deviceversion"));
		assertEquals("enabled", device.get("pushalert"));

		// A second onCreate with a stored registration id starts no registration service.
		app.onCreate();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void errorsAndUnregistrationAreLogged() {
		deliver(service, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		deliver(service, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		deliver(service, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", PACKAGE));
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService"))
			logged.add(item.msg);
		// ACCOUNT_MISSING goes to onError, SERVICE_NOT_AVAILABLE to onRecoverableError, and
		// unregistration logs an empty regId.
		assertTrue(logged.toString(), logged.contains("onError. errorId : ACCOUNT_MISSING"));
		assertTrue(logged.toString(), logged.contains("onRecoverableError. errorId : SERVICE_NOT_AVAILABLE"));
		assertTrue(logged.toString(), logged.contains("onUnregistered. regId : "));
	}

	@Test
	public void messageWhileTheAppIsNotOnScreenPostsItsOwnNotificationWithTheSettingsDefaults() {
		// With sound off, defaults is only DEFAULT_VIBRATE, against DEFAULT_SOUND |
		// DEFAULT_VIBRATE in the next test.
		app.getSharedPreferences("PREFS_USER_INFO", 0).edit().putBoolean("SETTING_NOTICE_SOUND", false).commit();
		// the service itself runs in the app's process, here with nothing of the app on screen
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(PACKAGE, 1, null);
		own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));

		message("hello");

		StatusBarNotification[] posted = notifications.getActiveNotifications();
		assertEquals(1, posted.length);
		// Messages are posted under tag "2048" and id 1.
		assertEquals("2048", posted[0].getTag());
		Notification latest = posted[0].getNotification();
		assertEquals("hello", latest.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_VIBRATE, latest.defaults);
		Intent open = shadowOf(latest.contentIntent).getSavedIntent();
		assertEquals(deluxe.class.getName(), open.getComponent().getClassName());
		assertEquals("hello", open.getStringExtra("gcm_msg"));
		assertEquals("u7", open.getStringExtra("gcm_from"));
		// In this case the message produces no in-app broadcast.
		assertTrue(inAppBroadcasts().isEmpty());
	}

	@Test
	public void runningAppGetsTheBroadcastAndANotificationOnlyWhenAnotherAppIsInFront() {
		message("behind");
		StatusBarNotification[] posted = notifications.getActiveNotifications();
		assertEquals(1, posted.length);
		assertEquals(1, posted[0].getId());
		assertEquals("2048", posted[0].getTag());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, posted[0].getNotification().defaults);

		// Cleared so the next count reflects only the "in front" message.
		notifications.cancelAll();
		setFrontApp(PACKAGE);
		message("in front");
		assertEquals(0, notifications.getActiveNotifications().length);
		List<Intent> broadcasts = inAppBroadcasts();
		// Two broadcasts: the first from "behind", the second from "in front".
		assertEquals(2, broadcasts.size());
		assertEquals("in front", broadcasts.get(1).getStringExtra("gcm_msg"));
		assertEquals("gcm_resume", broadcasts.get(1).getStringExtra("gcm_resume"));
		assertEquals(PACKAGE, broadcasts.get(1).getPackage());

		// newer platforms list only the app's own tasks: none here, so it is not in front
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		message("no task");
		// Posted again under id 1, and the broadcast count rises to 3.
		assertEquals(1, notifications.getActiveNotifications()[0].getId());
		assertEquals(3, inAppBroadcasts().size());
	}

	@Test
	public void liveopsMessageIsSkippedOnceAndNoticeOffShowsNothing() {
		// A message carrying the liveops sender extra posts nothing, and the next plain message
		// posts normally.
		deliver(service, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "promo")
				.putExtra("com.igaworks.liveops.sender.id", "liveops"));
		assertEquals(0, notifications.getActiveNotifications().length);
		message("next");
		assertEquals(1, notifications.getActiveNotifications().length);

		notifications.cancelAll();
		// With notices off, "muted" posts nothing. Only one in-app broadcast is seen in this whole
		// test.
		app.getSharedPreferences("PREFS_USER_INFO", 0).edit().putBoolean("SETTING_NOTICEONOFF", false).commit();
		message("muted");
		assertEquals(0, notifications.getActiveNotifications().length);
		assertEquals(1, inAppBroadcasts().size());
	}
}
