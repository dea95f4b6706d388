/*
 * Opens deluxe's invite flow and checks the requests dialog's title and message. It clicks the
 * dialog's send and cancel children and checks each toast, then calls InviteCompleteListener
 * directly with a FacebookException to check the error toast.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** deluxe opens the Facebook session, the requests dialog follows, its result is toasted. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private ViewGroup openInvite(deluxe activity) {
		activity.getInvitableFriendList();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.fb_invite_title), shadowOf(dialog).getTitle().toString());
		// Assumes a layout in which the message TextView comes first, then send at index 1 and
		// cancel at index 2.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void inviteShowsTheRequestsDialogAndToastsItsResult() {
		deluxe activity = Robolectric.setupActivity(deluxe.class);

		ViewGroup dialog = openInvite(activity);
		assertEquals(activity.getString(R.string.fb_invite_msg), ((TextView) dialog.getChildAt(0)).getText().toString());
		dialog.getChildAt(1).performClick();
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());

		openInvite(activity).getChildAt(2).performClick();
		// The cancel toast shows only after the main looper is idled, while the send toast is
		// there at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());

		// Reaches the error path with no dialog and no result bundle.
		new InviteCompleteListener(new InviteSessionCallback()).onComplete(null, new FacebookException("offline"));
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
	}
}
