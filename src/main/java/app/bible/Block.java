package app.bible;

import java.util.ArrayList;
import java.util.List;

import app.config.BlockFilter;
import app.config.MediaInfo;
import app.config.MediaType;
import app.util.StringUtils;

/**
 * The audio of one chapter (page): its file, its timing, phrase files and background audio.
 */
public class Block {

    private int number;
    private long duration;
    private String audioFile;
    private AudioBackground background = AudioBackground.NONE;
    private final MediaInfo mediaInfo = new MediaInfo();
    private MediaInfo backgroundAudio;
    private final List<MediaInfo> phraseAudio = new ArrayList<>();
    private final SegmentList segments = new SegmentList();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getId() {
        return Integer.toString(number);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean hasMedia() {
        return mediaInfo.hasFilename();
    }

    public boolean isAudio() {
        return hasMedia() && MediaType.isAudioFile(mediaInfo.getFilename());
    }

    /** The name of the track the audio comes from. */
    public String getMediaSource() {
        return mediaInfo.getSource();
    }

    /** The duration in milliseconds: the one given for the chapter, else the file's. */
    public long getDuration() {
        return duration > 0 ? duration : mediaInfo.getDuration();
    }

    /** Sets the duration from seconds, e.g. "12.5". */
    public void setDuration(String seconds) {
        this.duration = StringUtils.parseSecondsToMillis(seconds);
    }

    /** The file with the timing of the chapter's audio. */
    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setBackground(AudioBackground background) {
        this.background = background;
    }

    public MediaInfo getBackgroundAudio() {
        if (backgroundAudio == null) {
            backgroundAudio = new MediaInfo();
        }
        return backgroundAudio;
    }

    public MediaInfo addPhraseAudio() {
        MediaInfo media = new MediaInfo();
        phraseAudio.add(media);
        return media;
    }

    public SegmentList getSegments() {
        return segments;
    }

    public boolean hasSegments() {
        return !segments.isEmpty();
    }

    /** True when the chapter has an audio file to play. */
    public boolean isHeading() {
        return hasMedia();
    }

    /** True when the chapter's audio comes as one file per phrase. */
    public boolean isSubheading() {
        return !phraseAudio.isEmpty();
    }

    /** True when audio plays behind the chapter's audio. */
    public boolean isBreak() {
        return background != AudioBackground.NONE && backgroundAudio != null && backgroundAudio.hasFilename();
    }

    /** True when the audio is timed. */
    public boolean isMarked() {
        return hasSegments();
    }

    /** True when the audio has a timing file. */
    public boolean isFlagged() {
        return StringUtils.isNotBlank(audioFile);
    }

    public boolean matches(BlockFilter filter) {
        return (filter == BlockFilter.NONE) != hasMedia();
    }

    /** The timed cues of the audio, from its segments. */
    public Transcript getTranscript() {
        return new Transcript(segments);
    }
}
