/*
 * Stand-in for the Soldador back end, which cannot be had here. From the project's root:
 *
 *   java stubs/soldador-server/SoldadorServer.java APP_ID APP_KEY
 *
 * It listens on this machine only: HTTPS on 8443 with a certificate for sdk.service.example
 * (server.p12), requiring a client certificate that trust.p12 holds, for SoldadorHttpsUtil.connect;
 * plain HTTP on 8080 under /soldador-platform-web/ for the test address that
 * SoldadorHttpsUtil.post is given. For each report it rebuilds the string that ParamsUtil signs,
 * signs it with the app key as ParamsUtil does, prints one line (path, fields, sign good or bad)
 * and answers {"exe-status":"success"} when the app id and the sign match, else
 * {"exe-status":"fail"}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

public class SoldadorServer {
	static final String DIR = "stubs/soldador-server/";
	static final char[] PASSWORD = "changeit".toCharArray();

	/** The fields of each report in the order that ParamsUtil signs them. */
	static final List<String> GAME_FIELDS = List.of("chname", "pgid", "aid", "mac", "uid", "uname");
	static final Map<String, List<String>> SIGNED = Map.of(
			"act", List.of("chname", "pgid", "mac", "sysinfo"),
			"login", List.of("chname", "uid", "uname", "pgid", "aid", "mac"),
			"consumer", List.of("chname", "pgid", "aid", "mac", "uid", "uname", "orderno", "itemname",
					"itemid", "itemcount", "itemno", "amount", "tradetime", "state"),
			"startg", GAME_FIELDS,
			"stopg", GAME_FIELDS,
			"online", List.of("chname", "pgid", "mac", "uid", "uname", "state", "sysinfo"));

	public static void main(String[] args) throws Exception {
		String appId = args[0];
		String appKey = args[1];
		HttpHandler handler = exchange -> answer(exchange, appId, appKey);
		InetAddress loopback = InetAddress.getLoopbackAddress();

		SSLContext ssl = sslContext();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 8443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters parameters = ssl.getDefaultSSLParameters();
				parameters.setNeedClientAuth(true);
				params.setSSLParameters(parameters);
			}
		});
		https.createContext("/sdk/v1/", handler);
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 8080), 0);
		http.createContext("/soldador-platform-web/sdk/v1/", handler);
		https.start();
		http.start();
		System.out.println("soldador server: https on 8443, http on 8080, app id " + appId);
	}

	static SSLContext sslContext() throws IOException, GeneralSecurityException {
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(load("server.p12"), PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(load("trust.p12"));
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	static KeyStore load(String name) throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + name)) {
			store.load(in, PASSWORD);
		}
		return store;
	}

	static void answer(HttpExchange exchange, String appId, String appKey) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> fields = parse(query != null ? query : body);
		String received = fields.toString();

		String report = path.substring(path.lastIndexOf('/') + 1).replace(".page", "");
		if (report.equals("online")) {
			// the online report signs its channel and game under the names of the others
			fields.put("chname", fields.get("channelname"));
			fields.put("pgid", fields.get("gameid"));
		}
		boolean signGood = false;
		if (SIGNED.containsKey(report)) {
			StringBuilder signed = new StringBuilder();
			for (String name : SIGNED.get(report)) {
				signed.append(signed.length() == 0 ? "" : "&").append(name).append('=')
						.append(fields.getOrDefault(name, ""));
			}
			signGood = md5(signed + "&appkey=" + appKey).equals(fields.get("sign"));
		}
		boolean appGood = appId.equals(fields.get("pgid"));
		System.out.println(path + " " + (query != null ? "query" : "form") + " " + received + " sign "
				+ (signGood ? "good" : "bad") + (appGood ? "" : " app id unknown"));

		byte[] answer = ("{\"exe-status\":\"" + (signGood && appGood ? "success" : "fail") + "\"}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	static Map<String, String> parse(String encoded) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : encoded.split("&")) {
			if (!pair.isEmpty()) {
				int at = pair.indexOf('=');
				String name = at < 0 ? pair : pair.substring(0, at);
				String value = at < 0 ? "" : pair.substring(at + 1);
				fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** MD5 as a sign is checked: the digest in 32 lower-case hex digits. */
	static String md5(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, md5.digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
