package encoder;

/**
 * The speed/size preset of the video encoder.
 */
public enum EncodingPreset {
    /**
     * The value is the -preset word. MEDIUM is never written, since it counts as unset.
     */
    MEDIUM("medium");

    private final String value;

    EncodingPreset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
