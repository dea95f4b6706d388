/*
 * Stand-in for the push server (https://push.example/apns.php), which can't be had here. It keeps
 * the devices that register (task=register) and answers in JSON. It serves HTTPS on 127.0.0.1:443
 * with the certificate the build makes (system property stub.keystore); the hosts-file setting
 * (jdk.net.hosts.file=stubs/hosts) points push.example at 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PushServer {

	static final String[] REGISTER_FIELDS = { "appname", "appversion", "deviceuid", "devicetoken", "devicename",
			"devicemodel", "deviceversion", "pushbadge", "pushalert", "pushsound" };

	/** Registered devices by deviceuid: a device that registers again replaces its entry. */
	private static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	private static HttpsServer server;

	private PushServer() {
	}

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/apns.php", PushServer::handle);
		server.start();
	}

	public static Map<String, String> device(String deviceuid) {
		return devices.get(deviceuid);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubHttp.params(exchange);
		if (!"POST".equals(exchange.getRequestMethod()) || !"register".equals(form.get("task"))) {
			StubHttp.reply(exchange, 400, "{\"resultcode\":\"400\",\"resultmsg\":\"unknown task\"}");
			return;
		}
		for (String field : REGISTER_FIELDS) {
			if (form.get(field) == null || form.get(field).isEmpty()) {
				StubHttp.reply(exchange, 400, "{\"resultcode\":\"400\",\"resultmsg\":\"missing " + field + "\"}");
				return;
			}
		}
		devices.put(form.get("deviceuid"), form);
		StubHttp.reply(exchange, 200, "{\"resultcode\":\"0\",\"resultmsg\":\"registered\",\"result\":{\"pid\":\""
				+ form.get("deviceuid") + "\"}}");
	}
}
