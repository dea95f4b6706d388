package com.igaworks.displayad.a;

/**
 * Auto refresh: while it is on, shows the spot's banner again.
 */
class AutoRefreshTask implements Runnable {

	private final a manager;

	AutoRefreshTask(a manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.autoRefresh)
			manager.startBannerAd(manager.spotName);
	}
}
