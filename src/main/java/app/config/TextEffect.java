/*
 * Three text effects, none, shadow and glow, each with a string value that the static block
 * indexes in a private map at class load.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TextEffect {
	NONE("none"),
	SHADOW("shadow"),
	GLOW("glow");

	private String value;
	private static final Map<String, TextEffect> lookup = new HashMap<String, TextEffect>();

	TextEffect(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	static
	{
		for (TextEffect e : EnumSet.allOf(TextEffect.class)) {
			lookup.put(e.getValue(), e);
		}
	}
}
