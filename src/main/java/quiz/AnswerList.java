/*
 * Holds a question's answer options in order. It answers whether any option carries an
 * explanation, an explanation image or an image. Each check stops at the first option that has
 * one, and returns false for an empty list.
 */
package quiz;

import java.util.ArrayList;

public class AnswerList extends ArrayList<AnswerOption> {

    public AnswerList() {
    }

    /**
     * Creates the option, appends it at the end and returns it, so the caller can then set its
     * image, audio or explanation.
     */
    public AnswerOption addAnswer(String text, boolean isCorrect) {
        AnswerOption answer = new AnswerOption(text, isCorrect);
        add(answer);
        return answer;
    }

    public boolean hasAnyExplanation() {
        boolean result = false;

        for (AnswerOption answer : this) {
            boolean hasExplanation = answer.hasExplanation();
            if (hasExplanation) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean hasAnyExplanationImage() {
        boolean result = false;
        for (AnswerOption answer : this) {
            boolean hasImage = answer.hasExplanationImage();
            if (hasImage) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean hasAnyImage() {
        boolean result = false;
        for (AnswerOption answer : this) {
            boolean hasImage = answer.hasImage();
            if (hasImage) {
                result = true;
                break;
            }
        }
        return result;
    }

}
