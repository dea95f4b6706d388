package com.igaworks.displayad.adapter;

import android.content.Context;

import com.igaworks.displayad.a.a;
import com.igaworks.displayad.view.BannerContainerView;

/**
 * An ad network's adapter. It reports back to the manager that asked: the banner manager passed
 * to startBannerAd, or the InterstitialAdManager that AdSdkManager holds.
 */
public interface NetworkAdapterInterface {

	void startBannerAd(Context context, BannerContainerView bannerView, a manager);

	void pauseBannerAd();

	void stopBannerAd();

	void showInterstitial(Context context);

	void stopInterstitial();
}
