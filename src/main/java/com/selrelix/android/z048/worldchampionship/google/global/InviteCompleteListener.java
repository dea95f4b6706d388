/*
 * Shows a short toast for the outcome of a Facebook requests dialog: a cancel, a network error, or
 * a sent request. The error type separates a cancel from any other failure. When there is no
 * error, the "request" id in the returned bundle separates a sent invite from a dialog closed
 * without sending.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class InviteCompleteListener implements WebDialog.OnCompleteListener {

	final InviteSessionCallback callback;
	
	InviteCompleteListener(InviteSessionCallback sessionCallback){
		callback = sessionCallback;
	}
	
	@Override
	public void onComplete(Bundle values,
			FacebookException error) {
		if (error != null) {
			if (error instanceof
					FacebookOperationCanceledException) {
				Toast.makeText(deluxe.getContext(), 
						"Request cancelled", 
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(deluxe.getContext(), 
						"Network Error", 
						Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			final String requestId = values.getString("request");
			// A dialog closed without sending completes with no error but no "request" key, so
			// this null check turns that case into a cancel message.
			if (requestId != null) {
				Toast.makeText(deluxe.getContext(), 
						"Request sent",  
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(deluxe.getContext(), 
						"Request cancelled", 
						Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
}
