/*
 * Queries the search service with a URL-encoded query and maps its JSON array of objects into
 * title and url pairs. Gson fills Result by field name, so the reply's keys must be title and url.
 */
package aida.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Asks the search service, whose URL is the system property aida.search.url, and reads its JSON
 * results.
 */
public class GsonUtil {
	
	public static final String SEARCH_URL = System.getProperty("aida.search.url", "http://localhost:8765/search");
	
	static class Result {
		String title;
		String url;
	}
	
	//Returns the results of the query as {title, url} rows.
	public static String[][] query(String query) throws IOException {
		URL url = new URL(SEARCH_URL + "?q=" + URLEncoder.encode(query, "UTF-8"));
		try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			Result[] results = new Gson().fromJson(in, Result[].class);
			String[][] rows = new String[results.length][];
			for (int i = 0; i < results.length; i++) {
				rows[i] = new String[] {results[i].title, results[i].url};
			}
			return rows;
		} catch (JsonParseException e) {
			// Parse errors are rethrown as IOException, so callers handle network and format
			// failures as one exception type.
			throw new IOException(e);
		}
	}
	
}
