/*
 * A named ArrayList of Counter cues, searchable by name, by extension-stripped name and by row and
 * column; each search returns the first match or null.
 */
package app.config;

import app.util.StringUtils;
import java.util.ArrayList;

public class CueList extends ArrayList<Counter> {
	private String name;

	public CueList(String name) {
		super();
		this.name = name;
	}

	/**
	 * Takes a cue whenever its row or its column beats those of the last cue taken, so cues at
	 * (2,5), (3,1), (2,4) in that order return (2,4); an empty list gives null.
	 */
	public Counter findLargest() {
		Counter result = null;
		int rows = 0;
		int columns = 0;
		for (Counter cue : this)
		{
			if (cue.getRow() > rows || cue.getColumn() > columns)
			{
				rows = cue.getRow();
				columns = cue.getColumn();
				result = cue;
			}
		}
		return result;
	}

	/**
	 * A blank name gives null; otherwise the comparison ignores case.
	 */
	public Counter findByName(String name) {
		if (StringUtils.isNotBlank(name)) {
			for (Counter cue : this) {
				if (name.equalsIgnoreCase(cue.getName())) {
					return cue;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike findByName there is no blank check; both sides pass through
	 * StringUtils.removeExtension before a case-insensitive comparison.
	 */
	public Counter findByNormalizedName(String name) {
		String normalized = StringUtils.removeExtension(name);
		for (Counter cue : this) {
			if (StringUtils.removeExtension(cue.getName()).equalsIgnoreCase(normalized)) {
				return cue;
			}
		}
		return null;
	}

	public Counter findByPosition(int row, int column) {
		for (Counter cue : this) {
			if (cue.getRow() == row && cue.getColumn() == column) {
				return cue;
			}
		}
		return null;
	}

	public Counter addCue() {
		Counter cue = new Counter();
		add(cue);
		return cue;
	}

	public String getName() {
		return name;
	}

	public boolean hasName(String filename) {
		return findByNormalizedName(filename) != null;
	}
}
