package app.glossary;

import app.theme.PageSetup;

/**
 * A named font profile: the font family (its name), a font size in percent and the text set-up
 * it is used with.
 */
public class Glossary {

    private String name;
    private int fontSize = 100;
    private boolean enabled = true;
    private final PageSetup styleProfile = new PageSetup();

    public Glossary(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PageSetup getStyleProfile() {
        return styleProfile;
    }
}
