package app.config;

/**
 * A named cell: a name with a row and a column.
 */
public class Counter {
	private String name;
	private int row;
	private int column;

	public Counter() {
		this("", 0, 0);
	}

	public Counter(String name, int row, int column) {
		this.name = name;
		this.row = row;
		this.column = column;
	}

	public String getName() {
		return name;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public void reset() {
		row = 0;
		column = 0;
	}
}
