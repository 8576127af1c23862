package app.theme;

/**
 * A variant of the colour theme: "Normal", "Sepia" or "Dark".
 */
public class ThemeVariant {

    private final String name;

    public ThemeVariant(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
