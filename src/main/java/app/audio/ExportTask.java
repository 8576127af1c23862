/*
 * Runs in the background over a book's blocks, checking that each block with a source path can be
 * located through the resolver. setBook, setApp and setResolver must be called before the task
 * runs, since doInBackground uses all three.
 */
package app.audio;

import android.os.AsyncTask;

import app.bible.Block;
import app.bible.Book;
import app.bible.ReaderSession;
import app.config.FileProcessor;
import app.config.MediaInfo;
import app.util.StringUtils;

import media.MediaPathResolver;

public class ExportTask extends AsyncTask<Void, Void, Void> {
	
	private Book book = null;
	private ReaderSession app;
	private MediaPathResolver resolver;


	@Override
	protected Void doInBackground(Void... params) {
		for (Block item : this.book.getBlocks()) {
			MediaInfo media = item.getMediaInfo();
			// Blocks without a source path have nothing to locate and are skipped.
			if (!StringUtils.isNotBlank(media.getSourcePath())) {
				continue;
			}
			FileProcessor conversion = this.app.findProcessor(media);
			ConversionRequest request = new ConversionRequest(book, conversion, item.getMediaInfo(), null);
			String path = this.resolver.findFileSimple(request);
			// The first block whose file cannot be found releases the resolver and ends the scan,
			// so later blocks are not checked.
			if (StringUtils.isBlank(path)) {
				this.resolver.release();
				break;
			}
		}
		return null;
	}
	
	public void setBook(Book book) {
		this.book = book;
	}
	
	public void setApp(ReaderSession app) {
		this.app = app;
	}
	
	public void setResolver(MediaPathResolver resolver) {
		this.resolver = resolver;
	}
}
