package style;

/**
 * A colour theme: its palette, the shade of its primary colour and of its titles, its accent colour
 * and its colour class.
 */
public class ThemeInfo {

    private final String name;
    private final String paletteName;
    private final String hue;
    private final String titleShade;
    private final String accentColor;
    private final String colorClass;

    public ThemeInfo(String name, String paletteName, String hue, String titleShade, String accentColor, String colorClass) {
        this.name = name;
        this.paletteName = paletteName;
        this.hue = hue;
        this.titleShade = titleShade;
        this.accentColor = accentColor;
        this.colorClass = colorClass;
    }

    public String getName() {
        return name;
    }

    public String getPaletteName() {
        return paletteName;
    }

    public String getHue() {
        return hue;
    }

    public String getTitleShade() {
        return titleShade;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public String getColorClass() {
        return colorClass;
    }
}
