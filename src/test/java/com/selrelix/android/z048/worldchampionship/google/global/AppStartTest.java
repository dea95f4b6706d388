/*
 * Checks what starting the app does. Creating ApplicationClass requests a GCM registration for
 * GCMIntentService.SEND_ID. Setting up deluxe makes it the shared context of both deluxe and
 * XMPPClient, and fills its banner view from AdServer. Each stage prints a line once its
 * assertions pass.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.igaworks.displayad.view.BannerContainerView;
import com.selrelix.android.z048.worldchampionship.google.global.common.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/**
 * The host creates ApplicationClass and opens deluxe, which shows the banner ad from the ad
 * server stand-in. The README's start command runs this test with the app's log on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startAsksGcmForARegistrationAndOpensDeluxeWithItsBanner() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ApplicationClass);
		// Read first, so the registration intent is the service started by the application's
		// creation.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(GCMIntentService.SEND_ID, register.getStringExtra("sender"));
		System.out.println("ApplicationClass started; GCM registration requested for sender " + register.getStringExtra("sender"));

		// Started before deluxe is set up, since the banner in its layout fetches its ad from
		// AdServer.
		AdServer.start();
		deluxe activity = Robolectric.setupActivity(deluxe.class);
		assertSame(activity, deluxe.getContext());
		assertSame(activity, XMPPClient.getInstance().context);
		System.out.println("deluxe started: " + activity.getComponentName().flattenToShortString());

		BannerContainerView banner = (BannerContainerView) activity.findViewById(R.id.banner);
		// The banner fills in the background, so the test waits for its single child view before
		// reading the text.
		Await.until(() -> banner.getChildCount() == 1);
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
		System.out.println("banner shown for spot " + Const.IGAW_BANNER_AD_SPOTKEY);
	}
}
