/*
 * A typed piece of verse text with an optional number. Type and text can change after
 * construction, but the number is fixed. The constructors default any missing field to an empty
 * string, and the copy constructor takes over the other token's three values.
 */
package app.bible;

import app.util.StringUtils;

public class Token {

    private String type;
    private final String number;
    private String text;

    public Token() {
        this.type = "";
        this.number = "";
        this.text = "";
    }

    public Token(String type, String text) {
        this.type = type;
        this.number = "";
        this.text = text;
    }

    public Token(String type, String number, String text) {
        this.type = type;
        this.number = number;
        this.text = text;
    }

    public Token(Token token) {
        this.type = token.getType();
        this.number = token.getNumber();
        this.text = token.getText();
    }

    /**
     * Joins with a single space only when the existing text is non-blank, so appending to "" or
     * whitespace replaces it: "In" followed by "the" gives "In the".
     */
    public void appendText(String text) {
        this.text = StringUtils.isNotBlank(this.text) ? this.text + " " + text : text;
    }

    public String getText() {
        return text;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public boolean hasText() {
        return StringUtils.isNotBlank(text);
    }

    public boolean hasNumber() {
        return StringUtils.isNotBlank(number);
    }

    public void setType(String type) {
        this.type = type;
    }
}
