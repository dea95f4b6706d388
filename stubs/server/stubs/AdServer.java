/*
 * Stand-in for the ad server (http://ads-server.example/DA/...), which can't be had here. It
 * decodes a campaign request's Base64 qrstr, looks its spot up in stubs/ad-spots.json (system
 * property stub.spots) and answers in the format the SDK's JsonParser reads; an unknown spot gets
 * error code 3200. It records every campaign request and the tracking it receives. Plain HTTP on
 * 127.0.0.1:80; the hosts-file setting (stubs/hosts) points ads-server.example at 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {

	public static final int UNKNOWN_SPOT = 3200;

	private static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	private AdServer() {
	}

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		JSONObject spots = new JSONObject(
				new String(Files.readAllBytes(Paths.get(System.getProperty("stub.spots"))), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/DA/AdsCenter/AdsCenterService.svc/", exchange -> campaign(exchange, spots));
		server.createContext("/DA/Tracking/", exchange -> {
			record(exchange);
			StubHttp.reply(exchange, 200, "{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"recorded\"}");
		});
		server.start();
	}

	/**
	 * The requests received, oldest first: each its "path", then the parameters of its decoded
	 * qrstr and of its own query.
	 */
	public static List<Map<String, String>> received() {
		return received;
	}

	private static Map<String, String> record(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubHttp.params(exchange);
		Map<String, String> request = new LinkedHashMap<>();
		request.put("path", exchange.getRequestURI().getPath());
		String qrstr = params.remove("qrstr");
		if (qrstr != null)
			StubHttp.parse(new String(Base64.getUrlDecoder().decode(qrstr), StandardCharsets.UTF_8), request);
		request.putAll(params);
		received.add(request);
		return request;
	}

	private static void campaign(HttpExchange exchange, JSONObject spots) throws IOException {
		String spotKey = record(exchange).get("spotKey");
		JSONObject spot = spotKey == null ? null : spots.optJSONObject(spotKey);
		try {
			JSONObject reply = new JSONObject();
			if (spot == null) {
				reply.put("Result", false).put("ResultCode", UNKNOWN_SPOT).put("ResultMsg", "unknown spot " + spotKey);
			} else {
				reply.put("Result", true).put("ResultCode", 1).put("ResultMsg", "success")
						.put("Spot", new JSONObject(spot.toString()).put("SpotKey", spotKey));
			}
			StubHttp.reply(exchange, 200, reply.toString());
		} catch (JSONException e) {
			StubHttp.reply(exchange, 500, "{\"Result\":false,\"ResultCode\":500,\"ResultMsg\":\"stand-in error\"}");
		}
	}
}
