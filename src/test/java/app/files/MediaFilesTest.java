/*
 * Tests file handling around the reader session: reading asset text with and without decryption,
 * finding a book's audio track files in the app's external files folder, checking that each audio
 * file of a book exists, and an index of audio locations that is saved and read again. Setup takes
 * collection C01 and its GEN book from the session that the host activity builds, and the tests
 * share them.
 */
package app.files;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.audio.AudioSourceResolver;
import app.audio.CacheIndex;
import app.audio.ConversionRequest;
import app.audio.ExportTask;
import app.bible.Block;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.config.FileProcessor;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

    private HostActivity host;
    private ReaderSession session;
    private BookCollection web;
    private Book genesis;

    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
        web = session.getBookByCode("C01");
        genesis = web.getPage("GEN");
    }

    /** Puts a copy of the app's first audio file in the folder of the "assets" track. */
    private File placeTrackFile(String name) throws Exception {
        // The name is taken relative to assets/ inside the external files folder, where the
        // resolver looks for track files.
        File file = new File(host.getExternalFilesDir(null), "assets/" + name);
        file.getParentFile().mkdirs();
        // Copies real WAV data from the bundled assets; Files.copy fails if the target already
        // exists.
        try (java.io.InputStream in = host.getAssets().open("audio/GEN001.wav")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    @Test public void readsAssetsAndDecryptsCryptOnes() {
        // true asks for decryption, so the text starts with the chapter marker and reads as plain
        // words.
        StringBuilder text = host.getServices().getFileManager().readAssetText("books/C01/JHN002.sfm", true);
        assertTrue(text.toString().startsWith("\\c 2"));
        assertTrue(text.toString().contains("a wedding in Cana of Galilee"));
        // The book file marked obf="1" was read that way when the book was loaded.
        assertEquals("2", web.getPage("JHN").findPage(2).getLastVerse());
        // Without decryption the first raw line is "crypt", not the chapter text.
        assertEquals("crypt", host.getServices().getFileManager().readAssetLines("books/C01/JHN002.sfm", false).get(0));
    }

    @Test public void findsATracksFileInTheAppFolderAndRemembersIt() throws Exception {
        File file = placeTrackFile("audio/GEN001.wav");
        AudioSourceResolver resolver = (AudioSourceResolver) host.getServices().getPathResolver();
        resolver.resolveTracks(genesis);
        // Only chapter 1's file was placed, so block 1 is cached with that path and block 2 stays
        // unresolved.
        Block first = genesis.findBlock(1);
        assertTrue(first.getMediaInfo().isCached());
        assertEquals(file.getAbsolutePath(), first.getMediaInfo().getLocalPath());
        assertFalse(genesis.findBlock(2).getMediaInfo().isResolved());

        // Once found, the request answers from where it was found.
        file.delete();
        FileProcessor track = session.findProcessor(first.getMediaInfo());
        assertEquals(file.getAbsolutePath(), resolver.resolveCachedFile(new ConversionRequest(genesis, track, first.getMediaInfo()), null));
    }

    @Test public void checksThatEveryAudioFileOfABookExists() throws Exception {
        placeTrackFile("audio/GEN001.wav");
        final boolean[] released = { false };
        // Overrides release only to record that the task called it.
        AudioSourceResolver resolver = new AudioSourceResolver(host, session, host.getServices().getFileManager()) {
            @Override public void release() {
                released[0] = true;
                super.release();
            }
        };
        ExportTask task = new ExportTask();
        task.setBook(genesis);
        task.setApp(session);
        task.setResolver(resolver);
        // Waits at most ten seconds for the task; a timeout throws and fails the test.
        task.execute().get(10, TimeUnit.SECONDS);
        assertTrue("GEN002.wav is missing", released[0]);
    }

    @Test public void keepsAudioLocationsAcrossStarts() {
        Book john = web.getPage("JHN");
        CacheIndex index = host.getCacheIndex();
        // Nothing is stored yet for chapter 3.
        assertNull(index.lookup(web, john, john.findPage(3)));
        index.store(web, john, john.findPage(3), "https://audio.example/JHN/3.mp3");
        // save writes the index so that a new CacheIndex built on the same context reads it, as a
        // later app start would.
        index.save();
        CacheIndex later = new CacheIndex(host);
        assertEquals("https://audio.example/JHN/3.mp3", later.lookup(web, john, john.findPage(3)));
        // Entries are keyed by collection, book and chapter, so chapter 1 has none.
        assertNull(later.lookup(web, john, john.findPage(1)));
    }
}
