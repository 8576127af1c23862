/*
 * Renders quiz pages as HTML through the inherited MarkupConverter output. buildQuestionPage
 * writes one question with its answer grid, and buildScorePage writes the final score. Both write
 * a head with the stylesheet and a small script block, then the body, and return the text gathered
 * by getOutputText. Answer cells and the next button go to Q-ANSWER-<index> and Q-NEXT. The script
 * functions act on the ids answer-<index>, next-button and explanation that the question page
 * writes. Image sources come from the list given to setImageNames; until it is set, getImageSource
 * returns null.
 */
package quiz;

import app.text.StyleRule;
import app.text.LineMode;

import app.book.render.MarkupConverter;

import app.util.StringUtils;

import html.HtmlBuilder;
import html.OutputFormat;

import app.core.Config;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;

import app.config.Checks;
import app.config.SettingList;

import app.theme.ColorPalette;

import java.util.List;

public class QuizPageRenderer extends MarkupConverter {

    private final ReaderSession app;

    private final BookCollection collection;
    private final Book book;
    /**
     * Set by setImageNames; while it is null, getImageSource returns null for every image.
     */
    private List<String> imageFiles;

    public QuizPageRenderer(ReaderSession app, BookCollection collection, Book book) {
        this.app = app;
        this.collection = collection;
        this.book = book;
    }

    /**
     * The index i is the answer's position in the answer list, so the third answer goes to
     * Q-ANSWER-2.
     */
    private String answerOnClick(int i) {
        return " onClick=\"window.location.href = 'Q-ANSWER-" + i + "'\"";
    }

    /**
     * Cell width is 100 divided by columns in integer arithmetic, so 3 columns give 33% each. The
     * id sits on the cell and the click handler on the image; text answers put both on the inner
     * div.
     */
    private void writeImageAnswer(int i, AnswerOption answer, int columns) {
        int width = 100 / columns;
        String tdId = " id=\"answer-" + i + "\"";
        appendLine("<td" + tdId + " width=\"" + width + "%\" style=\"padding:2%;\">");
        String imageFile = answer.getImage();
        String src = getImageSource(imageFile);
        String onClick = answerOnClick(i);
        appendLine("<img style=\"display:block;\" width=\"100%\"" + onClick + " src=\"" + src + "\"/>");
        appendLine("</td>");
    }

    private void writeTextAnswer(int i, AnswerOption option, int columns) {
        int widthPercent = 100 / columns;
        appendLine("<td width=\"" + widthPercent + "%\">");
        String idAttr = " id=\"answer-" + i + "\"";
        String onClick = answerOnClick(i);
        String text = option.getText();
        String fixedText = fixTypography(text);
        appendLine("<div class=\"quiz-answer\"" + idAttr + onClick + ">" + fixedText + "</div>");
        appendLine("</td>");
    }

    /**
     * Writes font faces first. Then it writes one rule per stylesheet entry whose selector
     * Checks.isHidden does not exclude and is not blank. HTML output gets multi-line rules; any
     * other format gets single-line ones.
     */
    private void writeStyles() {
        Config settings = app.getSettings();
        appendFontFaces(settings.getFonts(), getPrefix(), settings.isEmbedFonts(), output);

        ColorPalette palette = settings.getColorPalette();
        String theme = settings.getThemeName();
        LineMode mode;
        if (format == OutputFormat.HTML) {
            mode = LineMode.MULTI_LINE;
        } else {
            mode = LineMode.SINGLE_LINE;
        }
        List<StyleRule> rules = settings.getStyleSheet();
        for (StyleRule rule : rules) {
            String id = rule.getSelector();
            boolean excluded = Checks.isHidden(id);
            if (!excluded) {
                String ruleId = rule.getSelector();
                // blank holds the isNotBlank result, so blank selectors are the ones skipped.
                boolean blank = StringUtils.isNotBlank(ruleId);
                if (blank) {
                    String renderedText = rule.toHtml(palette, theme, mode, clearScratch());
                    appendLine(renderedText);
                }
            }
        }

        appendLine("#content {");
        // HTML caps the content width at 500px. Other formats instead remove the tap highlight,
        // written twice, once with an rgba value and once with transparent.
        if (getFormat() == OutputFormat.HTML) {
            appendLine("    max-width: 500px;");
        } else {
            appendLine("    -webkit-tap-highlight-color: rgba(0,0,0,0);");
            appendLine("    -webkit-tap-highlight-color: transparent;");
        }
        appendLine("}");
        // The hidden class keeps the explanation and next button invisible until the script
        // functions set display to block.
        appendLine("    .hidden { display: none; }");
        appendLine("    .arrow-ltr { background-image: url('arrow_right_48_black.png'); }");
        appendLine("    .arrow-rtl { background-image: url('arrow_left_48_black.png'); }");
        appendLine("    div.quiz-next-button { text-align: center; width: 60px; height: 50px; margin: auto; margin-top: 30px; padding-left: 16px; padding-right: 16px; border: 1px; border-radius: 10px; background-color: white; background-position: center; background-repeat: no-repeat; }");
    }

