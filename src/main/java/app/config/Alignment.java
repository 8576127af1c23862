/*
 * Defines three alignment constants, each carrying a fixed string value, and indexes them by that
 * value in a private static map when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Alignment {
	CENTER("center"),
	LEFT("left"),
	RIGHT("right");

	private String value;

	Alignment(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, Alignment> lookup = new HashMap<String, Alignment>();

	static
	{
		for (Alignment a : EnumSet.allOf(Alignment.class)) {
			lookup.put(a.getValue(), a);
		}
	}
}
