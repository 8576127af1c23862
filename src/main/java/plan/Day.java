/*
 * A numbered plan day holding an ordered list of items; both reference strings and note text are
 * stored as items, in the order they are added.
 */
package plan;

import app.bible.Note;

import java.util.ArrayList;
import java.util.List;

public class Day
{
	private int number;
	private final List<PlanItem> items;

	public Day(int number)
	{
		this.number = number;
		items = new ArrayList<>();
	}

	public PlanItem addItem(String text)
	{
		PlanItem item = new PlanItem();
		item.setReference(text);
		items.add(item);
		return item;
	}

	public void addText(String text)
	{
		PlanItem item = new PlanItem();
		item.setContent(new Note(text));
		items.add(item);
	}

	public int getNumber()
	{
		return number;
	}
}
