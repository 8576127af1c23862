package quiz;

import java.util.ArrayList;

public class CommentaryList extends ArrayList<Location> {

    public void addCommentary(String text, int minPercentage, int maxPercentage) {
        Location comment = new Location(text, minPercentage, maxPercentage);
        add(comment);
    }

    public String getCommentary(int percentage) {
        String result = null;

        for (Location commentary : this) {
            boolean contains = commentary.containsPosition(percentage);
            if (contains) {
                String text = commentary.getText();
                result = text;
                break;
            }
        }
        return result;
    }

}
