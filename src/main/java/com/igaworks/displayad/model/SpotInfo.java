/*
 * Stores the lists it is given without copying them, as JsonParser.parseSpotInfo builds them. Its
 * getters return those same lists, so a change a caller makes shows up in every later read.
 */
package com.igaworks.displayad.model;

import java.util.ArrayList;

/**
 * A spot's mediation: its networks in order, those shown through IGAW's adapter, each network's
 * ids, and the banner's auto refresh.
 */
public class SpotInfo {

	/**
	 * Parallel to networkItems: one name per item, in the same order.
	 */
	private final ArrayList<String> networkNames;
	private final ArrayList<String> loadedNetworks;
	private final ArrayList<NetworkItem> networkItems;
	/**
	 * Zero when the reply gave no RefreshSeconds.
	 */
	private final int refreshSeconds;
	private final boolean autoRefresh;

	public SpotInfo(ArrayList<String> networkNames, ArrayList<String> loadedNetworks, ArrayList<NetworkItem> networkItems,
			int refreshSeconds, boolean autoRefresh) {
		this.networkNames = networkNames;
		this.loadedNetworks = loadedNetworks;
		this.networkItems = networkItems;
		this.refreshSeconds = refreshSeconds;
		this.autoRefresh = autoRefresh;
	}

	public ArrayList<String> getNetworkNames() {
		return networkNames;
	}

	public ArrayList<String> getLoadedNetworks() {
		return loadedNetworks;
	}

	public ArrayList<NetworkItem> getNetworkItems() {
		return networkItems;
	}

	public int getRefreshSeconds() {
		return refreshSeconds;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}
}
