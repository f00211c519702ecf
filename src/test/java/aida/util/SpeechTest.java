/*
 * Makes a spoken phrase with espeak-ng, converts it with sox to 16 kHz mono 16-bit signed raw
 * audio in stubs/microphone.raw, records it through Microphone, sends the recording to
 * GoogleRecognizer and hands the text to TestBrain. Microphone is finalized and stopped before
 * start, neither while recording, and finalized again some time after stop, which the loop polls
 * for.
 */
package aida.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aida.TestBrain;
import aida.brain.Brain;

import java.io.File;

import org.junit.Test;

/**
 * Speech input as the desktop program joins it: the microphone (stubs/asound.conf, which the build
 * hands to the test JVM) records, the recognizer turns the recording into text, and the text goes
 * to the brain.
 */
public class SpeechTest {

	private static void run(String... command) throws Exception {
		// A nonzero exit status from either tool fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void recordingIsRecognisedAndSubmitted() throws Exception {
		TestBrain.start();
		File spoken = File.createTempFile("spoken", ".wav");
		run("espeak-ng", "-v", "en-us+m1", "-s", "130", "-w", spoken.getPath(), "what is the weather");
		// pad 0.5 3 puts half a second of silence before the speech and three seconds after it.
		run("sox", spoken.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", "-t", "raw", "stubs/microphone.raw", "pad", "0.5", "3");
		Microphone mic = new Microphone(1.0);
		assertTrue(mic.finalized() && mic.isBeingStopped());
		// Before the first recording the path is named, and nothing is there yet.
		assertTrue(!new File(mic.getLatestRecording()).exists());
		mic.start();
		Thread.sleep(2500);
		assertTrue(!mic.finalized() && !mic.isBeingStopped());
		mic.stop();
		while (!mic.finalized()) {
			Thread.sleep(50);
		}
		assertTrue(!mic.nullMic());
		String text = GoogleRecognizer.sendGoogleRequest(new File(mic.getLatestRecording()));
		assertTrue(text, text.startsWith("what is"));
		assertTrue(!TestBrain.reply(text).isEmpty());
		// A file that doesn't exist gives an empty string, not an exception.
		assertEquals("", GoogleRecognizer.sendGoogleRequest(new File("missing.wav")));
	}
}
