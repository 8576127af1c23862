package html;

import app.config.MediaType;
import app.core.AppDefinition;
import app.util.DateUtils;
import app.util.StringResolver;
import app.util.StringUtils;
import css.FontFeatureBuilder;
import app.text.StyleRule;
import app.text.LineMode;
import text.font.FontFaceList;
import text.font.FontSpec;
import text.font.LengthUnit;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlBuilder {
    /**
     * The end-of-line separator.
     */
    protected static String lineSeparator = System.getProperty("line.separator");

    /**
     * The output buffer.
     */
    protected StringBuilder output;

    /**
     * The scratch buffer.
     */
    private StringBuilder scratch;

    /**
     * The output format.
     */
    protected OutputFormat format;

    /**
     * The locale.
     */
    private Locale locale;

    /**
     * The class prefix.
     */
    private String prefix = "";

    /**
     * Flag indicating whether the font size can be changed.
     */
    private boolean fontSizeAdjustable = true;

    /**
     * The HTML character to use for spaces.
     */
    protected String space = "&nbsp;";

    /**
     * The current tag class.
     */
    protected String currentClass = "";

    /**
     * Whether markup is enabled.
     */
    private boolean markupEnabled = true;

    /**
     * The link pattern.
     */
    private Pattern linkPattern = null;

    /**
     * The list of audio files found (used outside the app format).
     */
    private List<String> audioFiles = null;

    /**
     * Whether this builder is enabled.
     */
    private boolean enabled = true;

    /**
     * Creates a <b><i>HtmlBuilder</i></b> instance.
     */
    public HtmlBuilder() {
        initialize(OutputFormat.APP);
    }

    /**
     * Creates a <b><i>HtmlBuilder</i></b> instance.
     *
     * @param format the output format
     */
    public HtmlBuilder(OutputFormat format) {
        initialize(format);
    }

    /**
     * Enables/disables this builder.
     *
     * @param value <b>true</b> to enable, or <b>false</b> otherwise
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Determines whether this builder is enabled.
     *
     * @return <b>true</b> if this builder is enabled, or <b>false</b> otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the output format.
     *
     * @return the output format
     */
    public OutputFormat getFormat() {
        return format;
    }

    /**
     * Resolves the string corresponding to a key.
     *
     * @param key the key
     */
    protected static String translate(String key) {
        return StringResolver.INSTANCE.resolve(key);
    }

    /**
     * Initializes this builder.
     *
     * @param format the output format
     */
    private void initialize(OutputFormat format) {
        output = new StringBuilder();
        output.setLength(0);
        // The locale is read once at construction, so later changes to the default locale do not
        // affect formatDate.
        locale = Locale.getDefault();
        scratch = new StringBuilder();
        setFormat(format);
        audioFiles = new ArrayList<>();
    }

    /**
     * Sets the output format.
     *
     * @param format the output format
     */
    public void setFormat(OutputFormat format) {
        this.format = format;

        // PARTIAL_HTML matches no case, so space and fontSizeAdjustable keep the values they
        // already held.
        switch (format) {
            case APP:
                space = "&nbsp;";
                fontSizeAdjustable = true;
                break;

            case HTML:
                space = "&nbsp;";
                fontSizeAdjustable = false;
                break;

            // EPUB is XHTML and is parsed as XML, where only the five predefined entities exist,
            // so the non-breaking space is written as a numeric reference.
            case EPUB:
                space = "&#160;";
                fontSizeAdjustable = false;
                break;
        }
    }

    /**
     * Returns the class prefix.
     *
     * @return the class prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Return the HTML produced by this builder.
     *
     * @return the HTML
     */
    protected String getOutputText() {
        return output.toString();
    }

    /**
     * Return the output buffer.
     *
     * @return the output buffer
     */
    protected StringBuilder getOutputBuffer() {
        return output;
    }

    /**
     * Clears the scratch buffer.
     *
     * @return the cleared scratch buffer
     */
    protected StringBuilder clearScratch() {
        // All callers share this one buffer. Take toString() of the result before the next call,
        // and never nest helpers that use it: openDivWithId, divWithIdAndText and wrapSpan all
        // clear it.
        scratch.delete(0, scratch.length());
        return scratch;
    }

    /**
     * Writes the beginning of an HTML document.
     */
    protected void writeDocumentStart() {
        // Starting a document discards anything already in the output buffer and restarts audio
        // numbering. One builder therefore holds one document at a time.
        output.setLength(0);
        audioFiles.clear();

        // The missing break after HTML is needed: HTML writes the doctype and then falls into the
        // APP case for the opening html element. PARTIAL_HTML matches no case, so it gets neither
        // line.
        switch (format) {
            case HTML:
                appendLine("<!DOCTYPE html>");
            case APP:
                appendLine("<html>");
                break;

            case EPUB:
                appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                appendLine("<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\" xml:lang=\"en\" lang=\"en\">");
                break;
        }
    }

    /**
     * Writes the UTF-8 character set META tag.
     */
    protected void writeCharset() {
        appendLine("<meta charset=\"utf-8\" />");
    }

    /**
     * Writes the viewport META tag.
     */
    protected void writeViewport() {
        appendLine("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1.0, user-scalable=0\" />");
    }

    /**
     * Opens the HTML HEAD tag.
     */
    protected void openHead() {
        appendLine("<head>");
    }

    /**
     * Closes the HTML HEAD tag.
     */
    protected void closeHead() {
        appendLine("</head>");
    }

    /**
     * Opens the HTML BODY tag.
     */
    protected void openBody() {
        appendLine("<body>");
    }

    /**
     * Opens the HTML BODY tag with the specified class selector.
     *
     * @param className the class name
     */
    protected void openBodyWithClass(String className) {
        appendLine("<body class=\"" + className + "\">");
    }

    /**
     * Closes the HTML BODY tag.
     */
    protected void closeBody() {
        appendLine("</body>");
    }

    /**
     * Closes the HTML HTML tag.
     */
    protected void closeHtml() {
        appendLine("</html>");
    }

    /**
     * Opens the HTML STYLE tag.
     */
    protected void openStyle() {
        appendLine("<style type=\"text/css\">");
    }

    /**
     * Closes the HTML STYLE tag.
     */
    protected void closeStyle() {
        appendLine("</style>");
    }

    /**
     * Opens the HTML DIV tag.
     *
     * @param className the class name
     */
    protected String openDiv(String className) {
        return openDivWithId(className, null);
    }

    /**
     * Appends the HTML DIV tag to the specified builder.
     *
     * @param builder the builder
     * @param className the class name
     */
    protected void appendOpenDiv(StringBuilder builder, String className) {
        // Unlike openDivWithId, this starts on a new line.
        builder.append(lineSeparator);
        builder.append("<div class=\"");
        builder.append(className);
        builder.append("\">");
        currentClass = className;
    }

    /**
     * Opens the HTML DIV tag.
     *
     * @param className the class name
     * @param id the ID
     */
    protected String openDivWithId(String className, String id) {
        StringBuilder builder = clearScratch();
        builder.append("<div class=\"");
        builder.append(className);
        builder.append("\"");

        // The id attribute is written only when the id is not blank. currentClass tracks the last
        // div opened through these helpers.
        if (StringUtils.isNotBlank(id)) {
            builder.append(" id=\"");
            builder.append(id);
            builder.append("\"");
        }

        builder.append(">");
        currentClass = className;
        return builder.toString();
    }

    /**
     * Closes the last opened HTML DIV tag.
     */
    protected String closeDiv() {
        return "</div>";
    }

    /**
     * Closes the HTML DIV tag.
     *
     * @param builder the builder
     */
    protected void appendCloseDiv(StringBuilder builder) {
        builder.append("</div>");
    }

    /**
     * Returns an HTML DIV tag.
     *
     * @param className the class name
     * @param text the text
     *
     * @return the HTML text
     */
    protected String divWithText(String className, String text) {
        return divWithIdAndText(className, null, text);
    }

    /**
     * Returns an HTML DIV tag.
     *
     * @param className the class name
     * @param id the ID
     * @param text the text
     *
     * @return the HTML text
     */
    protected String divWithIdAndText(String className, String id, String text) {
        StringBuilder builder = clearScratch();
        builder.append(lineSeparator);
        builder.append("<div class=\"");
        builder.append(className);
        builder.append("\"");

        if (StringUtils.isNotBlank(id)) {
            builder.append(" id=\"");
            builder.append(id);
            builder.append("\"");
        }

        builder.append(">").append(text).append("</div>");
        currentClass = className;
        return builder.toString();
    }

    /**
     * Scale the font size of the specified rule by the specified percentage.
     *
     * @param rule the rule
     * @param scaleFactor the percentage by which to scale the font size
     */
    protected void scaleFontSize(StyleRule rule, int scaleFactor) {
        // A factor of 100 leaves the rule untouched, so the existing value is not rounded or
        // reformatted.
        if (scaleFactor != 100) {
            String fontSize = rule.getProperty("font-size");

            if (StringUtils.isNotBlank(fontSize)) {
                String scaledFontSize = scaleValue(fontSize, scaleFactor);
                rule.setProperty("font-size", scaledFontSize);
            }
        }
    }

    /**
     * Scales the specified value by the specified amount.
     *
     * @param value the value
     * @param factor the percentage by which to scale the value (example: 125, 150, etc.)
     */
    protected String scaleValue(String value, int factor) {
        // The number comes from the digits and dots. The unit symbol is the text left by
        // removeDigits, with dots removed and whitespace trimmed.
        float number = parseNumber(value);
        String cleanValue = StringUtils.removeDigits(value);
        String unitSymbol = cleanValue.replace(".", "").trim();
        LengthUnit unit = LengthUnit.fromSymbol(unitSymbol);
        // The factor is a percentage. A point, pixel or percent value of 12 at 125 becomes 15
        // after rounding to an integer. A relative value of 0.8 at 150 becomes 1.2, with at most
        // two decimals kept. A unit not listed below leaves the value unchanged.
        float scaledNumber = number * factor / 100f;

        switch (unit) {
            case POINTS:
            case PIXELS:
            case PERCENT:
                int rounded = Math.round(scaledNumber);
                value = (rounded + unit.getSymbol());
                break;

            case RELATIVE_EM:
            case RELATIVE_REM:
            case RELATIVE_VW:
            case RELATIVE_VH:
                // Locale.US fixes '.' as the decimal separator, which CSS needs whatever the
                // default locale is.
                DecimalFormat format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                String formattedNumber = format.format(scaledNumber);
                value = formattedNumber + unit.getSymbol();
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Returns the numeric part of the specified value.
     *
     * @param value the value
     */
    private float parseNumber(String value) {
        // Only digits and dots are kept, so a sign or exponent is dropped. Null, an empty result,
        // or a string with several dots all yield 0.
        if (value != null) {
            StringBuilder buffer = new StringBuilder(value.length());

            for (int index = 0; index < value.length(); index++) {
                char chr = value.charAt(index);

                if (Character.isDigit(chr) || (chr == '.')) {
                    buffer.append(chr);
                }
            }

            try {
                return Float.parseFloat(buffer.toString());
            }
            catch (NumberFormatException exc) {
                // fall through
            }
        }

        return 0.0f;
    }

    /**
     * Determines whether this is the app HTML formatter.
     *
     * @return <b>true</b> if this is the app HTML formatter,
     *         or <b>false</b> otherwise
     */
    protected boolean isApp() {
        return (format == OutputFormat.APP);
    }

    /**
     * Determines whether this is the EPUB HTML formatter.
     *
     * @return <b>true</b> if this is the EPUB HTML formatter,
     *         or <b>false</b> otherwise
     */
    protected boolean isEpub() {
        return (format == OutputFormat.EPUB);
    }

    /**
     * Determines whether the font size can be adjusted.
     *
     * @return <b>true</b> if the font size can be adjusted,
     *         or <b>false</b> otherwise
     */
    protected boolean isFontSizeAdjustable() {
        return fontSizeAdjustable;
    }

    /**
     * Determines whether the specified file is an audio file.
     *
     * @param value the file name
     *
     * @return <b>true</b> if the file is an audio file,
     *         or <b>false</b> otherwise
     */
    protected boolean isAudio(String value) {
        final String[] AUDIO_EXTENSIONS = {
            "mp3",
            "ogg",
            "wav"
        };

        value = value.toLowerCase();
        boolean result = false;

        // The value is lowercased first, so "HTTP..." targets are excluded as well, and "MP3"
        // matches "mp3".
        if (!value.startsWith("http")) {
            String extension = StringUtils.getExtension(value);

            if (extension != null) {
                result = (extension.equals(AUDIO_EXTENSIONS[0]) || extension.equals(AUDIO_EXTENSIONS[1]) || extension.equals(AUDIO_EXTENSIONS[2]));
            }
        }

        return result;
    }

    /**
     * Determines whether the specified link is a mailto: link.
     *
     * @param url the URL
     *
     * @return <b>true</b> if the link is a mailto: link,
     *         or <b>false</b> otherwise
     */
    protected boolean isMailto(String url) {
        final String MAILTO_PATTERN = "mailto:";
        return url.toLowerCase().startsWith(MAILTO_PATTERN);
    }

    /**
     * Determines whether the specified link is a HTTP link.
     *
     * @param url the URL
     *
     * @return <b>true</b> if the link is a HTTP link,
     *         or <b>false</b> otherwise
     */
    protected boolean isHttp(String url) {
        // The prefix test accepts "https" and any other target that begins with "http".
        return url.toLowerCase().startsWith("http");
    }

    /**
     * Determines whether the specified link is a tel: link.
     *
     * @param url the URL
     *
     * @return <b>true</b> if the link is a tel: link,
     *         or <b>false</b> otherwise
     */
    protected boolean isTel(String url) {
        final String TEL_PATTERN = "tel:";
        return url.toLowerCase().startsWith(TEL_PATTERN);
    }

    /**
     * Renders the links, images and audio references found in the specified text.
     *
     * @param text the text to check
     * @param classPrefix the class prefix
     *
     * @return the rendered text
     */
    protected String renderMarkup(String text, String classPrefix) {
        // With markup disabled, every match, including images and audio, is reduced to its
        // bracketed text.
        if (!markupEnabled) {
            text = stripLinks(text);
            return text;
        }

        Matcher matcher = getLinkPattern().matcher(text);
        StringBuffer buffer = new StringBuffer(text.length());

        while (matcher.find()) {
            String startChr = matcher.group(1);
            String altText = matcher.group(2);
            String url = matcher.group(3);
            String sound = "";
            String linkClass = "link";
            String link = "";

            // A match with a blank target is replaced by its bracketed text alone, so the brackets
            // and parentheses disappear.
            if (!StringUtils.isBlank(url)) {
                // Audio is tested first, so an audio target never becomes an image or a plain
                // link. isAudio rejects targets starting with "http", so those fall through to the
                // web-link case.
                if (isAudio(url)) {
                    String audioId = "";
                    String audioTag = "";

                    // In APP the href is "A-" plus the file name. Other formats register the file
                    // and number it by list size, giving the ids audio001, audio002 and so on for
                    // each document. They also add a click handler that plays the matching audio
                    // element.
                    if (format == OutputFormat.APP) {
                        link = "A-" + StringUtils.getFileName(url);
                    }
                    else {
                        link = "#";

                        audioFiles.add(StringUtils.getFileName(url));
                        String audioIndex = StringUtils.zeroPadInt(audioFiles.size(), 3);
                        audioId = ("audio" + audioIndex);

                        String src = ("audio/" + StringUtils.getFileName(url));
                        audioTag = ("<audio id=\"" + audioId + "\" src=\"" + src + "\" preload=\"auto\"></audio>");

                        sound += (" onClick=\"document.getElementById('" + audioId + "').play();\"");
                    }

                    linkClass = "audio-link";
                    link = ("<a href=\"" + link + "\"" + sound + " class=\"" + linkClass + "\">" + altText + "</a>");
                    altText = (audioTag + link);
                }
                else if (MediaType.isImageFile(url) && startChr != null && startChr.equals("!")) {
                    if (!url.contains("/")) {
                        url = resolveImagePath(url);
                    }

                    String divClass = (classPrefix + "image-block");
                    String imgClass = (classPrefix + "image");

                    altText = ("<div class=\"" + divClass + "\"><img class=\"" + imgClass + "\" src=\"" + url + "\"/></div>");
                }
                else if (isHttp(url)) {
                    link = url;
                    linkClass = "web-link";
                    altText = ("<a href=\"" + link + "\"" + " class=\"" + linkClass + "\">" + altText + "</a>");
                }
                else if (isMailto(url)) {
                    link = url;
                    linkClass = "email-link";
                    altText = ("<a href=\"" + link + "\"" + " class=\"" + linkClass + "\">" + altText + "</a>");
                }
                else if (isTel(url)) {
                    link = url;
                    linkClass = "tel-link";
                    altText = ("<a href=\"" + link + "\"" + " class=\"" + linkClass + "\">" + altText + "</a>");
                }
                else {
                    // When resolveLink returns null, the match becomes a plain anchor with class
                    // "link".
                    String resolvedLink = resolveLink(altText, url);

                    if (resolvedLink != null) {
                        altText = resolvedLink;
                    }
                    else {
                        link = url;
                        altText = ("<a href=\"" + link + "\"" + " class=\"" + linkClass + "\">" + altText + "</a>");
                    }
                }
            }

            // quoteReplacement stops a '$' or '\' in the generated markup from being read as a
            // group reference by appendReplacement.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(altText));
        }

        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Strips all links from the specified text.
     *
     * @param text the text from which to strip links
     *
     * @return the non-linked text
     */
    protected String stripLinks(String text) {
        Matcher matcher = getLinkPattern().matcher(text);
        StringBuffer buffer = new StringBuffer(text.length());

        while (matcher.find()) {
            String altText = matcher.group(2);
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(altText));
        }

        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Appends a formatted list of fonts.
     *
     * @param fontSpec the font specification
     * @param classPrefix the prefix prepended to the font file paths
     * @param isFontEmbedded whether fonts are embedded
     * @param builder the builder to which to append
     */
    public void appendFontFaces(FontFaceList fontSpec, String classPrefix, boolean isFontEmbedded, StringBuilder builder) {
        appendFontFaceRules(fontSpec, classPrefix, isFontEmbedded, builder, false);
    }

    /**
     * Appends a formatted list of @font-face rules.
     *
     * @param fontSpec the font specification
     * @param classPrefix the prefix prepended to the font file paths
     * @param isFontEmbedded whether fonts are embedded
     * @param builder the builder to which to append
     * @param useFallback <b>true</b> to use the fallback source if any is defined,
     *                    or <b>false</b> otherwise
     */
    public void appendFontFaceRules(FontFaceList fontSpec, String classPrefix, boolean isFontEmbedded, StringBuilder builder, boolean useFallback) {
        // Embedded fonts produce no rules at all. Otherwise a blank line follows the block, even
        // for an empty list.
        if (!isFontEmbedded) {
            for (FontSpec font : fontSpec) {
                appendLineTo(builder, "@font-face {");

                String family = font.getFamily();

                // A family name containing a space is single-quoted in the font-family value.
                if (family.contains(" ")) {
                    family = ("'" + family + "'");
                }

                appendLineTo(builder, ("    font-family: " + family + ";"));

                String fontFile = "";

                // With useFallback set, the fallback source is used unless it is blank, and the
                // assignment inside the condition runs only in that case. Without useFallback the
                // short circuit skips that assignment and getFile is used.
                if (!useFallback || StringUtils.isBlank(fontFile = font.getFileOrFallback(true))) {
                    fontFile = font.getFile();
                }

                // The prefix is joined with '/', so "fonts" and "a.ttf" give "fonts/a.ttf".
                if (StringUtils.isNotBlank(classPrefix)) {
                    fontFile = (classPrefix + "/" + fontFile);
                }

                String source = "";

                if (font.hasFormat()) {
                    source = ("  format('" + font.getFormat() + "')");
                }

                appendLineTo(builder, ("    src: url('" + fontFile + "')" + source + ";"));

                String fontSettings = font.getSettings();

                FontFeatureBuilder featureBuilder = new FontFeatureBuilder(fontSettings);
                featureBuilder.addFeature("font-language");
                featureBuilder.addFeature("font-features");

                String settings = featureBuilder.render(LineMode.SINGLE_LINE);

                if (StringUtils.isNotBlank(settings)) {
                    appendLineTo(builder, ("    " + settings));
                }

                appendLineTo(builder, "}");
            }

            appendLineTo(builder, "");
        }
    }

    /**
     * Appends the specified text followed by the end-of-line characters.
     *
     * @param value the text to append
     */
    protected void appendLine(String value) {
        output.append(value).append(lineSeparator);
    }

    /**
     * Appends the specified text followed by the end-of-line characters.
     *
     * @param builder the builder
     * @param value the text to append
     */
    protected void appendLineTo(StringBuilder builder, String value) {
        builder.append(value).append(lineSeparator);
    }

    /**
     * Wraps the specified text in a span element.
     *
     * @param className the CSS class name
     * @param text the text
     *
     * @return the wrapped span element
     */
    protected String wrapSpan(String className, String text) {
        StringBuilder buffer = clearScratch();
        appendSpan(buffer, className, text);
        return buffer.toString();
    }

    /**
     * Appends a span element.
     *
     * @param builder the builder
     * @param className the CSS class name
     * @param text the text
     */
    protected static void appendSpan(StringBuilder builder, String className, String text) {
        builder.append("<span class=\"");
        builder.append(className);
        builder.append("\">");
        builder.append(text);
        builder.append("</span>");
    }

    /**
     * Determines whether the specified text contains links.
     *
     * @param text the text
     *
     * @return <b>true</b> if the text contains links,
     *         or <b>false</b> otherwise
     */
    protected boolean hasLinks(String text) {
        // The cheap test for '[' skips the regex for text that cannot hold a link; null gives
        // false.
        return (text != null && text.contains("[")) ? getLinkPattern().matcher(text).find() : false;
    }

    /**
     * Creates a compiled pattern corresponding to the specified value.
     *
     * @param value the pattern
     */
    protected Pattern compilePattern(String value) {
        // Formats other than APP compile with UNICODE_CHARACTER_CLASS, which makes classes such as
        // \w and \d match Unicode letters and digits.
        return Pattern.compile(value, (isApp() ? 0 : Pattern.UNICODE_CHARACTER_CLASS));
    }

    /**
     * Formats the specified date.
     *
     * @param date the date
     *
     * @return the formatted date
     */
    protected String formatDate(Date date) {
        String value;

        // Today and yesterday show a translated label and the 24-hour time. Older dates show day,
        // abbreviated month name in the builder's locale, year and time.
        if (DateUtils.isToday(date)) {
            DateFormat format = new SimpleDateFormat("HH:mm", locale);
            value = (translate("Date_Today") + " | " + format.format(date));
        }
        else if (DateUtils.isYesterday(date)) {
            DateFormat format = new SimpleDateFormat("HH:mm", locale);
            value = (translate("Date_Yesterday") + " | " + format.format(date));
        }
        else {
            DateFormat format = new SimpleDateFormat("dd MMM yyyy | HH:mm", locale);
            value = format.format(date);
        }

        return value;
    }

    /**
     * Resolves potential links.
     *
     * @param altText the alternate text
     * @param url the link target
     *
     * @return <p>the HTML text for links, or</p>
     *         <p><b>null</b> otherwise</p>
     */
    protected String resolveLink(String altText, String url) {
        // Returning null makes renderMarkup write a plain anchor; a non-null result replaces the
        // whole match.
        return null;
    }

    /**
     * Resolves the specified image path.
     *
     * @param path the path to resolve
     */
    protected String resolveImagePath(String path) {
        String directory = getImageDirectory();

        if (StringUtils.isNotBlank(directory)) {
            path = (directory + "/" + path);
        }

        return path;
    }

    /**
     * Returns the directory for images.
     */
    protected String getImageDirectory() {
        String directory = "";

        // PARTIAL_HTML leaves the directory empty, so resolveImagePath returns the path unchanged.
        switch (format) {
            case APP:
                directory = AppDefinition.getAssetsPath();
                break;

            case HTML:
                directory = "images";
                break;

            case EPUB:
                directory = "../Images";
                break;
        }

        return directory;
    }

    /**
     * Returns the link pattern.
     */
    protected Pattern getLinkPattern() {
        if (linkPattern == null) {
            // Group 1 is an optional "!", group 2 is the bracketed text (which cannot contain
            // '['), and group 3 is the target up to the first ')'. So "![x](a.png)" gives "!", "x"
            // and "a.png". The pattern is compiled once, with the flags of the format in effect at
            // first use; a later setFormat does not recompile it.
            linkPattern = compilePattern("(!?)\\[([^\\[]*?)\\]\\((.*?)\\)");
        }

        return linkPattern;
    }
}
