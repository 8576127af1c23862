package app.text;

import java.util.ArrayList;

/**
 * A style sheet: the app's CSS rules in order, found by selector.
 */
public class StyleSheet extends ArrayList<StyleRule> {

    public StyleSheet() {
        super();
    }

    /** A copy whose rules can be changed without touching the original. */
    public StyleSheet(StyleSheet other) {
        super();
        // Each rule is copied with the StyleRule copy constructor, not shared with the original.
        for (StyleRule rule : other) {
            add(new StyleRule(rule));
        }
    }

    public StyleRule findStyle(String selector) {
        for (StyleRule rule : this) {
            // The first rule with exactly this selector wins, so a later duplicate is never found.
            // The match is case-sensitive.
            if (rule.getSelector().equals(selector)) {
                return rule;
            }
        }
        return null;
    }

    public StyleRule addStyle(String selector, String description, String value, String type) {
        StyleRule rule = new StyleRule(selector, description, value);
        rule.setType(type);
        add(rule);
        return rule;
    }

    public StyleRule addCategory(String description) {
        // The empty selector makes the rule hidden.
        return addStyle("", description, "", null);
    }

    /** Sets a property of the rule with the selector, adding the rule when there is none. */
    public StyleRule putProperty(String selector, String name, String value) {
        StyleRule rule = findStyle(selector);
        if (rule == null) {
            // The new rule goes at the end of the sheet, with no description and no type.
            rule = addStyle(selector, null, null, null);
        }
        rule.setProperty(name, value);
        return rule;
    }
}
