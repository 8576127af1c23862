/*
 * Holds the state of one quiz: its questions, the score commentaries, a preference list seeded
 * with defaults, and custom right and wrong answer sounds. shuffleQuiz prepares a run by
 * reordering and resetting the questions. countCorrect and allAnswered read the outcome, and
 * pickFeedbackSound chooses the sound played for an answer.
 */
package quiz;

import app.config.SettingList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuizSession {

    private final QuestionList questions;
    private final CommentaryList commentaries;
    private final SettingList preferences;
    private final List<String> rightSounds;
    private final List<String> wrongSounds;
    private int position = 0;

    public QuizSession() {
        questions = new QuestionList();
        commentaries = new CommentaryList();
        preferences = new SettingList();
        rightSounds = new ArrayList<>();
        wrongSounds = new ArrayList<>();
        applyDefaults();
    }

    /**
     * Seeds shuffle-questions on, auto-advance off and auto-advance-delay 2000. The constructor
     * calls it, and so does clearQuiz after emptying the preferences.
     */
    private void applyDefaults() {
        preferences.setBoolean("shuffle-questions", true);
        preferences.setBoolean("auto-advance", false);
        preferences.setInt("auto-advance-delay", 2000);
    }

    public Question addQuestion(String text) {
        return questions.createQuestion(text);
    }

    /**
     * The sound lists are not cleared, so custom sounds survive a reset.
     */
    public void clearQuiz() {
        questions.clear();
        commentaries.clear();
        preferences.clear();
        applyDefaults();
    }

    /**
     * Picks uniformly at random from the custom list for the outcome. When that list is empty, it
     * returns the bundled default file name.
     */
    public String pickFeedbackSound(boolean isCorrect) {
        String result;
        List<String> sounds;
        if (isCorrect) {
            if (hasRightSounds()) {
                sounds = getRightSounds();
            } else {
                sounds = new ArrayList<>();
                sounds.add("quiz-right-answer.mp3");
            }
        } else {
            if (hasWrongSounds()) {
                sounds = getWrongSounds();
            } else {
                sounds = new ArrayList<>();
                sounds.add("quiz-wrong-answer.mp3");
            }
        }
        int randomIndex = new Random().nextInt(sounds.size());
        result = sounds.get(randomIndex);
        return result;
    }

    public CommentaryList getCommentaries() {
        return commentaries;
    }

    public int countCorrect() {
        int count = 0;
        List<Question> questions = getQuestions();
        for (Question question : questions) {
            boolean isCorrect = question.isCorrect();
            if (isCorrect) {
                ++count;
            }
        }
        return count;
    }

    public SettingList getPreferences() {
        return preferences;
    }

    public Question getQuestion(int index) {
        return questions.getQuestionAt(index);
    }

    public QuestionList getQuestions() {
        return questions;
    }

    public boolean hasRightSounds() {
        return !rightSounds.isEmpty();
    }

    public boolean hasWrongSounds() {
        return !wrongSounds.isEmpty();
    }

    /**
     * Question order is shuffled only when shuffle-questions is enabled. Every question is still
     * renumbered from 1 in its new order, has its shuffled and revealed flags cleared, and gets
     * its answers shuffled.
     */
    public void shuffleQuiz() {
        SettingList quizPreferences = getPreferences();
        if (quizPreferences.isEnabled("shuffle-questions")) {
            List<Question> questions = getQuestions();
            Collections.shuffle(questions);
        }
        List<Question> questions = getQuestions();
        int num = 1;
        for (Question question : questions) {
            question.setNumber(num++);
            question.setShuffled(false);
            question.setRevealed(false);
            AnswerList shuffled = question.getAnswers();
            Collections.shuffle(shuffled);
        }
    }

    public void setPosition(int index) {
        this.position = index;
    }

    /**
     * True when every question is answered, including an empty quiz, where 0 equals 0.
     */
    public boolean allAnswered() {
        boolean result = false;
        int number = 0;
        List<Question> questions = getQuestions();
        for (Question question : questions) {
            boolean isAnswered = question.isAnswered();
            if (isAnswered) {
                ++number;
            }
        }
        int value = getQuestions().size();
        if (number == value) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the live list, so sounds added to it are what pickFeedbackSound draws from.
     */
    public List<String> getRightSounds() {
        return rightSounds;
    }

    public List<String> getWrongSounds() {
        return wrongSounds;
    }

}