    /**
     * Writes the head in this order: charset, viewport, title, styles, scripts.
     */
    private void writePageHeader(String quizTitle) {
        openHead();
        writeCharset();
        writeViewport();
        appendLine("<title>" + quizTitle + "</title>");
        writeStyleSection();
        writeScripts();
        closeHead();
        appendLine("");
    }

    /**
     * This page defines these functions but never calls them. They find elements by id and do
     * nothing when the id is missing.
     */
    private void writeScripts() {
        appendLine("<script>");
        appendLine("function changeAnswerColor(id, textColor, backgroundColor) {");
        appendLine("    var el = document.getElementById(id);");
        appendLine("    if (el) {");
        appendLine("        el.style.color = textColor;");
        appendLine("        el.style.backgroundColor = backgroundColor;");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        appendLine("function showNextButton() {");
        appendLine("    var el = document.getElementById('next-button');");
        appendLine("    if (el) {");
        appendLine("        el.style.display = 'block';");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        appendLine("function showExplanation(text) {");
        appendLine("    var el = document.getElementById('explanation');");
        appendLine("    if (el) {");
        appendLine("        el.style.display = 'block';");
        appendLine("        el.innerHTML = text;");
        appendLine("    }");
        appendLine("}");
        appendLine("function showExplanationAndNextButton(text) {");
        appendLine("    showExplanation(text);");
        appendLine("    showNextButton();");
        appendLine("}");
        appendLine("</script>");
    }

    private void writeStyleSection() {
        appendLine("<style type=\"text/css\">");
        writeStyles();
        appendLine("</style>");
    }

    /**
     * book.getQuiz() must return a quiz. Blank preference messages fall back to translated
     * strings, and only the message after the score gets %n% replaced.
     */
    public String buildScorePage() {
        QuizSession quiz = book.getQuiz();
        writeDocumentStart();
        String title = "Score Page";
        writePageHeader(title);

        String tag = "quiz";
        openBodyWithClass(tag);
        appendLine("<div id=\"content\">");

        SettingList preferences = quiz.getPreferences();
        String key = "score-page-message-before";
        String messageBefore = preferences.getString(key);
        boolean blank = StringUtils.isBlank(messageBefore);
        if (blank) {
            messageBefore = HtmlBuilder.translate("Quiz_Score_Page_Message_Before");
        }
        messageBefore = fixTypography(messageBefore);
        String htmlBefore = divWithText("quiz-score-before", messageBefore);
        appendLine(htmlBefore);

        String style = "quiz-score";
        // The score is the number of questions answered correctly. Like question numbers, it
        // passes through collection.getStyleValue before display.
        int score = quiz.countCorrect();
        String scoreText = Integer.toString(score);
        String visibleScore = collection.getStyleValue(book, scoreText);
        String scoreBlock = wrapSpan(style, visibleScore);
        String htmlScore = divWithText("quiz-score-block", scoreBlock);
        appendLine(htmlScore);

        SettingList settings = quiz.getPreferences();
        String messageAfter = settings.getString("score-page-message-after");
        if (StringUtils.isBlank(messageAfter)) {
            messageAfter = HtmlBuilder.translate("Quiz_Score_Page_Message_After");
        }
        QuestionList quizObj = quiz.getQuestions();
        int questionCount = quizObj.size();
        // With 10 questions, a message "out of %n%" becomes "out of 10".
        messageAfter = messageAfter.replace("%n%", Integer.toString(questionCount));
        messageAfter = fixTypography(messageAfter);
        String htmlAfter = divWithText("quiz-score-after", messageAfter);
        appendLine(htmlAfter);

        CommentaryList commentaryList = quiz.getCommentaries();
        // The percentage is an integer, rounded down: 2 correct of 3 gives 66. With no questions,
        // 0 is used instead of dividing by zero.
        String commentaryText = commentaryList.getCommentary(questionCount > 0 ? score * 100 / questionCount : 0);
        if (StringUtils.isNotBlank(commentaryText)) {
            commentaryText = fixTypography(commentaryText);
            String htmlCommentary = divWithText("quiz-score-commentary", commentaryText);
            appendLine(htmlCommentary);
        }

        appendLine(closeDiv());
        closeBody();
        closeHtml();

        return getOutputText();
    }

