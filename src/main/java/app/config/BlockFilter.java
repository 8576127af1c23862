package app.config;

/**
 * Where the audio (or video) files of a track come from.
 */
public enum BlockFilter {
    NONE("none"),
    ASSETS("assets"),
    FOLDER("folder"),
    DOWNLOAD("download"),
    FCBH("fcbh");

    private final String value;

    BlockFilter(String value) {
        this.value = value;
    }

    /** The start of the names given to tracks of this type. */
    public String getNamePrefix() {
        return value;
    }

    public static BlockFilter fromValue(String value) {
        for (BlockFilter filter : values()) {
            if (filter.value.equalsIgnoreCase(value)) {
                return filter;
            }
        }
        return NONE;
    }
}
