package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrelix.android.z048.worldchampionship.google.global.R;

/**
 * Drives a single notification with id 1. createNotification must run first because the other
 * methods use the manager and notification it sets up.
 */
public class NotificationHelper {
	
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private int NOTIFICATION_ID = 1;
	
	private Context mContext;
	
	// for kind of information
    private CharSequence mContentTitle;
    private PendingIntent mContentIntent;

	public NotificationHelper(Context context)
	{
		mContext = context;
	}
	
	
	public void createNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
	 
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "다운로드를 시작합니다.";
		long when = System.currentTimeMillis();
	 
		mNotification = new Notification(icon, tickerText, when);
	 
		mContentTitle = "[CellZ] 첨부파일 다운로드";
		CharSequence contentText = "파일 다운로드 중입니다..";
	 
		Intent notificationIntent = new Intent();
		mContentIntent = PendingIntent.getActivity(this.mContext, 0,
				notificationIntent, 0);
	 
		mNotification.setLatestEventInfo(this.mContext, mContentTitle,
				contentText, mContentIntent);
		// Ongoing while the download runs, so the user cannot swipe it away.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	public void progressUpdate(int percentageComplete) {
		String mMsg = percentageComplete + "% complete";
		mNotification.setLatestEventInfo(this.mContext, mContentTitle, mMsg,
				mContentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	public void completed(Uri uri, String contentType) {
		String filename = uri.toString();
        // Example: ".../clip.MP4" gives "mp4". With no dot, lastIndexOf returns -1 and the whole
        // string is used.
        String fileExt = filename.substring(filename.lastIndexOf(".")+1, filename.length()).toLowerCase();
		
		Intent i = new Intent(Intent.ACTION_VIEW);

		// The content type is tested first; the "mp4" extension is only a video fallback. If
		// nothing matches, the intent carries no data or type.
		if(contentType.contains("audio")){
			
			i.setDataAndType(uri, "audio/mp3");
			
		}else if(contentType.contains("video") || "mp4".equals(fileExt)){
		
			i.setDataAndType(uri, "video/*");
			
		}else if(contentType.contains("officedocument") || contentType.contains("pdf") || contentType.contains("text")){
			
			// Office, PDF and text documents each go by their own type, without its parameters
			i.setDataAndType(uri, contentType.split(";")[0].trim());
			
		}

		// Replaces the empty intent from createNotification so a tap opens the file. The viewer
		// starts in a task of its own, as an activity started from outside an activity must.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContentIntent = PendingIntent.getActivity(this.mContext, 0, i, 0);

		mNotification.icon = R.drawable.ic_launcher;
		// Auto-cancel replaces the ongoing flag so the finished notification can be dismissed.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		String mMsg = "첨부파일 다운로드가 완료되었습니다.";
		
		mNotification.setLatestEventInfo(this.mContext, mContentTitle, mMsg, mContentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

		// The viewer also opens immediately, without waiting for a tap, when an app can open the
		// file.
		try {
			mContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// no app opens this file; the notification still tells that it was saved
		}
	}
	public void cancel() {
		String mMsg = "첨부파일 다운로드를 실패하였습니다.";
		
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Reuses the content intent from creation, so tapping does not open a file.
		mNotification.setLatestEventInfo(this.mContext, mContentTitle, mMsg, mContentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
}
