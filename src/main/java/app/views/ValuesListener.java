package app.views;

/**
 * Interface for key/value change events.
 *
 */
public interface ValuesListener {

    /** Invoked when a value changes. */
    void onValuesChanged(String key, String value);
}
