/*
 * Holds one quiz question: its text, an optional picture and explanation, how many columns its
 * answers are laid out in, its list of answers, and the index of the answer the user picked.
 * Whether the question is answered, and whether it is answered correctly, are both worked out from
 * that index.
 */
package quiz;

import app.util.StringUtils;

/**
 * A quiz question: its number, text, picture, answers and the answer the user chose.
 */
public class Question {

    private int number;
    private final String text;
    private String image;
    private String explanation;
    private int columns = 1;
    private final AnswerList answers = new AnswerList();
    /**
     * The index into answers of the chosen answer; -1 means nothing is chosen yet, which
     * isAnswered tests with chosen >= 0.
     */
    private int chosen = -1;
    private boolean shuffled;
    private boolean revealed;

    public Question(String text) {
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public boolean hasText() {
        return StringUtils.isNotBlank(text);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean hasImage() {
        return StringUtils.isNotBlank(image);
    }

    public boolean hasExplanation() {
        return StringUtils.isNotBlank(explanation);
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /** The number of columns the answers are laid out in, at least 1. */
    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        // A zero or negative count is stored as 1, so setColumns(0) leaves columns at 1.
        this.columns = Math.max(1, columns);
    }

    public AnswerList getAnswers() {
        return answers;
    }

    /** Records the answer the user chose. */
    public void choose(int answerIndex) {
        chosen = answerIndex;
    }

    public boolean isAnswered() {
        return chosen >= 0;
    }

    public boolean isCorrect() {
        // The index is checked against the list size before get is called, so a chosen index of 5
        // on a four-answer list gives false.
        return isAnswered() && chosen < answers.size() && answers.get(chosen).isCorrect();
    }

    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
        // Any call, even one with an unchanged value, clears the chosen answer, so isAnswered is
        // false afterwards.
        chosen = -1;
    }

    public void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }
}
