/*
 * One plan entry holding a reference string or note content, plus named extra tokens. The extras
 * list is created on first access, so getExtras never returns null.
 */
package plan;

import app.bible.Note;
import app.bible.Token;
import app.bible.TokenList;

public class PlanItem
{
	private Note content;
	private String reference;
	private TokenList extras;

	public Token addExtra(String name, String text)
	{
		return getExtras().addToken(name, text);
	}

	public TokenList getExtras()
	{
		if(extras == null)
		{
			extras = new TokenList();
		}
		return extras;
	}

	public void setContent(Note content)
	{
		this.content = content;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}
}
