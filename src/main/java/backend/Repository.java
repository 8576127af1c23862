package backend;

/**
 * The store that a database backend reads and writes.
 */
public interface Repository {
}
