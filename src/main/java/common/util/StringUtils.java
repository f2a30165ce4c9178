/*
 * Formats a byte count as a short label: plain bytes under 1024, else kilobytes or megabytes to
 * one decimal.
 */
package common.util;

import java.util.Locale;

public class StringUtils {
	/**
	 * 512 gives "512B", 1536 "1.5KB", 3145728 "3.0MB".
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}
}
