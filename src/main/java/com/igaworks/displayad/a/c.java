package com.igaworks.displayad.a;

/**
 * Starts the spot again once the SDK may be initialized.
 */
class c implements Runnable {

	private final a manager;
	private final String spotName;

	c(a manager, String spotName) {
		this.manager = manager;
		this.spotName = spotName;
	}

	@Override
	public void run() {
		manager.e(spotName);
	}
}
