/*
 * An immutable pair of a text and its integer offset.
 */
package search;

/**
 * A text and its offset.
 */
public class OffsetEntry {

	private final String text;
	private final int offset;

	public OffsetEntry(String text, int offset) {
		this.text = text;
		this.offset = offset;
	}

	public String getText() {
		return text;
	}

	public int getOffset() {
		return offset;
	}
}
