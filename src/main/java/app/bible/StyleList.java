/*
 * A plain list of Style entries with no behaviour of its own.
 */
package app.bible;

import java.util.ArrayList;

public class StyleList extends ArrayList<Style> {
}
