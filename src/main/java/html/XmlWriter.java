package html;

/**
 * Writes an XML document line by line, indented two spaces a level.
 */
public class XmlWriter {

    private final StringBuilder xml = new StringBuilder();

    /** Starts a new document. */
    protected void begin() {
        xml.setLength(0);
    }

    protected void line(String text) {
        indentedLine(0, text);
    }

    protected void indentedLine(int level, String text) {
        for (int i = 0; i < level; i++) {
            xml.append("  ");
        }
        xml.append(text).append('\n');
    }

    protected String getXml() {
        return xml.toString();
    }
}
