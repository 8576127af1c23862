package app.xml;

import android.util.Xml;

import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads an XML document with the handler that a subclass makes for it. The document is read with
 * the platform's pull parser and its events are handed to the handler as SAX events.
 */
public abstract class XmlParserFactory {

    protected abstract XmlHandler createHandler();

    public void parse(InputStream input) throws Exception {
        XmlHandler handler = createHandler();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, null);
        handler.startDocument();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                AttributesImpl attributes = new AttributesImpl();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    attributes.addAttribute("", name, name, "CDATA", parser.getAttributeValue(i));
                }
                handler.startElement("", parser.getName(), parser.getName(), attributes);
            } else if (event == XmlPullParser.TEXT) {
                char[] text = parser.getText().toCharArray();
                handler.characters(text, 0, text.length);
            } else if (event == XmlPullParser.END_TAG) {
                handler.endElement("", parser.getName(), parser.getName());
            }
        }
        handler.endDocument();
    }
}
