/*
 * Forwards a dialog's dismissal to PopupAdManager.OnPopupAdClosed, whether a button, the back key
 * or code closed it.
 */
package com.igaworks.displayad.banner;

import android.content.DialogInterface;

/**
 * Tells PopupAdManager that its popup was closed.
 */
public class DismissListener implements DialogInterface.OnDismissListener {

	private final PopupAdManager manager;

	public DismissListener(PopupAdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		manager.OnPopupAdClosed();
	}
}
