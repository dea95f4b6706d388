package com.igaworks.displayad.model;

/**
 * A popup ad: what it shows and the URL that counts its impression.
 */
public class PopupInfo {

	private final String title;
	private final String message;
	private final String trackingParam;

	public PopupInfo(String title, String message, String trackingParam) {
		this.title = title;
		this.message = message;
		this.trackingParam = trackingParam;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getTrackingParam() {
		return trackingParam;
	}
}
