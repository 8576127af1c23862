/*
 * Keeps a lazily loaded map from a book, chapter and verse key to a stored path, persisted as
 * tab-separated lines in an app-private file. lookup and store both load the file on first use.
 * store changes only memory, so save must be called to write the map back, and save replaces the
 * file's whole content.
 */
package app.audio;

import android.content.Context;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.Verse;
import app.util.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
public class CacheIndex {
	
	private Context context;
	/**
	 * Null means not loaded yet; ensureLoaded uses this so the file is read at most once.
	 */
	private Map<String, String> entries = null;
	
	
	public CacheIndex(Context context) {
		this.context = context;
	}

	/**
	 * Keys join the collection name, chapter code and offset verse with dots, so two keys are
	 * equal only when all three parts match.
	 */
	private String buildKey(BookCollection book, Book chapter, Verse verse) {
		return book.getName() + "." + chapter.getCode() + "." + verse.verseWithOffset(2);		
	}
	
	/**
	 * Points at the same file that openFileOutput writes in save, since both live in the app's
	 * files directory.
	 */
	private String getFilePath() {
		return this.context.getFilesDir().getPath() + "/fcbh";
	}
		
	private void ensureLoaded() {
		if (this.entries == null) {
			load();
		}
	}
	
	private void load() {
		String path = getFilePath();
		// The map is created before the existence check, so a missing file leaves an empty map and
		// no later load attempt.
		this.entries = new HashMap<String, String>();
		if (FileUtils.pathExists(path)) {
			try {
				InputStream stream = new FileInputStream(path);
		        BufferedReader reader = new BufferedReader(	new InputStreamReader(stream));
		        // The greedy first group makes a line with several tabs split at its last tab;
		        // lines with no tab are ignored.
		        Pattern pattern = Pattern.compile("(.*)\t(.*)");
		        String line;
		        while ((line = reader.readLine()) != null) {
		            Matcher matcher = pattern.matcher(line);
		            if (matcher.find()) {
		            	this.entries.put(matcher.group(1), matcher.group(2));
		            }
		        }
				stream.close();
			} catch (IOException e) { }
		}
	}
	
	public String lookup(BookCollection book, Book chapter, Verse verse) {
		ensureLoaded();
		String key = buildKey(book, chapter, verse);
		return this.entries.get(key);
	}
	
	public void store(BookCollection book, Book chapter, Verse verse, String path) {
		ensureLoaded();
		String key = buildKey(book, chapter, verse);
		this.entries.put(key, path);
	}
	
	public void save() {
		// A map that was never loaded is not written, so calling save before any lookup or store
		// leaves the file as it was.
		if (this.entries != null) {
			try {
				FileOutputStream stream = this.context.openFileOutput("fcbh", Context.MODE_PRIVATE);
				for (Map.Entry<String, String> pair : this.entries.entrySet()) {
					// Each pair is written as key, tab, value, newline, the form load parses back.
					String line = pair.getKey() + "\t" + pair.getValue() + "\n";
					stream.write(line.getBytes());					
				}
				stream.close();
			} catch (Exception e) { }
		}
	}
}
