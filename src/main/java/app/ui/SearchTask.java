/*
 * Runs one search on an AsyncTask worker thread. SearchHighlighter walks the session and calls
 * back here: onChapterStart and onVerseStart go to the application's ReaderController, and
 * onResult publishes each hit. On the UI thread, onProgressUpdate adds each hit to the
 * ResultAdapter if one was given, or else passes it to the listener, then refreshes the status
 * labels. attachContext, setSession and setListener must be called before execute; the labels and
 * the adapter may be left unset.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import app.ReaderApplication;
import app.ReaderController;
import app.adapter.ResultAdapter;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.bible.SearchHit;
import app.bible.Verse;
import app.book.render.TextStyle;
import app.util.StringResolver;
import search.SearchListener;
import search.SearchHighlighter;

import java.util.UnknownFormatConversionException;

public class SearchTask extends AsyncTask<Void, SearchHit, Void> implements SearchListener {

    /**
     * Holds the application context, which getHost casts to ReaderApplication.
     */
    private Context appContext;
    private ResultAdapter resultAdapter;
    private SearchListener listener;
    private ReaderSession session;
    private String numberFoundFormat;
    private String searchingText;
    private TextView labelView;
    private TextView countView;
    private SearchHighlighter highlighter;

    public SearchTask() {
        highlighter = new SearchHighlighter(this);
    }

    private ReaderController getHost() {
        return ((ReaderApplication) appContext).getController();
    }

    private void showStatus(String text) {
        if (labelView != null) {
            labelView.setText(text);
        }

        if (countView != null) {
            try {
                // numberFoundFormat takes the session's match count; a format that count can't
                // fill leaves the count label blank instead of failing.
                String result = String.format(numberFoundFormat, session.getSearchState().getMatchCount());
                countView.setText(result);
            } catch (UnknownFormatConversionException e) {
                countView.setText("");
            }
        }
    }

    @Override
    public void onChapterStart(BookCollection collection, Book page) {
        ReaderController host = getHost();
        host.onChapterStart(collection, page);
    }

    @Override
    public void onVerseStart(BookCollection collection, Book page, Verse verse) {
        ReaderController host = getHost();
        host.onVerseStart(collection, page, verse, false);
    }

    @Override
    public void onResult(SearchHit result) {
        // Runs on the worker thread; publishProgress hands the hit to onProgressUpdate on the UI
        // thread.
        publishProgress(result);
    }

    @Override
    public TextStyle getDocument() {
        ReaderController host = getHost();
        return host.getTextStyle();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        StringResolver localize = StringResolver.INSTANCE;
        // Both strings are resolved before the search starts, so they are set before the first
        // progress update reads searchingText.
        searchingText = localize.resolve("Search_Searching");
        numberFoundFormat = localize.resolve("Search_Number_Found");

        highlighter.search();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Clears the status text but leaves the final count. AsyncTask doesn't call this after
        // cancel(), so a cancelled search reports no completion.
        showStatus("");
        listener.onSearchComplete();
    }

    @Override
    protected void onProgressUpdate(SearchHit... values) {
        if (values != null) {
            SearchHit item = values[0];
            if (item != null) {
                if (resultAdapter != null) {
                    resultAdapter.add(item);
                    // A count of 1 right after adding means this was the first hit, so with an
                    // adapter onFirstResult fires once per search.
                    if (resultAdapter.getCount() == 1) {
                        listener.onFirstResult();
                    }
                } else {
                    listener.onResultAdded(item);
                }
            }
        }
        showStatus(searchingText);
    }

    public void attachContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setLabels(TextView labelView, TextView countView) {
        this.labelView = labelView;
        this.countView = countView;
    }

    public void setSession(ReaderSession session) {
        this.session = session;
        highlighter.setBible(session);
    }

    public void setPaused(boolean paused) {
        // Pausing sets the highlighter's cancel flag; the AsyncTask's own cancelled state is
        // unchanged.
        highlighter.setCancelled(paused);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ResultAdapter adapter) {
        resultAdapter = adapter;
    }

    public interface SearchListener {
        void onResultAdded(SearchHit result);

        void onSearchStarted();

        void onSearchComplete();

        void onResultSelected(int position);

        void onFirstResult();
    }
}
