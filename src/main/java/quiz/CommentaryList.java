/*
 * Maps a score percentage to a closing remark. getCommentary returns the text of the first
 * commentary, in insertion order, whose range contains the percentage, or null when none does.
 */
package quiz;

import java.util.ArrayList;

public class CommentaryList extends ArrayList<Commentary> {

    public void addCommentary(String text, int minPercentage, int maxPercentage) {
        Commentary comment = new Commentary(text, minPercentage, maxPercentage);
        add(comment);
    }

    public String getCommentary(int percentage) {
        String result = null;

        for (Commentary commentary : this) {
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
