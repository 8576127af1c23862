package app.text;

import java.util.ArrayList;

/**
 * A style sheet: the app's CSS rules in order, found by selector.
 */
public class FragmentList extends ArrayList<Fragment2> {

    public FragmentList() {
        super();
    }

    /** A copy whose rules can be changed without touching the original. */
    public FragmentList(FragmentList other) {
        super();
        for (Fragment2 fragment : other) {
            add(new Fragment2(fragment));
        }
    }

    public Fragment2 findStyle(String selector) {
        for (Fragment2 fragment : this) {
            if (fragment.getSelector().equals(selector)) {
                return fragment;
            }
        }
        return null;
    }

    public Fragment2 addStyle(String selector, String description, String value, String type) {
        Fragment2 fragment = new Fragment2(selector, description, value);
        fragment.setType(type);
        add(fragment);
        return fragment;
    }

    public Fragment2 addCategory(String description) {
        return addStyle("", description, "", null);
    }

    /** Sets a property of the rule with the selector, adding the rule when there is none. */
    public Fragment2 putProperty(String selector, String name, String value) {
        Fragment2 fragment = findStyle(selector);
        if (fragment == null) {
            fragment = addStyle(selector, null, null, null);
        }
        fragment.setProperty(name, value);
        return fragment;
    }
}
