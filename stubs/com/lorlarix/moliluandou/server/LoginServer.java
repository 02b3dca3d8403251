// Stand-in for the game's login server (not rebuilt): a small HTTP server on loopback that answers
// 0 when both the native token and the UC sid are sent, and 1 when one is missing.
package com.lorlarix.moliluandou.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginServer {

	private final HttpServer server;
	/** The form fields of each login request, in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

	public LoginServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/login", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && !kv[1].isEmpty()) {
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			requests.add(form);
			byte[] answer = (form.containsKey("sToken") && form.containsKey("sid") ? "0" : "1")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/login";
	}

	public void stop() {
		server.stop(0);
	}
}
