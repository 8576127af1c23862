/*
 * A Counter built by passing an empty string and two zeros to Counter's constructor, also carrying
 * a Position and an Anchor that have no setters.
 */
package app.config;

public class PlacedCue extends Counter {
	private Position position;
	private Anchor anchor;

	public PlacedCue(Position position, Anchor anchor) {
		super("", 0, 0);
		this.position = position;
		this.anchor = anchor;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public Position getPosition() {
		return position;
	}
}
