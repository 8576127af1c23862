/*
 * Lists the songs of one book from the session's primary collection. newInstance stores the book
 * id and sort order as arguments; onCreateView loads the book, opening it first if it has neither
 * pages nor an intro, and paints the background. onStart picks the title-sorted or the search
 * entry list and builds an adapter whose number column is sized to the widest of the last numbers.
 * Tapping a row passes the matching entry to the host activity, which must implement
 * SongSelectListener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.BaseActivity;
import app.R;
import app.adapter.SongListAdapter;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ChapterEntry;
import app.bible.EntryList;
import app.bible.ReaderSession;
import app.bible.SongSortOrder;
import app.bible.Verse;
import app.text.StyleRule;

public class SongListFragment extends BaseChapterFragment {
    private Book book;
    private SongSelectListener listener;
    private ListView songList;
    /**
     * The same list the adapter shows, so a tapped row's position indexes it directly; it is
     * replaced on every onStart.
     */
    private EntryList sortedSongs;
    private SongSortOrder sortOrder;

    private void setupSongClicks() {
        if (songList != null) {
            songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps that arrive after the fragment is detached are ignored.
                    if (getActivity() != null) {
                        ChapterEntry entry = sortedSongs.get(position);
                        listener.onSongSelected(entry);
                    }
                }
            });
        }
    }


    /**
     * Measures with a throwaway TextView styled like the song numbers. With 150 songs it measures
     * indices 149 down to 140; with 6 it measures all of them. Each width is the text bounds plus
     * 4 dp, and the result never falls below 40 dp.
     */
    private int measureTitleWidth(Book page) {
        // Only the last few numbers are measured; they are the widest
        final int MAX_NUMERAL_COUNT = 10;
        int minWidth = toPixels(40);
        Rect bounds = new Rect();
        BookCollection book = getBible().getPrimaryBook();
        final Context context = getActivity();
        final TextView label = new TextView(context);

        StyleRule style = getBible().getSettings().getStyle("ui.song.number", book, page);
        applyToView(getBible(), label, style, getActivity());

        int lastValue = page.getPages().size();
        int start = Math.max(lastValue - MAX_NUMERAL_COUNT, 0);

        for (int i = lastValue - 1; i >= start; --i) {
            // Every page measured here is expected to be a Verse.
            Verse verse = (Verse) page.getPages().get(i);
            String numeral = verse.verseNumberText();
            label.getPaint().getTextBounds(numeral, 0, numeral.length(), bounds);
            int width = bounds.width() + toPixels(4);
            if (width > minWidth) {
                minWidth = width;
            }
        }

        return minWidth;
    }

    @SuppressLint("NewApi")
    private void setupSongList() {
        final BaseActivity activity = (BaseActivity) getActivity();
        int maxWidth = measureTitleWidth(book);
        SongListAdapter adapter = new SongListAdapter(activity, getBible(), book, sortedSongs, sortOrder);
        adapter.setTitleWidth(maxWidth);

        refreshSongs();
        songList.setFastScrollEnabled(false);
        songList.setAdapter(adapter);
        songList.setFastScrollEnabled(true);
        songList.setFastScrollAlwaysVisible(true);
        setupSongClicks();
        adapter.notifyDataSetChanged();
    }

    private Book loadBook(String name) {
        Book page = null;

        // Returns null when there is no primary collection or no page by that name; onStart then
        // builds no list.
        BookCollection book = getBible().getPrimaryBook();
        if (book != null) {
            page = book.getPage(name);

            // A page found with neither pages nor an intro is opened through the services before
            // it is returned.
            if (page != null && !page.hasPagesOrIntro()) {
                getServices().openBook(book, page);
            }
        }

        return page;
    }

    public static SongListFragment newInstance(ReaderSession bible, String bookId, SongSortOrder sort) {
        SongListFragment fragment = new SongListFragment();
        fragment.setBible(bible);

        Bundle args = new Bundle();
        args.putString("book-id", bookId);
        // The sort order is stored as its code and read back with SongSortOrder.fromCode in
        // onCreateView.
        args.putString("song-order", sort.getCode());
        fragment.setArguments(args);
        return fragment;
    }

    private void applyBackground(View root) {
        if (root != null) {
            // Color.parseColor reads the preference value directly, so it must be a color string
            // that method accepts.
            int backColor = Color.parseColor(getPreferences().getStyleValue("ui.background", "background-color"));
            root.setBackgroundColor(backColor);

            refreshSongs();

            if (songList != null) {
                songList.setBackgroundColor(backColor);
                songList.invalidateViews();
            }
        }
    }

    private void refreshSongs() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        songList = rootView.findViewById(R.id.result_list);

        book = loadBook(getArguments().getString("book-id"));
        sortOrder = SongSortOrder.fromCode(getArguments().getString("song-order"));

        applyBackground(rootView);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // The host must implement SongSelectListener; otherwise the failed cast is
                // rethrown with the activity named.
                listener = (SongSelectListener)activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity
                        + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (book != null) {
            // BY_SONG_TITLE uses the book's extra entries and every other order uses its search
            // entries; the adapter is rebuilt on every start.
            switch (sortOrder) {
                case BY_SONG_TITLE:
                    sortedSongs = book.getExtraEntries();
                    break;
                default:
                    sortedSongs = book.getSearchEntries();
                    break;
            }
            setupSongList();
        }
    }

    public interface SongSelectListener {
        void onSongSelected(ChapterEntry item);
    }
}
