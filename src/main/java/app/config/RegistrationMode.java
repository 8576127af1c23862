package app.config;

/**
 * Whether the app asks for an access code before it opens (setting "registration-mode").
 */
public enum RegistrationMode {
    NONE("none"),
    CODE_REQUIRED("code-required");

    private final String code;

    RegistrationMode(String code) {
        this.code = code;
    }

    /** The mode of the code, or NONE. */
    public static RegistrationMode fromCode(String code) {
        for (RegistrationMode mode : values()) {
            if (mode.code.equals(code)) {
                return mode;
            }
        }
        return NONE;
    }
}
