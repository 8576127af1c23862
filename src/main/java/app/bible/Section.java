/*
 * Pairs a section name with a token list and a style list, both empty at construction.
 * getTrimmedName strips trailing punctuation, then surrounding whitespace.
 */
package app.bible;

import app.util.StringUtils;

public class Section {

    private String name;
    private TokenList tokens;
    private StyleList extras;

    public Section(String name) {
        this.name = name;
        this.tokens = new TokenList();
        this.extras = new StyleList();
    }

    public TokenList getTokens() {
        return tokens;
    }

    public String getName() {
        return name;
    }

    public String getTrimmedName() {
        return StringUtils.trimTrailingPunctuation(name).trim();
    }
}
