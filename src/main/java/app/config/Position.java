/*
 * Eight screen positions, covering the sides and the corners, each with a string value such as
 * "top-left"; the static block builds the reverse map that fromValue reads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Position {
	TOP("top"),
	LEFT("left"),
	RIGHT("right"),
	BOTTOM("bottom"),
	TOP_LEFT("top-left"),
	BOTTOM_LEFT("bottom-left"),
	TOP_RIGHT("top-right"),
	BOTTOM_RIGHT("bottom-right");

	private String value;
	private static final Map<String, Position> lookup = new HashMap<String, Position>();

	Position(String value) {
		this.value = value;
	}

	/**
	 * Case-sensitive: "bottom-right" gives BOTTOM_RIGHT, while "Top", an unknown string or null
	 * gives null.
	 */
	public static Position fromValue(String value) {
		return value != null ? lookup.get(value) : null;
	}

	public String getValue() {
		return value;
	}

	static
	{
		for (Position p : EnumSet.allOf(Position.class)) {
			lookup.put(p.getValue(), p);
		}
	}
}
