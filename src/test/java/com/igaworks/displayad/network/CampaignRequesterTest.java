/*
 * Drives CampaignRequester with the Robolectric application against AdServer. It checks which
 * endpoint each request type reaches, which parameters are sent, and how a reply finds its
 * listener. Each listener records replies as "name: type spotKey success isFail", where success
 * comes from JsonParser.isSuccess on the reply body; an unreadable body is recorded as
 * "unreadable". paths reduces AdServer's request log to the last path segment plus the spotKey
 * parameter. Tests read and change the requester's listeners map directly.
 */
package com.igaworks.displayad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.igaworks.displayad.common.JsonParser;
import com.igaworks.displayad.common.SdkHelper;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.util.IgawBase64;
import com.selrelix.android.z048.worldchampionship.google.global.Await;
import com.selrelix.android.z048.worldchampionship.google.global.common.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/** Campaign requests and tracking reports over HTTP to the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CampaignRequesterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance for each test, so every test starts with a new requester
	 * and an empty listener map.
	 */
	private final CampaignRequester requester = new CampaignRequester(app);

	@Before
	public void startAdServer() throws Exception {
		AdServer.start();
		AdServer.received().clear();
		// Called after the log is cleared and before any request is made.
		SdkHelper.initialize(app);
	}

	/** Records each reply as "listener: type spotKey Result". */
	private NetResponseListener listener(String name, List<String> replies) {
		return new NetResponseListener() {
			@Override
			public void onNetResponseListener(int requestType, String result, String spotKey, boolean isFail) {
				// If isSuccess throws on a reply that isn't JSON, the reply is still recorded, so
				// the test fails on the content instead of timing out in Await.
				try {
					replies.add(name + ": " + requestType + " " + spotKey + " " + JsonParser.isSuccess(result) + " " + isFail);
				} catch (Exception e) {
					replies.add(name + ": " + requestType + " unreadable " + result);
				}
			}
		};
	}

	private static List<String> paths() {
		List<String> paths = new ArrayList<String>();
		for (Map<String, String> request : AdServer.received())
			paths.add(request.get("path").substring(request.get("path").lastIndexOf('/') + 1) + " " + request.get("spotKey"));
		return paths;
	}

	@Test
	public void eachCampaignTypeReachesItsEndpointAndItsListenerOnce() throws Exception {
		List<String> replies = new ArrayList<String>();
		String spot = Const.IGAW_ENDING_AD_SPOTKEY;
		// The expected endpoints are: 1 banner, 2 interstitial, 3 partial interstitial, 4 and 5
		// ending screen, and 11 interstitial again.
		for (int type : new int[] { 1, 2, 3, 4, 5, 11 }) {
			requester.requestCampaign(type, null, spot, listener("L" + type, replies));
			// Counted before waiting, so each pass waits for exactly one new reply. The lambda
			// needs this effectively final local.
			int answered = replies.size() + 1;
			Await.until(() -> replies.size() == answered);
			// A campaign type's listener is gone from the map once its reply has been delivered.
			assertFalse(requester.listeners.containsKey(type));
		}
		assertEquals("[L1: 1 " + spot + " true false, L2: 2 " + spot + " true false, L3: 3 " + spot + " true false, "
				+ "L4: 4 " + spot + " true false, L5: 5 " + spot + " true false, L11: 11 " + spot + " true false]",
				replies.toString());
		assertEquals("[GetBannerCampaignBEQ " + spot + ", GetInterstitialCampaignBEQ " + spot + ", "
				+ "GetPartialInterstitialCampaignBEQ " + spot + ", GetEndingScreenCampaignBEQ " + spot + ", "
				+ "GetEndingScreenCampaignBEQ " + spot + ", GetInterstitialCampaignBEQ " + spot + "]", paths().toString());
		// Only the type 4 request (index 3) carries adType "ending" with os set to the SDK level.
		// The type 5 request has no os parameter.
		assertEquals("ending", AdServer.received().get(3).get("adType"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), AdServer.received().get(3).get("os"));
		assertNull(AdServer.received().get(4).get("os"));
	}

	@Test
	public void trackingReportsReachTheirEndpointsWithoutAReply() throws Exception {
		List<String> replies = new ArrayList<String>();
		// Types 7 to 9 take Base64-encoded query parameters, and AdServer logs the decoded spotKey
		// "S".
		String params = IgawBase64.encodeString("spotKey=S&network=IGAW&trackingTypeCode=1");
		// Type 6 takes a full URL instead of encoded parameters, so its logged spotKey is null.
		requester.reportTracking(6, "http://ads-server.example/DA/Tracking/PopupImpression?campaign=c6", listener("L6", replies));
		requester.reportTracking(7, params, listener("L7", replies));
		requester.reportTracking(8, params, listener("L8", replies));
		requester.reportTracking(9, params, listener("L9", replies));
		Await.until(() -> AdServer.received().size() == 4);
		List<String> paths = paths();
		assertTrue(paths.toString(), paths.contains("PopupImpression null"));
		assertTrue(paths.toString(), paths.contains("ReportBannerTrackingBEQ S"));
		assertTrue(paths.toString(), paths.contains("ReportInterstitialTrackingBEQ S"));
		assertTrue(paths.toString(), paths.contains("ReportEndingScreenFailBEQ S"));
		// The sleep and idle give any reply time to be posted and run. The empty list then shows
		// that tracking reports reach no listener, while all four listeners stay registered.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(replies.toString(), replies.isEmpty());
		assertEquals(4, requester.listeners.size());
	}

	@Test
	public void listenersAreKeptPerTypeAndTheOldestGoesPastSixteen() throws Exception {
		List<String> replies = new ArrayList<String>();
		NetResponseListener second = listener("second", replies);
		requester.addListener(1, listener("first", replies));
		// A second listener for the same type replaces the first.
		requester.addListener(1, second);
		assertSame(second, requester.listeners.get(1));
		for (int type = 100; type < 115; type++)
			requester.addListener(type, listener("t" + type, replies));
		// Types 100 to 114 plus type 1 make 16 entries. Adding type 115 keeps the size at 16 by
		// dropping type 1, the oldest inserted.
		assertEquals(16, requester.listeners.size());
		requester.addListener(115, listener("t115", replies));
		assertEquals(16, requester.listeners.size());
		assertFalse(requester.listeners.containsKey(1));

		// a reply whose type has no listener goes to every listener
		requester.listeners.clear();
		requester.addListener(7, listener("L7", replies));
		requester.addListener(9, listener("L9", replies));
		// The request is made with L1, and L1 is then removed before Await runs the main looper,
		// so the reply finds no type 1 listener. It reaches both L7 and L9 with success false.
		requester.requestCampaign(1, null, "NO_SUCH_SPOT", listener("L1", replies));
		requester.listeners.remove(1);
		Await.until(() -> replies.size() == 2);
		assertEquals("[L7: 1 NO_SUCH_SPOT false false, L9: 1 NO_SUCH_SPOT false false]", replies.toString());
	}
}
