/*
 * Holds a search term's text and an optional accent; hasAccent is true only for a non-blank
 * accent.
 */
package search;

import app.util.StringUtils;

public class Term {
	private String text;
	private String accent;

	public Term(String str) {
		text = str;
	}
	
	public String getText() {
		return text;
	}
	
	public String getAccent() {
		return accent;
	}
	
	public boolean hasAccent() {
		return StringUtils.isNotBlank(accent);
	}
	
	public void setAccent(String new_value) {
		accent = new_value;
	}
}
