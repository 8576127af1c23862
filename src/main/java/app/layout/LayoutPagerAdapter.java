/*
 * Supplies one page fragment per enabled layout mode, in the fixed order single pane, two pane,
 * verse by verse, and maps between page positions and modes. Positions are worked out once, on the
 * first getCount call, from the session's layout settings, so setSession must come first. Page
 * fragments are created on request and kept in fields, so updateFragment and refreshFragments
 * reach only pages the pager has already asked for.
 */
package app.layout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.book.render.ViewMode;

import app.bible.ReaderSession;

import app.theme.DataEntry;

import app.bible.BookCollection;

public class LayoutPagerAdapter extends FragmentPagerAdapter {

    private ReaderSession session;

    private SinglePaneFragment singlePaneFragment;
    private TwoPaneFragment twoPaneFragment;
    private VerseByVerseFragment verseByVerseFragment;

    /**
     * -1 marks a mode that is disabled or whose position has not been computed yet.
     */
    private int singlePaneIndex = -1;
    private int twoPaneIndex = -1;
    private int verseByVerseIndex = -1;

    /**
     * Negative until getCount has run; it doubles as the flag that the positions are cached.
     */
    private int pageCount = -1;

    LayoutPagerAdapter (@NonNull FragmentManager manager) {
        super(manager);
    }

    private ReaderSession getSession () {
        return this.session;
    }

    /**
     * Any index matching neither the two-pane nor the verse-by-verse position gives SINGLE_PANE.
     */
    public ViewMode getLayoutModeAt (final int index) {
        if (index == twoPaneIndex) {
            return ViewMode.TWO_PANE;
        } else if (index == verseByVerseIndex) {
            return ViewMode.VERSE_BY_VERSE;
        }

        return ViewMode.SINGLE_PANE;
    }

    /**
     * Returns -1 for a disabled mode, or for every mode before getCount has run.
     */
    int getPositionOf (final ViewMode layoutMode) {
        int result;

        switch (layoutMode) {
            case VERSE_BY_VERSE:
                result = verseByVerseIndex;
                break;
            case TWO_PANE:
                result = twoPaneIndex;
                break;
            default:
                result = singlePaneIndex;
                break;
        }

        return result;
    }

    public void updateFragment (final ViewMode layoutMode,
                                final int layoutItemIndex,
                                final BookCollection selectedBookCollection) {
        BaseSelectionFragment fragment;

        switch (layoutMode) {
            case TWO_PANE:
                fragment = twoPaneFragment;
                break;
            case VERSE_BY_VERSE:
                fragment = verseByVerseFragment;
                break;
            default:
                // Not used by single pane.
                return;
        }

        // A page the pager has not created yet is skipped, so the pick is not stored anywhere.
        if (fragment != null) {
            fragment.setSelection(layoutItemIndex, selectedBookCollection);
        }
    }

    /**
     * Each created page writes its slots into its pane group; groups of pages never created keep
     * their previous items.
     */
    void refreshFragments () {
        if (singlePaneFragment != null) {
            singlePaneFragment.applySelections();
        }

        if (twoPaneFragment != null) {
            twoPaneFragment.applySelections();
        }

        if (verseByVerseFragment != null) {
            verseByVerseFragment.applySelections();
        }
    }

    public void setSession (ReaderSession session) {
        this.session = session;
    }

    @Override
    public int getCount () {
        // Computed once: with single pane disabled and the other two enabled, twoPaneIndex becomes
        // 0, verseByVerseIndex 1 and the count 2. Later settings changes are not picked up by this
        // adapter. Without a session the count stays 0.
        if (this.pageCount < 0) {
            this.pageCount = 0;

            final ReaderSession session = getSession();

            if (session != null) {
                DataEntry collectionPane = session.getSettings().getLayoutSettings();

                if (collectionPane.getPaneGroup(ViewMode.SINGLE_PANE).isEnabled()) {
                    singlePaneIndex = pageCount++;
                } else {
                    singlePaneIndex = -1;
                }

                if (collectionPane.getPaneGroup(ViewMode.TWO_PANE).isEnabled()) {
                    twoPaneIndex = pageCount++;
                } else {
                    twoPaneIndex = -1;
                }

                if (collectionPane.getPaneGroup(ViewMode.VERSE_BY_VERSE).isEnabled()) {
                    verseByVerseIndex = pageCount++;
                } else {
                    verseByVerseIndex = -1;
                }
            }
        }

        return this.pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem (final int index) {
        BaseSelectionFragment fragment = null;

        // Each fragment is created once and cached, so the fields hold the instance handed to the
        // pager.
        if (index == singlePaneIndex) {
            // Single pane selected.

            if (this.singlePaneFragment == null) {
                this.singlePaneFragment = SinglePaneFragment.newInstance();
            }

            fragment = this.singlePaneFragment;
        } else if (index == twoPaneIndex) {
            // Two pane selected.

            if (this.twoPaneFragment == null) {
                this.twoPaneFragment = TwoPaneFragment.newInstance();
            }

            fragment = this.twoPaneFragment;
        } else if (index == verseByVerseIndex) {
            if (this.verseByVerseFragment == null) {
                this.verseByVerseFragment = VerseByVerseFragment.newInstance();
            }

            fragment = this.verseByVerseFragment;
        }

        return fragment;
    }

    @Override
    public int getItemPosition (@NonNull Object object) {
        // POSITION_NONE tells the pager on each notifyDataSetChanged that the page is gone, so
        // pages are rebuilt rather than kept.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle (final int index) {
        // Tabs get no text; styleTabs gives them icons instead.
        return "";
    }
}
