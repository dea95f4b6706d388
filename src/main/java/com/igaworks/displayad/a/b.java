package com.igaworks.displayad.a;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;

/**
 * Shows the current network's banner through its adapter in the manager's BannerContainerView,
 * then starts the refresh timer. Networks IGAW loads go through IGAW's adapter.
 */
class b implements Runnable {

	private final a manager;
	private final String spotName;

	b(a manager, String spotName) {
		this.manager = manager;
		this.spotName = spotName;
	}

	@Override
	public void run() {
		try {
			String networkName = manager.f();
			if (manager.f != null)
				manager.f.stopBannerAd();
			manager.f = NetworkAdapterFactory.getBannerAdapter(manager.c, manager.j(networkName) ? "IGAW" : networkName,
					networkName, spotName);
			if (manager.f != null)
				manager.f.startBannerAd(manager.c, manager.e_2, manager);
			manager.l();
		} catch (Exception e) {
		}
	}
}
