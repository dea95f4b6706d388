/*
 * Session status callback that waits for the Facebook session to open, then builds a requests
 * dialog with the invite title and message from string resources, shows it, and hands its result
 * to an InviteCompleteListener.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

class InviteSessionCallback implements Session.StatusCallback {
	  
	@Override
	public void call(Session session , SessionState state , Exception exception) {
      Log.d("------getInvitableFriendList-------", "------sessionOpening-------");

      // Status calls made while the session is not open, such as during opening, do nothing, so
      // the dialog appears only once an opened state arrives.
      if(session.isOpened()){
        
          Bundle params = new Bundle();
          params.putString("message", deluxe.getContext().getResources().getString(R.string.fb_invite_msg));
          params.putString("title", deluxe.getContext().getResources().getString(R.string.fb_invite_title));
        
          WebDialog requestsDialog = (
          	new WebDialog.RequestsDialogBuilder(deluxe.getContext(),
          		Session.getActiveSession(), params)).setOnCompleteListener(
		new InviteCompleteListener(this)).build();
          	requestsDialog.show();
      }
  }
}
