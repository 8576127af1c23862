/*
 * Holds title metadata text; every field starts as an empty string and each setter turns null into
 * an empty string, so no field here ever holds null.
 */
package app.config;

public class TitleInfo {

	private String title;
	private String language = "";
	private String description = "";
	private String summary = "";
	private String copyright = "";
	private String url = "";

	public TitleInfo() {
		super();
		this.title = "";
	}

	public void setTitle(String title) {
		this.title = (title != null) ? title : "";
	}

	public void setUrl(String url) {
		this.url = (url != null) ? url : "";
	}

	public void setDescription(String description) {
		this.description = (description != null) ? description : "";
	}

	public void setSummary(String summary) {
		this.summary = (summary != null) ? summary : "";
	}
}