    /**
     * With prefix P from buildBookChapterPrefix, cat.jpg matches a list entry equal to P + cat.jpg
     * or to cat.jpg, ignoring case. The first match goes to resolveImagePath. No match, a blank
     * name or a missing list gives null.
     */
    public String getImageSource(String imageFileName) {
        String result = null;

        if (imageFiles != null) {
            if (StringUtils.isNotBlank(imageFileName)) {
                String fileName = imageFileName;
                String prefix = ReaderSession.buildBookChapterPrefix(collection, book);
                String fullPath = prefix + fileName;
                for (String item : imageFiles) {
                    boolean fullPathMatch = item.equalsIgnoreCase(fullPath);
                    boolean fileNameMatch = item.equalsIgnoreCase(fileName);
                    if (fullPathMatch || fileNameMatch) {
                        result = resolveImagePath(item);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void setImageNames(List<String> imageNames) {
        this.imageFiles = imageNames;
    }

    /**
     * Replaces tildes and no-break spaces with the inherited space value. It does the same for the
     * plain spaces inside « » and before ? and !, so "Qui ?" becomes "Qui" + space + "?".
     * replaceAll takes regular expressions, which is why the question mark is escaped.
     */
    public String fixTypography(String text) {
        boolean tilde = text.contains("~");
        if (tilde) {
            text = text.replaceAll("~", space);
        }

        boolean doubleNonBreakingSpace = text.contains("\u00a0");

        if (doubleNonBreakingSpace) {
            text = text.replaceAll("\u00a0", space);
        }

        boolean openQuote = text.contains("« ");
        if (openQuote) {
            String temp = "«" + space;
            text = text.replaceAll("« ", temp);
        }
        boolean closeQuote = text.contains(" »");
        if (closeQuote) {
            String temp = space + "»";
            text = text.replaceAll(" »", temp);
        }
        boolean questionMark = text.contains(" ?");
        if (questionMark) {
            String temp = space + "?";
            text = text.replaceAll(" \\?", temp);
        }
        boolean exclamationMark = text.contains(" !");
        if (exclamationMark) {
            String temp = space + "!";
            text = text.replaceAll(" !", temp);
        }
        return text;
    }

    /**
     * A null question yields only the document start and the closing html, with no head or body.
     */
    public String buildQuestionPage(Question question) {
        writeDocumentStart();
        if (question != null) {
            int number = question.getNumber();
            String quizNumber = Integer.toString(number);
            String title = "Quiz Question " + quizNumber;
            writePageHeader(title);

            openBodyWithClass("quiz");
            appendLine("<div id=\"content\">");

            String visibleNumber = collection.getStyleValue(book, quizNumber);
            String html = divWithText("quiz-question-number", visibleNumber);
            appendLine(html);

            appendLine(openDiv("quiz-question-block"));
            boolean hasImage = question.hasImage();
            if (hasImage) {
                String imageFile = question.getImage();
                String imageSource = getImageSource(imageFile);
                appendLine("<img class=\"quiz-question-image\" src=\"" + imageSource + "\" height=\"160px\"/>");
            }
            boolean hasText = question.hasText();
            if (hasText) {
                String questionText = question.getText();
                String fixedText = fixTypography(questionText);
                appendLine(divWithText("quiz-question", fixedText));
            }
            appendLine(closeDiv());

            appendLine("<table class=\"quiz-answer-block\" width=\"100%\">");

            // Answers fill rows of columns cells; columns must be at least 1 for the modulo
            // arithmetic.
            int columns = question.getColumns();
            int index = 0;

            AnswerList answerList = question.getAnswers();
            for (AnswerOption answer : answerList) {
                // A row opens at every multiple of columns, closing the previous row first. With 5
                // answers in 2 columns, rows open at 0, 2 and 4.
                if (index % columns == 0) {
                    if (index > 0) {
                        appendLine("</tr>");
                    }
                    appendLine("<tr>");
                }
                boolean hasImage1 = answer.hasImage();
                if (!hasImage1) {
                    writeTextAnswer(index, answer, columns);
                } else {
                    writeImageAnswer(index, answer, columns);
                }
                ++index;
            }
            // Pads the last row with empty cells up to a full row. With 5 answers in 2 columns,
            // one empty cell is added before the row closes; with no answers, no row is written.
            if (index > 0) {
                while (index % columns != 0) {
                    appendLine("<td></td>");
                    ++index;
                }
                appendLine("</tr>");
            }
            appendLine("</table>");

            boolean hasExplanation = question.hasExplanation();
            // The explanation container is written empty and hidden when the question or any of
            // its answers has an explanation. showExplanation later fills and shows it.
            if (hasExplanation || question.getAnswers().hasAnyExplanation()) {
                String id = "explanation";
                String classText = "quiz-answer-explanation hidden";
                String elementText = divWithIdAndText(classText, id, "");
                appendLine(elementText);
            }

            String direction;
            // Right-to-left books get the left-pointing arrow image through the arrow-rtl style.
            if (collection.isRightToLeft(book)) {
                direction = "arrow-rtl";
            } else {
                direction = "arrow-ltr";
            }
            String onClickValue = "window.location.href = 'Q-NEXT'";
            // The next button starts hidden and goes to Q-NEXT when tapped after showNextButton
            // reveals it.
            String element = "<div class=\"quiz-next-button " + direction + " hidden\" id='next-button' onClick=\"" + onClickValue + "\"></div>";
            appendLine(element);

            appendLine(closeDiv());
            closeBody();
        }
        closeHtml();

        return getOutputText();
    }

}
