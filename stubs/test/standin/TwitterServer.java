// Stand-in for Twitter's server on 127.0.0.1 at a free port: the OAuth 1.0a sign-in
// (request_token, authorize, which approves at once, access_token) and
// 1.1/statuses/update_with_media.json, which keeps what it receives in statuses and media.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {

	public final List<String> statuses = new ArrayList<>();
	public final List<byte[]> media = new ArrayList<>();
	final Map<String, String> callbacks = new HashMap<>(), verifiers = new HashMap<>();
	final Set<String> accessTokens = new HashSet<>();
	final HttpServer server;

	// twitter4j keeps the first authorization URL that it reads, so later servers take the same port.
	static int port;

	public TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		port = server.getAddress().getPort();
		// No consumer key or oauth_signature is checked at any endpoint of this stub, unlike
		// Twitter, which rejects a request whose OAuth signature does not match.
		server.createContext("/oauth/request_token", exchange -> {
			String token = UUID.randomUUID().toString();
			callbacks.put(token, oauth(exchange).get("oauth_callback"));
			reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		});
		server.createContext("/oauth/authorize", exchange -> {
			String token = exchange.getRequestURI().getQuery().replaceAll(".*oauth_token=([^&]*).*", "$1");
			String callback = callbacks.get(token);
			if (callback == null) {
				reply(exchange, 404, "Unknown request token");
				return;
			}
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			reply(exchange, 302, "");
		});
		server.createContext("/oauth/access_token", exchange -> {
			Map<String, String> oauth = oauth(exchange);
			String verifier = verifiers.remove(oauth.get("oauth_token"));
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				reply(exchange, 401, "Invalid verifier");
				return;
			}
			String token = UUID.randomUUID().toString();
			accessTokens.add(token);
			// The user_id and screen_name here are fixed for every sign-in, where Twitter returns
			// those of the account that approved the request token.
			reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&user_id=1&screen_name=selfie");
		});
		server.createContext("/1.1/statuses/update_with_media.json", exchange -> {
			if (!accessTokens.contains(oauth(exchange).get("oauth_token"))) {
				reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String text = null;
			byte[] picture = null;
			for (String part : body.split("--" + type.replaceAll(".*boundary=", ""))) {
				if (!part.contains("name=\""))
					continue;
				byte[] content = part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.contains("name=\"status\""))
					text = new String(content, StandardCharsets.UTF_8);
				else if (part.contains("name=\"media[]\""))
					picture = content;
			}
			statuses.add(text);
			media.add(picture);
			System.out.println("Twitter server: status \"" + text + "\" with " + picture.length + " bytes of media");
			// The reply holds only an id, counted from 1 in order of receipt, and the text, where
			// Twitter returns a full tweet object with its user, creation time and entities.
			reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + text + "\"}");
		});
		server.start();
	}

	// Points twitter4j's ConfigurationBuilder at this server.
	public void use() {
		String base = "http://127.0.0.1:" + port + "/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
	}

	public void stop() {
		server.stop(0);
	}

	// The OAuth parameters of the Authorization header and of a form body.
	static Map<String, String> oauth(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find())
			values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type")))
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
				if (pair.contains("="))
					values.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], StandardCharsets.UTF_8));
		return values;
	}

	static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
