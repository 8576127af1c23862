/*
 * Holds caption text that grows paragraph by paragraph.
 */
package app.bible;

public class Caption {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Adds a paragraph to the text. */
    public void addText(String paragraph) {
        // The first paragraph gets no leading newline; later ones are joined with "\n".
        this.text = (text != null ? text + "\n" : "") + paragraph;
    }
}
