/*
 * Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here): opening the
 * active session signs in at once, with no account and no network.
 */
package com.facebook;

import android.app.Activity;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		session.state = SessionState.OPENED;
		callback.call(session, session.state, null);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}
}
