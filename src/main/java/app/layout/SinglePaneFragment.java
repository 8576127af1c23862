/*
 * Single-pane layout page whose markup comes from renderSinglePane, which takes no slot arguments.
 */
package app.layout;

import app.book.render.LayoutPage;
import app.book.render.ViewMode;

import app.util.StringUtils;

public class SinglePaneFragment extends BaseSelectionFragment {

    public static SinglePaneFragment newInstance () {
        return new SinglePaneFragment();
    }

    @Override
    protected String buildBodyHtml (final LayoutPage page) {
        return page.renderSinglePane();
    }

    @Override
    public ViewMode getLayoutMode () {
        return ViewMode.SINGLE_PANE;
    }

    /**
     * Unlike the base handler, a tapped I-<n> link stores books.get(n) straight into the first
     * slot, without telling the listener or re-rendering; applySelections saves it later.
     */
    @Override
    protected void onLinkClicked(String url) {
        String path = StringUtils.lastPathSegment(url);

        if (path.startsWith("I-")) {
            path = path.substring(2);
            int index = StringUtils.parseDigitsInt(path);
            this.firstSelection = getBible().getBooks().get(index);
        }
    }
}
