/*
 * Maps seven button actions to string values and back; the static block fills the lookup map once
 * all constants exist, and fromValue reads that map.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ButtonAction {
	OK("ok"),
	CANCEL("cancel"),
	YES("yes"),
	NO("no"),
	CLOSE("close"),
	DELETE("delete"),
	SIGN_OUT("sign-out");

	private final String value;
	private static final Map<String,ButtonAction> lookup = new HashMap<String,ButtonAction>();

	ButtonAction(String value) {
		this.value = value;
	}

	/**
	 * Exact, case-sensitive match: "sign-out" gives SIGN_OUT, while null, "Sign-Out" or any
	 * unknown string gives null.
	 */
	public static ButtonAction fromValue(String value) {
		return value != null ? lookup.get(value) : null;
	}

	public String getValue() {
		return value;
	}

	static
	{
		for (ButtonAction a : EnumSet.allOf(ButtonAction.class)) {
			lookup.put(a.getValue(), a);
		}
	}
}
