/*
 * An ArrayList that holds elements of any type and adds no behavior.
 */
package app.config;

import java.util.ArrayList;

public class ObjectList extends ArrayList<Object> {
	public ObjectList() {
		super();
	}
}
