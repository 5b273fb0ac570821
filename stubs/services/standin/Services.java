/*
 * Stand-in (stubs/, see README) for the outside services the app talks to, one HTTP server on
 * 127.0.0.1:
 * - the store API, GET /v1.1/apps/<package>, answered from stubs/services/store.properties. The
 *   JVM's http.proxyHost/http.proxyPort point at this server, so the app's store URL stays;
 * - Twitter's OAuth 1.0a sign-in and statuses/update.json, for twitter4j (twitter4j.* settings);
 * - Facebook's sign-in dialog, code exchange and me/feed, for facebook4j (facebook4j.* settings).
 * The sign-in page grants a new token to whoever completes it. Tokens and posts live in memory
 * only, so a restart forgets them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Services implements HttpHandler {

	private static HttpServer server;
	private static Services running;
	private static int port;

	private final Properties store = new Properties();
	/** Twitter request token to its callback, and to the verifier once granted. */
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<>();
	/** Facebook codes granted and not yet exchanged. */
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	/** Each access token to the posts made with it. */
	private final Map<String, List<String>> posts = new ConcurrentHashMap<>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		running = new Services();
		try (InputStream in = new FileInputStream("stubs/services/store.properties")) {
			running.store.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", running);
		server.start();
		port = server.getAddress().getPort();
		String base = "http://127.0.0.1:" + port;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "/signin");
		System.setProperty("facebook4j.restBaseURL", base + "/fb/");
		System.setProperty("facebook4j.oauth.authorizationURL", base + "/signin");
		System.setProperty("facebook4j.oauth.accessTokenURL", base + "/fb/oauth/access_token");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The posts made with any token, oldest first. */
	public static List<String> posts() {
		List<String> all = new ArrayList<>();
		for (List<String> list : running.posts.values()) {
			all.addAll(list);
		}
		return all;
	}

	/**
	 * Does what a user does in the sign-in page at pageUrl: follows its link and returns where the
	 * stand-in redirects, the app's callback.
	 */
	public static String completeSignIn(String pageUrl) throws IOException {
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(read(new URL(pageUrl)));
		if (!link.find()) {
			throw new IOException("no sign-in link in " + pageUrl);
		}
		HttpURLConnection grant = (HttpURLConnection) new URL(new URL(pageUrl), link.group(1)).openConnection();
		grant.setInstanceFollowRedirects(false);
		return grant.getHeaderField("Location");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
			while (m.find()) {
				q.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		String token = UUID.randomUUID().toString();
		if (path.startsWith("/v1.1/apps/")) {
			String json = store.getProperty(path.substring("/v1.1/apps/".length()));
			reply(ex, json == null ? 404 : 200, json == null ? "{\"error\":\"not found\"}" : json);
		} else if (path.equals("/signin")) {
			// Grants at once, without the login and consent pages that Twitter and Facebook show.
			reply(ex, 200, "<html><body><a href=\"/grant?" + ex.getRequestURI().getRawQuery()
					+ "\">Sign in</a></body></html>");
		} else if (path.equals("/grant") && q.containsKey("oauth_token")) {
			String callback = callbacks.get(q.get("oauth_token"));
			if (callback == null) {
				reply(ex, 404, "unknown request token");
				return;
			}
			verifiers.put(q.get("oauth_token"), token);
			redirect(ex, callback + "?oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + token);
		} else if (path.equals("/grant")) {
			codes.put(token, q.get("redirect_uri"));
			redirect(ex, q.get("redirect_uri") + "?code=" + token);
		} else if (path.equals("/oauth/request_token")) {
			callbacks.put(token, q.get("oauth_callback"));
			reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/access_token")) {
			// Only the token and verifier are checked; Twitter also verifies each request's OAuth
			// signature.
			String verifier = verifiers.remove(String.valueOf(q.get("oauth_token")));
			if (verifier == null || !verifier.equals(q.get("oauth_verifier"))) {
				reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
				return;
			}
			posts.put(token, new ArrayList<String>());
			reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token
					+ "&user_id=1&screen_name=reader");
		} else if (path.equals("/fb/oauth/access_token")) {
			// Only the code is checked; Facebook's exchange also needs the client ID, client
			// secret and matching redirect_uri.
			if (codes.remove(String.valueOf(q.get("code"))) == null) {
				reply(ex, 400, "{\"error\":{\"message\":\"Invalid code.\",\"type\":\"OAuthException\",\"code\":100}}");
				return;
			}
			posts.put(token, new ArrayList<String>());
			ex.getResponseHeaders().set("facebook-api-version", "v2.8");
			reply(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":5183999}");
		} else if (path.equals("/1.1/statuses/update.json")) {
			// The token alone admits the post; Twitter would also check the request's OAuth
			// signature.
			List<String> list = posts.get(String.valueOf(q.get("oauth_token")));
			if (list == null) {
				reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			list.add(q.get("status"));
			// The reply's text is empty, where Twitter echoes the posted status.
			reply(ex, 200, "{\"id\":" + list.size() + ",\"text\":\"\"}");
		} else if (path.equals("/fb/me/feed")) {
			List<String> list = posts.get(String.valueOf(q.get("access_token")));
			if (list == null) {
				reply(ex, 400, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
				return;
			}
			list.add(q.get("message"));
			reply(ex, 200, "{\"id\":\"1_" + list.size() + "\"}");
		} else {
			reply(ex, 404, "{\"error\":\"not found\"}");
		}
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		reply(ex, 302, "");
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
