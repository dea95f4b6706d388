/*
 * Keeps one shared XMPP connection, built with the Smack library, for chat, roster and presence
 * lookups. connect builds a new connection for a host, port and user id, choosing a trust store by
 * Android version. An AsyncTask then connects and logs in off the main thread, using the user id
 * as both name and password. reconnect closes the link on a background task and then calls connect
 * again, while disconnect only sends an unavailable presence. The roster, chat and user getters
 * read mConnection directly, so connect must have run first.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.selrelix.android.z048.worldchampionship.google.global.common.Const;

import java.io.File;
import java.util.Collection;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XMPPClient {
	/**
	 * Created lazily by getInstance, which is synchronized so callers on different threads get the
	 * same instance.
	 */
	private static XMPPClient instance;

	/**
	 * When set, login calls its doXmppAync before sending credentials.
	 */
	public deluxe context;
	
	/**
	 * Null until connect runs. The connect task sets it back to null when connecting fails, which
	 * is why reconnect and disconnect check for null.
	 */
	private XMPPConnection mConnection = null;
	/**
	 * Host and port from the last connect call, reused when a failed login calls connect again.
	 */
	private String mHost;
	private int mPort;

	private String userJid;

	public static synchronized XMPPClient getInstance() {
		if (instance == null)
			instance = new XMPPClient();
		return instance;
	}

	private XMPPClient() {

	}

	// XMPP 연결
	public void connect(String host, int port, String uid) {
		mHost = host;
		mPort = port;
		userJid = uid;

		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSASLAuthenticationEnabled(false);

		// A repeated connect closes the previous link before mConnection is pointed at the new
		// one.
		if (mConnection != null) {
			mConnection.disconnect();
		}

		// From Ice Cream Sandwich on, the system CA store is named with no path or password. Older
		// versions use a BKS file from the javax.net.ssl.trustStore property, or else cacerts.bks
		// under java.home/etc/security.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 

			config.setTruststoreType("AndroidCAStore"); 
			config.setTruststorePassword(null);
			config.setTruststorePath(null); 

		} else {
			config.setTruststoreType("BKS");
			String path = System.getProperty("javax.net.ssl.trustStore");
			if (path == null)
				path = System.getProperty("java.home") + File.separator + "etc"
						+ File.separator + "security" + File.separator
						+ "cacerts.bks";
			config.setTruststorePath(path);
		}

		mConnection = new XMPPConnection(config);

		// Connecting runs on a background task because Android forbids network I/O on the main
		// thread, so connect returns before the link is up.
		XMPPClientTask task = new XMPPClientTask();
		task.execute(mConnection, uid);

	}

	// //////////////콜백//////////////////
	 private class XMPPClientTask extends AsyncTask<Object, String, String> { 
	     String uid;
	 	@Override
		protected String doInBackground(Object... params) {

			uid = (String)params[1];

			try {
				mConnection.connect();
				Log.i("XMPPClient",
						"[XMPPClient] Connected to "
								+ mConnection.getHost());

			
			} catch (XMPPException ex) {
				Log.e("XMPPClient",
						"[XMPPClient] Failed to connect to "
								+ mConnection.getHost());
				mConnection = null;
			}

			// Logs in here, off the main thread, since login talks to the server.
			if (mConnection != null) {
				if(mConnection.isConnected())
				{
					login(uid, uid);
				}
		 	}

			return "";
		}

		@Override 
		protected void onPostExecute(String result) { 
			
		}
	 }


	public void login(String uid, String psw) {
		try {
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
			if (mConnection != null) {
				if(context != null)  {
					// Runs before the login call, so it sees a connection that is connected but
					// not yet authenticated.
					context.doXmppAync();
				}
				mConnection.login(uid, psw,Const.XMPP_LOGIN_SERVICE);
				Log.i("XMPPClient",
						"Logged in as " + mConnection.getUser());


			
			}

		     
		} catch (XMPPException ex) {
			Log.e("XMPPClient",
					"[SettingsDialog] Failed to log in as " + uid);
			Log.e("XMPPClient", ex.toString());

			// The retry logs in with the uid as password, so a rejected uid password is not retried.
			if (!uid.equals(psw))
				connect(mHost, mPort, uid);
		}
	}

	// XMPP 재연결
	public void reconnect(String host, int port, String uid) {

			// The background step closes the current link, and only afterwards does onPostExecute
			// call connect on the main thread, so the new connection is built after the old one is
			// closed.
			XMPPClientReConnectTask task = new XMPPClientReConnectTask();
			task.execute(mConnection, uid, host, port);
	}
	
	 private class XMPPClientReConnectTask extends AsyncTask<Object, String, String> { 
		 String host;
		 int port;
		 String uid;
		 	@Override
			protected String doInBackground(Object... params) {
				uid = (String)params[1];
				host = (String)params[2];
				port = (Integer)params[3];
				// A failed connect left no connection to close.
				if (mConnection == null)
					return "";

				Presence presence = new Presence(Presence.Type.unavailable);
				presence.setStatus(mConnection.getUser()+"offline/unavailable");
				
				try
				{
					mConnection.disconnect(presence);
				}catch(Exception e){
					e.printStackTrace();
					
					// If sending the parting presence throws, the link is still closed without it.
					mConnection.disconnect();
				}

				Log.i("XMPPClient",
						"[XMPPClient] disconnect ");
				return "";

			}

			@Override 
			protected void onPostExecute(String result) { 
				// Runs even when doInBackground returned early on a null connection, so a
				// reconnect after a failed connect still opens a fresh one.
				connect(host, port, uid);
				
			}
		 }

	public Roster getRoster() {
		return mConnection.getRoster();
	}
	
	public XMPPConnection getConn() {
		return mConnection;
	}

	// 로스터 리스트 불러오기
	public Collection<RosterEntry> getRosterList() {
		// Each call adds one more listener to the same roster, and only presence changes are
		// logged.
		Roster roster = mConnection.getRoster();

		roster.addRosterListener(new RosterListener() {
			@Override
			public void presenceChanged(Presence presence) {
				Log.d("roster", "[" + presence.getType() + "]");
			}

			@Override
			public void entriesUpdated(Collection<String> addresses) {

			}

			@Override
			public void entriesDeleted(Collection<String> addresses) {

			}

			@Override
			public void entriesAdded(Collection<String> addresses) {

			}

		});

		return roster.getEntries();
	}

	public boolean isLogin() {
		// A null connection, left by a failed connect or no connect yet, counts as not logged in.
		return mConnection == null ? false : mConnection.isAuthenticated();
	}

	public boolean isAwayUser(String user) {
		Roster r = mConnection.getRoster();
		Presence p = r.getPresence(user);
		return p.isAway();
	}
	
	public boolean isPresence() {
		return true;
	}

	public boolean isAvailableUser(String user) {
		Roster r = mConnection.getRoster();
		Presence p = r.getPresence(user);
		return p.isAvailable();
	}

	public void disconnect() {
		XMPPClientDisConnectTask task = new XMPPClientDisConnectTask();
		task.execute(mConnection, userJid, Const.XMPP_DOMAIN2, 5222);
	}
	
	 private class XMPPClientDisConnectTask extends AsyncTask<Object, String, String> { 
		 	String host;
		 	int port;
		 	String uid;
		 	
		 	@Override
			protected String doInBackground(Object... params) {
		 		uid = (String)params[1];
		 		host = (String)params[2];
				port = (Integer)params[3];
				if (mConnection == null)
					return "";

				Presence presence = new Presence(Presence.Type.unavailable);
				presence.setStatus(mConnection.getUser()+"offline/unavailable");
				
				try
				{
					// Only the presence goes out; the connection stays open, and a send failure is
					// ignored.
					mConnection.sendPacket(presence);
				}catch(Exception e){
				}

				Log.i("XMPPClient",
						"[XMPPClient] offline ");
				return "";

			}

			@Override 
			protected void onPostExecute(String result) { 
				
			}
		 }

	public ChatManager getChatManager() {
		return mConnection.getChatManager();
	}

	public String getUser() {
		return mConnection.getUser();
	}

}
