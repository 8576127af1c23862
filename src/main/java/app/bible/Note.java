/*
 * Holder for a key, label, body text and target book, filled in through setters. Annotations
 * builds its notes, links and cross-references from this class.
 */
package app.bible;

public class Note {

    private String key;
    private String label;
    private String body;
    private Book target;

    public Note() {
    }

    public Note(String body) {
        this.body = body;
    }

    public Book getTarget() {
        return target;
    }

    public String getKey() {
        return key;
    }

    public String getBody() {
        return body;
    }

    public void setTarget(Book book) {
        this.target = book;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
