package app.theme;

import java.util.ArrayList;

/**
 * The book collections of a layout, one per pane.
 */
public class PaneItemList extends ArrayList<PaneItem> {

    public PaneItem add(Page page, String code) {
        PaneItem item = new PaneItem(page, code);
        add(item);
        return item;
    }

    public PaneItem addItem(String code) {
        return add(Page.MAIN, code);
    }
}
