/*
 * A GlossaryList with its own enabled flag, true from construction; countEnabled counts member
 * glossaries whose own flag is set, whatever the group's flag is.
 */
package app.config;

import app.glossary.Glossary;
import app.glossary.GlossaryList;

public class FilterGroup extends GlossaryList {

	private boolean enabled;

	public FilterGroup() {
		super();
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int countEnabled() {
		int count = 0;
		for (Glossary glossary : this) {
			if (glossary.isEnabled()) {
				count++;
			}
		}
		return count;
	}
}
