package de.mivevel.core.utils;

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
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			result = new String(buffer, "UTF-8");
		} catch (IOException e) {
			// ignore
		}
		return result;
	}
}
