/*
 * Posts a whole WAV file as the body of one HTTP request and returns the service's reply text,
 * trimmed. Any failure, from reading the file to the request itself, is printed and becomes "", so
 * callers treat an empty result as no transcript.
 */
package aida.util;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Turns a WAV recording into text through the speech service, whose URL is the system property
 * aida.speech.url.
 */
public class GoogleRecognizer {
	
	/**
	 * Read once when the class loads, so the property must be set before this class is first used.
	 */
	public static final String SPEECH_URL = System.getProperty("aida.speech.url", "http://localhost:8765/speech");
	
	//Posts the recording and returns the transcript, or "" when nothing was recognised or the service failed.
	public static String sendGoogleRequest(File recording) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SPEECH_URL).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "audio/wav");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(Files.readAllBytes(recording.toPath()));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
}
