package quiz;

/**
 * A commentary shown for a score (in percent) within its range.
 */
public class Commentary {

    private final String text;
    private final int minPercent;
    private final int maxPercent;

    public Commentary(String text, int minPercent, int maxPercent) {
        this.text = text;
        this.minPercent = minPercent;
        this.maxPercent = maxPercent;
    }

    /**
     * Both ends are inclusive, so a range of 0 to 50 contains 50.
     */
    public boolean containsPosition(int percent) {
        return percent >= minPercent && percent <= maxPercent;
    }

    public String getText() {
        return text;
    }
}
