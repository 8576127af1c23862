package app.parse;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.xml.XmlHandler;
import app.xml.XmlParserFactory;

public class BookDescriptor extends XmlParserFactory {

  private BookCollection category;
  private ReaderSession header;
  private Book kind;
  private String value = "";

  @Override
  protected XmlHandler createHandler() {
    BookHandler handler = new BookHandler();
    handler.setApp(header);
    handler.setLanguage(category);
    handler.setBook(kind);
    handler.setValue(value);

    return handler;
  }

  public void setValue(String theValue) {
    value = theValue;
  }

  public void setKind(Book value) {
    kind = value;
  }

  public void setCategory(BookCollection value) {
    category = value;
  }

  public void setHeader(ReaderSession value) {
    header = value;
  }

}
