/*
 * Three zoom policies with string values; fromValue maps a string back through the static lookup
 * map.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ZoomPolicy {
	DEFAULT("default"),
	ALLOW_ZOOM("allow"),
	PREVENT_ZOOM("prevent");

	private final String value;
	private static final Map<String, ZoomPolicy> lookup = new HashMap<String, ZoomPolicy>();

	static
	{
		for (ZoomPolicy s : EnumSet.allOf(ZoomPolicy.class)) {
			lookup.put(s.getValue(), s);
		}
	}

	ZoomPolicy(String value) {
		this.value = value;
	}

	/**
	 * Null gives DEFAULT, but an unknown or differently cased string such as "Allow" gives null,
	 * not DEFAULT.
	 */
	public static ZoomPolicy fromValue(String value) {
		return value != null ? lookup.get(value) : DEFAULT;
	}

	public String getValue() {
		return value;
	}
}
