/*
 * Two media kinds, audio and video, each with a string value; the static block indexes them by
 * that value once all constants are built.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaKind {
	AUDIO("audio"),
	VIDEO("video");

	private final String value;
	private static final Map<String,MediaKind> lookup = new HashMap<String, MediaKind>();

	static
	{
		for (MediaKind e : EnumSet.allOf(MediaKind.class)) {
			lookup.put(e.getValue(), e);
		}
	}

	MediaKind(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
