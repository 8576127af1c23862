package app.share;

/**
 * The value of a share option.
 */
public class ShareOption {

    private final String value;

    public ShareOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
