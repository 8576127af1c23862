/*
 * Dialog that lets the user pick a reading layout from tabbed pages, one per enabled view mode,
 * and the book collections shown in each. A LayoutPagerAdapter supplies the pages; picks made in
 * picker dialogs come back through updateSelection. OK saves the current tab's mode, has every
 * page write its selections into the settings and reports whether anything changed; Cancel reports
 * no changes. The host activity must implement LayoutListener. onCreateView must run before
 * updateSelection or the OK handler, since both use the adapter and pager it creates.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.R;

import app.book.render.ViewMode;

import app.bible.BookCollection;
import app.bible.ReaderSession;

import app.theme.DataEntry;

import app.ui.BaseChapterFragment;

import app.text.StyleRule;

public class LayoutDialogFragment extends BaseChapterFragment {

    /**
     * Callbacks the host activity implements: onItemUpdated comes from a layout page's link,
     * onItemChosen from BookPickerDialogFragment, and onDismiss from this dialog with whether
     * settings changed.
     */
    public interface LayoutListener {

        void onItemChosen(final ViewMode layoutMode,
                          final int layoutItemIndex,
                          final BookCollection selectedBookCollection);

        void onItemUpdated (final ViewMode layoutMode,
                            final int layoutItemIndex,
                            final BookCollection selectedBookCollection);

        void onDismiss(boolean hasChanges);

        void onCloseRequested();
    }

    private ViewPager viewPager;
    private LayoutPagerAdapter adapter;
    private LayoutListener listener = null;

    private void applyChosenLayout () {
        // Get current layout selection.

        final ViewMode origViewMode = getPreferences().getViewMode();

        // The snapshot is taken before refreshFragments, which writes each page's slots into these
        // settings, so that equals can see the difference afterwards.
        final DataEntry origSettings = new DataEntry(
                getPreferences().getLayoutSettings()
        );

        // The tab showing when OK is pressed decides the saved view mode.
        int position = viewPager.getCurrentItem();
        final ViewMode selectedViewMode = adapter.getLayoutModeAt(position);
        getPreferences().setViewMode(selectedViewMode);

        adapter.refreshFragments();

        boolean layoutChanged = !origSettings.equals(getPreferences().getLayoutSettings());
        // Keeping the same mode but changing a pane's collection still reports true, through
        // layoutChanged.
        final boolean hasChanges = selectedViewMode != origViewMode || layoutChanged;

        listener.onDismiss(hasChanges);
    }

    /**
     * Returns null when given no view instead of failing.
     */
    private TabLayout findTabLayout (View view) {
        TabLayout layout = null;

        if (view != null) {
            layout = view.findViewById(R.id.layout_tabs);
        }

        return layout;
    }

    public static LayoutDialogFragment newInstance (final ReaderSession bible) {
        LayoutDialogFragment dialog = new LayoutDialogFragment();
        dialog.setBible(bible);
        return dialog;
    }

    private void setTabIcon (final TabLayout tabLayout,
                             final int position,
                             final int resourceId) {
        // getTabAt returns null for a position with no tab, so such calls are skipped.
        final TabLayout.Tab tab = tabLayout.getTabAt(position);

        if (tab != null) {
            tab.setIcon(resourceId);
        }
    }

    private void applyDialogBackground (View layoutView) {
        final String bgColor = getPreferences().getStyleValue("ui.dialog", "background-color");
        // Color.parseColor throws IllegalArgumentException if the theme value is not a colour
        // string it recognises.
        layoutView.setBackgroundColor(Color.parseColor(bgColor));
    }

    /**
     * Called only when more than one layout is enabled. The indicator is light grey in the Dark
     * theme and the theme's tab colour otherwise. Each mode's icon is set only if the adapter gave
     * that mode a position, since disabled modes have position -1.
     */
    private void styleTabs (final TabLayout tabLayout) {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(getStyleColor(
                    "ui.layouts.tabs",
                    "background-color"
            ));

            int color;

            if (getBible().getSettings().getThemeName().equals("Dark")) {
                color = Color.LTGRAY;
            } else {
                color = getStyleColor(
                        "ui.layouts.tabs",
                        "color"
                );
            }

            tabLayout.setSelectedTabIndicatorColor(color);

            final boolean isDarkMode = getPreferences()
                    .getThemeName()
                    .equals("Dark");

            int tabIndex;

            tabIndex = adapter.getPositionOf(ViewMode.SINGLE_PANE);

            if (tabIndex >= 0) {
                setTabIcon(
                        tabLayout,
                        tabIndex,
                        isDarkMode ? R.drawable.tab_single_dark : R.drawable.tab_single_light
                );
            }

            tabIndex = adapter.getPositionOf(ViewMode.TWO_PANE);

            if (tabIndex >= 0) {
                setTabIcon(
                        tabLayout,
                        tabIndex,
                        isDarkMode ? R.drawable.tab_dual_dark : R.drawable.tab_dual_light
                );
            }

            tabIndex = adapter.getPositionOf(ViewMode.VERSE_BY_VERSE);

            if (tabIndex >= 0) {
                setTabIcon(
                        tabLayout,
                        tabIndex,
                        isDarkMode ? R.drawable.tab_interlinear_dark : R.drawable.tab_interlinear_light
                );
            }
        }
    }

    @Override
    public int getFragmentType () {
        return 52;
    }

    /**
     * Forwards a pick from the picker dialog to the matching page; the adapter ignores single-pane
     * picks.
     */
    public void updateSelection (final ViewMode layoutMode,
                                 final int layoutItemIndex,
                                 final BookCollection selectedBookCollection) {
        adapter.updateFragment(layoutMode, layoutItemIndex, selectedBookCollection);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A context that is not an Activity leaves listener null, and the OK and Cancel handlers
        // call it.
        if (context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                listener = (LayoutListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnLayoutListener");
            }
        }
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_layout, container, false);

        viewPager = layout.findViewById(R.id.layout_view_pager);

        final TabLayout tabLayout = findTabLayout(layout);

        // The session must be set before setAdapter and setupWithViewPager, because the adapter's
        // first getCount reads the enabled modes from it and caches the page positions that
        // styleTabs and getPositionOf rely on.
        this.adapter = new LayoutPagerAdapter(getChildFragmentManager());
        this.adapter.setSession(getBible());

        viewPager.setAdapter(this.adapter);
        tabLayout.setupWithViewPager(viewPager);

        // With a single enabled layout there is nothing to switch between, so the tab strip is
        // hidden and left unstyled.
        if (getBible().getSettings().getLayoutSettings().getEnabledCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            styleTabs(tabLayout);
            tabLayout.setSelectedTabIndicatorHeight(toPixels(4));
        }

        // Apply button colour from theme.

        final StyleRule style = getPreferences().getStyle("ui.dialog.button");

        final Typeface buttonTypeface = getFontManager().getTypeface(
                getContext(),
                getBible(),
                style
        );

        final int buttonColour = getStyleColor(
                "ui.dialog.button",
                "color"
        );

        final Button cancelButton = layout.findViewById(R.id.button_cancel);

        // Cancel reports no changes and writes no selections back.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                listener.onDismiss(
                        false
                );
            }
        });

        // A null typeface keeps the button's default font.
        if (buttonTypeface != null) {
            cancelButton.setTypeface(buttonTypeface);
        }

        cancelButton.setTextColor(buttonColour);
        cancelButton.setText(getLocalizedString("Button_Cancel"));

        final Button okButton = layout.findViewById(R.id.button_okay);

        // OK saves the chosen tab's mode and all page selections, then reports whether anything
        // changed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                applyChosenLayout();
            }
        });

        if (buttonTypeface != null) {
            okButton.setTypeface(buttonTypeface);
        }

        okButton.setTextColor(buttonColour);
        okButton.setText(getLocalizedString("Button_OK"));

        ViewMode layoutMode = getPreferences().getViewMode();

        // Opens on the page of the currently saved mode; getPositionOf gives -1 if that mode is
        // disabled.
        int layoutIndex = adapter.getPositionOf(layoutMode);

        viewPager.setCurrentItem(layoutIndex);
        applyDialogBackground(layout);

        return layout;
    }
}
