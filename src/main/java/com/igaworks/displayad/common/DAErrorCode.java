package com.igaworks.displayad.common;

/**
 * An ad error: 200 an empty or unreadable reply, 5000 a failed request, 5001 no ad from the
 * network, 5002 no ad from any network; other codes are the ad server's own.
 */
public class DAErrorCode {

	private final int errorCode;

	public DAErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
