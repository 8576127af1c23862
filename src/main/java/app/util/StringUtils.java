/*
 * Static, stateless helpers for checking and reshaping text: blank and character-class tests,
 * padding and truncation, lenient number extraction and parsing, path and extension handling,
 * escaping and unescaping, and version comparison. The methods build on one another. Blank checks
 * guard the parsers, and extractNumberAt underlies the first-number parsers. keepDigits feeds the
 * digit-only parsers, splitToList feeds the float parsers, and getFileName with removeExtension
 * gives getBaseName.
 */
package app.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * The extension is compared without its dot and ignoring case, so ("a/b.TXT", "txt") is true;
     * a path that is blank or has no extension yields "", so it matches only an empty extension.
     */
    public static boolean isExtensionEqual(String path, String extension) {
        return getExtension(path).equalsIgnoreCase(extension);
    }

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    public static boolean isCombiningMark(char c) {
        int type = Character.getType(c);
        return type == 6 || type == 8 || type == 7;
    }

    /**
     * Null, "" and strings made only of characters that trim removes (codes up to space) all count
     * as blank.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.length() > 0 && str.trim().length() > 0;
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not only ASCII, and a single space
     * makes the result false; null or blank input gives false.
     */
    public static boolean isDigitsOnly(String str) {
        if (!isBlank(str)) {
            for (char ch : str.toCharArray()) {
                if (!Character.isDigit(ch)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True only for strings of length two or more whose every character is ch: "aa" is true, "a"
     * and "" are false; null text throws.
     */
    public static boolean isRepeatedChar(String text, char ch) {
        int len = text.length();
        if (len > 1) {
            int rep = 0;
            for (int i = 0; i < len; i++) {
                if (text.charAt(i) == ch) {
                    rep++;
                }
            }
            if (rep == len) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks by code point so a surrogate pair counts once; digits, spaces and punctuation fall in
     * neither count, so "abc" plus three Hebrew letters and any number of spaces is a tie and
     * gives false.
     */
    public static boolean isMostlyRtl(String input) {
        int rtlCount = 0, ltrCount = 0;
        if (isNotBlank(input)) {
            int charCount;
            for (int i = 0; i < input.length(); i += charCount) {
                int c = input.codePointAt(i);
                charCount = Character.charCount(c);
                byte dir = Character.getDirectionality(c);
                if (dir != Character.DIRECTIONALITY_UNDEFINED) {
                    switch (dir) {
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                            ltrCount++;
                            break;
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                            rtlCount++;
                            break;
                    }
                }
            }
        }
        return rtlCount > ltrCount; // RTL is returned only if RTL characters outnumber LTR ones
    }

    /**
     * The delimiter is added only once the builder holds text, so leading empty items vanish: ["",
     * "a"] gives "a", while ["a", ""] gives "a,".
     */
    public static String join(List<String> list, String delim) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(delim);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * A zero or negative limit gives "" even for null str; with a positive limit null str throws.
     */
    public static String truncate(String str, int limit) {
        if (limit > 0) {
            if (str.length() > limit) {
                return str.substring(0, limit);
            }
        } else {
            return "";
        }
        return str;
    }

    /**
     * Finds the first run of ASCII digits at or after offset (the range test sits between '/' and
     * ':') and returns just that run; ("ab12c34", 0) gives "12", offset 4 gives "34", and a minus
     * sign is never included. No digits or null input gives "".
     */
    public static String extractNumberAt(CharSequence input, int offset) {
        int len = 0, first = -1;
        if (input != null) {
            for (int i = offset; i < input.length(); i++) {
                char ch = input.charAt(i);
                if (ch > '/' && ch < ':') {
                    if (first < 0) {
                        first = i;
                    }
                    len++;
                } else if (len > 0) {
                    break;
                }
            }
            if (len > 0) {
                return (String) input.subSequence(first, first + len);
            }
        }
        return "";
    }

    /**
     * Both slash kinds end up as the platform separator; replacing "/" first is harmless because
     * the second replace maps a backslash to the same separator or to "/".
     */
    public static String normalizeSeparators(String input) {
        String osSep = File.separator;
        return input.replace("/", osSep).replace("\\", osSep);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String zeroPadInt(int i, int size) {
        return padLeftZeros(Integer.toString(i), size);
    }

    /**
     * Zeros are prepended until the length reaches size, and longer input is returned unchanged:
     * zeroPadInt(7, 3) gives "007", zeroPadInt(1234, 3) gives "1234".
     */
    public static String padLeftZeros(String s, int size) {
        while (s.length() < size) {
            s = "0" + s;
        }
        return s;
    }

    public static String padRightSpaces(String s, int size) {
        while (s.length() < size) {
            s += " ";
        }
        return s;
    }

    /**
     * The fallback is returned for blank text, non-numeric text, values outside int range, and
     * text with surrounding spaces, since Integer.parseInt does not trim; a leading '+' or '-' is
     * accepted.
     */
    public static int parseIntOr(String str, int value) {
        if (!isBlank(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    /**
     * Reapplies the regex to each result until a pass changes nothing, so matches formed by
     * earlier replacements are also replaced: regex "aa" with "a" turns "aaaa" into "aa" and then
     * "a".
     */
    public static String replaceAllRecursive(String oldValue, String regex, String replacement) {
        String newValue = oldValue.replaceAll(regex, replacement);
        if (!oldValue.equals(newValue)) {
            newValue = oldValue.replaceAll(regex, replacement);
            newValue = replaceAllRecursive(newValue, regex, replacement);
        }
        return newValue;
    }

    /**
     * Uses Character.isDigit, so any Unicode digit is dropped, unlike keepDigits, which keeps only
     * ASCII digits.
     */
    public static String removeDigits(CharSequence input) {
        StringBuilder result = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (!Character.isDigit(ch)) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * Only the plain space counts; tabs and other whitespace are kept as they are. Input without a
     * double space is returned as the same object, and "a   b" becomes "a b", with a leading run
     * reduced to one space rather than removed.
     */
    public static String collapseSpaces(String input) {
        String result = input;
        if (input.contains("  ")) {
            StringBuilder sb = new StringBuilder(input.length());
            boolean spaceFound = false;
            for (int i = 0; i < input.length(); i++) {
                char ch = input.charAt(i);
                if (ch == ' ') {
                    if (!spaceFound) {
                        spaceFound = true;
                        sb.append(ch);
                    }
                } else { // non-space
                    sb.append(ch);
                    spaceFound = false;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Passing through a HashSet loses the original order, and the list must support clear and
     * addAll.
     */
    public static void removeDuplicates(List<String> list) {
        Set<String> set = new HashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Strips any trailing run of ':', '.', ',' and ';': "end.;" gives "end", and a string made
     * only of these gives "" through truncate with a limit of 0.
     */
    public static String trimTrailingPunctuation(String input) {
        String punctuations = ":.,;";
        int lastIndex = input.length();
        while (lastIndex > 0 && punctuations.indexOf(input.charAt(lastIndex - 1)) >= 0) {
            lastIndex--;
        }
        if (lastIndex < input.length()) {
            input = truncate(input, lastIndex);
        }
        return input;
    }

    public static String stripUrlQuery(String input) {
        String ret = lastPathSegment(input);
        int index = ret.indexOf("?");
        if (index >= 0) {
            ret = ret.substring(0, index);
        }
        return ret;
    }

    /**
     * Only '/' is treated as a separator, and a trailing slash yields "".
     */
    public static String lastPathSegment(String path) {
        int index = path.lastIndexOf("/");
        if (index >= 0) {
            path = path.substring(index + 1);
        }
        return path;
    }

    /**
     * Removes every U+200F right-to-left mark; null is returned as null.
     */
    public static String removeRtlMarks(String str) {
        if (str != null) {
            return str.replaceAll("\u200F", "");
        } else {
            return null;
        }
    }

    /**
     * Only one leading U+FEFF byte order mark is removed.
     */
    public static String removeBom(String text) {
        if (text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        return text;
    }

    public static String reverse(String input) {
        return new StringBuilder(input).reverse().toString();
    }

    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * A space goes before each index that is a multiple of n, so ("ABCDEF", 2) gives "AB CD EF"; n
     * must be non-zero once s has two or more characters.
     */
    public static String spaceEvery(String s, int n) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if ((i > 0) && ((i % n) == 0)) {
                result.append(" ");
            }
            result.append(s.charAt(i));
        }
        return result.toString();
    }

    /**
     * Each version is reduced to three numbers from the first match; an empty group parses to 0,
     * so "1.2" counts as 1.2.0. Parts are compared major, then minor, then patch: "1.10" against
     * "1.9" gives 1, because 10 > 9. If either string has no match the result is 0, and a custom
     * regex needs at least three groups.
     */
    public static int compareVersions(String version1, String version2, Pattern regex) {
        if (regex == null) {
            regex = Pattern.compile("([0-9]+)[.]?([0-9]*)[.]?([0-9]*)");
        }
        Matcher m1 = regex.matcher(version1);
        Matcher m2 = regex.matcher(version2);
        if (m1.find() && m2.find()) {
            int d1[] = new int[3];
            d1[0] = parseIntOr(m1.group(1), 0);
            d1[1] = parseIntOr(m1.group(2), 0);
            d1[2] = parseIntOr(m1.group(3), 0);
            int d2[] = new int[3];
            d2[0] = parseIntOr(m2.group(1), 0);
            d2[1] = parseIntOr(m2.group(2), 0);
            d2[2] = parseIntOr(m2.group(3), 0);

            if (d1[0] > d2[0]) {
                return 1;
            } else if (d1[0] < d2[0]) {
                return -1;
            } else {
                if (d1[1] > d2[1]) {
                    return 1;
                } else if (d1[1] < d2[1]) {
                    return -1;
                } else {
                    if (d1[2] > d2[2]) {
                        return 1;
                    } else if (d1[2] < d2[2]) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Empty pieces between separators are kept, but a trailing empty piece is not: "a,,b," gives
     * ["a", "", "b"], ",a" gives ["", "a"], and null or "" gives an empty list.
     */
    public static List<String> splitToList(String input, char separator) {
        List<String> result = new ArrayList<>();
        if (input != null && input.length() > 0) {
            int lastIndex = 0;
            int index = input.indexOf(separator);
            while (index >= 0) {
                result.add(input.substring(lastIndex, index));
                lastIndex = index + 1;
                index = input.indexOf(separator, lastIndex);
            }
            if (lastIndex < input.length()) {
                result.add(input.substring(lastIndex));
            }
        }
        return result;
    }

    /**
     * True when any char is outside the 0–127 ASCII range; "" gives false.
     */
    public static boolean containsNonAscii(String input) {
        return !input.matches("\\A\\p{ASCII}*\\z");
    }

    /**
     * Accepts \r\n, \n or \r line ends. String.split drops trailing empty lines, and Arrays.asList
     * returns a fixed-size list that cannot grow or shrink.
     */
    public static List<String> splitLines(String input) {
        return Arrays.asList(input.split("\\r?\\n|\\r"));
    }

    /**
     * Only ASCII letters count, so text with only accented or non-Latin letters gives false.
     */
    public static boolean containsLetter(String text) {
        return text.matches(".*[a-zA-Z].*");
    }

    public static boolean startsWithDigit(String text) {
        return isNotBlank(text) && Character.isDigit(text.charAt(0));
    }

    public static String unescapeUnicode(String str) {
        Pattern p = Pattern.compile("(?<!\\\\)\\\\u([0-9a-fA-F]{4})", 0);
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer(str.length());
        while (m.find()) {
            int ch = Integer.parseInt(String.valueOf(m.group(1)), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) ch)));
        }
        m.appendTail(sb);
        str = sb.toString();
        if (str.contains("U+")) {
            // A code point has four digits, or five or six without leading zeros, up to 10FFFF
            m = Pattern.compile("U\\+(10[0-9a-fA-F]{4}|[1-9a-fA-F][0-9a-fA-F]{4}|[0-9a-fA-F]{4})", 0).matcher(str);
            sb.setLength(0);
            while (m.find()) {
                int ch = Integer.parseInt(String.valueOf(m.group(1)), 16);
                // toChars gives a surrogate pair above FFFF, so "U+1F600" becomes two chars while
                // "U+0041" becomes "A".
                m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(ch))));
            }
            m.appendTail(sb);
            str = sb.toString();
        }
        return str;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the U+0300–U+036F
     * block is then removed: "é" gives "e". Letters with no decomposition, such as "ø", stay as
     * they are.
     */
    public static String removeDiacritics(String input) {
        String nrml = Normalizer.normalize(input, Normalizer.Form.NFD);
        return nrml.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static int countChar(String input, char ch) {
        int result = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ch) {
                result++;
            }
        }
        return result;
    }

    /**
     * Every '-' is kept wherever it appears, so "a-1-2" gives "-1-2"; Unicode digits are kept too.
     */
    public static String keepDigitsAndMinus(CharSequence input) {
        StringBuilder result = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (Character.isDigit(ch) || ch == '-') {
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * Turning "&amp;" back into "&" first stops already-escaped text from being escaped twice:
     * "a&amp;b&c" becomes "a&b&c" and then "a&amp;b&amp;c". Null gives "".
     */
    public static String escapeAmpersand(String path) {
        if (path != null) {
            path = path.replaceAll("&amp;", "&");
        } else {
            path = "";
        }
        path = path.replaceAll("&", "&amp;");
        return path;
    }

    /**
     * Keeps only ASCII '0'..'9'; null returns null.
     */
    public static String keepDigits(CharSequence input) {
        if (input == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch > '/' && ch < ':') {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static String escapeXml(String path) {
        // & -> &amp; "&apos;" --> "&amp;apos;" "&amp;lt;"
        if (path != null) {
            // Ampersands go first so the '&' of the entities added below is not escaped again.
            path = escapeAmpersand(path);
        } else {
            path = "";
        }
        path = path.replaceAll("\"", "&quot;");
        path = path.replaceAll("'", "&apos;");

        path = path.replaceAll("<", "&lt;");
        path = path.replaceAll(">", "&gt;");

        return path;
    }

    public static String unescapeJava(String input) {
        StringBuilder result = new StringBuilder(input.length());
        char ch, ch2;
        for (int i = 0; i < input.length(); i++) {
            ch = input.charAt(i);
            if (ch == '\\') {
                // A backslash at the very end is read as an escaped backslash, so it is written
                // once and the index moves past the end.
                ch2 = (i == input.length() - 1) ? '\\' : input.charAt(i + 1);
                if (ch2 >= '0' && ch2 <= '7') {
                    String code = "" + ch2;
                    i++;
                    if (i < input.length() - 1 && input.charAt(i + 1) >= '0' && input.charAt(i + 1) <= '7') {
                        code += input.charAt(i + 1);
                        i++;
                        if (i < input.length() - 1 && input.charAt(i + 1) >= '0' && input.charAt(i + 1) <= '7') {
                            code += input.charAt(i + 1);
                            i++;
                        }
                    }
                    ch = (char) Integer.parseInt(code, 8);
                } else {
                    switch (ch2) {
                        case '"':
                            ch = '"';
                            i++;
                            break;
                        case '\\':
                            ch = '\\';
                            i++;
                            break;
                        case '\'':
                            ch = '\'';
                            i++;
                            break;
                        case '/':
                            ch = '/';
                            i++;
                            break;
                        case 'b':
                            ch = '\b';
                            i++;
                            break;
                        case 'f':
                            ch = '\f';
                            i++;
                            break;
                        case 'n':
                            ch = '\n';
                            i++;
                            break;
                        case 'r':
                            ch = '\r';
                            i++;
                            break;
                        case 't':
                            ch = '\t';
                            i++;
                            break;
                        case 'u':
                            // The check makes sure indices i+2 to i+5 exist, which are the four
                            // hex digits; with fewer left, the output is just "u". Non-hex digits
                            // make parseInt throw NumberFormatException.
                            if (i < input.length() - 5) {
                                String code = "" + input.charAt(i + 2) + input.charAt(i + 3)
                                        + input.charAt(i + 4) + input.charAt(i + 5);
                                result.append(Character.toChars(Integer.parseInt(code, 16)));
                                i += 5;
                                // continue skips the final append, because the decoded chars were
                                // already added.
                                continue;
                            }
                            ch = 'u';
                            i++;
                            break;
                        default:
                            // unknown escape: the backslash is kept and the following character skipped
                            i++;
                            break;
                    }
                }
            }
            result.append(ch);
        }
        return result.toString();
    }

    public static boolean endsWithDigit(String text) {
        return isNotBlank(text) && Character.isDigit(text.charAt((text.length() - 1)));
    }

    /**
     * The extension is removed only when the last dot lies after the last platform separator, so
     * on "/" systems "dir.d/file" is unchanged while ".bashrc" becomes "".
     */
    public static String removeExtension(String path) {
        int index = path.lastIndexOf('.');
        if (index > path.lastIndexOf(File.separator)) {
            path = path.substring(0, index);
        }
        return path;
    }

    /**
     * Backslashes are turned into '/' first, so both path styles work; null or blank gives "".
     */
    public static String getFileName(String path) {
        path = isNotBlank(path) ? path.replace("\\", "/") : "";
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf('/') + 1);
        }
        return path;
    }

    /**
     * "C:\\x\\a.tar.gz" gives "a.tar"; only the last extension is removed.
     */
    public static String getBaseName(String path) {
        return removeExtension(getFileName(path));
    }

    /**
     * Integer division drops the milliseconds, and minutes wrap at 60, so hours are lost:
     * 3,725,000 ms is 3725 s and gives "02:05".
     */
    public static String formatMinutesSeconds(int millis) {
        int s = millis / 1000;
        long sec = s % 60;
        long min = (s / 60) % 60;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * "yes"/"true" and "no"/"false" match ignoring case; anything else, including padded text,
     * keeps the default.
     */
    public static boolean parseBooleanOr(String str, boolean value) {
        if (isNotBlank(str)) {
            if (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")) {
                value = true;
            } else if (str.equalsIgnoreCase("no") || str.equalsIgnoreCase("false")) {
                value = false;
            }
        }
        return value;
    }

    /**
     * digitGroups is the whole part of log base 1024: 1536 gives 1, then 1536/1024 = 1.5 and "1.5
     * KB", while 1023 gives "1,023 B". Separators follow the default locale.
     */
    public static String formatFileSize(long v) {
        if (v <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        //noinspection ConstantConditions
        return new DecimalFormat("#,##0.#").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Both separator kinds are checked so a dot in a folder name is ignored: "a.b/c" gives "",
     * "file." gives "", and ".hidden" gives "hidden".
     */
    public static String getExtension(String path) {
        if (isNotBlank(path)) {
            int index = path.lastIndexOf('.');
            int index2 = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
            if (index > index2) {
                return path.substring(index + 1);
            }
        }
        return "";
    }

    public static String extractFirstNumber(CharSequence input) {
        return extractNumberAt(input, 0);
    }

    /**
     * A digit run too long for an int falls back to 0 through parseIntOr.
     */
    public static int parseFirstInt(CharSequence input) {
        String part = extractFirstNumber(input);
        int result = 0;
        if (isNotBlank(part)) {
            result = StringUtils.parseIntOr(part, 0);
        }
        return result;
    }

    /**
     * Unlike parseFirstInt, an over-long digit run reaches Long.parseLong directly and throws
     * NumberFormatException.
     */
    public static long parseFirstLong(CharSequence input) {
        String part = extractFirstNumber(input);
        long result = 0;
        if (isNotBlank(part)) {
            result = Long.parseLong(part);
        }
        return result;
    }

    public static List<Float> parseFloats(String input) {
        return parseFloatsSplit(input, ' ');
    }

    /**
     * Commas become decimal points and parts that fail to parse are skipped, so "1,5 x 2" gives
     * [1.5, 2.0]; doubled separators give empty parts that are dropped the same way.
     */
    public static List<Float> parseFloatsSplit(String input, char separator) {
        List<Float> temp = new ArrayList<>();
        List<String> parts = splitToList(input, separator);
        for (String part : parts) {
            part = part.replace(",", ".").trim();
            try {
                temp.add(Float.parseFloat(part));
            } catch (NumberFormatException ignored) {
            }
        }
        return temp;
    }

    /**
     * All non-digits are removed first, so separate runs join: "1a2b3" gives 123; null gives 0.
     */
    public static int parseDigitsInt(CharSequence input) {
        String part = keepDigits(input);
        return parseFirstInt(part);
    }

    /**
     * Scans backward and returns the last run of ASCII digits: "v1.23" gives "23"; no digits gives
     * "".
     */
    public static String lastNumberString(CharSequence input) {
        String result = "";
        if (input != null) {
            int len = 0;
            for (int i = input.length() - 1; i >= 0; i--) {
                char ch = input.charAt(i);
                if (ch > '/' && ch < ':') {
                    result = ch + result;
                    len++;
                } else if (len > 0) {
                    return result;
                }
            }
        }
        return result;
    }

    public static int parseLastInt(CharSequence input) {
        String part = lastNumberString(input);
        int result = 0;
        if (isNotBlank(part)) {
            result = parseIntOr(part, 0);
        }
        return result;
    }

    public static long parseDigitsLong(CharSequence input) {
        String part = keepDigits(input);
        return parseFirstLong(part);
    }

    /**
     * A comma is accepted as the decimal point, and the result is rounded: "1,5" gives 1500.
     * Unparseable text gives 0, and null throws.
     */
    public static int parseSecondsToMillis(String input) {
        input = input.replace(",", ".").trim();
        int result = 0;
        try {
            float entry = Float.parseFloat(input);
            result = Math.round(1000.0f * entry);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }
}
