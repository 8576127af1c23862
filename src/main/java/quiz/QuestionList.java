package quiz;

import java.util.ArrayList;

/**
 * The questions of a quiz.
 */
public class QuestionList extends ArrayList<LanguageUtil> {

    public LanguageUtil createQuestion(String text) {
        LanguageUtil question = new LanguageUtil(text);
        question.setNumber(size() + 1);
        add(question);
        return question;
    }

    public LanguageUtil getQuestionAt(int index) {
        return (index >= 0 && index < size()) ? get(index) : null;
    }
}
