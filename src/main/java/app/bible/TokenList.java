/*
 * An ArrayList of tokens with helpers to add a token by type and text, read the last token, and
 * test for a verse token.
 */
package app.bible;

import java.util.ArrayList;
import java.util.Iterator;

public class TokenList extends ArrayList<Token> {

    public Token addToken(String type, String text) {
        Token token = new Token(type, text);
        add(token);

        return token;
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public Token lastToken() {
        return (this.size() > 0) ? this.get(this.size() - 1) : null;
    }

    /**
     * Stops at the first token whose type is "v".
     */
    public boolean hasVerse() {
        boolean hasV = false;
        Iterator<Token> itr = this.iterator();
        while (itr.hasNext()) {
            Token t = itr.next();
            if (t.getType().equals("v")) {
                hasV = true;
                break;
            }
        }

        return hasV;
    }
}
