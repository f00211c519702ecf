/*
 * Stand-in for the outside services AIDAN uses: web search, weather and speech recognition.
 * None of the real servers can be reached here, so this one small server answers on localhost.
 *
 *   java stubs/ServiceStub.java [port]      (from the project root; the port defaults to 8765)
 *
 * GET  /search?q=...        pages of stubs/pages.tsv ranked by the query's terms: [{"title","url"}]
 * GET  /weather?lat=&lon=   the weather of the nearest city of stubs/cities.tsv, in the JSON that
 *                           WeatherFetch reads (kelvin)
 * POST /speech              a 16 kHz mono WAV; answers the text that Debian's pocketsphinx_continuous
 *                           (packages pocketsphinx, pocketsphinx-en-us) hears in it
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceStub {

	static List<String[]> pages;
	static List<String[]> cities;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		pages = readTable(Path.of("stubs", "pages.tsv"));
		cities = readTable(Path.of("stubs", "cities.tsv"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/search", exchange -> answer(exchange, "application/json", search(query(exchange).getOrDefault("q", ""))));
		server.createContext("/weather", exchange -> {
			Map<String, String> q = query(exchange);
			answer(exchange, "application/json", weather(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))));
		});
		server.createContext("/speech", exchange -> answer(exchange, "text/plain", recognize(exchange.getRequestBody().readAllBytes())));
		server.start();
		System.out.println("ServiceStub listening on localhost:" + port);
	}

	static List<String[]> readTable(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// Each page scores 3 for a term in its title and 1 for each time it stands in its text.
	static String search(String q) {
		// Unlike a web search, only the fixed page table is searched; terms under two characters
		// are dropped, and since List.sort is stable, equal scores keep the table's order.
		String[] terms = q.toLowerCase(Locale.ENGLISH).split("[^a-z0-9]+");
		List<Object[]> hits = new ArrayList<>();
		for (String[] page : pages) {
			List<String> title = List.of(page[0].toLowerCase(Locale.ENGLISH).split("[^a-z0-9]+"));
			List<String> text = List.of(page[2].toLowerCase(Locale.ENGLISH).split("[^a-z0-9]+"));
			int score = 0;
			for (String term : terms) {
				if (term.length() < 2) continue;
				if (title.contains(term)) score += 3;
				for (String word : text) if (word.equals(term)) score++;
			}
			if (score > 0) hits.add(new Object[] {score, page});
		}
		hits.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
		StringBuilder json = new StringBuilder("[");
		for (Object[] hit : hits) {
			String[] page = (String[]) hit[1];
			if (json.length() > 1) json.append(",");
			json.append("{\"title\":\"" + escape(page[0]) + "\",\"url\":\"" + escape(page[1]) + "\"}");
		}
		return json.append("]").toString();
	}

	// cities.tsv: city, country, lat, lon, temp, min, max (kelvin), humidity, pressure, description,
	// wind speed, wind degrees, clouds, rain, snow.
	static String weather(double lat, double lon) {
		// Unlike a live weather service, the figures never change: each request gets the fixed row
		// of whichever table city lies nearest by great-circle angle, however far away.
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] city : cities) {
			double dLat = Math.toRadians(Double.parseDouble(city[2]) - lat);
			double dLon = Math.toRadians(Double.parseDouble(city[3]) - lon);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(Double.parseDouble(city[2]))) * Math.pow(Math.sin(dLon / 2), 2);
			double distance = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			if (distance < bestDistance) {
				bestDistance = distance;
				best = city;
			}
		}
		return "{\"name\":\"" + escape(best[0]) + "\",\"sys\":{\"country\":\"" + escape(best[1]) + "\"},"
				+ "\"main\":{\"temp\":" + best[4] + ",\"temp_min\":" + best[5] + ",\"temp_max\":" + best[6]
				+ ",\"humidity\":" + best[7] + ",\"pressure\":" + best[8] + "},"
				+ "\"weather\":[{\"description\":\"" + escape(best[9]) + "\"}],"
				+ "\"wind\":{\"speed\":" + best[10] + ",\"deg\":" + best[11] + "},\"clouds\":{\"all\":" + best[12] + "},"
				+ "\"rain\":{\"3h\":" + best[13] + "},\"snow\":{\"3h\":" + best[14] + "}}";
	}

	/**
	 * Recognition runs offline through the local pocketsphinx_continuous, and any failure, such as
	 * a missing program, answers an empty text with status 200 rather than an error.
	 */
	static String recognize(byte[] wav) {
		try {
			Path file = Files.createTempFile("speech", ".wav");
			Files.write(file, wav);
			Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", file.toString(), "-logfn", "/dev/null")
					.redirectErrorStream(false).start();
			String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			process.waitFor();
			Files.delete(file);
			return String.join(" ", text.trim().split("\\s+"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
