package app.bible;

/**
 * An entry of a song or heading list. A heading's entry has its page (verse), label and text; a line
 * of a song index ("number|subtitle TAB title") has the song's number, subtitle and title (target).
 */
public class ChapterEntry {

    private int number;
    private int verse;
    private String label;
    private String text;
    private String subtitle;
    private String target;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** The page the entry opens: the song number of an index line, else the page of the heading. */
    public int getPageNumber() {
        return number > 0 ? number : verse;
    }

    public int getVerse() {
        return verse;
    }

    public void setVerse(int verse) {
        this.verse = verse;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
