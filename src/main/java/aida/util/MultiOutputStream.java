/*
 * Fans each write and flush out to every wrapped stream in order. A stream that throws ends the
 * call before later streams get the bytes. close is not overridden, so closing this leaves the
 * wrapped streams open.
 */
package aida.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes everything to each of the given streams.
 */
public class MultiOutputStream extends OutputStream {
	
	private OutputStream[] streams;
	
	public MultiOutputStream(OutputStream... streams) {
		this.streams = streams;
	}
	
	@Override
	public void write(int b) throws IOException {
		for (OutputStream stream : streams) {
			stream.write(b);
		}
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (OutputStream stream : streams) {
			stream.write(b, off, len);
		}
	}
	
	@Override
	public void flush() throws IOException {
		for (OutputStream stream : streams) {
			stream.flush();
		}
	}
	
}
