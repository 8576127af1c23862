package app.theme;

import app.config.CueList;

/**
 * A type of book tab: its id, how its contents are listed and its cues.
 */
public class TabGroup {

    private final String id;
    private final boolean isDefault;
    private ContentsTable style = ContentsTable.LIST;
    private final CueList cues;

    public TabGroup(String id, boolean isDefault) {
        this.id = id;
        this.isDefault = isDefault;
        this.cues = new CueList(id);
    }

    public String getId() {
        return id;
    }

    /** True for the first tab type, the one a book opens on. */
    public boolean isDefault() {
        return isDefault;
    }

    public ContentsTable getStyle() {
        return style;
    }

    public void setStyle(ContentsTable style) {
        this.style = style;
    }

    public CueList getCues() {
        return cues;
    }
}
