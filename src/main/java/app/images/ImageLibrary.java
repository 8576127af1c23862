package app.images;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of a book, with the verse mappings that point one picture's place at another.
 */
public class ImageLibrary {

    private final String bookCode;
    private final Map<String, String> mappings = new HashMap<>();

    public ImageLibrary(String bookCode) {
        this.bookCode = bookCode;
    }


    public void addMapping(String from, String to) {
        mappings.put(from, to);
    }

}
