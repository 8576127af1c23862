package app.xml;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that hands each element to startElement(name, attributes) and
 * endElement(name, text), where text is what the element held since the last tag.
 */
public abstract class XmlHandler extends DefaultHandler {

    private final Deque<String> elements = new ArrayDeque<>();
    private final StringBuilder pendingText = new StringBuilder();

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        elements.push(qName);
        startElement(qName, attributes);
        pendingText.setLength(0);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        endElement(qName, pendingText.toString());
        pendingText.setLength(0);
        elements.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        pendingText.append(ch, start, length);
    }

    @Override
    public void endDocument() {
    }

    protected void startElement(String name, Attributes attributes) {
    }

    protected void endElement(String name, String text) {
    }

    /** The text read since the last tag. */
    protected String getPendingText() {
        return pendingText.toString();
    }

    protected void clearPendingText() {
        pendingText.setLength(0);
    }

    /** The name of the element that holds the current one, or "". */
    protected String getParentName() {
        Iterator<String> names = elements.iterator();
        if (names.hasNext()) {
            names.next();
        }
        return names.hasNext() ? names.next() : "";
    }
}
