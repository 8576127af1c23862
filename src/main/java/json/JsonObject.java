package json;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A tiny JsonObject implementation that allows nested values, and can convert
 * an object to a Json string.
 */
public class JsonObject {
    private final Map<String, Object> values;
    private JsonArray currentArray;

    /**
     * Creates a new JsonObject.
     */
    public JsonObject() {
        values = new HashMap<>();
    }

    /**
     * @param values a map of values
     */
    public JsonObject(Map<String, Object> values) {
        // The map is used as given, not copied, so changes made through either reference are
        // shared.
        this.values = values;
    }

    /**
     * @param o an object
     * @return the JsonType for an object
     */
    public static JsonType typeOf(Object o) {
        // Anything other than a String, JsonObject or JsonArray, including numbers and Booleans,
        // is typed NULL and written as null by toJson.
        JsonType type = JsonType.NULL;

        if (o instanceof String) {
            type = JsonType.STRING;
        } else if (o instanceof JsonObject) {
            type = JsonType.OBJECT;
        } else if (o instanceof JsonArray) {
            type = JsonType.ARRAY;
        }

        return type;
    }

    /**
     * Sets a key to a value
     *
     * @param key   a key
     * @param value a value
     */
    public void put(String key, Object value) {
        values.put(key, value);

        // currentArray tracks only the most recent put; any put of a non-array value clears it.
        if (value instanceof JsonArray) {
            currentArray = (JsonArray) value;
        } else {
            currentArray = null;
        }
    }

    /**
     * Creates a new array and puts it under the key.
     *
     * @param key a key
     * @return the new JsonArray associated with the key
     */
    public JsonArray putArray(String key) {
        JsonArray array = new JsonArray();
        // Goes through put so that the new array also becomes the current array.
        put(key, array);
        return array;
    }

    /**
     * Clears the current array.
     */
    public void clearCurrentArray() {
        currentArray = null;
    }

    /**
     * @param key a key
     * @return a boolean associated with a key
     */
    public boolean getBooleanValue(String key) {
        return getBoolean(key);
    }

    /**
     * @return a map representation of this JsonObject
     */
    public Map<String, Object> getMap() {
        return values;
    }

    /**
     * @return the current array
     */
    public JsonArray getCurrentArray() {
        return currentArray;
    }

    /**
     * @param key a key
     * @return the value associated with the key
     */
    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * @param key a key
     * @return the array associated with the key
     */
    public JsonArray getArray(String key) {
        Object value = getValue(key);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    /**
     * @param key a key
     * @return the boolean associated with the key
     */
    public boolean getBoolean(String key) {
        String text = getString(key);
        // Booleans are read from string values; a missing key or a non-string value gives false.
        return StringUtils.parseBooleanOr(text, false);
    }

    /**
     * @param key a key
     * @return the JsonObject associated with the key
     */
    public JsonObject getObject(String key) {
        Object value = getValue(key);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    /**
     * @param key a key
     * @return the string associated with the key
     */
    public String getString(String key) {
        Object value = getValue(key);
        // Stored strings are kept in escaped form: they are unescaped here and written verbatim by
        // toJson.
        return value instanceof String ? StringUtils.unescapeJava((String) value) : null;
    }

    /**
     * @return true if there is an array
     */
    public boolean hasCurrentArray() {
        return currentArray != null;
    }

    /**
     * @param key a key
     */
    public void remove(String key) {
        // A null key is ignored.
        if (key != null) {
            values.remove(key);
        }
    }

    /**
     * @return a Json string representation of the object
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        int count = 0;

        // With the default constructor this is HashMap order, so keys are not written in insertion
        // order.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // A separator goes before every entry except the first.
            if (count > 0) {
                builder.append(", ");
            }

            builder.append("\"");
            // Keys are written verbatim, so they must already be valid inside JSON quotes.
            builder.append(key);
            builder.append("\": ");

            String text;
            JsonType type = typeOf(value);

            switch (type) {
                case OBJECT:
                    JsonObject jo = (JsonObject) value;
                    text = jo.toJson();
                    builder.append(text);
                    break;
                case ARRAY:
                    JsonArray ja = (JsonArray) value;
                    text = ja.toJson();
                    builder.append(text);
                    break;
                case STRING:
                    text = (String) value;
                    builder.append("\"");
                    builder.append(text);
                    builder.append("\"");
                    break;
                case NULL:
                    builder.append("null");
                    break;
            }

            count++;
        }

        builder.append("}");

        return builder.toString();
    }
}
