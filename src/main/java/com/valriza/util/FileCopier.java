/*
 * Copies an input stream into a file through buffered streams with an 8 KB buffer, closing both
 * streams when done. copy opens the file and hands off to copyStream, which rethrows any read or
 * write failure through sneakyThrow, so callers can get an IOException that copy does not declare.
 */
package com.valriza.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {

	public static void copy(InputStream is, File outFile) throws FileNotFoundException {
		BufferedInputStream bis = new BufferedInputStream(is);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
		byte buffer[] = new byte[8192];
		copyStream(bis, bos, buffer);
	}

	private static void copyStream(InputStream is, OutputStream os, byte[] buffer) {
		try {
			int bytesRead = -1;
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
		} catch (Exception e) {
			// sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
			throw sneakyThrow(e);
		} finally {
			try {
				// Close errors are swallowed so they cannot replace an exception already leaving
				// the try.
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (Exception e) {
			}
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
