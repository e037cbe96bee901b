/*
 * Stand-in for the shop's backend, which can't be had here: a small working HTTP + XML server
 * for runs and tests. It serves the paths of Constants.URL under /service/ on 127.0.0.1, keeps
 * its state in memory, seeded from stubs/server/seed.xml, and answers with the app's own
 * bean/Response written by SimpleXML, so both sides stay in step.
 */
package cn.jalmetia.chargeclient.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.jalmetia.chargeclient.bean.Response;

public class StubServer {

	/** One path of the backend: reads the call, answers with a Response. */
	public interface Route {
		Response answer(Call call) throws Exception;
	}

	private static final String SEED = "stubs/server/seed.xml";

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** The server's whole state. */
	public final Seed data;

	private StubServer(Seed data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/service/", this::serve);
		HomeRoutes.register(this);
		ContentRoutes.register(this);
		SearchRoutes.register(this);
		ShopRoutes.register(this);
		MemberRoutes.register(this);
		GiftRoutes.register(this);
		HelpRoutes.register(this);
		http.start();
	}

	/** Starts a server seeded from the seed file, on a free port of 127.0.0.1. */
	public static StubServer start() throws Exception {
		return new StubServer(new Persister().read(Seed.class, seedFile()));
	}

	private static File seedFile() {
		File here = new File(SEED);
		return here.exists() ? here : new File(System.getProperty("user.dir"), "../" + SEED);
	}

	/** The base that the app's JalmetiaUtils.buildUrl takes from the setting "jalmetia.baseUrl". */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/service/";
	}

	/** Points the app at this server. */
	public StubServer use() {
		System.setProperty("jalmetia.baseUrl", baseUrl());
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a path such as "adver/indexAdver.xml", without the leading slash. */
	public void on(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().substring("/service/".length()).replaceAll("^/+", "").replaceAll("/+", "/");
		byte[] out;
		int status = 200;
		try {
			Route route = routes.get(path);
			if (route == null) {
				status = 404;
				out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Call call = new Call(query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
				StringWriter writer = new StringWriter();
				Response response;
				synchronized (data) {
					response = route.answer(call);
				}
				new Persister().write(response, writer);
				out = writer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** The fields of a query string or form body, each name and value decoded. */
	public static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
