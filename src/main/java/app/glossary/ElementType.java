package app.glossary;

/**
 * The kinds of element a named style applies to.
 */
public enum ElementType {
}
