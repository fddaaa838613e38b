/*
 * Reads an input stream line by line on its own thread, adding each line to lines when a list was
 * given. With the two-argument constructor lines stays null, so the stream is read to its end and
 * the lines are dropped.
 */
package com.valriza.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

final class StreamReaderThread extends Thread {

	final LogService logService;

	InputStream stream;
	
	List lines;

	StreamReaderThread(LogService logService, InputStream stream) {
		this.logService = logService;
		this.stream = stream;
	}

	StreamReaderThread(LogService logService, InputStream stream, List lines) {
		this.logService = logService;
		this.stream = stream;
		this.lines = lines;
	}

	@Override
	public final void run() {
		try {
			// Bytes decode with the platform charset, and the stream is never closed here.
			final InputStreamReader streamReader = new InputStreamReader(stream);
			final BufferedReader reader = new BufferedReader(streamReader);
			String line;
			while ((line = reader.readLine()) != null) {
				if (lines != null) {
					lines.add(line);
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
