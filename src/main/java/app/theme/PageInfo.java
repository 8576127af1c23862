/*
 * Holds what a picture book gives one page. The page number is fixed at creation, while every
 * other detail starts as null and is set separately, so readers must expect null for any detail
 * that was never given.
 */
package app.theme;

import app.config.Footnote;
import app.config.ImageMotion;

/**
 * What a picture book gives a page: its picture and its motion, label, subtitle, character and footnote.
 */
public class PageInfo {

    /**
     * Stored as the caller gives it; nothing here checks its range.
     */
    private final int pageNumber;
    private String label;
    private String subtitle;
    private String character;
    /**
     * Kept as plain text; nothing here loads or checks the picture it refers to.
     */
    private String image;
    private ImageMotion motion;
    private Footnote footnote;

    public PageInfo(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Footnote getFootnote() {
        return footnote;
    }

    public void setFootnote(Footnote footnote) {
        this.footnote = footnote;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ImageMotion getMotion() {
        return motion;
    }

    public void setMotion(ImageMotion motion) {
        this.motion = motion;
    }
}
