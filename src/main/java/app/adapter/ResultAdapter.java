package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.bible.ReaderSession;
import app.bible.SearchHit;

/**
 * The rows of the search results list: the reference of each hit, and its text with the match marked.
 */
public class ResultAdapter extends ArrayAdapter<SearchHit> {

    private final ReaderSession session;

    /** The rows show the hits of the list, which grows as the search adds to the adapter. */
    public ResultAdapter(Context context, ReaderSession session, List<SearchHit> hits) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, hits);
        this.session = session;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        SearchHit hit = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(session.formatReference(session.getPrimaryBook(), hit.getLocation()));
        ((TextView) row.findViewById(android.R.id.text2)).setText(Html.fromHtml(hit.getContext(), Html.FROM_HTML_MODE_LEGACY));
        return row;
    }
}
