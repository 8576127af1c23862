/*
 * Dialog that lists the session's book collections and reports the one tapped for a given layout
 * mode and pane slot. newInstance packs the mode, slot index and current pick into the arguments
 * bundle, and the private getters read them back with fixed defaults. setSession and setListener
 * must be called before a link is handled, since the book list and the selected collection come
 * from the stored session and the result goes to the stored listener.
 */
package app.layout;

import android.os.Bundle;
import android.view.Gravity;

import app.book.render.LayoutPage;
import app.book.render.ViewMode;

import app.dialog.BodyDialogFragment;

import app.bible.BookCollection;
import app.bible.ReaderSession;

import app.media.ImageUtils;

import app.util.StringUtils;

import html.OutputFormat;

import java.util.List;

public class BookPickerDialogFragment extends BodyDialogFragment {

    private LayoutDialogFragment.LayoutListener listener;
    private ReaderSession session;

    /**
     * Defaults to slot 0 when no arguments were set.
     */
    private int getItemIndex () {
        int result = 0;

        Bundle args = getArguments();

        if (args != null) {
            result = args.getInt("layout-item-index");
        }

        return result;
    }

    /**
     * Defaults to TWO_PANE only when the bundle is missing; otherwise the stored label is
     * converted back.
     */
    private ViewMode getLayoutMode () {
        ViewMode result = ViewMode.TWO_PANE;
        Bundle args = getArguments();

        if (args != null) {
            result = ViewMode.fromLabel(args.getString("layout-mode"));
        }

        return result;
    }

    private BookCollection getSelectedCollection () {
        BookCollection selected = null;

        Bundle args = getArguments();

        if (args != null) {
            selected = session.getBookByCode(args.getString("selected-book-collection"));
        }

        return selected;
    }

    /**
     * True only for slot index 2 and above. The flag is passed to renderWithSelection and also
     * changes how handleLink numbers the links.
     */
    private boolean hasMultipleItems () {
        return getItemIndex() > 1;
    }

    public static BookPickerDialogFragment newInstance (final ViewMode layoutMode,
                                                        final int layoutItemIndex,
                                                        final BookCollection selected) {
        BookPickerDialogFragment fragment = new BookPickerDialogFragment();

        Bundle args = new Bundle();
        args.putString("layout-mode", layoutMode.getLabel());
        args.putInt("layout-item-index", layoutItemIndex);
        args.putString("selected-book-collection", selected != null ? selected.getName() : "");

        fragment.setArguments(args);

        return fragment;
    }

    public void setSession (ReaderSession session) {
        this.session = session;
    }

    public void setListener (LayoutDialogFragment.LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void refreshContent () {
        // The page is built from getSession() while the selected collection is looked up through
        // the session field, so both must be in place here.
        final LayoutPage page = new LayoutPage(
                (ReaderSession) getSession(),
                OutputFormat.APP
        );

        final String html = page.renderWithSelection(hasMultipleItems(), getSelectedCollection());
        getWebView().reload();
        getWebView().stopLoading();
        getWebView().loadData(html);
    }

    @Override
    protected String getBodyKey () {
        return "body.layout";
    }

    @Override
    protected int getGravity () {
        return Gravity.CENTER;
    }

    @Override
    protected int getHeight () {
        // Multiplies before dividing so integer math keeps precision: a 2000 pixel screen gives
        // 1400.
        return ImageUtils.getRealScreenHeight(getActivity()) * 70 / 100;
    }

    @Override
    protected int getWidth () {
        // Truncated to an int: a 1080 pixel width gives 1026.
        return (int) (ImageUtils.getScreenWidth(getActivity()) * 0.95);
    }

    @Override
    protected void handleLink (String url) {
        String path = StringUtils.lastPathSegment(url);

        if (path.startsWith("I-")) {
            final int index = StringUtils.parseDigitsInt(path.substring(2));

            BookCollection collection = null;
            List<BookCollection> books;

            // With the flag set, I-3 picks books.get(2) and I-0 leaves the collection null;
            // without it, I-3 picks books.get(3).
            if (hasMultipleItems()) {
                // Index 0 stands for no selection, so the list is shifted by one.
                if (index != 0) {
                    books = this.session.getBooks();
                    collection = books.get(index - 1);
                }
            } else {
                books = this.session.getBooks();
                collection = books.get(index);
            }

            // The dialog is dismissed before the listener is told, and the collection is null when
            // the no-selection entry was tapped.
            dismiss();

            this.listener.onItemChosen(getLayoutMode(), getItemIndex(), collection);
        }
    }
}
