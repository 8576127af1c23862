/*
 * An ordered list of RegexRule entries; applyAll feeds each enabled rule the previous rule's
 * output.
 */
package app.config;

import java.util.ArrayList;

public class RegexRuleList extends ArrayList<RegexRule> {
	private boolean enabled;

	public RegexRuleList() {
		super();
		enabled = false;
	}

	public RegexRule addRule(String pattern) {
		RegexRule rule = new RegexRule(pattern);
		add(rule);
		return rule;
	}

	/**
	 * Order matters: rules a→b then b→c turn "a" into "c", but swapped they give "b". Only each
	 * rule's own flag is checked here, not this list's flag.
	 */
	public String applyAll(String input, int patternFlags) {
		String result = input;
		for (RegexRule rule : this) {
			if (rule.isEnabled()) {
				result = rule.apply(result, patternFlags);
			}
		}
		return result;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
