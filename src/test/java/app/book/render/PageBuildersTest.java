/*
 * Checks the HTML and text builders that work from the reader session of a started host activity.
 * They cover markup-to-plain-text conversion, the book grid and title bar, the annotation page for
 * a book's audio, quiz scoring and pages, the plan chooser and details, and splitting a chapter's
 * text across the segments of its audio. Most tests build a fresh renderer on the shared session
 * and look for fragments of the markup it produces. The segment test runs Genesis chapter 1
 * through the export parser with verse-level segments first, then with phrase-level ones that
 * split at a given word.
 */
package app.book.render;

import static org.junit.Assert.*;

import java.util.List;

import app.bible.Block;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.bible.Segment;
import app.bible.SegmentLevel;
import app.host.HostActivity;
import export.ContentParser;
import export.ExportOptions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import plan.Plan;
import plan.PlanPageWriter;
import plan.PlanParser;
import quiz.Question;
import quiz.QuizPageRenderer;
import quiz.QuizSession;

@RunWith(RobolectricTestRunner.class)
public class PageBuildersTest {

    private HostActivity host;
    private ReaderSession session;
    private BookCollection web;
    private Book genesis;

    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
        web = session.getBookByCode("C01");
        genesis = web.getPage("GEN");
    }

    @Test public void markupBecomesPlainText() {
        MarkupConverter converter = new MarkupConverter();
        // Footnotes and cross-references are removed along with all their content, and the text on
        // either side is joined.
        assertEquals("In the beginning God created.",
                converter.toPlainText("In the beginning\\f + \\fr 1:1 \\ft Or: when God began\\f* God created.\\x - \\xo 1:1 \\xt John 1:1\\x*"));
        // Attributes after a bar are dropped, and nested character styles keep only their words.
        assertEquals("the Word said: he was God", converter.toPlainText("the \\w Word|lemma=\"logos\"\\w* said: \\wj he was \\+nd God\\+nd*\\wj*"));
        // Ruby text is written as each base character followed by its gloss in brackets.
        // Colon-separated glosses pair with the base characters one by one, and a plain value
        // after the bar glosses the whole base.
        assertEquals("漢(kan)字(ji) and 人(hito)", converter.toPlainText("\\rb 漢字|gloss=\"kan:ji\"\\rb* and \\rb 人|hito\\rb*"));
        // Keyword markers, link targets and the whole figure, caption included, disappear, while
        // the link text stays.
        assertEquals("keyword: see here", converter.toPlainText("\\k keyword\\k*\\f + \\fr 1:2 \\ft note\\f*: see [here](https://example.org)\\fig a picture|src=\"x.jpg\"\\fig*"));
        // The tilde becomes a space and the qs marker is removed.
        assertEquals("no break space", converter.toPlainText("no~break \\qs space"));
        // An ex cross-reference is dropped just like an x one.
        assertEquals("God said it.", converter.toPlainText("God said\\ex - \\xo 1:3 \\xt John 1:1\\ex* it."));
    }

    @Test public void theBookGridAndTitleBarLinkToBooksAndChapters() {
        // Group titles are turned on so that the grid shows its group headings, which appear as
        // their keys.
        session.getSettings().getPreferences().putSetting("book-group-titles", "true");
        BookLayout layout = new BookLayout(session);
        String grid = layout.renderBookGrid(web, 400);
        assertTrue(grid.contains("<a href=\"B-0\">Gen</a>"));
        assertTrue(grid.contains("<a href=\"B-1\">John</a>"));
        assertTrue(grid.contains("<a href=\"B-2\">Hymns</a>"));
        assertTrue(grid.contains("background-color: #FFF3E0;"));
        assertTrue(grid.contains("<div class=\"book-group\">Book_Group_OT</div>"));
        assertTrue(grid.contains("<div class=\"book-group\">Book_Group_NT</div>"));
        // Seven 54 px wide cells fit in a row of 400 px less the margin.
        assertEquals(7 * 54 + 20, layout.getGridWidth());
        assertTrue(layout.getContentHeight() > 48);

        // The title bar links the book name to B and the chapter number to C.
        String bar = new BookLayout(session).renderBookBar(web, genesis, "1");
        assertTrue(bar.contains("<td class='book-name'><a href='B'>Genesis</a></td>"));
        assertTrue(bar.contains("<td class='chapter-number'><a href='C'>1</a></td>"));
    }

    @Test public void theAnnotationPageListsTheAudioOfTheBook() {
        String page = new AnnotationPageBuilder(session).render(genesis);
        assertTrue(page.contains("<body class=\"downloads\">"));
        // Each chapter's audio file gets its own audio element, for example GEN001.wav for chapter
        // 1.
        assertTrue(page.contains("<div class=\"audio\">\n<audio src=\"audio/GEN001.wav\" controls></audio>\n</div>"));
        assertTrue(page.contains("GEN002.wav"));
        // The page's styles include a selector that carries the collection code C01.
        assertTrue(page.contains("div.annotation-item-reference-bcC01"));
    }

    @Test public void aQuizIsScoredAndItsPagesWritten() {
        Book quiz = genesis;
        QuizSession session = quiz.getQuiz();
        Question first = session.addQuestion("Who created the heavens?");
        first.getAnswers().addAnswer("God", true);
        first.getAnswers().addAnswer("The serpent", false);
        Question second = session.addQuestion("What was made on the first day?");
        second.getAnswers().addAnswer("Light", true);
        second.getAnswers().addAnswer("Night only", false);
        // One commentary covers scores from 0 to 60, the other scores from 61 to 100.
        session.getCommentaries().addCommentary("Keep reading!", 0, 60);
        session.getCommentaries().addCommentary("Well done!", 61, 100);
        session.getPreferences().setBoolean("shuffle-questions", false);
        session.shuffleQuiz();

        // this.session is the test's ReaderSession field, because the local quiz session has the
        // same name.
        QuizPageRenderer renderer = new QuizPageRenderer(this.session, web, quiz);
        String question = renderer.buildQuestionPage(first);
        assertTrue(question.contains("Who created the heavens?"));
        // Each answer links by its index, so two answers give Q-ANSWER-0 and Q-ANSWER-1.
        assertTrue(question.contains("'Q-ANSWER-0'"));
        assertTrue(question.contains("'Q-ANSWER-1'"));

        // The correct answer's index is looked up rather than assumed, so the check holds whatever
        // order the answers end up in.
        first.choose(first.getAnswers().indexOf(first.getAnswers().stream().filter(a -> a.isCorrect()).findFirst().get()));
        assertFalse(session.allAnswered());
        // A wrong answer to the second question leaves one right out of two. That score falls in
        // the 0 to 60 range, so the score page is expected to show Keep reading!.
        second.choose(second.getAnswers().indexOf(second.getAnswers().stream().filter(a -> !a.isCorrect()).findFirst().get()));
        assertTrue(session.allAnswered());
        assertEquals(1, session.countCorrect());
        String score = new QuizPageRenderer(this.session, web, quiz).buildScorePage();
        assertTrue(score.contains("<span class=\"quiz-score\">1</span>"));
        assertTrue(score.contains("Keep reading!"));

        // A cleared quiz answers nothing of the old one.
        session.getPreferences().setString("score-page-message-before", "Your score:");
        session.clearQuiz();
        // Clearing resets the preference set just above to an empty string.
        assertEquals("", session.getPreferences().getString("score-page-message-before"));
    }

    @Test public void thePlanChooserAndDetailsAreWritten() {
        Plan plan = session.getPlans().findById("three-days");
        List<String> lines = host.getServices().getFileManager().readAssetLines("plans/" + plan.getSubtitle(), false);
        new PlanParser(session).parseLines(plan, lines);
        String chooser = new PlanPageWriter(session).renderChooser();
        // Each plan links as P- followed by its index.
        assertTrue(chooser.contains("<a href=\"P-0\" class=\"plan-chooser-link\""));
        assertTrue(chooser.contains("<div class=\"plan-title\">Three days in the beginnings</div>"));
        String details = new PlanPageWriter(session).renderDetails(plan);
        assertTrue(details.contains("<div class=\"plan-description\">Read how the world, the gospel and the Word began.</div>"));
    }

    @Test public void aChaptersTextIsSplitIntoTheSegmentsOfItsAudio() {
        ExportOptions options = new ExportOptions();
        options.setApp(session);
        options.setFileName(".!?");
        ContentParser parser = new ContentParser(options, session.getSettings().getMarkers());
        Block block = genesis.findBlock(1);
        for (Segment segment : block.getSegments()) {
            // Every existing segment of chapter 1 is set to verse level, so each one takes the
            // text of one whole verse.
            segment.setLevel(SegmentLevel.VERSE_LEVEL);
        }
        parser.fillElements(genesis, genesis.findPage(1));
        assertEquals("In the beginning, God created the heavens and the earth.", block.getSegments().get(0).getText());
        assertEquals("The earth was formless and empty. Darkness was on the surface of the deep and God’s Spirit was hovering over the surface of the waters.",
                block.getSegments().get(1).getText());
        assertEquals("God said, “Let there be light,” and there was light.", block.getSegments().get(2).getText());
        assertEquals("God saw the light, and saw that it was good. God divided the light from the darkness.", block.getSegments().get(3).getText());

        // Verses 1 and 4 timed in two phrases each, the second starting at their fifth word, in both modes.
        for (boolean phraseBased : new boolean[] { false, true }) {
            // The loop runs once with single-segment off and once with it on, and expects the same
            // phrase texts both times.
            options.setSingleSegment(phraseBased);
            block.getSegments().clear();
            // The chapter's segments are replaced by four phrase segments, two for verse 1 and two
            // for verse 4.
            Segment[] phrases = { new Segment("1", "a", 0), new Segment("1", "b", 500), new Segment("4", "a", 1000), new Segment("4", "b", 1500) };
            for (Segment phrase : phrases) {
                phrase.setLevel(SegmentLevel.PHRASE_LEVEL);
                // Each verse splits before its fifth word. Verse 1 breaks after In the beginning,
                // God, and verse 4 after God saw the light. The comma just before the split word
                // goes to the second phrase, as verse 4 shows.
                phrase.setStartWord(5);
                block.getSegments().add(phrase);
            }
            parser.fillElements(genesis, genesis.findPage(1));
            assertEquals("In the beginning, God", phrases[0].getText());
            assertEquals("created the heavens and the earth.", phrases[1].getText());
            assertEquals("God saw the light", phrases[2].getText());
            assertEquals(", and saw that it was good. God divided the light from the darkness.", phrases[3].getText());
        }
    }
}
