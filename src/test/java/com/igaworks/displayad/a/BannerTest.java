/*
 * Drives the banner through three scenarios against the test AdServer. It records the listener's
 * callbacks as strings in events and reads the server's received requests as maps holding the path
 * and the request's parameters. Each test starts the server and clears its log first. Waiting is
 * done by Await.until, which polls a condition, and, for the timed refresh, by advancing the
 * Robolectric main looper's clock.
 */
package com.igaworks.displayad.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;
import com.selrelix.android.z048.worldchampionship.google.global.Await;
import com.selrelix.android.z048.worldchampionship.google.global.R;
import com.selrelix.android.z048.worldchampionship.google.global.common.Const;
import com.selrelix.android.z048.worldchampionship.google.global.deluxe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/** The banner manager a, as deluxe starts it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * Callbacks in the order they arrived, such as "shown" or "failed 5001", so each test can
	 * compare the whole sequence as one string.
	 */
	private final List<String> events = new ArrayList<String>();
	private final IBannerEventCallbackListener listener = new IBannerEventCallbackListener() {
		@Override
		public void OnBannerAdReceiveFailed(DAErrorCode errorCode) {
			events.add("failed " + errorCode.getErrorCode());
		}

		@Override
		public void OnBannerAdReceiveSuccess() {
			events.add("shown");
		}
	};

	@Before
	public void startAdServer() throws Exception {
		AdServer.start();
		// Clearing the log means the request counts asserted below cover only the current test.
		AdServer.received().clear();
	}

	/** What the stand-in received at paths ending so. */
	static List<Map<String, String>> received(String pathEnd) {
		// Matching on the path's ending keeps the assertions independent of the server's host and
		// path prefix; every recorded request must carry a path entry.
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : AdServer.received())
			if (request.get("path").endsWith(pathEnd))
				found.add(request);
		return found;
	}

	private static View shownAd(BannerContainerView banner) throws Exception {
		// Waits until the container holds exactly one child, the placeholder view, and then
		// returns it.
		Await.until(() -> banner.getChildCount() == 1);
		return banner.getChildAt(0);
	}

	@Test
	public void firstStartRequestsAndCachesTheSpotAndAClickIsTracked() throws Exception {
		// setupActivity runs deluxe's onCreate, which starts the banner for
		// Const.IGAW_BANNER_AD_SPOTKEY without a test listener.
		deluxe activity = Robolectric.setupActivity(deluxe.class);
		View ad = shownAd((BannerContainerView) activity.findViewById(R.id.banner));
		assertEquals("Ad", ((TextView) ad).getText().toString());
		List<Map<String, String>> requests = received("GetBannerCampaignBEQ");
		assertEquals(1, requests.size());
		assertEquals(Const.IGAW_BANNER_AD_SPOTKEY, requests.get(0).get("spotKey"));
		assertNotNull(requests.get(0).get("deviceId"));

		// The click must produce one tracking report; its trackingTypeCode 3 is CLICK's ordinal in
		// TrackingType (REQEUST 0, IMPRESSION 1, IMPRESSION_FAIL 2, CLICK 3).
		ad.performClick();
		Await.until(() -> received("ReportBannerTrackingBEQ").size() == 1);
		Map<String, String> click = received("ReportBannerTrackingBEQ").get(0);
		assertEquals("IGAW", click.get("network"));
		assertEquals(Const.IGAW_BANNER_AD_SPOTKEY, click.get("spotKey"));
		assertEquals("3", click.get("trackingTypeCode"));

		// the next start shows the cached spot without asking the server
		shownAd((BannerContainerView) Robolectric.setupActivity(deluxe.class).findViewById(R.id.banner));
		assertEquals(1, received("GetBannerCampaignBEQ").size());
	}

	/** Starts a banner manager on a view of its own, with the test's listener. */
	private a start(BannerContainerView banner, String spotKey) {
		// Unlike deluxe, this attaches the test listener before starting the banner, so the very
		// first outcome is recorded.
		a manager = new a(banner.getContext());
		manager.setBannerView(banner);
		manager.setEventListener(listener);
		manager.startBannerAd(spotKey);
		return manager;
	}

	@Test
	public void refreshShowsANewAdUntilPaused() throws Exception {
		BannerContainerView banner = new BannerContainerView(Robolectric.setupActivity(Activity.class));
		a manager = start(banner, Const.IGAW_BANNER_AD_SPOTKEY);
		View first = shownAd(banner);
		assertEquals("[shown]", events.toString());

		// Advancing the clock by 30 seconds must bring a new placeholder view and a second shown
		// event; the campaign request count asserted below stays at one, so the refresh makes no
		// new campaign request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		View second = shownAd(banner);
		assertNotSame(first, second);
		assertEquals("[shown, shown]", events.toString());

		// After the pause, another 60 seconds must leave the same view in place.
		manager.pauseBannerAd();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertSame(second, banner.getChildAt(0));
		assertEquals(1, received("GetBannerCampaignBEQ").size());
	}

	@Test
	public void everyNetworkFailingEndsIn5002() throws Exception {
		BannerContainerView banner = new BannerContainerView(Robolectric.setupActivity(Activity.class));
		// For this spot the test expects two 5001 failures followed by a single 5002, with nothing
		// left in the container.
		start(banner, Const.IGAW_RESULT_BANNER_AD_SPOTKEY);
		Await.until(() -> events.contains("failed 5002"));
		// IGAW and House (shown through IGAW) have no ad; AdMob's adapter is not bundled
		assertEquals("[failed 5001, failed 5001, failed 5002]", events.toString());
		assertEquals(0, banner.getChildCount());

		// Another 60 seconds must add no further events, so no refresh or retry follows the final
		// 5002.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, events.size());
	}
}
