package com.igaworks.displayad.model;

/**
 * One network of a spot as the ad server lists it: its ad unit id, Nend's extra key, iMobile's two
 * parameters.
 */
public class NetworkItem {

	private final String networkName;
	private final String adUnitId;
	private final String extraKey;
	private final String adUnitParam1;
	private final String adUnitParam2;

	public NetworkItem(String networkName, String adUnitId, String extraKey, String adUnitParam1, String adUnitParam2) {
		this.networkName = networkName;
		this.adUnitId = adUnitId;
		this.extraKey = extraKey;
		this.adUnitParam1 = adUnitParam1;
		this.adUnitParam2 = adUnitParam2;
	}

	public String getNetworkName() {
		return networkName;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public String getExtraKey() {
		return extraKey;
	}

	public String getAdUnitParam1() {
		return adUnitParam1;
	}

	public String getAdUnitParam2() {
		return adUnitParam2;
	}
}
