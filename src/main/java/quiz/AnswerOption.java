/*
 * Holds one answer: its text and correctness, fixed at construction, plus optional image, audio,
 * explanation and explanation-image values. Each has-check is true only when
 * StringUtils.isNotBlank accepts the value.
 */
package quiz;

import app.util.StringUtils;

import app.config.MediaType;

public class AnswerOption {

    private final String text;
    private final boolean correct;
    private String image;
    private String explanation;
    private String explanationImage;
    private String audio;

    /**
     * Text is stored as given; the optional fields start null.
     */
    public AnswerOption(String text, boolean correct) {
        this.text = text;
        this.correct = correct;
    }

    public String getAudio() {
        return audio;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getExplanationImage() {
        return explanationImage;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public boolean hasAudio() {
        return StringUtils.isNotBlank(audio);
    }

    public boolean hasExplanation() {
        return StringUtils.isNotBlank(explanation);
    }

    public boolean hasExplanationImage() {
        return StringUtils.isNotBlank(explanationImage);
    }

    public boolean hasImage() {
        return StringUtils.isNotBlank(image);
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    // A file name given as explanation is stored as the explanation image.
    public void setExplanation(String explanation) {
        // An accepted value leaves the text explanation untouched. If isImageFile accepts map.png,
        // then setExplanation("map.png") fills only explanationImage, and hasExplanation keeps its
        // earlier answer.
        boolean audioFile = MediaType.isImageFile(explanation);
        if (audioFile) {
            setExplanationImage(explanation);
        } else {
            this.explanation = explanation;
        }
    }

    public void setExplanationImage(String explanationImage) {
        this.explanationImage = explanationImage;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
