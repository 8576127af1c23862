/*
 * Shows a search form and, once a search starts, a results page, switching between them with a
 * ViewSwitcher; onCreateView opens on the results page when the session already holds highlights
 * and on the form otherwise. Submitting builds a SearchQuery from the trimmed entry text and the
 * two checkboxes, stores it on the session, resets highlights and runs a new SearchTask. Hits are
 * shown either by a ListView adapter or, via addResult, in a WebView. The host activity must
 * implement SearchTask.SearchListener and receives start and selection events from here. Cancel or
 * "search again" switches back, drops the adapter and rebuilds the form from preference defaults.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import app.R;
import app.adapter.ResultAdapter;
import app.bible.BookCollection;
import app.bible.SearchHit;
import app.book.render.SearchPage;
import app.config.SearchQuery;
import app.config.SettingList;
import app.keyboard.SearchLanguage;
import app.media.ImageUtils;
import app.text.StyleRule;
import app.util.StringUtils;
import app.views.ActionCallbacks;
import app.views.WebViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchFragment extends BaseChapterFragment {
    private WebViewWrapper entryWebView;
    /**
     * Exists only in web-results mode; setupWebResults creates it once, and onDestroyView releases
     * and nulls it so the next view builds a fresh one.
     */
    private WebViewWrapper resultsWebView;
    private ListView resultList;

    private ViewSwitcher switcher;
    /**
     * A new task is made for every search because an AsyncTask runs only once; it is kept so
     * opening a result or leaving the page can pause or cancel it.
     */
    private SearchTask searchTask;
    private SearchPage highlighter;
    /**
     * Built by setupListView and reused while the fragment lives; exitSearch nulls it so the next
     * search starts empty. It stays null in web-results mode unless list mode set it earlier.
     */
    private ResultAdapter resultAdapter;
    private SearchTask.SearchListener searchListener;
    private View progressPanel;
    private ProgressBar progressBar;
    private TextView searchingLabel;
    private TextView infoLabel;
    private TextView infoCount;
    private TextView cancelButton;
    private EditText searchEntry;
    private CheckBox wholeWordsBox;
    private CheckBox accentsBox;
    private TextView searchButton;
    /**
     * Set only when the search-input-buttons preference is on; otherwise it stays null.
     */
    private LinearLayout inputButtons = null;

    /**
     * The entry created from app settings and added to the layout when useInlineEntry() is true,
     * or null while the layout's own entry is used; onResume compares it with the current setting
     * to detect a mode change.
     */
    private EditText inlineEntry;

    private View optionsPanel;
    private View rootView;
    /**
     * Defaults read from preferences by loadSearchOptions; they seed the checkboxes whenever the
     * form is rebuilt, so choices made before a search are not carried back.
     */
    private boolean wholeWords;
    private boolean accents;
    /**
     * entryTypeface is reapplied to the entry in onStart; panelTypeface styles the two info labels
     * in refreshStyles.
     */
    private Typeface entryTypeface;
    private Typeface panelTypeface;

    private void setupResultClicks() {
        if (resultList != null) {
            // Blocking descendant focus keeps focusable content inside rows from taking the tap,
            // so the list's item click listener fires for the whole row.
            resultList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // List taps and web-page links both end in openResult with a result index.
                    openResult(position);
                }
            });
        }
    }

    private void setupSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchQuery query = createQuery();
                startSearch(query);
            }
        });
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearch();
            }
        });
    }

    private void setupEditorAction() {
        searchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchQuery query = createQuery();
                    startSearch(query);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Created lazily once per fragment and shared by full-page renders and single-result renders.
     */
    private SearchPage getHighlighter() {
        if (highlighter == null) {
            highlighter = new SearchPage(bible);
        }

        return highlighter;
    }

    /**
     * With whole words the match is group 2, framed by a group for the text start, whitespace,
     * punctuation, an opening quote mark, a zero-width space or a byte-order mark, and a matching
     * group for the end. For "love" it matches in "(love," but not in "glove". Without whole words
     * the match is group 1.
     */
    private String buildPattern(String text, boolean matchWholeWords) {
        if (matchWholeWords) {
            return "(^|\\s|\\p{Punct}|\\u00AB|\\u2018|\\u201C|\\u200B|\\uFEFF)" +
                    "(" + text + ")" +
                    "($|\\s|\\p{Punct}|\\u00BB|\\u2019|\\u201D|\\u200B|\\uFEFF)";
        } else {
            return "(" + text + ")";
        }
    }

    private SearchQuery createQuery() {
        SearchQuery query = new SearchQuery();

        // Trimming turns an all-space entry into empty text, which startSearch then ignores.
        String text = searchEntry.getText().toString().trim();
        query.setText(text);

        // The words are looked for as typed, punctuation and all
        String pattern = buildPattern(Pattern.quote(query.getText()), wholeWordsBox.isChecked());
        // Pattern.quote makes the typed text literal before it is framed, so "a.b" matches only
        // "a.b" and not "axb".
        query.setPattern(pattern);
        query.setWholeWords(wholeWordsBox.isChecked());
        query.setMatchAccents(accentsBox.isChecked());
        query.setPatternFlags(66);

        return query;
    }

    private void handleResultLink(String text) {
        // Result links carry the item index after an "R-" prefix
        String itemIndex = StringUtils.lastPathSegment(text);
        // A link whose last path segment is, for example, "R-12" opens result 12; any other link
        // is ignored.
        if (itemIndex.startsWith("R-")) {
            openResult(Integer.parseInt(itemIndex.substring("R-".length())));
        }
    }

    /**
     * Rebuilds the entry field on every call so it can be run again when the mode changes. When
     * useInlineEntry() is true the layout's entry is hidden and an entry from app settings is put
     * first in search_entry_layout, replacing any earlier one; otherwise that added entry is
     * removed and the layout's own entry is shown.
     */
    private void setupEntryField() {
        EditText inlineEntry = rootView.findViewById(R.id.inline_search_entry);
        LinearLayout layout = rootView.findViewById(R.id.search_entry_layout);

        if (useInlineEntry()) {
            inlineEntry.setVisibility(View.GONE);
            if (this.inlineEntry != null) {
                layout.removeView(this.inlineEntry);
            }

            this.inlineEntry = searchEntry = getAppSettings().createEditText(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(toPixels(8), toPixels(16), toPixels(8), 0);
            searchEntry.setLayoutParams(param);
            layout.addView(searchEntry, 0);

            // Touches on the created entry are consumed after hiding the soft keyboard, so tapping
            // it never brings the keyboard up.
            searchEntry.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    hideKeyboard(searchEntry);
                    return true;
                }
            });

            SearchLanguage language = getLanguage();
            getAppSettings().configure(language);
        } else {
            if (this.inlineEntry != null) {
                layout.removeView(this.inlineEntry);
                this.inlineEntry = null;
            }

            searchEntry = inlineEntry;
            inlineEntry.setVisibility(View.VISIBLE);
        }

        String hint = getLocalizedString("Search_Text_Hint");
        // In right-to-left books the hint gets a leading space and, from API 17 where
        // setTextDirection exists, the text reads right to left as soon as it holds any
        // right-to-left character.
        if (isRtl()) {
            hint = " " + hint;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                searchEntry.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            }
        }

        searchEntry.setHint(hint);
        // The editor action listener is attached again because searchEntry may now be a different
        // view.
        setupEditorAction();

        // The entry's text action menu only offers the paste item
        final List<Integer> allowedIds = new ArrayList<>();
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The menu is emptied and only the paste item is added; its id goes into
                // allowedIds so onPrepareActionMode keeps it.
                menu.clear();

                allowedIds.clear();
                allowedIds.add(5004);

                menu.add(Menu.NONE, 5004, Menu.NONE, ImageUtils.iconTitle(ImageUtils.tintDrawable(getActivity(), R.drawable.ic_clipboard_white, 0xFF888888), getString(android.R.string.paste)));
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == 5004) {
                    pasteFromClipboard();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Any item whose id isn't allowed is removed. Ids are collected first because
                // removing items inside the index loop would shift later items and skip some.
                List<Integer> itemsToRemove = new ArrayList<>();

                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    int itemId = item.getItemId();

                    if (!allowedIds.contains(itemId)) {
                        itemsToRemove.add(itemId);
                    }
                }

                for (Integer id : itemsToRemove) {
                    menu.removeItem(id);
                }
                return true;
            }
        };

        searchEntry.setCustomSelectionActionModeCallback(callback);
        // From Android O the same callback also drives the menu shown at a bare cursor, not only
        // for a selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            searchEntry.setCustomInsertionActionModeCallback(callback);
        }
    }

    private void setupListView() {
        // The adapter outlives the view, so earlier results show again after the view is recreated
        // without rerunning the search.
        resultList = rootView.findViewById(R.id.result_list);
        setupResultClicks();

        if (resultAdapter == null) {
            resultAdapter = new ResultAdapter(getActivity(), getBible(), getBible().getHighlights());
        }

        resultList.setFastScrollEnabled(true);
        resultList.setFastScrollAlwaysVisible(true);
        resultList.setAdapter(resultAdapter);
    }


    private void setupWebResults() {
        // The list stays in the layout but hidden; resultList is still assigned, and refreshStyles
        // checks it to decide whether to style the info labels.
        resultList = rootView.findViewById(R.id.result_list);

        resultList.setVisibility(View.GONE);

        if (resultsWebView == null) {
            // Created once with zero height and weight 2 and put first in webpage_layout; later
            // calls only recolor and re-render it.
            resultsWebView = createWebView(-1);

            LinearLayout layout = rootView.findViewById(R.id.webpage_layout);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f);
            resultsWebView.setLayoutParams(param);
            layout.addView((View) resultsWebView, 0);

            resultsWebView.initSettings();
            resultsWebView.initClient();
            resultsWebView.initScripts();

            if (isLongPressSelectDisabled()) {
                resultsWebView.disableLongPressSelect();
            }
            ActionCallbacks callback = new ActionCallbacks() {
                @Override
                public void onLinkClicked(String link) {
                    handleResultLink(link);
                }
            };
            resultsWebView.setCallback(callback);
        }

        applyBackgroundColor();
        // Renders every highlight already on the session, so previous results appear before
        // addResult appends new ones.
        refreshResultsText();
    }

    /**
     * Builds the results page: progress panel, cancel button, info labels, then list or web
     * results. It runs after the switcher shows that page, both for a new search and when
     * onCreateView restores one.
     */
    private void setupInfoPanel() {
        panelTypeface = resolveTypeface(getBible(), "ui.search.info-panel");
        progressPanel = rootView.findViewById(R.id.progress_panel);
        progressBar = rootView.findViewById(R.id.search_progress);
        searchingLabel = rootView.findViewById(R.id.progress_label);
        searchingLabel.setText(getLocalizedString("Search_Searching"));
        cancelButton = rootView.findViewById(R.id.cancel_search_button);
        cancelButton.setText(getLocalizedString("Search_Cancel_Button"));
        setupCancelButton();

        optionsPanel = rootView.findViewById(R.id.search_options);
        infoLabel = rootView.findViewById(R.id.search_info_label);
        infoCount = rootView.findViewById(R.id.search_info_count);

        if (useListResults()) {
            setupListView();
        } else {
            setupWebResults();
        }

        // Highlights already on the session mean an earlier search is being shown again, so its
        // match count fills the Search_Number_Found format and the progress panel is hidden.
        if (getBible().hasHighlights()) {
            String info = String.format(getLocalizedString("Search_Number_Found"), getBible().getSearchState().getMatchCount());
            infoCount.setText(info);
            hideSearchingPanel();
        }

        refreshStyles();
    }

    /**
     * Reloads the checkbox defaults and then rebuilds the form; runs on first display and after
     * exitSearch.
     */
    private void loadSearchOptions() {
        SettingList options = getPreferences().getPreferences();
        wholeWords = options.getBoolean("search-whole-words-default");
        accents = options.getBoolean("search-accents-default");

        setupSearchViews();
    }

    @SuppressLint("NewApi")
    private void setupSearchViews() {
        entryTypeface = resolveTypeface(getBible(), "ui.search.entry-text");
        setupEntryField();

        searchButton = rootView.findViewById(R.id.search_button);
        String text = getLocalizedString("Search");
        if (isRtl()) {
            text = " " + text + " ";
        }
        searchButton.setText(text);
        setupSearchButton();

        SettingList options = getPreferences().getPreferences();
        wholeWordsBox = rootView.findViewById(R.id.whole_words_box);
        // A hidden box is still checked from its default, and createQuery still reads it for each
        // query.
        wholeWordsBox.setChecked(wholeWords);
        if (!options.isEnabled("search-whole-words-show")) {
            wholeWordsBox.setVisibility(View.GONE);
        } else {
            wholeWordsBox.setText(getLocalizedString("Search_Match_Whole_Words"));
        }

        accentsBox = rootView.findViewById(R.id.accents_box);
        accentsBox.setChecked(accents);
        if (!options.isEnabled("search-accents-show")) {
            accentsBox.setVisibility(View.GONE);
        } else {
            accentsBox.setText(getLocalizedString("Search_Match_Accents"));
        }

        if (getPreferences().isOn("search-input-buttons")) {
            inputButtons = rootView.findViewById(R.id.inline_input_buttons);
            populateVerseButtons(inputButtons);
        }

        refreshStyles();
    }

    private void refreshResultsText() {
        if (resultsWebView != null) {
            // Renders the whole results page for the primary book; in list mode there is no web
            // view and nothing happens.
            String html = getHighlighter().render(bible.getPrimaryBook());
            resultsWebView.loadData(html);
        }
    }

    private boolean isLongPressSelectDisabled() {
        BookCollection book = bible.getPrimaryBook();
        // Without a primary book, long-press selection counts as disabled.
        return book == null || !book.getSettings().isEnabled("bc-allow-long-press-select");
    }

    /**
     * Pauses the running search through the highlighter's cancel flag, then passes the result
     * index to the host activity.
     */
    private void openResult(int position) {
        Log.i("Search Results", "User selected item: " + position);

        if (searchTask != null) {
            searchTask.setPaused(true);
        }

        searchListener.onResultSelected(position);
    }

    private void startSearch(SearchQuery query) {
        hideKeyboard(searchEntry);

        // Blank text does nothing: the form stays visible and no task starts.
        if (StringUtils.isNotBlank(query.getText())) {
            // The query is stored and highlights reset before the results page is built, because
            // setupInfoPanel checks hasHighlights to decide whether to show a stored count.
            bible.setSearchQuery(query);
            bible.resetHighlights();

            switcher.showNext();
            setupInfoPanel();

            // The task gets its context, session, adapter, listener and status labels before
            // execute; in web mode the adapter may be null.
            searchTask = new SearchTask();
            searchTask.attachContext(getActivity());
            searchTask.setSession(getBible());
            searchTask.setAdapter(resultAdapter);
            searchTask.setListener(searchListener);
            searchTask.setLabels(infoLabel, infoCount);
            searchListener.onSearchStarted();
            searchTask.execute();
        }
    }

    private void exitSearch() {
        // The task is cancelled only while the button still shows the cancel label; once
        // showNoResults relabels it, leaving the page does not cancel the task.
        if (searchTask != null && cancelButton.getText().equals(getLocalizedString("Search_Cancel_Button"))) {
            searchTask.cancel(true);
            searchTask.setPaused(true);
        }

        switcher.showPrevious();
        // Dropping the adapter makes the next setupListView start with an empty list.
        resultAdapter = null;

        // Rebuilds the form and resets both checkboxes to their preference defaults.
        loadSearchOptions();
    }

    /**
     * Returns the color it applied so refreshStyles can paint the result list the same; an
     * unparsable value gives parseColorOr's fallback.
     */
    private int applyBackgroundColor() {
        int color = ImageUtils.parseColorOr(getPreferences().getStyleValue("ui.background", "background-color"), -1);
        rootView.setBackgroundColor(color);
        if (entryWebView != null) {
            entryWebView.setBackgroundColor(color);
        }
        if (resultsWebView != null) {
            resultsWebView.setBackgroundColor(color);
        }
        return color;
    }

    private void styleView(View view) {
        if (view != null) {
            // The shadow drawable combines the background color with ToolbarShadowColor, or the
            // default touch color when that is unset.
            ImageUtils.setViewBackground(view,
                    ImageUtils.createShadowDrawable(getPreferences().getStyleValue("ui.background", "background-color"),
                            getPreferences().getColorOr("ToolbarShadowColor", getPreferences().getDefaultTouchColor())));
        }
    }

    @Override
    public int getFragmentType() {
        return 2;
    }

    /**
     * Appends one hit, but only in web-results mode. The hit joins the session's highlights and
     * its index is the new size minus one, so the first hit gets index 0 and also hides the
     * progress panel.
     */
    public void addResult(SearchHit result) {
        if (resultsWebView != null) {
            List<SearchHit> highlights = bible.getHighlights();
            highlights.add(result);

            int start = highlights.size() - 1;
            if (start == 0) {
                hideSearchingPanel();
            }

            String data = getHighlighter().renderResult(result, bible.getPrimaryBook(), start);
            // The rendered HTML becomes a JavaScript string argument: double quotes are escaped
            // and newlines dropped, so <p class="x"> is passed as <p class=\"x\"> to the page's
            // addSearchResult.
            data = "addSearchResult(\"" + data.replace("\"", "\\\"").replace("\n", "") + "\");";
            resultsWebView.evaluateJavascript(data);
        }
    }

    public void hideSearchingPanel() {
        if (progressPanel != null) {
            progressPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Puts plain-text clipboard content at the cursor or over the selection. It does nothing
     * without an entry, an attached activity, a clipboard service or a plain-text clip.
     */
    public void pasteFromClipboard() {
        Activity activity = getActivity();
        if (searchEntry == null || activity == null) {
            return;
        }

        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }

        ClipDescription description = manager.getPrimaryClipDescription();
        if (description == null || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return;
        }

        String text = manager.getPrimaryClip().getItemAt(0).getText().toString();
        // Selection bounds are clamped to 0 because they are negative with no cursor, then ordered
        // with min and max because a backwards selection has start after end; a selection from 5
        // back to 2 replaces characters 2 to 5.
        int start = Math.max(searchEntry.getSelectionStart(), 0);
        int end = Math.max(searchEntry.getSelectionEnd(), 0);
        searchEntry.getText().replace(Math.min(start, end), Math.max(start, end),
                text, 0, text.length());
    }

    /**
     * Reuses the progress panel as a no-match notice by hiding the spinner and relabelling the
     * text and the button; the new button label also stops exitSearch from cancelling the task.
     */
    public void showNoResults() {
        if (progressPanel != null) {
            progressPanel.setVisibility(View.VISIBLE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (searchingLabel != null) {
            searchingLabel.setText(getLocalizedString("Search_No_Matches_Found"));
        }

        if (cancelButton != null) {
            cancelButton.setText(getLocalizedString("Search_Again_Button"));
        }
    }

    /**
     * Restyles whichever views exist; each is null-checked because this runs from both form setup
     * and results setup, and views from the other one may not have been looked up yet.
     */
    public void refreshStyles() {
        if (searchEntry != null) {
            StyleRule style = getPreferences().getStyle("ui.search.entry-text",
                    bible.getPrimaryBook(), null);
            applyToView(bible, searchEntry, style, getActivity());
        }

        if (searchButton != null) {
            Typeface face = resolveTypeface(getBible(), "ui.search.button");
            applyStyle(getBible(), searchButton, "ui.search.button", face);
        }

        styleButtons();

        if (searchingLabel != null) {
            Typeface face = resolveTypeface(getBible(), "ui.search.progress-label");
            applyStyle(bible, searchingLabel, "ui.search.progress-label",
                    face);
        }

        if (cancelButton != null) {
            Typeface face = resolveTypeface(getBible(), "ui.search.progress-button");
            applyStyle(getBible(), cancelButton, "ui.search.progress-button", face);
        }

        // The checkbox typeface is resolved once and shared by both boxes.
        if (wholeWordsBox != null || accentsBox != null) {
            Typeface face = resolveTypeface(getBible(), "ui.search.checkbox");
            if (wholeWordsBox != null) {
                applyStyle(bible, wholeWordsBox, "ui.search.checkbox",
                        face);
            }
            if (accentsBox != null) {
                applyStyle(bible, accentsBox, "ui.search.checkbox",
                        face);
            }
        }

        int color = applyBackgroundColor();
        styleView(optionsPanel);

        // resultList is set in both results modes, so the info labels are styled once the results
        // page has been built.
        if (resultList != null) {
            resultList.setBackgroundColor(color);
            applyStyle(bible, infoLabel, "ui.search.info-panel",
                    panelTypeface);
            applyStyle(bible, infoCount, "ui.search.info-panel",
                    panelTypeface);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        switcher = rootView.findViewById(R.id.search_result_switcher);
        // Highlights on the session mean a search already ran, so the results page opens directly
        // instead of the form.
        if (getBible().hasHighlights()) {
            switcher.showNext();
            setupInfoPanel();
        } else {
            loadSearchOptions();
        }

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement SearchTask.SearchListener; a failed cast is rethrown
        // with the activity named.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                searchListener = (SearchTask.SearchListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnSearchListener");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Web views are released and nulled so setupWebResults builds a new one for the next view
        // instead of keeping one from the destroyed layout.
        if (entryWebView != null) {
            entryWebView.release();
            entryWebView = null;
        }
        if (resultsWebView != null) {
            resultsWebView.release();
            resultsWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only runs while the form is showing, that is when the session has no highlights;
        // inputButtons may be null here.
        if (!getBible().hasHighlights()) {
            applyLayoutStyle(inputButtons);

            if (entryTypeface != null && searchEntry != null) {
                searchEntry.setTypeface(entryTypeface);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!getBible().hasHighlights() && searchEntry != null) {
            boolean doInline = useInlineEntry();
            // The entry is rebuilt only when it no longer matches useInlineEntry(): wanted but not
            // yet created, or created but no longer wanted.
            if (doInline && inlineEntry == null || !doInline && inlineEntry != null) {
                setupEntryField();
            }

            searchEntry.setFocusableInTouchMode(true);
            searchEntry.requestFocus();

            // The created entry keeps the soft keyboard hidden; for the layout's entry the
            // keyboard is shown after a 100 ms delay instead of at once.
            if (doInline) {
                hideKeyboard(searchEntry);
            } else {
                searchEntry.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(searchEntry);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected boolean isRtl() {
        return bible.getPrimaryBook().getDefaultStyle().isRightToLeft();
    }

    @Override
    protected void onVerseTextClicked(String text) {
        // Clicked verse text is inserted into the search entry at its cursor.
        insertTextAtCursor(text, searchEntry);
    }

    @Override
    protected void applyFont(String font) {
        setFont(font, searchEntry);
    }
}
