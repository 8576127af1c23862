/*
 * Two-pane layout page that renders only the first and second slots; this page never draws the
 * third slot.
 */
package app.layout;

import app.book.render.LayoutPage;
import app.book.render.ViewMode;

public class TwoPaneFragment extends BaseSelectionFragment {

    public static TwoPaneFragment newInstance () {
        return new TwoPaneFragment();
    }

    @Override
    protected String buildBodyHtml (final LayoutPage page) {
        return page.renderTwoPane(this.firstSelection, this.secondSelection);
    }

    @Override
    public ViewMode getLayoutMode () {
        return ViewMode.TWO_PANE;
    }
}
