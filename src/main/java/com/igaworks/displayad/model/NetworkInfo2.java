/*
 * A mutable record of one network's identifiers. The name is fixed at construction, while the app
 * id, the ad unit id and the three extra values can be replaced later through setters. The extras
 * start as empty strings rather than null, so a network that never sets them passes empty values
 * on.
 */
package com.igaworks.displayad.model;

/**
 * A registered network's ids, as the managers keep them for its adapter.
 */
public class NetworkInfo2 {

	private final String networkName;
	private String appId;
	private String adUnitId;
	private String extraKey = "";
	private String adUnitParam1 = "";
	private String adUnitParam2 = "";

	public NetworkInfo2(String networkName, String appId, String adUnitId) {
		this.networkName = networkName;
		this.appId = appId;
		this.adUnitId = adUnitId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getExtra() {
		return extraKey;
	}

	public void setExtraKey(String extraKey) {
		this.extraKey = extraKey;
	}

	public String getAdUnitParam1() {
		return adUnitParam1;
	}

	public void setAdUnitParam1(String adUnitParam1) {
		this.adUnitParam1 = adUnitParam1;
	}

	public String getAdUnitParam2() {
		return adUnitParam2;
	}

	public void setAdUnitParam2(String adUnitParam2) {
		this.adUnitParam2 = adUnitParam2;
	}

	/** The network and its ad unit, for logs. */
	public String getDesc() {
		// A missing ad unit id prints as the text null, giving for example "IGAW (null)".
		return networkName + " (" + adUnitId + ")";
	}
}
