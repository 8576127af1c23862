package app.search;

/**
 * The state of the current search: how many matches were found.
 */
public class SearchState {

    private int matchCount;

    public int getMatchCount() {
        return matchCount;
    }

    public void countMatch() {
        matchCount++;
    }
}
