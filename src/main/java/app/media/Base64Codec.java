/*
 * Plugs Base64 into the cipher's text conversion: encrypted text is decoded to bytes, and bytes
 * are encoded on one line with no wrapping breaks.
 */
package app.media;

import android.util.Base64;

import app.util.TextCipher;

/**
 * A cipher whose encrypted texts are written in Base64.
 */
public class Base64Codec extends TextCipher {

    public Base64Codec(String password) {
        super(password);
    }

    @Override
    protected byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    @Override
    protected String toText(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
