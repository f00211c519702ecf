/*
 * start clears the flags and runs record on a new thread. record reads the capture line into
 * memory at real-time pace until stop is called, goes on for extraSeconds more, then writes all
 * the audio to the WAV file. Callers poll finalized to know when the file has been written, and
 * nullMic to learn whether capture failed.
 */
package aida.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

/**
 * Records from the default capture line into a 16 kHz 16-bit mono WAV file on its own thread.
 * After stop it goes on for the given seconds so the last word is kept, then writes the file.
 * Each recording is written to one file of this microphone's, named before the first recording,
 * which does not exist until a recording is written.
 */
public class Microphone {
	
	public static final AudioFormat FORMAT = new AudioFormat(16000, 16, 1, true, false);
	
	private double extraSeconds;
	/**
	 * Both flags start true, so a microphone that was never started reads as stopped and finished.
	 */
	private volatile boolean beingStopped = true;
	private volatile boolean finalized = true;
	private volatile boolean nullMic = false;
	private final File recording = new File(System.getProperty("java.io.tmpdir"), "aida-recording-" + UUID.randomUUID() + ".wav");
	
	public Microphone(double extraSeconds) {
		this.extraSeconds = extraSeconds;
		recording.deleteOnExit();
	}
	
	public void start() {
		beingStopped = false;
		finalized = false;
		new Thread() {
			@Override
			public void run() {
				setName("AIDA Microphone");
				record();
			}
		}.start();
	}
	
	private void record() {
		try {
			TargetDataLine line = AudioSystem.getTargetDataLine(FORMAT);
			line.open(FORMAT);
			line.start();
			nullMic = false;
			ByteArrayOutputStream audio = new ByteArrayOutputStream();
			byte[] buffer = new byte[3200];
			long started = System.currentTimeMillis();
			long stopAt = Long.MAX_VALUE;
			while (System.currentTimeMillis() < stopAt) {
				if (beingStopped && stopAt == Long.MAX_VALUE) {
					// The stop deadline is fixed only once, on the first pass after stop. For
					// example, extraSeconds of 0.5 keeps reading for 500 ms more.
					stopAt = System.currentTimeMillis() + (long) (extraSeconds * 1000);
				}
				// A line that delivers faster than real time is read at real time.
				while (audio.size() > (System.currentTimeMillis() - started) * FORMAT.getFrameRate() * FORMAT.getFrameSize() / 1000) {
					Thread.sleep(10);
				}
				int read = line.read(buffer, 0, buffer.length);
				audio.write(buffer, 0, read);
			}
			line.stop();
			line.close();
			byte[] data = audio.toByteArray();
			// The frame count is the byte count divided by 2, the frame size of 16-bit mono.
			AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(data), FORMAT, data.length / FORMAT.getFrameSize());
			AudioSystem.write(stream, AudioFileFormat.Type.WAVE, recording);
		} catch (Exception e) {
			e.printStackTrace();
			// When the line fails to open or the file fails to write, nullMic is set and the
			// microphone marked stopped, so pollers stop waiting. finalized still turns true
			// below.
			nullMic = true;
			beingStopped = true;
		}
		finalized = true;
	}
	
	public void stop() {
		beingStopped = true;
	}
	
	public boolean isBeingStopped() {
		return beingStopped;
	}
	
	public boolean finalized() {
		return finalized;
	}
	
	public boolean nullMic() {
		return nullMic;
	}
	
	public String getLatestRecording() {
		return recording.getAbsolutePath();
	}
	
}
