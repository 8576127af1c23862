package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaType2 {
	AUDIO("audio"),
	VIDEO("video");

	private final String value;
	private static final Map<String,MediaType2> lookup = new HashMap<String, MediaType2>();

	static
	{
		for (MediaType2 e : EnumSet.allOf(MediaType2.class)) {
			lookup.put(e.getValue(), e);
		}
	}

	MediaType2(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
