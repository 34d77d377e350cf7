/*
 * Each handler rereads its data file per request and answers through send, which sets the type,
 * declares the body length, writes the body and closes the exchange. topic compares dates as ISO
 * text, where text order is date order, and answers 404 when no topic is due. suggest is
 * synchronized so that one append and the line count that numbers its answer are not interleaved
 * with another's.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;

/**
 * Stand-in for the app's server, which can't be had here: a small program on the JDK's HTTP
 * server that answers HttpClientInterface from the data files beside it, on 127.0.0.1.
 * GET /topic: the newest topic of topics.json whose date is not after today, its topicurl and
 * imgurl made absolute URLs of GET /files/NAME, which serves the files beside it.
 * POST /suggest: appends the text of {"Suggest": "..."} to a file and answers {"state": "..."}.
 * GET /schoolinfo: schoolinfo.json. POST /login: a sign-in service, so it refuses every login.
 * Start it from the project's root: mvn compile exec:java -Dexec.mainClass=server.StubServer
 */
public class StubServer {

	private static final String JSON = "application/json; charset=UTF-8";

	private final HttpServer http;
	private final File dir;
	private final File suggestions;

	public StubServer(int port, File dir, File suggestions) throws IOException {
		this.dir = dir;
		this.suggestions = suggestions;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/topic", this::topic);
		http.createContext("/files/", this::file);
		http.createContext("/suggest", this::suggest);
		http.createContext("/schoolinfo", ex -> send(ex, 200, JSON, read("schoolinfo.json")));
		http.createContext("/login", this::login);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port, new File("stubs/server"), new File("target/suggestions.txt"));
		server.start();
		System.out.println("server stand-in at " + server.address());
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void topic(HttpExchange ex) throws IOException {
		String today = LocalDate.now().toString();
		JsonObject current = null;
		for (JsonElement e : parse(read("topics.json")).getAsJsonArray()) {
			JsonObject topic = e.getAsJsonObject();
			String date = topic.get("date").getAsString();
			if (date.compareTo(today) <= 0
					&& (current == null || date.compareTo(current.get("date").getAsString()) > 0)) {
				current = topic;
			}
		}
		if (current == null) {
			send(ex, 404, JSON, "{}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (String key : new String[] { "topicurl", "imgurl" }) {
			current.addProperty(key, address() + "/files/" + current.get(key).getAsString());
		}
		send(ex, 200, JSON, current.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		if (name.contains("/") || !new File(dir, name).isFile()) {
			send(ex, 404, "text/plain", name.getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8", read(name));
	}

	private synchronized void suggest(HttpExchange ex) throws IOException {
		String text = parse(ex.getRequestBody().readAllBytes()).getAsJsonObject().get("Suggest").getAsString();
		Files.write(suggestions.toPath(), (text.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		JsonObject answer = new JsonObject();
		answer.addProperty("state", "收到您的第 " + Files.readAllLines(suggestions.toPath()).size() + " 条吐槽建议");
		send(ex, 200, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void login(HttpExchange ex) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		answer.addProperty("message", "login refused: the sign-in service is a stand-in here");
		send(ex, 200, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	private static JsonElement parse(byte[] json) {
		return new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
