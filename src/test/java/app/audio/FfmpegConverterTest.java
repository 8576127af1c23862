/*
 * Runs the converter of a started host activity on real audio, calling the ffmpeg and ffprobe
 * programs from the system path. Setup generates a two-second 440 Hz tone as the source WAV in a
 * temporary folder, and takes Genesis chapter 1 of collection C01 as the block whose cue times set
 * the cuts. Each conversion reports through a callback into the outcome field, and convert polls
 * that field while idling the main looper. The last test only checks the command text the builder
 * produces for a picture plus audio.
 */
package app.audio;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.bible.Block;
import app.bible.VerseRange;
import app.host.HostActivity;
import app.media.FfmpegRunner;
import encoder.FfmpegCommandBuilder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FfmpegConverterTest {

    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private FfmpegConverter converter;
    private Block block;
    private String source;

    /** What a conversion reported: null while running, "ok" or the failure message. */
    private String outcome;

    @Before public void start() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        converter = host.getServices().getConverter();
        block = host.getReaderSession().getBookByCode("C01").getPage("GEN").findPage(1).getSectionInfo();
        source = new File(temp.getRoot(), "chapter.wav").getPath();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=2", source);
    }

    /**
     * Merges stderr into stdout and fails the test, with that output as the message, when the exit
     * code is not zero. Returns the trimmed output.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /**
     * Asks ffprobe for the container duration alone, printed as a bare number of seconds.
     */
    private static double duration(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    private void convert(String verses, String destination, boolean overwrite, String from) throws Exception {
        // Cleared first so that a result left by an earlier conversion is not taken as this one's.
        outcome = null;
        converter.convert(new VerseRange(verses), block, from, destination, new FfmpegRunner.Callback() {
            @Override public void onSuccess() {
                outcome = "ok";
            }

            @Override public void onFailure(String message) {
                outcome = message;
            }
        }, overwrite);
        // Idles the Robolectric main looper every 10 ms for up to 30 seconds, so that callbacks
        // queued on it can run. It fails if no outcome arrives in that time.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (outcome == null && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(outcome);
    }

    @Test public void cutsAVerseRangeByItsCueTimes() throws Exception {
        File clip = new File(temp.getRoot(), "clips/Genesis_1_2-3.mp3");
        convert("2-3", clip.getPath(), true, source);
        assertEquals("ok", outcome);
        // The cue times of verses 2 and 3 give a clip of 0.8 s, checked within 0.06 s.
        assertEquals(0.8, duration(clip.getPath()), 0.06);

        // The last verse runs to the end of the chapter's audio.
        File last = new File(temp.getRoot(), "clips/Genesis_1_5.m4a");
        convert("5", last.getPath(), true, source);
        assertEquals("ok", outcome);
        assertEquals(0.4, duration(last.getPath()), 0.06);
    }

    @Test public void aBadSourceReportsFailure() throws Exception {
        convert("2", new File(temp.getRoot(), "clip.mp3").getPath(), true, new File(temp.getRoot(), "missing.wav").getPath());
        assertNotEquals("ok", outcome);
        // The failure message is expected to name the missing source file.
        assertTrue(outcome.contains("missing.wav"));
    }

    @Test public void anExistingClipIsKeptWhenNotOverwriting() throws Exception {
        File clip = new File(temp.getRoot(), "clip.mp3");
        convert("1-4", clip.getPath(), true, source);
        assertEquals("ok", outcome);
        long size = clip.length();
        // With overwrite false, the existing clip makes the conversion fail and the file keeps its
        // size.
        convert("1", clip.getPath(), false, source);
        assertNotEquals("ok", outcome);
        assertEquals(size, clip.length());
    }

    @Test public void aPictureWithAudioTakesItsSoundFromTheAudioInput() {
        FfmpegCommandBuilder builder = new FfmpegCommandBuilder();
        builder.getImages().add(new File("page.png"));
        builder.setAudioPath("chapter.wav");
        builder.setEndMillis(1000);
        builder.setOutputFile("clip.mp4");
        String command = builder.build();
        // ffmpeg's -map options take the video from input 0, the picture, and the audio from input
        // 1, the WAV.
        assertTrue(command, command.contains("-map 0:v -map 1:a"));
    }
}
