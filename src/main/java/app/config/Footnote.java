package app.config;

/**
 * The footnote of a page.
 */
public class Footnote {
}
