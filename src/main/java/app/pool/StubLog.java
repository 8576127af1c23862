/*
 * Offers logging hooks with empty bodies, so every call returns without any effect.
 */
package app.pool;

/**
 * Log hooks that do nothing.
 */
public final class StubLog {

    public static void log(String message) {

    }

    public static void logValue(String key, Object value) {

    }

    public static void logValues(String key, Object value1, Object value2, Object value3) {

    }

    public static void logNothing() {

    }
}
