/*
 * Collects TextPair entries parsed from raw lines; getLines returns the live list, so a caller's
 * edits change the group itself.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

public class LineGroup {
	private List<TextPair> lines = new ArrayList<TextPair>();

	public LineGroup() {
	}

	public TextPair addLine(String line) {
		TextPair pair = new TextPair(line);
		lines.add(pair);
		return pair;
	}

	public List<TextPair> getLines() {
		return lines;
	}
}
