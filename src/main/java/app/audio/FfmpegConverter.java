/*
 * Cuts one verse range of a block's audio into its own file by building an ffmpeg command and
 * handing it to the application's shared runner. convert asks buildCommand for start and end times
 * from the block's transcript, adds the input and output paths, creates the output's parent
 * folder, then runs the command, reporting through the caller's callback. findSource locates input
 * audio through the AudioSourceResolver's folder search, and resolveAudioPath maps a relative path
 * into the audio assets.
 */
package app.audio;

import android.content.Context;
import android.util.Log;

import app.bible.Block;
import app.bible.Book;
import app.bible.Cue;
import app.bible.ReaderSession;
import app.bible.Transcript;
import app.bible.VerseRange;
import app.config.FileProcessor;
import app.config.MediaInfo;
import app.ReaderApplication;
import app.files.MediaFileManager;
import app.media.FfmpegRunner;
import app.util.FileUtils;
import app.util.StringUtils;

import encoder.FfmpegCommandBuilder;

import converter.BaseConverter;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class FfmpegConverter extends BaseConverter {

	private final Context context;
	private final AudioSourceResolver resolver;

	
	public FfmpegConverter(Context context, ReaderSession session, MediaFileManager manager, AudioSourceResolver resolver) {
		super(session, manager);
		this.context = context;
		this.resolver = resolver;
	}

	private Context getContext() {
		return this.context;
	}
	
	/**
	 * With no transcript, or no cues for the requested verses, the builder gets no start, end or
	 * output label, only the overwrite and codec settings.
	 */
	private FfmpegCommandBuilder buildCommand(Block block, String cv, boolean overwrite) {

		FfmpegCommandBuilder builder = new FfmpegCommandBuilder();
		
		Transcript transcript = block.getTranscript();
		
		Transcript firstTranscript = null;
		Transcript lastTranscript = null;

		if (transcript != null && !transcript.isEmpty()) {
			Cue cue = transcript.lastCue();
			// When the last cue has no timing, its start is shifted by the block's duration; a
			// zero or negative duration leaves it as is.
			if (! cue.hasTiming()) {
				long duration = block.getDuration();
				if (duration > 0) {
					cue.shiftStart((int)duration);
				}
			}
	
			// A range "first-last" takes its start from the first part and its end from the last
			List<String> parts = StringUtils.splitToList(cv, '-');
			// E.g. "3-5" gives first "3" and last "5"; three or more parts, such as "3-5-7", leave
			// both transcripts null and set no times.
			if (parts.size() == 1) {
				firstTranscript = transcript.subset(parts.get(0).trim());
				lastTranscript = firstTranscript;
			} else if (parts.size() == 2) {
				String first = parts.get(0).trim();
				String last = parts.get(1).trim();
				firstTranscript = transcript.subset(first);
				lastTranscript = transcript.subset(last);
			}
			
			// Times are set only when both ends found cues; "3-5" runs from the start of verse 3's
			// first cue to the end of verse 5's last cue.
			if (firstTranscript != null && lastTranscript != null && !firstTranscript.isEmpty() && !lastTranscript.isEmpty()) {
				builder.setOutputPath(block.getId() + ":" + cv);
				builder.setStartMillis(firstTranscript.firstCue().getStart());
				builder.setEndMillis(lastTranscript.lastCue().getEnd());
			}
		}
		
		builder.getSettings().setOverwrite(overwrite);
		
		// Any source whose extension is not mp3, in any case, is encoded with the LAME MP3
		// encoder; mp3 sources keep the builder's default codec.
		String extension = StringUtils.getExtension(block.getMediaInfo().getSourcePath());
		if (extension.compareToIgnoreCase("mp3") != 0) {
			builder.getSettings().setCodec("libmp3lame");
		}
		
		return builder;
	}
	
	private FfmpegRunner getFfmpegRunner() {
		return this.getAppInstance().getRunner();
	}

	private ReaderApplication getAppInstance() {
		// The cast requires the application object to be a ReaderApplication, which supplies the
		// shared runner.
		return (ReaderApplication) this.context.getApplicationContext();
	}

	@Override
	public String resolveAudioPath(String relativePath) {
		return app.media.FileUtils.resolveAssetPath(this.getContext(), relativePath, "audio");
	}
	
	@Override
	public String findSource(Book book, FileProcessor conversion, String basePath) {
		String result = null;
		
		// A fresh MediaInfo holding only the processor id and base path describes what to search
		// for.
		MediaInfo info = new MediaInfo();
		info.setMediaId(conversion.getId());
		info.setSourcePath(basePath);
		
		ConversionRequest request = new ConversionRequest(	book, conversion, info);
		result = resolver.findFileSimple(request);
		
		return result;
	}
	
	public void convert(VerseRange verses, Block block, final String startPath, final String destinationPath, FfmpegRunner.Callback callback, boolean overwrite) {
	
		String reference = verses.getRange();
		
		FfmpegCommandBuilder builder = buildCommand(block, reference, overwrite);
		builder.setAudioPath(startPath);
		builder.setOutputFile(destinationPath);
		builder.normalizeFormat();
		
		// The parent folder of the output is created before the command runs, so ffmpeg has
		// somewhere to write.
		FileUtils.makeDirs(FileUtils.parentPath(destinationPath));
		
		String command = builder.build();
		
		Log.i("FFmpeg", "ffmpeg " + command);
		this.getFfmpegRunner().run(this.getAppInstance(), command, callback);
	}
}
