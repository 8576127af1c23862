/*
 * Verse-by-verse layout page whose markup comes from the interlinear renderer, given all three
 * slots, any of which may be null.
 */
package app.layout;

import app.book.render.LayoutPage;
import app.book.render.ViewMode;

public class VerseByVerseFragment extends BaseSelectionFragment {

    public static VerseByVerseFragment newInstance () {
        return new VerseByVerseFragment();
    }

    @Override
    protected String buildBodyHtml (final LayoutPage page) {
        return page.renderInterlinear(this.firstSelection, this.secondSelection, this.thirdSelection);
    }

    @Override
    public ViewMode getLayoutMode () {
        return ViewMode.VERSE_BY_VERSE;
    }


}
