/*
 * Helpers shared by the server stand-ins in this folder: form and query parsing, JSON replies.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class StubHttp {

	private StubHttp() {
	}

	/** The query's parameters followed by those of a form-encoded body. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		return params;
	}

	static void parse(String encoded, Map<String, String> into) {
		if (encoded == null || encoded.isEmpty())
			return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
