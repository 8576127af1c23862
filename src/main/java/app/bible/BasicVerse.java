/*
 * A TranslationSet subtype that adds no members.
 */
package app.bible;

import app.config.TranslationSet;

public class BasicVerse extends TranslationSet {
}
