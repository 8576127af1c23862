/*
 * Two text directions stored as "LTR" and "RTL"; fromValue always returns one of them, falling
 * back instead of returning null.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Direction {
	LEFT_TO_RIGHT("LTR"),
	RIGHT_TO_LEFT("RTL");

	private String value;
	private static final Map<String,Direction> lookup = new HashMap<String,Direction>();

	static
	{
		for (Direction d : EnumSet.allOf(Direction.class)) {
			lookup.put(d.getValue(), d);
		}
	}

	Direction(String value) {
		this.value = value;
	}

	/**
	 * The map lookup is case-sensitive, so "RTL" hits the map, "rtl" reaches the case-insensitive
	 * check and gives RIGHT_TO_LEFT, and null or "xyz" gives LEFT_TO_RIGHT.
	 */
	public static Direction fromValue(String value) {
		Direction direction = (value != null) ? lookup.get(value) : null;
		// Fallback: if value is null or invalid, use default
		if (direction == null) {
			if (value != null && value.equalsIgnoreCase("rtl")) {
				direction = RIGHT_TO_LEFT;
			} else {
				direction = LEFT_TO_RIGHT;
			}
		}
		return direction;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Compares the stored code, and only RIGHT_TO_LEFT holds "RTL".
	 */
	public boolean isRightToLeft()
	{
		return value.equals("RTL");
	}
}
