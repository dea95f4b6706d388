/*
 * Serves the IGAW network's placeholder ads to two callers: the mediated banner and interstitial
 * paths of NetworkAdapterInterface, and a separate load-then-show interstitial flow. The mediated
 * paths decide whether there is an ad from the spot JSON cached in the da_spotkey_json_sp
 * preferences under spotKey. The load-then-show flow instead checks the fresh reply to request 11
 * and records the result in igawAdLoaded, which showIgawInterstitialAd then consumes. Both
 * interstitial paths build their dialog through show(), which keeps it in the shared interstitial
 * field.
 */
package com.igaworks.displayad.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.displayad.a.a;
import com.igaworks.displayad.banner.AdSdkManager;
import com.igaworks.displayad.banner.InterstitialAdManager;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.JsonParser;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.network.CampaignRequester;
import com.igaworks.displayad.view.BannerContainerView;

/**
 * IGAW's network. The ad network itself is a service not rebuilt here: its ads are plain
 * placeholders, an orange "Ad" banner and a dark full-screen "Ad" page with a Close button. It has
 * an ad for a network when the spot's reply lists that network under IgawNetworks. Like a
 * network's answer, each result reaches the manager after the call that asked has returned.
 */
public class IgaworksAdapter implements NetworkAdapterInterface, NetResponseListener {

	/**
	 * The network this adapter answers for; hasAd looks this name up in the spot's IgawNetworks
	 * list, so one IGAW adapter can serve any network that list names.
	 */
	private final String networkName;
	private final String spotKey;
	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread called in.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Kept only so stopBannerAd can clear the container it filled; null until a banner has been
	 * shown.
	 */
	private BannerContainerView bannerView;
	/**
	 * The dialog that show() built most recently; stopInterstitial and its Close button act on it.
	 */
	private Dialog interstitial;
	/**
	 * Set only by a successful load reply and cleared by every new load and every show, so one
	 * load allows at most one show.
	 */
	private boolean igawAdLoaded = false;

	public IgaworksAdapter(String networkName, String spotKey) {
		this.networkName = networkName;
		this.spotKey = spotKey;
	}

	/**
	 * Any parse problem, including an empty string or a reply without Spot, counts as no ad rather
	 * than an error; IgawNetworks ["IGAW"] gives true for networkName IGAW and false for any other
	 * name.
	 */
	private boolean hasAd(String spotJson) {
		try {
			return JsonParser.parseIgawNetworkNames(spotJson).contains(networkName);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A spot never cached reads as an empty string, which hasAd treats as no ad.
	 */
	private boolean hasCachedAd(Context context) {
		return hasAd(context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE).getString(spotKey, ""));
	}

	@Override
	public void startBannerAd(Context context, BannerContainerView bannerView, final a manager) {
		// With no cached ad for this network it reports 5001 and calls nextNetwork, both posted so
		// they reach the manager after this call has returned.
		if (!hasCachedAd(context)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					manager.OnBannerAdReceiveFailed(new DAErrorCode(5001));
					manager.nextNetwork();
				}
			});
			return;
		}
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(0xFFEDC22E);
		ad.setTextColor(0xFF3C3A32);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.onBannerAdClicked(networkName, true);
			}
		});
		this.bannerView = bannerView;
		// Clearing first leaves the new placeholder as the container's only child.
		bannerView.removeAllViews();
		bannerView.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Success is posted only after the view is attached, so a listener that looks at the
		// container finds the ad already there.
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.OnBannerAdReceiveSuccess();
			}
		});
	}

	@Override
	public void pauseBannerAd() {
		// the placeholder has nothing running to pause
	}

	@Override
	public void stopBannerAd() {
		if (bannerView != null)
			bannerView.removeAllViews();
	}

	@Override
	public void showInterstitial(Context context) {
		// Results go to the manager that AdSdkManager holds rather than to one the caller passes,
		// so AdSdkManager must already exist; getInstance() is null before that.
		final InterstitialAdManager manager = AdSdkManager.getInstance().getInterstitialAdManager();
		if (!hasCachedAd(context)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					manager.OnInterstitialReceiveFailed(new DAErrorCode(5001));
					manager.nextNetwork();
				}
			});
			return;
		}
		// The dismiss listener reports the close whether the user or stopInterstitial dismisses
		// the dialog; the dialog is shown before success is posted.
		show(context, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				manager.OnInterstitialClosed();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.OnInterstitialReceiveSuccess();
			}
		});
	}

	@Override
	public void stopInterstitial() {
		if (interstitial != null && interstitial.isShowing())
			interstitial.dismiss();
	}

	/** Asks the ad server for the spot's IGAW interstitial (request 11). */
	public void loadIgawInterstitialAd(Context context, String appKey) {
		// Cleared first so that a show made before the reply arrives is refused with 5001.
		igawAdLoaded = false;
		new CampaignRequester(context).requestCampaign(11, null, appKey, this);
	}

	@Override
	public void onNetResponseListener(int requestType, String result, String spotKey, boolean isFail) {
		// Outcomes map as follows: a timed-out request gives 5000, Result false gives the server's
		// ResultCode, a reply not listing this network gives 5001, and a body that fails to parse
		// gives 200. These notifications are not posted to the handler.
		InterstitialAdManager manager = AdSdkManager.getInstance().getInterstitialAdManager();
		try {
			if (isFail)
				manager.notifyLoadFailed(new DAErrorCode(5000));
			else if (!JsonParser.isSuccess(result))
				manager.notifyLoadFailed(new DAErrorCode(JsonParser.getErrorCode(result)));
			else if (!hasAd(result))
				manager.notifyLoadFailed(new DAErrorCode(5001));
			else {
				igawAdLoaded = true;
				manager.notifyLoaded();
			}
		} catch (Exception e) {
			manager.notifyLoadFailed(new DAErrorCode(200));
		}
	}

	/** Shows the loaded ad once. */
	public void showIgawInterstitialAd(Context context, String appKey) {
		final InterstitialAdManager manager = AdSdkManager.getInstance().getInterstitialAdManager();
		if (!igawAdLoaded) {
			manager.notifyShowFailed(new DAErrorCode(5001));
			return;
		}
		// Cleared before showing, so a second call without a new load fails with 5001.
		igawAdLoaded = false;
		show(context, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				manager.notifyClosed();
			}
		});
		// notifyShowed is called as soon as the dialog is shown, in the same call.
		manager.notifyShowed();
	}

	private void show(Context context, DialogInterface.OnDismissListener onDismiss) {
		// Each call builds a new full-screen dialog and stores it in interstitial, replacing the
		// earlier reference.
		interstitial = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(0xFF3C3A32);
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setTextSize(48);
		ad.setTextColor(0xFFFFFFFF);
		page.addView(ad);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitial.dismiss();
			}
		});
		page.addView(close);
		interstitial.setContentView(page);
		// Set before show(), so a dismissal from any source reaches the listener.
		interstitial.setOnDismissListener(onDismiss);
		interstitial.show();
	}
}
