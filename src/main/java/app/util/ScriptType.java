/*
 * Lists writing scripts with display labels and maps a label back to its constant, falling back to
 * DEFAULT for null or unknown labels.
 */
package app.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ScriptType {
	DEFAULT("Default"), BENGALI("Bengali"), DEVANAGARI("Devanagari"), EASTERN_ARABIC("Arabic"), GUJARARTI("Gujararti"), GURMUKHI("Gurmukhi"), KANNADA("Kannada"), KHMER(
			"Khmer"), LAO("Lao"), LIMBU("Limbu"), MALAYALAM("Malayalam"), MONGOLIAN("Mongolian"), MYANMAR("Myanmar"), NKO("N'Ko"), ORIYA("Oriya"), PERSIAN("Persian"), TAMIL(
					"Tamil"), TELUGU("Telugu"), THAI("Thai"), TIBETAN("Tibetan");

	private String label;

	ScriptType(final String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Enum constants are built before this static block runs, so every label is indexed. Lookup is
	 * exact and case-sensitive: "arabic" yields DEFAULT, while "Arabic" yields EASTERN_ARABIC.
	 */
	private static final Map<String, ScriptType> BY_LABEL = new HashMap<>();

	static {
		for (final ScriptType script : EnumSet.allOf(ScriptType.class)) {
			BY_LABEL.put(script.getLabel(), script);
		}
	}

	public static ScriptType fromLabel(final String label) {
		final ScriptType script = (label != null) ? BY_LABEL.get(label) : null;

		return script == null ? DEFAULT : script;
	}
}
