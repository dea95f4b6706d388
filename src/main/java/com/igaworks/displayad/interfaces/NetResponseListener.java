package com.igaworks.displayad.interfaces;

/**
 * Receives CampaignRequester's replies: the request type, the reply body, the spot key the request
 * was made for, and whether the request timed out.
 */
public interface NetResponseListener {
	void onNetResponseListener(int requestType, String result, String spotKey, boolean isFail);
}
