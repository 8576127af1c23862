package app.theme;

/**
 * Whether images or videos are shown in the text.
 */
public enum DisplayMode {
    NORMAL("normal"),
    HIDDEN("hidden");

    private final String value;

    DisplayMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
