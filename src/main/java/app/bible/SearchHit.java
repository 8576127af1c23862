package app.bible;

/**
 * A search result: where it is and the text around the match.
 */
public class SearchHit {

    private final VerseReference location;
    private final String context;

    public SearchHit(VerseReference location, String context) {
        this.location = location;
        this.context = context;
    }

    public VerseReference getLocation() {
        return location;
    }

    public String getContext() {
        return context;
    }
}
