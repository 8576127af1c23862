package source;

/**
 * A source of files that a conversion reads from.
 */
public class FileSource {
}
