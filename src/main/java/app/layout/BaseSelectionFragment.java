/*
 * Keeps up to three chosen book collections for one layout mode and renders them as HTML in the
 * fragment's web view. onViewReady fills the slots from the mode's saved pane group and then asks
 * the subclass for the body markup. setSelection stores a new pick, lets the session rebalance the
 * other slots and re-renders. applySelections writes the slots back into the pane group. Tapped
 * I-<n> links are passed to the host activity, which must implement
 * LayoutDialogFragment.LayoutListener.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.views.WebViewWrapper;

import app.book.render.LayoutPage;
import app.book.render.ViewMode;

import app.util.StringUtils;

import app.theme.PaneGroup;
import app.theme.PaneItem;
import app.theme.PaneItemList;

import app.bible.BookCollection;

import html.OutputFormat;

import app.ui.BaseBibleFragment;

public abstract class BaseSelectionFragment extends BaseBibleFragment {

    protected BookCollection firstSelection = null;
    protected BookCollection secondSelection = null;
    protected BookCollection thirdSelection = null;

    /**
     * Maps a pane slot number to its field; any number outside 0 to 2 yields null.
     */
    private BookCollection getSelectionAt (int index) {
        if (index == 0) {
            return firstSelection;
        } else if (index == 1) {
            return secondSelection;
        } else if (index == 2) {
            return thirdSelection;
        }

        return null;
    }

    private LayoutDialogFragment.LayoutListener listener = null;

    protected LayoutDialogFragment.LayoutListener getListener () {
        return listener;
    }

    /**
     * Runs only while the first slot is empty, so later re-renders do not overwrite picks made in
     * this fragment with saved settings. With two saved items the third slot is left as it was.
     */
    protected void loadSelections () {
        PaneItemList items = getLayoutState().getItems();

        if (firstSelection == null) {
            if (items.size() > 0) {
                PaneItem item = items.get(0);
                firstSelection = getBible().getBookByCode(item.getCode());
            }

            if (items.size() > 1) {
                PaneItem item = items.get(1);
                secondSelection = getBible().getBookByCode(item.getCode());
            }

            if (items.size() > 2) {
                PaneItem item = items.get(2);
                thirdSelection = getBible().getBookByCode(item.getCode());
            }
        }
    }

    /**
     * Positions other than 0 and 1 all go to the third slot. The chosen slot is the one rebalance
     * must leave alone, and the page is rebuilt afterwards so the new pick shows.
     */
    public void setSelection (int position, BookCollection selected) {
        if (position == 0) {
            firstSelection = selected;
            syncSelections(position);
        } else if (position == 1) {
            secondSelection = selected;
            syncSelections(position);
        } else {
            thirdSelection = selected;
            syncSelections(2);
        }

        onViewReady();
    }

    /**
     * Rebuilds the item list from the non-null slots in slot order, so a null second slot with a
     * set third slot puts the third name at list position 1.
     */
    public void applySelections () {
        final PaneGroup group = getLayoutState();

        group.getItems().clear();

        if (firstSelection != null) {
            group.getItems().addItem(firstSelection.getName());
        }

        if (secondSelection != null) {
            group.getItems().addItem(secondSelection.getName());
        }

        if (thirdSelection != null) {
            group.getItems().addItem(thirdSelection.getName());
        }
    }

    /**
     * Results are copied back only when rebalance returns true, never into the skipped slot and
     * never as null, so rebalance cannot clear a slot.
     */
    protected void syncSelections (int skip) {
        BookCollection[] selections = new BookCollection[3];
        selections[0] = firstSelection;
        selections[1] = secondSelection;
        selections[2] = thirdSelection;

        if (getBible().rebalance(selections, skip)) {
            if (skip != 0 && selections[0] != null) {
                firstSelection = selections[0];
            }

            if (skip != 1 && selections[1] != null) {
                secondSelection = selections[1];
            }

            if (skip != 2 && selections[2] != null) {
                thirdSelection = selections[2];
            }
        }
    }

    @Override
    protected void onViewReady () {
        final WebViewWrapper webView = getWebView();
        webView.reload();
        webView.stopLoading();

        // Must run before buildBodyHtml, since the subclasses read the slot fields.
        loadSelections();

        LayoutPage page = new LayoutPage(getBible(), OutputFormat.APP);

        final String html = buildBodyHtml(page);

        getWebView().loadData(html);
    }

    /**
     * A context that is not an Activity leaves the listener null; an activity lacking
     * LayoutListener gets a ClassCastException with a clearer message.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                listener = (LayoutDialogFragment.LayoutListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnLayoutListener");
            }
        }
    }

    @Override
    protected void onLinkClicked(String url) {
        String path = StringUtils.lastPathSegment(url);

        // A URL ending in I-1, for example, gives index 1, and the listener receives this mode, 1
        // and the second slot's collection.
        if (path.startsWith("I-")) {
            path = path.substring(2);
            int index = StringUtils.parseDigitsInt(path);
            final BookCollection book = getSelectionAt(index);
            getListener().onItemUpdated(getLayoutMode(), index, book);
        }
    }

    protected abstract String buildBodyHtml (LayoutPage page);
    protected abstract ViewMode getLayoutMode ();

    /**
     * Both loadSelections and applySelections go through this, keyed by the subclass's mode.
     */
    protected PaneGroup getLayoutState () {
        return getBible().getSettings().getLayoutSettings().getPaneGroup(getLayoutMode());
    }
}
