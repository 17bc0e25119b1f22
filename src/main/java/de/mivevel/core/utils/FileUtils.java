package de.mivevel.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>FileUtils</b> is a stream helper
 * class.
 *
 */
public final class FileUtils {

	/**
	 * The class tag for logging purposes
	 */
	@SuppressWarnings("unused")
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * Private constructor for preventing the class instantiation.
	 */
	private FileUtils(){};

	/**
	 * Gets a string from an {@link java.io.InputStream}.
	 *
	 * @param is
	 * 		the {@link java.io.InputStream} which contains the string
	 *
	 * @return the string of {@link java.io.InputStream} is, decoded as utf-8, or null if reading fails
	 */
	public static String getStringFromInputstream(final InputStream is) {
		String result = null;

		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int read; (read = is.read(chunk)) != -1; ) {
				buffer.write(chunk, 0, read);
			}
			result = new String(buffer.toByteArray(), "UTF-8");
		} catch (IOException e) {
			// ignore
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return result;
	}
}
