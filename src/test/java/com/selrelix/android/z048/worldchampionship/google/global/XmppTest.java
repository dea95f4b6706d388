/*
 * Tests XMPPClient against a local XMPP server on port 5222: the login, roster presence, chat
 * delivery, disconnect and reconnect, and how failed logins are handled. The client comes from
 * XMPPClient.getInstance(). A second, plain Smack connection logs in as player2 to act as
 * player1's contact. Each connection a test opens goes into the opened list. Teardown adds the
 * client's current connection to that list and closes whichever of them are still connected.
 */
package com.selrelix.android.z048.worldchampionship.google.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * XMPPClient against Debian's prosody on localhost:5222, which .ci/run starts with the users
 * player1 and player2 (xmpp/prosody.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class XmppTest {

	private final XMPPClient client = XMPPClient.getInstance();
	/**
	 * May hold null or the same connection twice. Teardown skips nulls and connections that are
	 * already closed, so duplicates do no harm.
	 */
	private final List<XMPPConnection> opened = new ArrayList<XMPPConnection>();

	@Before
	public void openDeluxe() {
		// Creates deluxe before each test. The first test looks for a log line from it, written
		// before the login.
		Robolectric.setupActivity(deluxe.class);
	}

	@After
	public void disconnect() {
		// Read at teardown because reconnect can replace the connection after the test starts. It
		// is null after a failed connect, as the last test waits for.
		opened.add(client.getConn());
		for (XMPPConnection connection : opened)
			if (connection != null && connection.isConnected())
				connection.disconnect();
	}

	private void connect() throws Exception {
		client.connect("localhost", 5222, "player1");
		// connect returns before the login completes, so the helper waits for isLogin.
		Await.until(client::isLogin);
	}

	/** player2, logged in by the test, with player1 and player2 in each other's roster. */
	private XMPPConnection contact() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222);
		// With SASL off, Smack logs in with the older non-SASL authentication.
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection contact = new XMPPConnection(config);
		opened.add(contact);
		contact.connect();
		// Uses the resource "test", so this session stays apart from the client's "2048" resource.
		contact.login("player2", "player2", "test");
		contact.getRoster().createEntry("player1@localhost", "player1", null);
		// Each side adds the other so presence flows both ways. This uses client.getRoster(), so
		// connect() must come first.
		client.getRoster().createEntry("player2@localhost", "player2", null);
		return contact;
	}

	private List<String> log(String... tags) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (Arrays.asList(tags).contains(item.tag))
				messages.add(item.msg);
		return messages;
	}

	@Test
	public void connectTellsDeluxeThenLogsInWithoutTheMainThread() throws Exception {
		client.connect("localhost", 5222, "player1");
		// the main looper stays still here
		for (long end = System.currentTimeMillis() + 15000; !client.isLogin() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertEquals("player1@localhost/2048", client.getUser());
		List<String> messages = log("deluxe", "XMPPClient");
		// indexOf gives -1 for a missing line, so this passes only when both lines are logged and
		// "doXmppAync" comes first.
		assertTrue(messages.toString(), messages.indexOf("doXmppAync") >= 0
				&& messages.indexOf("doXmppAync") < messages.indexOf("Logged in as player1@localhost/2048"));
	}

	@Test
	public void rosterFollowsTheContactsPresenceAndChatsReachIt() throws Exception {
		connect();
		XMPPConnection contact = contact();
		Await.until(() -> client.isAvailableUser("player2@localhost"));
		List<String> users = new ArrayList<String>();
		for (RosterEntry entry : client.getRosterList())
			users.add(entry.getUser());
		assertTrue(users.toString(), users.contains("player2@localhost"));
		assertFalse(client.isAwayUser("player2@localhost"));

		// Stays available, with mode away and status "brb". The client must report away without
		// dropping the user.
		contact.sendPacket(new Presence(Presence.Type.available, "brb", 0, Presence.Mode.away));
		Await.until(() -> client.isAwayUser("player2@localhost"));

		// The collector is created before sending so the chat message cannot arrive unseen.
		PacketCollector inbox = contact.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		client.getChatManager().createChat("player2@localhost", null).sendMessage("2048!");
		// nextResult gives null after 5000 ms with no message, and the cast call then fails the
		// test.
		assertEquals("2048!", ((Message) inbox.nextResult(5000)).getBody());

		contact.disconnect();
		Await.until(() -> !client.isAvailableUser("player2@localhost"));
	}

	@Test
	public void disconnectGoesUnavailableAndReconnectLogsInAgain() throws Exception {
		connect();
		XMPPConnection contact = contact();
		Await.until(() -> contact.getRoster().getPresence("player1@localhost").isAvailable());

		client.disconnect();
		Await.until(() -> !contact.getRoster().getPresence("player1@localhost").isAvailable());

		XMPPConnection before = client.getConn();
		opened.add(before);
		client.reconnect("localhost", 5222, "player1");
		// Both checks are needed. The old connection could still count as logged in until
		// reconnect swaps it out.
		Await.until(() -> client.getConn() != before && client.isLogin());
		assertFalse(before.isConnected());
		assertEquals("player1@localhost/2048", client.getUser());
	}

	@Test
	public void rejectedUidIsNotRetriedAndAWrongPasswordRetriesWithTheUidOnANewConnection() throws Exception {
		// No account exists for "nobody", so the login is rejected.
		client.connect("localhost", 5222, "nobody");
		XMPPConnection first = client.getConn();
		opened.add(first);
		Await.until(() -> log("XMPPClient").contains("[SettingsDialog] Failed to log in as nobody"));
		// Allows time for a retry to log a second failure. A frequency of 1 shows none took place.
		Thread.sleep(500);
		assertEquals(1, Collections.frequency(log("XMPPClient"), "[SettingsDialog] Failed to log in as nobody"));
		assertSame(first, client.getConn());
		assertTrue(first.isConnected());

		// The logged failure for player1, plus a later login on a new connection, shows that
		// "wrong" failed and the retry with the uid succeeded.
		client.login("player1", "wrong");
		Await.until(client::isLogin);
		assertNotSame(first, client.getConn());
		assertFalse(first.isConnected());
		assertEquals("player1@localhost/2048", client.getUser());
		assertTrue(log("XMPPClient").contains("[SettingsDialog] Failed to log in as player1"));
	}

	@Test
	public void reconnectAfterAFailedConnectLogsIn() throws Exception {
		// Nothing listens on 5299, so the connect fails and the client drops its connection to
		// null. reconnect must recover from that state.
		client.connect("localhost", 5299, "player1"); // nothing listens there
		Await.until(() -> client.getConn() == null);
		client.reconnect("localhost", 5222, "player1");
		Await.until(client::isLogin);
	}
}
