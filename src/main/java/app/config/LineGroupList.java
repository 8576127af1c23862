/*
 * An ArrayList of LineGroup whose addLineGroup appends an empty group and returns it for filling.
 */
package app.config;

import java.util.ArrayList;

public class LineGroupList extends ArrayList<LineGroup> {
	public LineGroupList() {
		super();
	}

	public LineGroup addLineGroup() {
		LineGroup group = new LineGroup();
		add(group);
		return group;
	}
}
