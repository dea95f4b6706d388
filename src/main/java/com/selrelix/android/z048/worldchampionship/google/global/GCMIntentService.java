/*
 * Handles GCM push events for the app. On registration it posts the device details and token to a
 * push server and saves the token in preferences. On each message, onMessage copies the known
 * extras into the gcm_* fields and then calls setNoti, which reads those same fields, so they are
 * the state the two methods share. Messages that carry the sender-id key checked in onMessage are
 * dropped instead of shown. setNoti picks its path from isRunningProcess and getCurrentActivity:
 * whether the package's process is visible, and whether one of its activities is on top of the
 * foreground task.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selrelix.android.z048.worldchampionship.google.global.common.network.NetworkManager;
import com.selrelix.android.z048.worldchampionship.google.global.common.network.NetworkRequest;
import com.selrelix.android.z048.worldchampionship.google.global.common.util.WLog;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("unused")
	private static final String 	tag 						= "GCMIntentService";

	/**
	 * The no-argument constructor passes this value to the base class, and ApplicationClass passes
	 * it to GCMRegistrar.register.
	 */
	public static final String SEND_ID  = "YOUR_GCM_SENDER_ID";

	private	 String		registration_id			=	null;
	/**
	 * appversion, deviceuid and devicename each hold the last value their getter computed, and
	 * getters overwrite them on every call.
	 */
	private	 String		appversion					=	"";
	private 	 String 	deviceuid 					=	"";
	private 	 String 	devicename 					= 	"";
	private 	 String 	userseq						=	"";
	private	 String		retval						=	"";

    /**
     * onMessage fills these from the message extras and setNoti reads them; gcm_title is fixed and
     * serves as both the notification title and the ticker.
     */
    String gcm_msg               = "";
    String gcm_title             = "2048 World Championship";
    String gcm_messageType       = "";
    String gcm_collapse_key      = "";
    String gcm_from              = "";
    String gcm_type              = "";
    String gcm_roomId            = "";
    String gcm_roomType          = "";
    String gcm_senderseq         = "";
    /**
     * Non-empty only while a message carrying the sender-id key is being handled; onMessage clears
     * it again afterwards.
     */
    String gcm_sendServer       = "";
	
	
	public GCMIntentService(String _senderId) {
		super(_senderId);
	}

	/**
	 * Android creates services through their no-argument constructor, so this one is what hands
	 * SEND_ID to the base class.
	 */
	public GCMIntentService() {
		this(SEND_ID);
	}

	@Override
	protected void onMessage(Context _context, Intent _intent) {

 
        Bundle b = _intent.getExtras();

        // Every extra key is logged, but only the eight listed keys are copied; a key absent from
        // this message leaves its field with whatever value it already held.
        Iterator<String> iter = b.keySet().iterator();
       while (iter.hasNext()) {

			String key = iter.next();
                if( "msg".equals( key ) ){
                    gcm_msg              = b.get(key).toString();
                }
                else if( "collapse_key".equals( key ) ) {
                    gcm_collapse_key     = b.get(key).toString();
                }
                else if( "senderuid".equals( key ) ) {
                    gcm_from        = b.get(key).toString();
                }
                else if( "messageType".equals( key ) ) {
                    gcm_messageType     = b.get(key).toString();
                }
                else if( "roomid".equals( key ) ) {
                    gcm_roomId     = b.get(key).toString();
                }
                else if( "roomtype".equals( key ) ) {
                    gcm_roomType     = b.get(key).toString();
                }
                else if( "senderseq".equals( key ) ) {
                    gcm_senderseq     = b.get(key).toString();
                }
                else if( "com.igaworks.liveops.sender.id".equals( key ) ){
                    gcm_sendServer       = b.get(key).toString();
                }

			Log.d("GCMIntentService",
					"onMessage. " + key + " : " + b.get(key).toString());
		}

        Bundle bundle = new Bundle();
        bundle.putString("noti_msg", gcm_msg);

        // A message with the sender-id key posts nothing, and the field is reset so that it cannot
        // suppress the next message this instance handles.
        if( "".equals( gcm_sendServer ) ){       
            setNoti(_context, _intent);
        }
        else {
            gcm_sendServer = "";
        }
	}

	@Override
	protected void onError(Context _context, String _errorId) {
		Log.d("GCMIntentService", "onError. errorId : " + _errorId);
	}

	@Override
	protected void onRegistered(Context _context, String _regId) {
		Log.d("GCMIntentService", "onRegistered. regId : " + _regId);
		try {
			// The push server call comes first; its checked exceptions are only printed, so the id
			// below is stored even when that call fails.
			DeviceRegistration(getAppVersion(_context), getDeviceuid(_context),
					_regId, getPhoneNumber(_context), _context);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        // Same preferences file and key that ApplicationClass reads at startup, so a stored
        // non-empty id stops later re-registration; commit writes synchronously.
        SharedPreferences pref = _context.getSharedPreferences( "com.selrelix.android.z048.worldchampionship.google.global", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PREFS_GCM_REGID",        _regId);
        editor.commit();

	}

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d("GCMIntentService", "onUnregistered. regId : " + registrationId);
    }

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d("GCMIntentService", "onRecoverableError. errorId : " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Sends a POST through NetworkManager tagged REGISTER_DEVICE, carrying the app name, version,
	 * device id, GCM token and platform fields. The devicename sent is Build.MODEL, and push
	 * badge, alert and sound are always reported as enabled.
	 */
	public void DeviceRegistration(String _version, String _deviceuid,
			String _regId, String _devicename, Context _context)
			throws ClientProtocolException, IOException {

        String regUrl = "https://push.example/apns.php";

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("task", "register");
        param.put("appname", "deluxe" );

        param.put("appversion", _version);
        param.put("deviceuid", _deviceuid);
        param.put("devicetoken", _regId);
        param.put("devicename", Build.MODEL);
        param.put("devicemodel", "android");
        // API level as a decimal string, for example 19 becomes "19".
        param.put("deviceversion", Build.VERSION.SDK_INT + "");
        param.put("pushbadge", "enabled");
        param.put("pushalert", "enabled");
        param.put("pushsound", "enabled");

        NetworkManager.getInstance().apiCall(this, regUrl, NetworkRequest.REGISTER_DEVICE,
                NetworkManager.Method.POST, param, null);

	}

	/**
	 * Reads this package's versionName. Every exception is swallowed, so the declared
	 * NameNotFoundException never escapes, and a failed lookup returns the field's previous value
	 * (initially empty).
	 */
	public String getAppVersion(Context _context) throws PackageManager.NameNotFoundException {
		try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(_context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			appversion = packageInfo.versionName;
		} catch (Exception e) {

		}
		return appversion;
	}

	/**
	 * Returns the telephony device id, or Settings.Secure.ANDROID_ID when that id is null.
	 */
	public String getDeviceuid(Context _context) {
		TelephonyManager telManager = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceuid = telManager.getDeviceId();

		if (deviceuid == null) {
			deviceuid = Settings.Secure.getString(_context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

		}
		return deviceuid;
	}

	/**
	 * Normalizes the line-1 number: a fixed fallback replaces a null or empty value, then spaces,
	 * plus signs and hyphens are removed, so "+1 555-0100" becomes "15550100".
	 */
	public String getPhoneNumber(Context _context) {
		TelephonyManager telManager = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);
		devicename = telManager.getLine1Number();
		if (devicename == null || "".equals(devicename)) {
			devicename = "01000000000";
		}
		devicename = devicename.replace(" ", "");
		devicename = devicename.replace("+", "");
		devicename = devicename.replace("-", "");
		return devicename;
	}

	/**
	 * Returns the Build.DEVICE name, overwriting the same devicename field that getPhoneNumber
	 * writes.
	 */
	public String getDeviceName() {
		devicename = Build.DEVICE;
		return devicename;
	}

    /**
     * Each setting defaults to true when unset. If the app is not on screen, a notification with
     * a fresh id is posted. If it is on screen and another app is in front, a notification with
     * fixed id 1 is posted. If this app is in front, none is posted. In both on-screen cases the
     * message is also broadcast, to this app only.
     */
    public void setNoti( android.content.Context _context, Intent _intent ) {
        // The settings are read through the service's own getSharedPreferences rather than through
        // _context.
        SharedPreferences shrdPref   = getSharedPreferences( "PREFS_USER_INFO", MODE_PRIVATE);
        boolean        isNoti      = shrdPref.getBoolean( "SETTING_NOTICEONOFF",        true );
        boolean        isSound     = shrdPref.getBoolean( "SETTING_NOTICE_SOUND",       true );
        boolean        isVib       = shrdPref.getBoolean( "SETTING_NOTICE_VIBRATION",   true );

        // With notifications turned off, nothing happens at all: no notification and no broadcast.
        if (isNoti) {
            NotificationManager notiMgr = (NotificationManager) _context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            WLog.d("ComponentName", getCurrentActivity(_context).getPackageName());
            WLog.d( "gcm_from", gcm_from);
            WLog.d( "gcm_messageType", gcm_messageType);
            WLog.d( "gcm_msg", gcm_msg);

            // This service runs in the package's own process, so only a foreground or visible
            // process of that name counts as running.
            if( !isRunningProcess( _context, "com.selrelix.android.z048.worldchampionship.google.global" ) ) {
                WLog.d("isRunningProcess", "false");
                Intent intent_intro = new Intent( _context, deluxe.class );
                Bundle bundle_gcm = new Bundle();
                bundle_gcm.putString("gcm_from", gcm_from);
                bundle_gcm.putString("gcm_messageType", gcm_messageType);
                bundle_gcm.putString("gcm_roomId", gcm_roomId);
                bundle_gcm.putString("gcm_msg", gcm_msg);
                bundle_gcm.putString("gcm_roomType", gcm_roomType);
                bundle_gcm.putString("gcm_senderseq", gcm_senderseq);

                // If deluxe is already in the task, the activities above it are cleared and that
                // instance receives this intent instead of a new one being created.
                intent_intro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent_intro.putExtras(bundle_gcm);

                // Both branches use request code 0 with FLAG_UPDATE_CURRENT, so every notification
                // shares one PendingIntent whose extras become those of the latest message.
                PendingIntent content = PendingIntent.getActivity( _context, 0, intent_intro, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification noti = new NotificationCompat.Builder(_context)
                        .setContentTitle(gcm_title)
                        .setContentText(gcm_msg)
                        .setSmallIcon( R.drawable.notification_icon )
                        .setTicker(gcm_title).setAutoCancel(true)
                        .setContentIntent(content).build();

                // When sound and vibration are both off, no branch runs and defaults stay as the
                // builder produced them.
                if( isSound && isVib ){
                    noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;	// 사운드	, 진동
                }
                else if( isSound && !isVib ){
                    noti.defaults = Notification.DEFAULT_SOUND; // 사운드 온
                }
                else if( !isSound && isVib ){
                    noti.defaults = Notification.DEFAULT_VIBRATE;	// 진동 온
                }

               // The id is the current millisecond time cast to int, keeping only its low 32 bits,
               // so each message normally gets its own entry instead of replacing the previous
               // one.
               notiMgr.notify("2048", (int)System.currentTimeMillis() , noti);

            }
            else {
                // getCurrentActivity returns an empty package name when no task is listed, which
                // fails this comparison and so leads to the notify path.
                if( "com.selrelix.android.z048.worldchampionship.google.global".equals( getCurrentActivity(_context).getPackageName() ) ) {

                }
                else {
                    Intent intent_intro = new Intent( _context, deluxe.class );
                    Bundle bundle_gcm = new Bundle();
                    bundle_gcm.putString("gcm_from", gcm_from);
                    bundle_gcm.putString("gcm_messageType", gcm_messageType);
                    bundle_gcm.putString("gcm_roomId", gcm_roomId);
                    bundle_gcm.putString("gcm_msg", gcm_msg);
                    bundle_gcm.putString("gcm_roomType", gcm_roomType);
                    bundle_gcm.putString("gcm_senderseq", gcm_senderseq);
                    // This branch adds the gcm_resume extra, which the background branch does not.
                    bundle_gcm.putString("gcm_resume", "gcm_resume");

                    intent_intro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent_intro.putExtras(bundle_gcm);

                    PendingIntent content = PendingIntent.getActivity( _context, 0, intent_intro, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification noti = new NotificationCompat.Builder(_context)
                            .setContentTitle(gcm_title)
                            .setContentText(gcm_msg)
                            .setSmallIcon( R.drawable.notification_icon )
                            .setTicker(gcm_title).setAutoCancel(true)
                            .setContentIntent(content).build();

                    if( isSound && isVib ){
                        noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;	// 사운드	, 진동
                    }
                    else if( isSound && !isVib ){
                        noti.defaults = Notification.DEFAULT_SOUND; // 사운드 온
                    }
                    else if( !isSound && isVib ){
                        noti.defaults = Notification.DEFAULT_VIBRATE;	// 진동 온
                    }

                    // Fixed id 1 under tag "2048" means each message in this case replaces the
                    // previous one, unlike the time-based ids above.
                    notiMgr.notify("2048", 1, noti);
                }

                // Sent in both on-screen cases, whether or not a notification was posted, with the
                // same extras plus gcm_resume.
                Intent action_intent = new Intent();
                action_intent.setAction( "com.selrelix.android.z048.worldchampionship.google.global.message" );
                action_intent.setPackage( _context.getPackageName() );
                Bundle bundle_gcm = new Bundle();
                bundle_gcm.putString("gcm_from", gcm_from);
                bundle_gcm.putString("gcm_messageType", gcm_messageType);
                bundle_gcm.putString("gcm_roomId", gcm_roomId);
                bundle_gcm.putString("gcm_msg", gcm_msg);
                bundle_gcm.putString("gcm_roomType", gcm_roomType);
                bundle_gcm.putString("gcm_senderseq", gcm_senderseq);
                bundle_gcm.putString("gcm_resume", "gcm_resume");
                action_intent.putExtras(bundle_gcm);

                sendBroadcast(action_intent);
            }
        }
    }

	public ComponentName getCurrentActivity(android.content.Context _context) {
		   ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		   // At most one task is returned, and index 0 is the foreground task. Newer platforms list
		   // only this app's own tasks, and none when it has no task: then none of its activities
		   // is in front.
		   List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);	// 실행 태스크 중 제일 상위의 것만,,
		   if (taskList.isEmpty())
			   return new ComponentName("", "");
		   ComponentName cn = taskList.get(0).topActivity;
		   return cn;
		}
	
	/**
	 * Returns false when no process of exactly that name is in the foreground or visible.
	 */
	public static boolean isRunningProcess( Context _context, String _name ) {
        boolean isRunning = false;
        ActivityManager actMng = (ActivityManager)_context.getSystemService( Context.ACTIVITY_SERVICE );
        List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();

        for( ActivityManager.RunningAppProcessInfo rap : list )
        {
            // Lower importance numbers mean more important, so <= IMPORTANCE_VISIBLE accepts
            // foreground and visible processes and rejects service, cached and background ones;
            // the name must match exactly.
            if( rap.processName.equals(_name) && rap.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE )
            {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }
	
}
