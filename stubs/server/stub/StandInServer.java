// Stand-in for the feed server and for Hyves/Twitter/Facebook sign-in and posting.
// The app's host names reach it through the JVM hosts file (-Djdk.net.hosts.file=stubs/hosts).
// It listens on port 80 and, with the key pair that the build makes (the tests' JVM trusts it as
// javax.net.ssl.trustStore), on 443; like the networks' own servers, theirs answer over TLS only.
// Feeds are files under feedDir; forms and posts are stored; sign-in accepts any consumer
// (signatures are not checked) but issues and checks real tokens.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static class RequestToken {
		String network, secret, callback, verifier;
	}

	private final File feedDir;
	private final HttpServer server;
	private final HttpsServer secureServer;
	private final ExecutorService executor;
	private final SecureRandom random = new SecureRandom();
	private final AtomicLong ids = new AtomicLong(1000);
	private final Map<String, RequestToken> requestTokens = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>(); // token -> network
	private final Map<String, List<Map<String, String>>> posts = new HashMap<>();

	private StandInServer(File feedDir) throws IOException {
		this.feedDir = feedDir;
		InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		server = HttpServer.create(new InetSocketAddress(local, 80), 0);
		secureServer = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		secureServer.setExecutor(executor);
		secureServer.createContext("/", this::handle);
	}

	private static SSLContext tlsContext() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			// the JDK's own TLS, which HttpsServer's engine handling expects (not the sandbox's Conscrypt)
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static StandInServer start(File feedDir) throws IOException {
		StandInServer s = new StandInServer(feedDir);
		s.server.start();
		s.secureServer.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
		executor.shutdownNow();
	}

	public List<Map<String, String>> posts(String key) {
		synchronized (posts) {
			List<Map<String, String>> list = posts.get(key);
			return list == null ? new ArrayList<>() : new ArrayList<>(list);
		}
	}

	private void store(String key, Map<String, String> params) {
		synchronized (posts) {
			posts.computeIfAbsent(key, k -> new ArrayList<>()).add(Collections.unmodifiableMap(params));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			if (host.matches("data\\.hyves-api\\.nl|www\\.hyves\\.nl|api\\.twitter\\.com|www\\.facebook\\.com|graph\\.facebook\\.com")
					&& !(ex instanceof HttpsExchange)) {
				send(ex, 403, null, null);
				return;
			}
			switch (host) {
			case "data.hyves-api.nl": hyves(ex); break;
			case "www.hyves.nl": hyvesAuthorize(ex); break;
			case "api.twitter.com": twitter(ex); break;
			case "www.facebook.com": facebookDialog(ex); break;
			case "graph.facebook.com": facebookGraph(ex); break;
			default:
				if ("POST".equals(ex.getRequestMethod()))
					form(ex, host);
				else
					feed(ex, host);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	// feeds and forms

	private void feed(HttpExchange ex, String host) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		File f = new File(feedDir, host + path + (query != null ? "_" + query : ""));
		if (!f.isFile()) {
			send(ex, 404, null, null);
			return;
		}
		String type = "application/octet-stream";
		if (path.endsWith(".htm") || path.endsWith(".html"))
			type = "text/html; charset=utf-8";
		else if (path.endsWith(".xml"))
			type = "text/xml; charset=utf-8";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private void form(HttpExchange ex, String host) throws IOException {
		store(host + ex.getRequestURI().getPath(), params(ex));
		send(ex, 200, "text/plain; charset=utf-8", "OK");
	}

	// Hyves (OAuth 1.0a)

	private void hyves(HttpExchange ex) throws IOException {
		if (!"/".equals(ex.getRequestURI().getPath())) {
			send(ex, 404, null, null);
			return;
		}
		Map<String, String> params = params(ex);
		Map<String, String> oauth = oauthHeader(ex);
		String method = String.valueOf(params.get("ha_method"));
		switch (method) {
		case "auth.requesttoken":
			requestToken(ex, "hyves", oauth);
			break;
		case "auth.accesstoken":
			accessToken(ex, "hyves", oauth, "userid=" + ids.incrementAndGet());
			break;
		case "wwws.create":
			if (!checkAccess(ex, "hyves", oauth))
				return;
			params.put("oauth_token", oauth.get("oauth_token"));
			store("data.hyves-api.nl/wwws.create", params);
			String emotion = params.getOrDefault("emotion", "");
			send(ex, 200, "application/json", "{\"wwws\":[{\"emotion\":\"" + json(emotion) + "\"}]}");
			break;
		case "friends.get":
			if (checkAccess(ex, "hyves", oauth))
				send(ex, 200, "application/json", "{}");
			break;
		case "auth.revokeSelf":
			if (checkAccess(ex, "hyves", oauth)) {
				synchronized (requestTokens) {
					accessTokens.remove(oauth.get("oauth_token"));
				}
				send(ex, 200, "application/json", "{}");
			}
			break;
		default:
			send(ex, 404, null, null);
		}
	}

	private void hyvesAuthorize(HttpExchange ex) throws IOException {
		String token = params(ex).get("oauth_token");
		RequestToken rt = ex.getRequestURI().getPath().startsWith("/mini/api/authorize") ? authorize("hyves", token) : null;
		if (rt == null) {
			send(ex, 404, null, null);
			return;
		}
		String cb = rt.callback;
		String location = cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + enc(token) + "&oauth_verifier=" + enc(rt.verifier);
		ex.getResponseHeaders().set("Location", location);
		send(ex, 302, null, null);
	}

	// Twitter (OAuth 1.0a, PIN flow)

	private void twitter(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> oauth = oauthHeader(ex);
		switch (path) {
		case "/oauth/request_token":
			requestToken(ex, "twitter", oauth);
			break;
		case "/oauth/authorize":
			RequestToken rt = authorize("twitter", params(ex).get("oauth_token"));
			// The PIN page is served at once for any known request token, with no sign-in or
			// approve step; on Twitter the user signs in and approves the app before the PIN is
			// shown.
			if (rt == null)
				send(ex, 404, null, null);
			else
				send(ex, 200, "text/html; charset=utf-8", "<html><body><p>Enter this PIN in the app:</p>"
						+ "<code id=\"oauth_pin\">" + rt.verifier + "</code></body></html>");
			break;
		case "/oauth/access_token":
			accessToken(ex, "twitter", oauth, "user_id=" + ids.incrementAndGet() + "&screen_name=zwanger");
			break;
		case "/1/statuses/update.json":
			if (!checkAccess(ex, "twitter", oauth))
				return;
			Map<String, String> params = params(ex);
			params.put("oauth_token", oauth.get("oauth_token"));
			store("api.twitter.com/1/statuses/update.json", params);
			// Only id and text come back here, while Twitter's status update returns the whole
			// tweet object, with fields such as the author and the creation time, so code that
			// reads any other field finds nothing in this reply.
			send(ex, 200, "application/json", "{\"id\":" + ids.incrementAndGet()
					+ ",\"text\":\"" + json(params.getOrDefault("status", "")) + "\"}");
			break;
		default:
			send(ex, 404, null, null);
		}
	}

	// Facebook (OAuth 2, token in the redirect's fragment)

	private void facebookDialog(HttpExchange ex) throws IOException {
		String redirect = params(ex).get("redirect_uri");
		if (!ex.getRequestURI().getPath().startsWith("/dialog/oauth")) {
			send(ex, 404, null, null);
			return;
		}
		if (redirect == null) {
			send(ex, 400, null, null);
			return;
		}
		// The token is handed out for any redirect_uri, with no client_id asked for or matched and
		// no login or permission page; Facebook's dialog requires the app's client_id and has the
		// user sign in and grant access before it redirects with a token.
		String token = newToken();
		synchronized (requestTokens) {
			accessTokens.put(token, "facebook");
		}
		ex.getResponseHeaders().set("Location", redirect + "#access_token=" + token + "&expires_in=0");
		send(ex, 302, null, null);
	}

	private void facebookGraph(HttpExchange ex) throws IOException {
		if (!"/me/feed".equals(ex.getRequestURI().getPath())) {
			send(ex, 404, null, null);
			return;
		}
		Map<String, String> params = params(ex);
		boolean known;
		synchronized (requestTokens) {
			known = "facebook".equals(accessTokens.get(params.get("access_token")));
		}
		if (!known) {
			send(ex, 400, "application/json", "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}");
			return;
		}
		store("graph.facebook.com/me/feed", params);
		send(ex, 200, "application/json", "{\"id\":\"" + ids.incrementAndGet() + "\"}");
	}

	// OAuth 1.0a token state

	private void requestToken(HttpExchange ex, String network, Map<String, String> oauth) throws IOException {
		RequestToken rt = new RequestToken();
		rt.network = network;
		rt.secret = newToken();
		rt.callback = oauth.getOrDefault("oauth_callback", "oob");
		String token = newToken();
		synchronized (requestTokens) {
			requestTokens.put(token, rt);
		}
		send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + token + "&oauth_token_secret=" + rt.secret
				+ "&oauth_callback_confirmed=true");
	}

	// the user grants access: the request token gets its verifier
	private RequestToken authorize(String network, String token) {
		synchronized (requestTokens) {
			RequestToken rt = token == null ? null : requestTokens.get(token);
			if (rt == null || !rt.network.equals(network))
				return null;
			if (rt.verifier == null)
				rt.verifier = "twitter".equals(network) ? String.valueOf(1000000 + random.nextInt(9000000)) : newToken();
			return rt;
		}
	}

	private void accessToken(HttpExchange ex, String network, Map<String, String> oauth, String extra) throws IOException {
		String token = newToken();
		synchronized (requestTokens) {
			RequestToken rt = requestTokens.get(oauth.get("oauth_token"));
			if (rt == null || !rt.network.equals(network) || rt.verifier == null || !rt.verifier.equals(oauth.get("oauth_verifier"))) {
				send(ex, 401, null, null);
				return;
			}
			requestTokens.remove(oauth.get("oauth_token"));
			accessTokens.put(token, network);
		}
		send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&" + extra);
	}

	private boolean checkAccess(HttpExchange ex, String network, Map<String, String> oauth) throws IOException {
		synchronized (requestTokens) {
			if (network.equals(accessTokens.get(oauth.get("oauth_token"))))
				return true;
		}
		send(ex, 401, null, null);
		return false;
	}

	// Authorization: OAuth k="v", ... with percent-encoded keys and values
	private static Map<String, String> oauthHeader(HttpExchange ex) {
		Map<String, String> map = new HashMap<>();
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h == null || !h.regionMatches(true, 0, "OAuth ", 0, 6))
			return map;
		for (String part : h.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq < 0)
				continue;
			String v = part.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
				v = v.substring(1, v.length() - 1);
			map.put(dec(part.substring(0, eq).trim()), dec(v));
		}
		return map;
	}

	// helpers

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), map);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, StandardCharsets.UTF_8), map);
		return map;
	}

	private static void parse(String s, Map<String, String> map) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			map.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String enc(String s) {
		return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] bytes = body == null ? new byte[0]
				: body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
		}
	}
}
