/*
 * Calls NetworkManager against a JDK HttpServer on a free loopback port that serves fixed replies,
 * and checks what the app does in response. That means toasts, started activities, the download
 * notification and the saved file. Each served path stores the body of its latest request in
 * received, so form posts can be inspected. The server is rebuilt before each test and stopped
 * after it. Some tests stop it early to make a call fail.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.selrelix.android.z048.worldchampionship.google.global.Await;
import com.selrelix.android.z048.worldchampionship.google.global.deluxe;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** API calls reach deluxe, downloads land in CellZ with their notification. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private HttpServer gameApi;
	private String base;
	private final Map<String, String> received = new HashMap<String, String>();
	private deluxe activity;

	@Before
	public void serveTheGameApi() throws Exception {
		activity = Robolectric.setupActivity(deluxe.class);
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		gameApi = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + gameApi.getAddress().getPort();
		// A reply with resultcode 0 and forcegbn true, which the first test expects to open the
		// given market url.
		serve("/appinfo", "application/json",
				"{\"resultcode\":0,\"resultmsg\":\"ok\",\"resultdata\":{\"forcegbn\":true,\"url\":\"market://details?id=deluxe\"}}");
		// A non-zero resultcode. Its resultmsg is expected to reach the user as a toast.
		serve("/appinfo-old", "application/json", "{\"resultcode\":101,\"resultmsg\":\"Server closed for maintenance\"}");
		// Here resultcode and gold are JSON strings rather than numbers, yet the test still
		// expects the success message.
		serve("/gold", "application/json",
				"{\"resultcode\":\"0\",\"resultmsg\":\"Gold updated\",\"resultdata\":{\"gold\":\"1200\"}}");
		// new char[2500] is all '\0', and replacing those gives 2500 'v' characters. That is 2500
		// bytes in UTF-8, the size the download test checks.
		serve("/clip.mp4", "video/mp4", new String(new char[2500]).replace('\0', 'v'));
		serve("/save.dat", "application/octet-stream", "2048");
		gameApi.start();
	}

	@After
	public void stop() {
		gameApi.stop(0);
	}

	private void serve(String path, String contentType, String reply) {
		gameApi.createContext(path, exchange -> {
			// Read before replying. A later request to the same path overwrites the stored body.
			received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", contentType);
			// Passing body.length sends a fixed Content-Length, and this call must come before the
			// body is written. Closing the stream ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@Test
	public void forcedUpdateFromAppInfoOpensTheMarket() throws Exception {
		NetworkManager.getInstance().apiCall(activity, base + "/appinfo", NetworkRequest.GET_APPINFO,
				NetworkManager.Method.GET, null, null);
		// The market intent is started asynchronously, so the test waits for it before taking it.
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=deluxe", market.getDataString());
	}

	@Test
	public void failedRepliesAndUnreachableServersReachDeluxeAsMessages() throws Exception {
		NetworkManager.getInstance().apiCall(activity, base + "/appinfo-old", NetworkRequest.GET_APPINFO,
				NetworkManager.Method.GET, null, null);
		Await.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Server closed for maintenance", ShadowToast.getTextOfLatestToast());

		// With the server stopped the connection itself fails (/heart is not served anyway). The
		// second toast must be the app's network-error text.
		gameApi.stop(0);
		NetworkManager.getInstance().apiCall(activity, base + "/heart", NetworkRequest.REQ_HEART_SEND,
				NetworkManager.Method.POST, new HashMap<String, String>(), null);
		Await.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("네트웍에 연결할 수 없습니다. 잠시후에 이용해주세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goldPurchasePostsItsFormAndShowsTheServersMessage() throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userseq", "42");
		param.put("gold", "1200");
		param.put("nickname", "홍길동");
		// A POST with form fields and an empty file list. The checks below expect URL-encoded
		// fields in the body, with the Korean nickname percent-encoded as UTF-8.
		NetworkManager.getInstance().apiCall(activity, base + "/gold", NetworkRequest.UPDATE_PURCHASE_GOLD,
				NetworkManager.Method.POST, param, new ArrayList<FileEntity>());
		Await.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Gold updated", ShadowToast.getTextOfLatestToast());
		assertTrue(received.get("/gold"), received.get("/gold").contains("userseq=42"));
		assertTrue(received.get("/gold"), received.get("/gold").contains("gold=1200"));
		assertTrue(received.get("/gold"), received.get("/gold").contains("nickname=%ED%99%8D%EA%B8%B8%EB%8F%99"));
	}

	private String notificationText() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download posts its notification under id 1. Each call reads the text currently shown
		// there.
		return shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Downloads, running the main looper one task at a time so that each notification text is seen. */
	private List<String> download(String url) throws Exception {
		HashMap<String, String> file = new HashMap<String, String>();
		// Takes the last path segment: ".../clip.mp4" gives "clip.mp4".
		file.put("filename", url.substring(url.lastIndexOf('/') + 1));
		NetworkManager.getInstance().downloadVideo(activity, url, file, 7);
		List<String> texts = new ArrayList<String>();
		// Captured before the looper runs, so this is the text posted when the download starts.
		texts.add(notificationText());
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		// Loops while only the first text exists or the latest is a progress text. It stops at the
		// first other text, which is either completion or failure.
		while (texts.size() == 1 || texts.get(texts.size() - 1).endsWith("% complete")) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// When no task is queued, it sleeps so the background download can post more.
			// Otherwise it runs one task and reads the notification after each one.
			if (main.isIdle())
				Thread.sleep(10);
			else
				main.runOneTask();
			// Records only changes, so a text repeated across tasks appears once.
			if (!notificationText().equals(texts.get(texts.size() - 1)))
				texts.add(notificationText());
		}
		return texts;
	}

	@Test
	public void downloadLandsInCellZAndItsNotificationFollowsIt() throws Exception {
		List<String> texts = download(base + "/clip.mp4");
		File saved = new File(Environment.getExternalStorageDirectory(), "CellZ/clip.mp4");
		assertEquals(2500, saved.length());
		assertArrayEquals(new String(new char[2500]).replace('\0', 'v').getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(saved.toPath()));

		assertEquals("파일 다운로드 중입니다..", texts.get(0));
		assertTrue(texts.get(1), texts.get(1).endsWith("% complete"));
		// The progress texts must end at exactly 100% before the completion text.
		assertEquals("100% complete", texts.get(texts.size() - 2));
		assertEquals("첨부파일 다운로드가 완료되었습니다.", texts.get(texts.size() - 1));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("video/*", viewer.getType());
		assertEquals(Uri.fromFile(saved), viewer.getData());
	}

	@Test
	public void downloadThatNoAppOpensStillCompletes() throws Exception {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves. No viewer resolves a .dat file, and the download must still report
		// completion.
		shadowOf(activity.getApplication()).checkActivities(true);
		List<String> texts = download(base + "/save.dat");
		assertEquals("첨부파일 다운로드가 완료되었습니다.", texts.get(texts.size() - 1));
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		// A stopped server makes the download fail, and the loop ends on the failure text.
		gameApi.stop(0);
		List<String> texts = download(base + "/clip.mp4");
		assertEquals("첨부파일 다운로드를 실패하였습니다.", texts.get(texts.size() - 1));
	}
}
