/*
 * Fills in resolved file paths for a book's media-bearing blocks by asking the inherited path
 * search to locate each block's source file. resolveTracks walks the blocks and hands each
 * MediaInfo to resolveSource, which builds a ConversionRequest only when the settings give an
 * available processor. The inherited findFileSimple in turn reaches the overridden
 * findFileInFolder, which searches subfolders in three passes. A MediaInfo is marked resolved only
 * when a non-blank path comes back, so later calls skip it.
 */
package app.audio;

import android.content.Context;

import app.bible.Block;
import app.bible.Book;
import app.config.FileProcessor;
import app.config.MediaInfo;
import app.files.MediaFileManager;
import app.util.FileUtils;
import app.util.StringUtils;

import media.FileRequest;
import media.MediaPathResolver;

import app.core.AppDefinition;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class AudioSourceResolver extends MediaPathResolver {

	public AudioSourceResolver(final Context context, AppDefinition settings, MediaFileManager manager) {
		super(context, settings, manager);
	}

	private void resolveSource(Book book, MediaInfo info) {
		// Entries already resolved are skipped, so calling resolveTracks again does no extra
		// searching for them.
		if (!info.isResolved()) {
            FileProcessor conversion = getSettings().findProcessor(info);
            if (conversion != null && conversion.isAvailable()) {
            	ConversionRequest request = new ConversionRequest(book, conversion, info, null);
            	String path = this.findFileSimple(request);
            	// A blank or null result leaves the info unresolved, so a later call tries again.
            	if (StringUtils.isNotBlank(path)) {
            		info.setResolved(true);
            		info.setResolvedPath(path);
            	}
            }
		}
	}

	// Looks in the track's subfolders first, then in any subfolder, then recursively
	@Override
	protected String findFileInFolder(FileRequest request, String folder) {

		String result = null;
		String filename = request.getFileName();		

		List<String> folderNames = FileUtils.listDirectories(folder);
		if (folderNames != null) {

			// The cast throws ClassCastException for any other FileRequest type; book is null for
			// a request built with the FileSource constructor, which skips the first pass.
			Book book = ((ConversionRequest)request).getBook();
			if (book != null) {				
				// Pass one looks only in subfolders whose names contain the book's code, name or
				// abbreviation, e.g. a folder "John_audio" matches a book named "John".
				for (String name : folderNames) {
					if (name.contains(book.getCode()) ||
						name.contains(book.getName()) ||
						name.contains(book.getAbbreviation()))
					{
						String relativePath = app.media.FileUtils.joinPathThree(folder, name, filename);
						if (FileUtils.pathExists(relativePath)) {
							result = relativePath;
						}
						if (result != null) break;
					}
				}
			}
			// Pass two accepts the file in any direct subfolder.
			if (result == null) {
				for (String name : folderNames) {
					String relativePath = app.media.FileUtils.joinPathThree(folder, name, filename);
					if (FileUtils.pathExists(relativePath)) {
						result = relativePath;
					}
					if (result != null) break;
				}
			}
			// Pass three recurses into each subfolder, repeating all three passes one level down,
			// and stops at the first hit; it ends where no subfolders are listed.
			if (result == null) {
				for (String name : folderNames) {
					String relativePath = app.media.FileUtils.joinPath(folder, name);
					result = this.findFileInFolder(request, relativePath);
					if (result != null) break;
				}
			}
		}
		
		return result;
	}
	
    /**
     * Null blocks and blocks without media are skipped.
     */
    public void resolveTracks(Book session) {
    	for (Block unit : session.getBlocks()) {
    		if (unit != null && unit.hasMedia()) {
    			this.resolveSource(session, unit.getMediaInfo());
    		}
    	}
    }
    
}
