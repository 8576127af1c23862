/*
 * Holds a collection, session, book and text value set through setters, and passes them to each
 * BookHandler it creates, so a parse run through the XmlParserFactory base sees whatever was set
 * before createHandler runs.
 */
package app.parse;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.xml.XmlHandler;
import app.xml.XmlParserFactory;

public class BookDescriptor extends XmlParserFactory {

  private BookCollection collection;
  private ReaderSession app;
  private Book book;
  private String value = "";

  @Override
  protected XmlHandler createHandler() {
    // Values are handed over only at creation, so a setter called later affects only handlers
    // created after it.
    BookHandler handler = new BookHandler();
    handler.setApp(app);
    handler.setCollection(collection);
    handler.setBook(book);
    handler.setValue(value);

    return handler;
  }

  public void setValue(String theValue) {
    value = theValue;
  }

  public void setBook(Book value) {
    book = value;
  }

  public void setCollection(BookCollection value) {
    collection = value;
  }

  public void setApp(ReaderSession value) {
    app = value;
  }

}
