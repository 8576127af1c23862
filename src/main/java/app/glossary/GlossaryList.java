/*
 * A plain ArrayList of Glossary entries, adding no behaviour of its own.
 */
package app.glossary;

import java.util.ArrayList;

public class GlossaryList extends ArrayList<Glossary> {
}
