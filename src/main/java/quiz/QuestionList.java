/*
 * Keeps a quiz's questions in order; a question made through createQuestion is numbered from 1 by
 * the list size at that moment.
 */
package quiz;

import java.util.ArrayList;

/**
 * The questions of a quiz.
 */
public class QuestionList extends ArrayList<Question> {

    public Question createQuestion(String text) {
        Question question = new Question(text);
        question.setNumber(size() + 1);
        add(question);
        return question;
    }

    public Question getQuestionAt(int index) {
        // An out-of-range index, negative included, gives null.
        return (index >= 0 && index < size()) ? get(index) : null;
    }
}
