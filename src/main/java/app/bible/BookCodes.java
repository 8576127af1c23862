package app.bible;

import app.util.StringUtils;

public class BookCodes {

    /** True for a book code of the USFM form: three capital letters or digits. */
    public static boolean isRecognized(String code) {
        // matches needs the whole string to fit, so "GEN" passes but "Gen" and "GENX" fail.
        return StringUtils.isNotBlank(code) && code.matches("[A-Z0-9]{3}");
    }
}
