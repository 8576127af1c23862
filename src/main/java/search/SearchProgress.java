/*
 * Value holder for one search progress report, with a title, subtitle, percent and completion
 * flag; matches compares all four fields, and toString formats them for display.
 */
package search;

import java.util.Objects;

public class SearchProgress {

	private String title;
	private String subtitle;
	private int percent;
	private boolean complete;

	public SearchProgress(String aTitle) {
		subtitle = "";
		title = aTitle;
		percent = 0;
		complete = false;
	}

	/**
	 * Builds a finished report; title and subtitle stay null and percent stays 0.
	 */
	public SearchProgress() {
		complete = true;
	}

	/**
	 * Compares fields in order and stops at the first difference; a title or subtitle may be null
	 * on either side.
	 */
	public boolean matches(SearchProgress sp) {
		boolean result = percent == sp.getPercent() && complete == sp.isComplete();
		if (result)
			result = Objects.equals(title, sp.getTitle());
		if (result)
			result = Objects.equals(subtitle, sp.getSubtitle());
		return result;
	}
	
	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getPercent() {
		return percent;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public void setComplete(boolean aComplete) {
		complete = aComplete;
	}

	public void setSubtitle(String aSubtitle) {
		subtitle = aSubtitle;
	}

	public void setPercent(int aPercent) {
		percent = aPercent;
	}

	@Override
	public String toString() {
		// A null title or subtitle is left out; title "Search" with subtitle "" gives "Search, ,
		// 0%".
		String result = "";
		if (title != null)
			result += title + ", ";
		if (subtitle != null)
			result += subtitle + ", ";
		result += Integer.toString(percent) + "%";
		return result;
	}
}
