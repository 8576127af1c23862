package app.theme;

import java.util.ArrayList;

/**
 * The tab types of the app.
 */
public class TabGroupList extends ArrayList<TabGroup> {

    public TabGroup addTab(String id) {
        TabGroup tab = new TabGroup(id, isEmpty());
        add(tab);
        return tab;
    }
}
