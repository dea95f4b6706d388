package com.igaworks.displayad.a;

/**
 * Starts the spot again once the SDK may be initialized.
 */
class StartRetryTask implements Runnable {

	private final a manager;
	private final String spotName;

	StartRetryTask(a manager, String spotName) {
		this.manager = manager;
		this.spotName = spotName;
	}

	@Override
	public void run() {
		manager.startBannerAd(spotName);
	}
}
