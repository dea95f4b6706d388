/*
 * Checks the output of the ComUtil formatting, file and network helpers, the format of WLog lines,
 * and how NetworkRequest maps request codes to names. Each assertion pins an input to its expected
 * string or state.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrelix.android.z048.worldchampionship.google.global.common.network.NetworkRequest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** ComUtil's rules, WLog's format and NetworkRequest's names. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void fileSizesTakeTheLargestWholeUnit() {
		assertEquals("1023Byte", ComUtil.formatFileUnit("1023"));
		// 1024 is the first value that moves to KB. 1572864 is 1.5 × 1048576, and its fraction is
		// dropped, giving "1MB".
		assertEquals("1KB", ComUtil.formatFileUnit("1024"));
		assertEquals("1MB", ComUtil.formatFileUnit("1572864"));
		// Input that is not a number falls back to 0 in formatFileUnit, while bytesMb below gives
		// "".
		assertEquals("0Byte", ComUtil.formatFileUnit("abc"));
		// 524288 is 512 × 1024, just under 1 MB, so the result is in KB.
		assertEquals("512KB", ComUtil.bytesMb("524288"));
		assertEquals("1MB", ComUtil.bytesMb("1572864"));
		assertEquals("", ComUtil.bytesMb("abc"));
	}

	@Test
	public void timesAndTextAreFormatted() {
		assertEquals("02:05", ComUtil.formatTimeForMediaPlayer(125000));
		// 3725000 ms is 3725 s, or 62 min 5 s. Minutes are not carried into hours.
		assertEquals("62:05", ComUtil.formatTimeForMediaPlayer(3725000));
		assertEquals("05", ComUtil.lpad(5));
		assertEquals("07", ComUtil.formatDoubleDigits("7"));
		assertEquals("17", ComUtil.formatDoubleDigits("17"));
		assertEquals("", ComUtil.nvl(null));
		assertTrue(ComUtil.checkEmpty(""));
		// A space counts as content, so the text is not trimmed.
		assertFalse(ComUtil.checkEmpty(" "));
		// Form encoding: a space becomes "+" and "&" becomes "%26".
		assertEquals("a+b%26c", ComUtil.urlEncode("a b&c"));
		assertEquals("ComUtil.mkdir", ComUtil.getTag(ComUtil.class, "mkdir"));
		String name = ComUtil.getDeviceName();
		assertTrue(name, Character.isUpperCase(name.charAt(0)));
	}

	@Test
	public void folderIsMadeAndFileDeleted() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CellZ");
		ComUtil.mkdir(dir.getPath());
		assertTrue(dir.isDirectory());
		File file = new File(dir, "a.txt");
		assertTrue(file.createNewFile());
		ComUtil.deleteFile(file.getPath());
		assertFalse(file.exists());
	}

	@Test
	public void deviceWithoutAMobileRadioIsOnlineOverWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// There is no mobile network entry, only a connected Wi-Fi one. isNetwork must cope with
		// the missing entry.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ComUtil.isNetwork(app));
		assertEquals("Wifi", ComUtil.getNetworkType(app));
	}

	@Test
	public void logLinesCarryTheCallersTagAndRequestNamesResolve() {
		WLog.d("Main.onCreate", "started");
		WLog.e(null, null);
		// WLog logs under the tag "deluxe" as "[tag] message". Null arguments print as "null".
		assertEquals("[Main.onCreate] started", ShadowLog.getLogsForTag("deluxe").get(0).msg);
		assertEquals("[null] null", ShadowLog.getLogsForTag("deluxe").get(1).msg);

		assertEquals("GET_APPINFO", NetworkRequest.getRequestName(NetworkRequest.GET_APPINFO));
		// The request code 4253 resolves to UPDATE_PURCHASE_GOLD. An unknown code gives null.
		assertEquals("UPDATE_PURCHASE_GOLD", NetworkRequest.getRequestName(4253));
		assertNull(NetworkRequest.getRequestName(-1));
	}
}
