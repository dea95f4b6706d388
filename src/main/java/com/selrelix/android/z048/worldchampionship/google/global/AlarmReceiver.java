package com.selrelix.android.z048.worldchampionship.google.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Posts a notification for an alarm set by AlarmService, showing its "Msg" extra. Tapping it opens
 * deluxe. The notification id is fixed, so a newer alarm replaces the one still shown.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String 	Msg = intent.getStringExtra("Msg");
		
		  System.out.println("ALERT2+"+intent.getStringExtra("Msg"));
		  
		// Get the notification manager service.
		NotificationManager mNM = (NotificationManager)context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.ic_launcher,
				context.getText(R.string.app_name),
				System.currentTimeMillis());

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The PendingIntent to launch our activity if the user selects this
		// notification
		Intent intentMain =
				new Intent(Intent.ACTION_MAIN);
				intentMain.addCategory(
				Intent.CATEGORY_LAUNCHER);
				intentMain.setComponent(
				new ComponentName(
				context, com.selrelix.android.z048.worldchampionship.google.global.deluxe.class));

		// Request code 0 and no flags, so every alarm notification shares one PendingIntent for
		// the same launcher intent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0,intentMain, 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context,
				context.getText(R.string.app_name), Msg, contentIntent);

		// Send the notification, using the app name's resource id as the
		// notification id.
		mNM.notify(R.string.app_name, notification);
	}
	
}
