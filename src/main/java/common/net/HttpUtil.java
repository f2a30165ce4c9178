package common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection GETs, so the JVM's standard proxy settings apply.
 */
public class HttpUtil {
	/**
	 * 15 seconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Opens a GET connection; the caller reads or disconnects it.
	 */
	public static HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * The body as a trimmed string, or null when the request fails.
	 */
	public static String get(String url) {
		InputStream in = getStream(url);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// -1 marks end of stream; a short read writes only its len bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares. trim drops leading and
			// trailing whitespace and newlines.
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body as a stream, or null when the server cannot be reached or answers an error.
	 */
	public static InputStream getStream(String url) {
		try {
			HttpURLConnection conn = connect(url);
			// Integer division turns 200 to 299 into 2. Any other status, such as 404 or 500,
			// disconnects and returns null.
			if (conn.getResponseCode() / 100 != 2) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The Content-Length the server gives for the url, -1 when unknown.
	 */
	public static int getContentLength(String url) {
		try {
			HttpURLConnection conn = connect(url);
			// This sends the request. The result is -1 when the header is missing or the length
			// exceeds the int range.
			int length = conn.getContentLength();
			conn.disconnect();
			return length;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * "http://host/files/a.apk?x=1" gives "a.apk".
	 */
	public static String getFileName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// With no slash, lastIndexOf gives -1 and the whole string is kept. A trailing slash gives
		// an empty name.
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
