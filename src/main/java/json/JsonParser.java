/*
 * Parses JSON by recursive descent over one string and a cursor. readValue picks an object, array,
 * string or bare literal by its first character, and the object and array readers call it for each
 * member, skipping whitespace between tokens. Each reader leaves the cursor just past what it
 * consumed. Malformed input ends in a runtime exception that parse turns into null.
 */
package json;

import java.util.LinkedHashMap;

/**
 * Reads JSON text into JsonObjects and JsonArrays. Strings keep their JSON escapes (JsonObject
 * unescapes them when they are read); numbers and the literals true and false are kept as their text.
 */
public class JsonParser {

    /**
     * The text and cursor are shared by all readers and reset by each parse call, so one parser
     * must not run two parses at once.
     */
    private String text;
    private int pos;

    /**
     * @param json JSON text whose top level is an object
     * @return the object, or null when the text is not a JSON object
     */
    public JsonObject parse(String json) {
        text = json;
        pos = 0;
        try {
            skipSpaces();
            Object value = readValue();
            skipSpaces();
            // The whole text must be one object: "[1]", "null" or an object followed by more text
            // gives null.
            return (value instanceof JsonObject && pos == text.length()) ? (JsonObject) value : null;
        } catch (RuntimeException e) {
            // Truncated or empty text fails with an index exception from charAt, and bad tokens
            // fail with IllegalArgumentException; both end up here.
            return null;
        }
    }

    private Object readValue() {
        char c = text.charAt(pos);
        if (c == '{') {
            return readObject();
        } else if (c == '[') {
            return readArray();
        } else if (c == '"') {
            return readString();
        }
        int start = pos;
        // A bare literal runs to the next comma, closing bracket or whitespace, e.g. "-1.5e3" in
        // "[-1.5e3]".
        while (pos < text.length() && ",]} \t\r\n".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        String literal = text.substring(start, pos);
        if (literal.equals("null")) {
            return null;
        }
        if (literal.equals("true") || literal.equals("false") || literal.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
            return literal;
        }
        throw new IllegalArgumentException("Bad JSON value at " + start);
    }

    private JsonObject readObject() {
        JsonObject object = new JsonObject(new LinkedHashMap<>());
        pos++;
        skipSpaces();
        if (text.charAt(pos) == '}') {
            pos++;
            return object;
        }
        while (true) {
            skipSpaces();
            String key = readString();
            skipSpaces();
            expect(':');
            skipSpaces();
            object.put(key, readValue());
            skipSpaces();
            if (text.charAt(pos) == '}') {
                pos++;
                object.clearCurrentArray();
                return object;
            }
            expect(',');
        }
    }

    private JsonArray readArray() {
        JsonArray array = new JsonArray();
        pos++;
        skipSpaces();
        if (text.charAt(pos) == ']') {
            pos++;
            return array;
        }
        while (true) {
            skipSpaces();
            array.add(readValue());
            skipSpaces();
            if (text.charAt(pos) == ']') {
                pos++;
                return array;
            }
            expect(',');
        }
    }

    private String readString() {
        expect('"');
        int start = pos;
        while (text.charAt(pos) != '"') {
            // A backslash skips the character after it, so an escaped quote does not end the
            // string.
            pos += (text.charAt(pos) == '\\' ? 2 : 1);
        }
        return text.substring(start, pos++);
    }

    private void expect(char c) {
        if (text.charAt(pos) != c) {
            throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
        }
        pos++;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}
