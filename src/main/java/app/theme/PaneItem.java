package app.theme;

/**
 * A book collection shown in a pane of a layout.
 */
public class PaneItem {

    private final Page page;
    private final String code;
    private String title;

    public PaneItem(Page page, String code) {
        this.page = page;
        this.code = code;
    }

    public Page getPage() {
        return page;
    }

    /** The code (id) of the book collection. */
    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
