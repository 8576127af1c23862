package app.bible;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.StringUtils;

/**
 * A list of Bible chapter entries.
 *
 */
public class EntryList extends ArrayList<ChapterEntry> {

	/**
	 * Load entries from a list of strings.
	 * 
	 * @param entries raw text data containing entries
	 */
	public void loadEntries(List<String> entries) {
		// Group 1 is the number text, optional group 2 after "|" is the subtitle, and group 3
		// after the tab is the target. For example, "12|Intro\tch12" gives "12", "Intro" and
		// "ch12".
		String regex = "(.*?)(?:\\|(.*))?\\t(.*)";
		Pattern pattern = Pattern.compile(regex);
		for (String entry : entries) {
			Matcher matcher = pattern.matcher(entry);
			// Lines without a tab do not match and are skipped silently.
			if (matcher.find()) {
				ChapterEntry ce = new ChapterEntry();
				ce.setNumber(StringUtils.parseDigitsInt(matcher.group(1)));
				if (StringUtils.isNotBlank(matcher.group(2))) {
					ce.setSubtitle(matcher.group(2));
				}
				ce.setTarget(matcher.group(3));
				add(ce);
			}
		}
	}

}
