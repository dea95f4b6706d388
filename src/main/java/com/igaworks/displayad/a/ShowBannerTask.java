package com.igaworks.displayad.a;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;

/**
 * Shows the current network's banner through its adapter in the manager's BannerContainerView,
 * then starts the refresh timer. Networks IGAW loads go through IGAW's adapter.
 */
class ShowBannerTask implements Runnable {

	private final a manager;
	private final String spotName;

	ShowBannerTask(a manager, String spotName) {
		this.manager = manager;
		this.spotName = spotName;
	}

	@Override
	public void run() {
		try {
			String networkName = manager.getCurrentNetworkName();
			if (manager.adapter != null)
				manager.adapter.stopBannerAd();
			manager.adapter = NetworkAdapterFactory.getBannerAdapter(manager.context,
					manager.isIgawNetwork(networkName) ? "IGAW" : networkName, networkName, spotName);
			if (manager.adapter != null)
				manager.adapter.startBannerAd(manager.context, manager.bannerView, manager);
			manager.setMediationRefreshTimer();
		} catch (Exception e) {
		}
	}
}
