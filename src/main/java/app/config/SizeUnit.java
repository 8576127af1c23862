/*
 * Two units, pixels and percent, each with a string value; SubtitleStyle switches on them to
 * decide how a measure becomes pixels.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SizeUnit {
	PIXELS("pixels"),
	PERCENT("percent");

	private String value;
	private static final Map<String, SizeUnit> lookup = new HashMap<String, SizeUnit>();

	SizeUnit(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	static
	{
		for (SizeUnit su : EnumSet.allOf(SizeUnit.class)) {
			lookup.put(su.getValue(), su);
		}
	}
}
