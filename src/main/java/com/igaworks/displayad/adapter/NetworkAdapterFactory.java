package com.igaworks.displayad.adapter;

import android.content.Context;

/**
 * Makes the adapter that shows a network's ads. Only IGAW's adapter is bundled, and it also shows
 * the networks IGAW loads (networkName); other adapters give null.
 */
public class NetworkAdapterFactory {

	public static NetworkAdapterInterface getInterstitialAdapter(Context context, String adapterName, String networkName,
			String spotKey) {
		if ("IGAW".equals(adapterName))
			return new IgaworksAdapter(networkName, spotKey);
		return null;
	}

	public static NetworkAdapterInterface getBannerAdapter(Context context, String adapterName, String networkName,
			String spotKey) {
		return getInterstitialAdapter(context, adapterName, networkName, spotKey);
	}
}
