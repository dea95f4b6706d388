/*
 * Exercises InterstitialAdManager and PopupAdManager on a Robolectric activity against AdServer,
 * which is started before each test, and records every listener callback as a short string in the
 * shared events list, so each test can assert the exact order of callbacks. Replies from
 * background work are driven by Await.until, which idles the main looper. Dialogs are dismissed by
 * close, which clicks the last child of the dialog's content and idles again. received counts
 * AdServer's logged requests by path suffix, so a test can show that a second show made no new
 * request. fill rewrites the cached spot reply in shared preferences between calls, which changes
 * which networks report an ad.
 */
package com.igaworks.displayad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.interfaces.IgawInterstitialCallbackListener;
import com.selrelix.android.z048.worldchampionship.google.global.Await;
import com.selrelix.android.z048.worldchampionship.google.global.common.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdServer;

/** Interstitial and popup ads against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAndPopupTest {

	/**
	 * Shared by all three listeners and compared through toString. Each listener writes "closed"
	 * in the same way, so expected lists read alike for interstitial, IGAW and popup.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;

	/**
	 * A successful receive is recorded as "shown" and a failure as "failed " plus the numeric code
	 * taken from DAErrorCode.
	 */
	private final IInterstitialEventCallbackListener interstitialListener = new IInterstitialEventCallbackListener() {
		@Override
		public void OnInterstitialClosed() {
			events.add("closed");
		}

		@Override
		public void OnInterstitialReceiveFailed(DAErrorCode errorCode) {
			events.add("failed " + errorCode.getErrorCode());
		}

		@Override
		public void OnInterstitialReceiveSuccess() {
			events.add("shown");
		}
	};

	/**
	 * Load and show failures get different prefixes, so a test can tell a show tried before
	 * loading apart from a failed load.
	 */
	private final IgawInterstitialCallbackListener igawCallback = new IgawInterstitialCallbackListener() {
		@Override
		public void OnAdLoaded() {
			events.add("loaded");
		}

		@Override
		public void OnAdFailedToLoad(DAErrorCode errorCode) {
			events.add("load failed " + errorCode.getErrorCode());
		}

		@Override
		public void OnAdShowed() {
			events.add("showed");
		}

		@Override
		public void OnAdFailedToShow(DAErrorCode errorCode) {
			events.add("show failed " + errorCode.getErrorCode());
		}

		@Override
		public void OnAdClosed() {
			events.add("closed");
		}
	};

	/**
	 * Clearing the request log makes counts from received cover only the current test, and each
	 * test gets a fresh activity.
	 */
	@Before
	public void startAdServer() throws Exception {
		AdServer.start();
		AdServer.received().clear();
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Matches on the end of "path", so the host and prefix don't matter; for example, two requests
	 * to any path ending in GetInterstitialCampaignBEQ give 2.
	 */
	private static int received(String pathEnd) {
		int count = 0;
		for (Map<String, String> request : AdServer.received())
			if (request.get("path").endsWith(pathEnd))
				count++;
		return count;
	}

	/** Presses the Close button that ends the latest dialog's content. */
	private static void close(Dialog dialog) {
		// Assumes the dialog's content holds a single root ViewGroup whose last child is the Close
		// button. Any other layout breaks the cast or clicks the wrong view.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		content.getChildAt(content.getChildCount() - 1).performClick();
		// Runs the dismiss work posted to the main looper, so "closed" is already in events when
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void interstitialShowsThroughIgawReportsToItsListenerAndIsCachedAfterward() throws Exception {
		InterstitialAdManager manager = new InterstitialAdManager(activity);
		manager.setEventListener(interstitialListener);
		manager.showInterstitialAd(Const.IGAW_ENDING_AD_SPOTKEY);
		Await.until(() -> events.contains("shown"));
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		close(ad);
		assertEquals("[shown, closed]", events.toString());

		// This second show must come from the cache, because the final assertion allows only one
		// GetInterstitialCampaignBEQ request across both shows.
		manager.showInterstitialAd(Const.IGAW_ENDING_AD_SPOTKEY);
		// Waits for a third entry rather than for "shown", which events already contains.
		Await.until(() -> events.size() == 3);
		assertEquals("[shown, closed, shown]", events.toString());
		assertEquals(1, received("GetInterstitialCampaignBEQ"));
	}

	/** Sets which networks of the cached spot reply the IGAW adapter has an ad for, as their fill changes. */
	private void fill(String spot, String networks) {
		// The spot's reply is cached in the "da_spotkey_json_sp" preferences under the spot key.
		// The regex replaces the whole IgawNetworks array: networks "\"House\"" makes it
		// ["House"], and "" makes it [].
		SharedPreferences cache = activity.getSharedPreferences("da_spotkey_json_sp", 0);
		cache.edit().putString(spot, cache.getString(spot, "").replaceAll("\"IgawNetworks\":\\[[^\\]]*\\]",
				"\"IgawNetworks\":[" + networks + "]")).commit();
	}

	@Test
	public void afterResetTheRotationTriesEveryNetworkAgain() throws Exception {
		// the result spot rotates IGAW and House, both through the IGAW adapter
		String spot = Const.IGAW_RESULT_BANNER_AD_SPOTKEY;
		InterstitialAdManager manager = new InterstitialAdManager(activity);
		manager.setEventListener(interstitialListener);
		manager.showInterstitialAd(spot);
		// With the reply as first cached, the rotation ends in failure code 5002.
		Await.until(() -> events.contains("failed 5002"));
		fill(spot, "\"House\"");
		// Now that House reports an ad, the same rotation reaches it and shows.
		manager.showInterstitialAd(spot);
		Await.until(() -> events.contains("shown"));
		close(ShadowDialog.getLatestDialog());
		// House, where the last rotation ended, has no ad any more: this rotation's failures start there
		fill(spot, "");
		manager.showInterstitialAd(spot);
		// Waits for a 5002 recorded after "shown", which is the third show's own failure, not the
		// first show's.
		Await.until(() -> events.lastIndexOf("failed 5002") > events.indexOf("shown"));

		// Cleared so the final list holds only callbacks made after reset. With both networks
		// empty, the list holds one 5001 per network and then a 5002.
		events.clear();
		manager.reset();
		manager.showInterstitialAd(spot);
		Await.until(() -> events.contains("failed 5002"));
		assertEquals("[failed 5001, failed 5001, failed 5002]", events.toString());
	}

	@Test
	public void unknownSpotGivesTheServersErrorCode() throws Exception {
		InterstitialAdManager manager = new InterstitialAdManager(activity);
		manager.setEventListener(interstitialListener);
		// An unknown spot gives AdServer.UNKNOWN_SPOT back as the callback's code, unchanged.
		manager.showInterstitialAd("NO_SUCH_SPOT");
		Await.until(() -> !events.isEmpty());
		assertEquals("[failed " + AdServer.UNKNOWN_SPOT + "]", events.toString());
	}

	@Test
	public void igawAdShowsOncePerLoad() throws Exception {
		InterstitialAdManager manager = new InterstitialAdManager(activity);
		manager.loadIgawAd(activity, Const.IGAW_ENDING_AD_SPOTKEY, igawCallback);
		// Called before the load's reply arrives, so this show fails at once and "show failed
		// 5001" comes ahead of "loaded".
		manager.showIgawAd(activity, Const.IGAW_ENDING_AD_SPOTKEY);
		Await.until(() -> events.contains("loaded"));
		assertEquals(1, received("GetInterstitialCampaignBEQ"));

		// After the load, one show succeeds and closes. The next show, with no new load in
		// between, fails with 5001 again.
		manager.showIgawAd(activity, Const.IGAW_ENDING_AD_SPOTKEY);
		close(ShadowDialog.getLatestDialog());
		manager.showIgawAd(activity, Const.IGAW_ENDING_AD_SPOTKEY);
		assertEquals("[show failed 5001, loaded, showed, closed, show failed 5001]", events.toString());
	}

	@Test
	public void popupShowsSendsItsTrackingAndReportsClosed() throws Exception {
		PopupAdManager manager = new PopupAdManager(activity);
		IPopupEventCallbackListener popupListener = new IPopupEventCallbackListener() {
			@Override
			public void OnPopupAdClosed() {
				events.add("closed");
			}

			@Override
			public void OnPopupAdReceiveFailed(DAErrorCode errorCode) {
				events.add("failed " + errorCode.getErrorCode());
			}

			@Override
			public void OnPopupAdReceiveSuccess() {
				events.add("shown");
			}
		};
		manager.setPopupListener(popupListener);
		manager.loadPopupAd(activity, Const.IGAW_NATIVE_AD_SPOTKEY);
		Await.until(() -> events.contains("shown"));
		Dialog popup = ShadowDialog.getLatestDialog();
		ViewGroup panel = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		// The panel's first child is the title TextView, compared with the title expected for this
		// spot.
		assertEquals("Weekend event", ((TextView) panel.getChildAt(0)).getText().toString());
		// Impression tracking arrives on its own after the "shown" callback, so it is awaited
		// separately.
		Await.until(() -> received("/DA/Tracking/PopupImpression") == 1);
		// A popup load asks GetPartialInterstitialCampaignBEQ, not the interstitial endpoint.
		assertEquals(1, received("GetPartialInterstitialCampaignBEQ"));

		close(popup);
		assertEquals("[shown, closed]", events.toString());

		// Loading the ending spot as a popup ends in failure code 5002.
		manager.loadPopupAd(activity, Const.IGAW_ENDING_AD_SPOTKEY);
		Await.until(() -> events.size() == 3);
		assertEquals("[shown, closed, failed 5002]", events.toString());

		// a manager made without a context takes it from the load
		PopupAdManager bare = new PopupAdManager();
		bare.setPopupListener(popupListener);
		bare.loadPopupAd(activity, Const.IGAW_NATIVE_AD_SPOTKEY);
		Await.until(() -> events.size() == 4);
		assertEquals("shown", events.get(3));
	}
}
