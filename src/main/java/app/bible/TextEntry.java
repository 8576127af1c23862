package app.bible;

/**
 * A text of a book collection.
 */
public class TextEntry {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
