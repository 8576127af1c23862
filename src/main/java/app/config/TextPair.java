/*
 * Turns one raw line into a primary and a secondary text.
 */
package app.config;

import app.util.StringUtils;
import java.util.List;

public class TextPair {
	private String primary;
	private String secondary;

	/**
	 * "Hi | Hola" gives "Hi" and "Hola". A line without '|', or starting with it, fills both
	 * fields untrimmed; null throws.
	 */
	public TextPair(String line) {
		if (line.contains("|") && !line.startsWith("|")) {
			List<String> components = StringUtils.splitToList(line, '|');
			primary = components.get(0).trim();
			if (components.size() > 1) {
				secondary = components.get(1).trim();
			}
		} else {
			primary = line;
			secondary = line;
		}
	}

	public String getSecondary() {
		return secondary;
	}

	public String getPrimary() {
		return primary;
	}
}
