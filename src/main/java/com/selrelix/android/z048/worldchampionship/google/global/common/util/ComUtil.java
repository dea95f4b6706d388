/*
 * Static helpers for the app: size and time formatting, file and folder calls, URL encoding, app
 * version and device identity, network and GPS checks, the soft keyboard, a progress dialog, and
 * dp/pixel conversion. Most methods are stateless and read only the Context or Build values they
 * are given. The keyboard and dialog helpers are the exception: they keep one InputMethodManager
 * and one ProgressDialog in static fields, so every caller acts on the same instance.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class ComUtil {

	/**
	 * Suffixes indexed by how many times formatFileUnit divided by 1024, from index 0 to index 3.
	 */
	public static String[] fileUnitArr = { "Byte", "KB", "MB", "GB" };

	/**
	 * Parses a byte count and reports whole KB below one MB, else whole MB, both truncated:
	 * "512000" gives 500KB and "1572864" (1.5 MB) gives "1MB". Unparseable input gives "".
	 */
	@Deprecated
	public static String bytesMb(String _size) {
		String value = "";
		try {
			float b_value = Float.parseFloat(_size) / 1024 / 1024;
			if (b_value < 1) {
				value = ((int) (b_value * 1024)) + "KB";
			} else {
				value = ((int) b_value) + "MB";
			}
		} catch (Exception ex) {
			value = "";
		}
		return value;
	}

	/**
	 * The "00" pattern pads to at least two digits: 5 gives "05", while 123 stays "123".
	 */
	public static String lpad(int i) {
		DecimalFormat myFormat = new DecimalFormat("00");
		return myFormat.format(i);
	}

	/**
	 * Truncates to whole seconds, and minutes never roll into hours: 3725000 ms is 3725 s, which
	 * gives "62:05".
	 */
	public static String formatTimeForMediaPlayer(int milliSeconds) {
		int sec = milliSeconds / 1000;
		String timerString = "";
		int minutes = sec / 60;
		timerString += lpad(minutes);
		timerString += ":";
		timerString += lpad(sec - minutes * 60);
		return timerString;
	}

	/**
	 * 파일 삭제 하는 메소드
	 * 
	 * @param fullPath
	 */
	public static void deleteFile(String fullPath) {
		File f = new File(fullPath);
		if (f.exists()) {
			f.delete();
		}
	}

	public static String urlEncode(String s) {
		String temp = "";
		try {
			// UTF-8 form encoding, so a space becomes "+"; if the encoding is refused, "" is
			// returned.
			temp = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return temp;
	}

	/**
	 * 폴더 생성
	 * 
	 * @param path
	 *            folder full path
	 */
	public static void mkdir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// mkdir creates only the last path element, so the parent folders must already exist.
			f.mkdir();
		}
	}

	/**
	 * 전송 바이트 받아서 사이즈에 맞춰 크기 Unit 변환
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileUnit(String size) {
		String returnSize = "";
		int unitIndex = 0;
		try {
			// 최초값 설정
			int x = 0;
			double changeSize = 0;
			long fileSize = Long.parseLong(size);

			// 변환
			while (!((fileSize / 1024.0) <= 0)) {
				unitIndex = x;
				changeSize = fileSize;
				fileSize = (long) (fileSize / 1024.0);
				x++;
			}

			// Zero or a negative size skips the loop and gives "0Byte". A size of 1024^4 or more
			// reaches index 4, beyond the array, so it lands in the catch and also gives "0Byte",
			// as non-numeric input does.
			returnSize = ((int) changeSize) + fileUnitArr[unitIndex];

		} catch (Exception ex) {
			returnSize = "0".concat(fileUnitArr[0]);
		}
		return returnSize;
	}

	public static String getCurrentAppVersion(Context c) {
		String versionName = "";
		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			versionName = "";
		}
		return versionName;
	}

	public static boolean checkEmpty(String str) {
		return (str == null || "".equals(str));
	}

	/**
	 * Set by whichever keypad method runs first, from that caller's context, then reused.
	 */
	private static InputMethodManager mInputMethodManager;

	public static void showSoftKeypad(final Context context, final EditText edtxt) {
		edtxt.requestFocus();
		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// This Handler binds to the calling thread's Looper; the keyboard is asked for 500 ms
		// after focus was requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(edtxt, 0);
			}
		}, 500);
	}

	public static void hideSoftKeypad(Context context, EditText edtxt) {
		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mInputMethodManager.hideSoftInputFromWindow(edtxt.getApplicationWindowToken(), 0);
	}

	/**
	 * Holds at most one dialog; each show call replaces it.
	 */
	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context) {
		// The old dialog is dismissed first so that a second call does not leave the earlier one
		// on screen.
		ComUtil.hideProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("please wait....");
		mProgressDialog.setCancelable(true);
		// The back key cancels the dialog, but touches outside it do not.
		mProgressDialog.setCanceledOnTouchOutside(false);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public static void showProgressDialog(Context context, boolean isCancelable) {
		ComUtil.hideProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("please wait....");
		mProgressDialog.setCancelable(isCancelable);
		mProgressDialog.setCanceledOnTouchOutside(isCancelable);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public static void hideProgressDialog() {
		// The field is cleared only when a dialog was showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public static String getTag(Class<?> c, String method_name) {
		// For example, ComUtil.class and "isGPS" give "ComUtil.isGPS".
		return c.getSimpleName().concat(".").concat(method_name);
	}

	public static boolean isGPS(Context context) {
		String provider = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// The setting is a comma-separated list of allowed providers, so this is a substring
		// search for "gps".
		return (provider.indexOf("gps") >= 0);
	}

	public static boolean isGPS2(Context context) {
		LocationManager mng = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Asks LocationManager directly instead of parsing the secure setting as isGPS does.
		return mng.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		String returnValue = "";
		// Mobile is checked before Wi-Fi, so a device with both connected reports "LTE" or "3G".
		// A device without a mobile radio has no mobile network info.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			// Every subtype other than LTE is reported as "3G".
			if (mobile.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
				returnValue = "LTE";
			} else {
				returnValue = "3G";
			}
		} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			returnValue = "Wifi";
		} else {
			// "" means neither mobile nor Wi-Fi is connected.
			returnValue = "";
		}
		return returnValue;
	}

	/**
	 * 네트워크 연결 여부 확인
	 * 
	 * @param context
	 * @return true 사용가능 / false 사용불가
	 */
	public static boolean isNetwork(Context context) {
		boolean retValue = false;

		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi link that is still connecting already counts as available. A device without a
		// mobile radio has no mobile network info.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
			// 모바일 네트워크
			retValue = true;
		} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
				|| cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
			// 와이파이 네트워크
			retValue = true;
		} else if (mobile != null && mobile.isConnected()) {
			retValue = true;
		}

		return retValue;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String did = tel.getDeviceId();
		if (did == null) {
			// Falls back to the ANDROID_ID setting when telephony gives no id.
			did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return did;
	}

	public static String getAdpopcornDeviceId(Context context) {
		String adpopcornDeviceId = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null && telephonyManager.getDeviceId() != null) {
			adpopcornDeviceId = telephonyManager.getDeviceId();
		} else {
			// Used only when telephony gives no id; the result stays "" if there is no
			// WifiManager.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				adpopcornDeviceId = wifiInfo.getMacAddress();
			}
		}

		return adpopcornDeviceId;
	}

	public static String getDeviceUserName() {
		String userName = "";

		userName = Build.USER;

		// An empty or null Build.USER falls back to the manufacturer and model name.
		if (userName == null || "".equals(userName)) {
			userName = getDeviceName();
		}

		return userName;
	}

	public static String getDeviceName() {

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// startsWith is case-sensitive: manufacturer "acme" with model "X1" gives "Acme X1", and
		// model "acme X1" gives "Acme X1" with no repeat.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer).concat(" ").concat(model);
		}
	}

	private static String capitalize(String s) {

		if (s == null || s.length() == 0) {
			return "";
		}

		char first = s.charAt(0);
		// Only the first character changes: "xyz" becomes "Xyz".
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String getAppVersion(Context c) {
		String versionName = "";
		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			versionName = "";
		}
		return versionName;
	}

	public static boolean isOverHoneyComb() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	public static String nvl(String str) {
		return (str == null) ? "" : str;
	}

	public static String formatDoubleDigits(String str) {
		// Only a single character is padded: "7" becomes "07", while "" and "123" are left
		// unchanged.
		return (str.length() == 1) ? ("0" + str) : str;
	}
	
	public static float convertPixelsToDp(float px,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160 is the screen's scale factor, and 160f keeps the division in floating
	    // point: at 480 dpi it is 3, so 300 px gives 100 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	public static float convertDpToPixel(float dp,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Inverse of convertPixelsToDp: at 480 dpi, 10 dp gives 30 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
}
