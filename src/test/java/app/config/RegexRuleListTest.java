/*
 * Tests that a rule list applies its enabled regex rules to a string, that a rule whose pattern or
 * replacement cannot be used leaves the text unchanged, and how unicode escapes in a replacement
 * are read.
 */
package app.config;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegexRuleListTest {

    @Test public void appliesEachEnabledRuleWithItsPattern() {
        RegexRuleList rules = new RegexRuleList();
        // The replacement names groups with a backslash and a digit, so "user@host" becomes "host
        // at user".
        rules.addRule("(\\w+)@(\\w+)").setReplacement("\\2 at \\1");
        RegexRule off = rules.addRule("at");
        off.setReplacement("AT");
        // The rule is disabled, so the lowercase "at" that the first rule writes survives in the
        // expected result.
        off.setEnabled(false);
        assertEquals("host at user, twice", rules.applyAll("user@host, twice", 0));
    }

    @Test public void aBadPatternLeavesTheTextAlone() {
        RegexRuleList rules = new RegexRuleList();
        rules.addRule("(unclosed").setReplacement("x");
        assertEquals("text (unclosed", rules.applyAll("text (unclosed", 0));
        // A dollar sign that names no group leaves the text alone too.
        rules.addRule("price").setReplacement("US$");
        assertEquals("the price", rules.applyAll("the price", 0));
    }

    @Test public void unicodeEscapesInTheReplacementTakeTheirOwnDigits() {
        RegexRuleList rules = new RegexRuleList();
        rules.addRule("e\\b").setReplacement("\\u00e9abc U+1F600");
        assertEquals("caf\u00e9abc \uD83D\uDE00", rules.applyAll("cafe", 0));
    }
}
