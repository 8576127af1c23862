/*
 * Keeps terms ordered by the first integer in each term's text, re-sorting after every addTerm and
 * copyFrom; lookup and removal compare text case-insensitively.
 */
package search;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TermList extends ArrayList<Term> {

	public TermList() {
	}

	public TermList(TermList src) {
		copyFrom(src);
	}

	private void sortTerms() {
		Comparator<Term> tc = new TermComparator();
		Collections.sort(this, tc);
	}

	public void addTerm(String str) {
		add(new Term(str));
		sortTerms();
	}

	/**
	 * Copies each term's text and accent into new Term objects, so later changes to src's terms do
	 * not reach this list.
	 */
	public void copyFrom(TermList src) {
		clear();
		for (Term t : src) {
			Term new_term = new Term(t.getText());
			new_term.setAccent(t.getAccent());
			add(new_term);
		}
		sortTerms();
	}

	/**
	 * After sorting via addTerm or copyFrom, this is the term with the highest first number; ""
	 * when the list is empty.
	 */
	public String getLastText() {
		String result;
		if (isEmpty()) {
			result = "";
		} else {
			result = get(size() - 1).getText();
		}
		return result;
	}

	public boolean containsTerm(String str) {
		boolean result = false;
		for (Term t : this) {
			if (t.getText().equalsIgnoreCase(str)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void removeTerm(String str) {
		for (Term t : this) {
			if (t.getText().equalsIgnoreCase(str)) {
				// Removes only the first match and leaves the loop right away.
				this.remove(t);
				break;
			}
		}
	}
	
	public class TermComparator implements Comparator<Term> {

		@Override
		public int compare(Term t1, Term t2) {
			int c1 = StringUtils.parseFirstInt(t1.getText());
			int c2 = StringUtils.parseFirstInt(t2.getText());
			// Equal numbers compare as 0, and Collections.sort is stable, so tied terms keep their
			// insertion order.
			return (c1 > c2) ? 1 : (c1 < c2) ? -1 : 0;
		}

	}

}
