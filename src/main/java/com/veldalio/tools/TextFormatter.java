package com.veldalio.tools;

/**
 * Turns a chapter file into display lines: one paragraph a line, blank lines dropped, each
 * paragraph indented by two full-width spaces.
 */
public class TextFormatter {
	public static String format(String text) {
		StringBuilder sb = new StringBuilder();
		// Splits on CRLF, CR or LF, so line endings from any platform give the same paragraphs.
		for (String line : text.split("\r\n|\r|\n")) {
			// Trims whitespace and full-width spaces at both ends. For example, two full-width
			// spaces, then "abc", then a space gives "abc".
			String paragraph = line.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
			if (paragraph.length() > 0) {
				sb.append("\u3000\u3000").append(paragraph).append('\n');
			}
		}
		return sb.toString();
	}
}
