package json;

import java.util.ArrayList;

/**
 * A JSON array of strings, objects and arrays.
 */
public class JsonArray extends ArrayList<Object> {

    /**
     * @param index an index
     * @return the JsonObject at the index, or null when it is not an object
     */
    public JsonObject getObject(int index) {
        Object value = get(index);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    /**
     * @return a Json string representation of the array
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object value = get(i);
            switch (JsonObject.typeOf(value)) {
                case OBJECT:
                    builder.append(((JsonObject) value).toJson());
                    break;
                case ARRAY:
                    builder.append(((JsonArray) value).toJson());
                    break;
                case STRING:
                    builder.append('"').append(value).append('"');
                    break;
                default:
                    builder.append("null");
                    break;
            }
        }
        return builder.append(']').toString();
    }
}
