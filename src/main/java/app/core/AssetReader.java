package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.media.Base64Codec;

/**
 * Reads the app's assets. Paths kept in the preferences are stored encrypted.
 */
public abstract class AssetReader {

    private static final String STORE_KEY = "MJmsLtinlyaomd";

    /** The text of an asset; for a crypt asset, its last line decrypted. */
    public abstract StringBuilder readAssetText(String resourceName, boolean cryptFile);

    /** The lines of an asset; for a crypt asset, the lines of its last line decrypted. */
    public abstract List<String> readAssetLines(String resourceName, boolean cryptFile);

    public abstract String readAssetString(String resourceName);

    /** The whole content of a stream as UTF-8 text. */
    public static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) > 0) {
            output.write(buffer, 0, count);
        }
        input.close();
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The form a folder path is kept in the preferences: encrypted. */
    protected String toStoredPath(String path) {
        return new Base64Codec(STORE_KEY).encrypt(path);
    }
}
