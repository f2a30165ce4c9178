/*
 * Hashes a file with the MessageDigest algorithm the caller names, reading it in 8 KB chunks, and
 * returns the digest as lower-case hex.
 */
package common.env;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtils {
	/**
	 * Lower-case hex digest of the file, or null when it cannot be read.
	 */
	public static String fileDigest(String path, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
				// byte to exactly two digits; for example, -1 gives ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
