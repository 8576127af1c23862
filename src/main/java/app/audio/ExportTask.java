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
	
	private Book project = null;
	private ReaderSession source;
	private MediaPathResolver controller;


	@Override
	protected Void doInBackground(Void... params) {
		for (Block item : this.project.getBlocks()) {
			MediaInfo media = item.getMediaInfo();
			if (!StringUtils.isNotBlank(media.getSourcePath())) {
				continue;
			}
			FileProcessor conversion = this.source.findProcessor(media);
			ConversionRequest arg = new ConversionRequest(project, conversion, item.getMediaInfo(), null);
			String path = this.controller.findFileSimple(arg);
			if (StringUtils.isBlank(path)) {
				this.controller.release();
				break;
			}
		}
		return null;
	}
	
	public void setProject(Book project) {
		this.project = project;
	}
	
	public void setSource(ReaderSession source) {
		this.source = source;
	}
	
	public void setController(MediaPathResolver controller) {
		this.controller = controller;
	}
}
