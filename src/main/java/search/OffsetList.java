/*
 * Holds text items paired with integer offsets in insertion order; each lookup scans the list from
 * the start, and text matching ignores case.
 */
package search;

import app.util.StringUtils;

import java.util.ArrayList;

public class OffsetList extends ArrayList<OffsetEntry> {

	public void addEntry(String text, int offset) {
		add(new OffsetEntry(text, offset));
	}

	/**
	 * Returns the first entry past start_offset, or with skip_letters the first such entry whose
	 * text starts with a digit; null when none qualifies.
	 */
	public String findText(int start_offset, boolean skip_letters) {
		for (OffsetEntry e : this) {
			if (e.getOffset() > start_offset) {
				if (skip_letters) {
					if (StringUtils.startsWithDigit(e.getText())) return e.getText();
				} else {
					return e.getText();
				}
			}
		}
		return null;
	}
	
	/**
	 * Keeps scanning after a hit, so duplicate texts yield the last matching offset; -1 when
	 * absent.
	 */
	public int offsetOf(String item) {
		int result = -1;
		for (OffsetEntry e : this) {
			if (e.getText().equalsIgnoreCase(item)) {
				result = e.getOffset();
			}
		}
		return result;
	}
	
	/**
	 * Relies on ascending offsets: yields the last offset not above start_offset, or 0 when the
	 * first entry already exceeds it.
	 */
	public int offsetBefore(int start_offset) {
		int result = 0;
		for (OffsetEntry e : this) {
			if (e.getOffset() > start_offset) {
				break;
			}
			result = e.getOffset();
		}
		return result;
	}

	public boolean containsText(String compare_value) {
		for (OffsetEntry e : this) {
			if (e.getText().equalsIgnoreCase(compare_value)) return true;
		}
		return false;
	}
}
