/*
 * Three policy constants, each with a hyphenated string value; the static block indexes them so
 * fromValue can map a string back.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ShowPolicy {
	EVERY_TIME("every-time"),
	NEVER_AGAIN("never-again"),
	AFTER_DAYS("after-days");

	private final String value;
	private static final Map<String,ShowPolicy> lookup = new HashMap<String, ShowPolicy>();

	static
	{
		for (ShowPolicy s : EnumSet.allOf(ShowPolicy.class)) {
			lookup.put(s.getValue(), s);
		}
	}

	ShowPolicy(String value) {
		this.value = value;
	}

	/**
	 * Exact match only: "after-days" gives AFTER_DAYS, while null or an unknown string gives null.
	 */
	public static ShowPolicy fromValue(String value) {
		return value != null ? lookup.get(value) : null;
	}

	public String getValue() {
		return value;
	}
}
