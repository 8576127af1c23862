package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.R;
import app.bible.Book;
import app.bible.ChapterEntry;
import app.bible.EntryList;
import app.bible.ReaderSession;
import app.bible.SongSortOrder;
import app.util.StringUtils;

/**
 * The rows of a song list: the song's number in a column of its own, then its title and subtitle.
 */
public class SongListAdapter extends ArrayAdapter<ChapterEntry> {

    private int titleWidth;

    /**
     * @param songs the entries of the song book's index, in the order given (by number or by title)
     * @param order the order of the entries; a row is the same in both
     */
    public SongListAdapter(Context context, ReaderSession session, Book book, EntryList songs, SongSortOrder order) {
        super(context, R.layout.song_list_item, songs);
    }

    /** The width of the number column, in pixels. */
    public void setTitleWidth(int width) {
        titleWidth = width;
    }

    @NonNull
    @Override
    public View getView(int position, View row, @NonNull ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.song_list_item, parent, false);
        }
        ChapterEntry song = getItem(position);
        TextView number = row.findViewById(R.id.song_number);
        number.setWidth(titleWidth);
        number.setText(Integer.toString(song.getPageNumber()));
        ((TextView) row.findViewById(R.id.song_title)).setText(StringUtils.isNotBlank(song.getText()) ? song.getText() : song.getTarget());
        TextView subtitle = row.findViewById(R.id.song_subtitle);
        subtitle.setText(song.getSubtitle());
        subtitle.setVisibility(StringUtils.isNotBlank(song.getSubtitle()) ? View.VISIBLE : View.GONE);
        return row;
    }
}
