package com.igaworks.displayad.a;

/**
 * Auto refresh: while it is on, shows the spot's banner again.
 */
class d implements Runnable {

	private final a manager;

	d(a manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.r)
			manager.e(manager.n);
	}
}
