/*
 * Carries a book and an optional queue item alongside a FileRequest, so AudioSourceResolver can
 * steer its folder search by the book's names.
 */
package app.audio;

import app.bible.Book;
import app.config.FileProcessor;
import app.config.MediaInfo;
import app.config.MediaKind;

import source.FileSource;

import media.FileRequest;

@SuppressWarnings("UnusedDeclaration")
public class ConversionRequest extends FileRequest {
	
	private Book book;
	/**
	 * Null unless passed to the four-argument constructor.
	 */
	private QueueItem queueItem;
	
	public ConversionRequest(Book book, FileProcessor conversion, MediaInfo info) {
		super(conversion, info);
		// Both book constructors mark the request as audio; the FileSource constructor does not
		// set the type and leaves book and queue item null.
		this.setMediaType(MediaKind.AUDIO);

		this.book = book;
	}
	
	public ConversionRequest(Book book, FileProcessor conversion, MediaInfo info, QueueItem queueItem) {
		super(conversion, info);
		this.setMediaType(MediaKind.AUDIO);

		this.book = book;
		this.queueItem = queueItem;
	}
	
	public ConversionRequest(FileProcessor conversion, FileSource source) {
		super(conversion, source);
	}
	
	public Book getBook() {
		return this.book;
	}
	
	public QueueItem getQueueItem() {
		return queueItem;
	}

}
