/*
 * Checks JsonParser and JsonObject on nested arrays, escaped slashes and quotes, numbers, booleans
 * and null. It also checks writing built or parsed objects back to text, and that parse returns
 * null for text that is not an object.
 */
package json;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonObjectTest {

    @Test public void readsAndWritesJsonWithArrays() {
        // Escaped slashes and quotes must be unescaped on reading.
        String text = "{\"data\": [{\"path\": \"https:\\/\\/cdn.example.org\\/GEN\\/1.mp3\", \"size\": 1234},"
                + " {\"path\": \"b \\\"quoted\\\"\"}], \"enabled\": true, \"note\": null}";
        JsonObject object = new JsonParser().parse(text);
        JsonArray data = object.getArray("data");
        assertEquals(2, data.size());
        assertEquals("https://cdn.example.org/GEN/1.mp3", data.getObject(0).getString("path"));
        assertEquals("b \"quoted\"", data.getObject(1).getString("path"));
        // A number read with getString comes back as its text.
        assertEquals("1234", data.getObject(0).getString("size"));
        assertTrue(object.getBoolean("enabled"));
        // A JSON null reads as Java null.
        assertNull(object.getString("note"));

        // The round trip needs toJson to escape the quotes again.
        JsonObject again = new JsonParser().parse(object.toJson());
        assertEquals("b \"quoted\"", again.getArray("data").getObject(1).getString("path"));
        assertEquals(data.getObject(0).getString("path"), again.getArray("data").getObject(0).getString("path"));
    }

    @Test public void writesBuiltObjects() {
        JsonObject object = new JsonObject();
        JsonArray items = object.putArray("items");
        items.add("a");
        JsonObject inner = new JsonObject();
        inner.put("k", "v");
        items.add(inner);
        // Keys are followed by a colon and a space, and items are separated by a comma and a
        // space.
        assertEquals("{\"items\": [\"a\", {\"k\": \"v\"}]}", object.toJson());
    }

    @Test public void rejectsTextThatIsNotAnObject() {
        assertNull(new JsonParser().parse("[1, 2]"));
        // A top-level array and a missing value both give null rather than an exception.
        assertNull(new JsonParser().parse("{\"a\": }"));
    }
}
