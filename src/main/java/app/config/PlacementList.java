/*
 * An ArrayList of PlacedCue with list-wide X and Y offsets, both zero until set and stored apart
 * from the entries.
 */
package app.config;

import java.util.ArrayList;

public class PlacementList extends ArrayList<PlacedCue> {
	private int offsetX;
	private int offsetY;

	public PlacedCue addPlacement(Position position, Anchor anchor) {
		PlacedCue placement = new PlacedCue(position, anchor);
		add(placement);
		return placement;
	}

	/**
	 * Matches by == on both values and returns the first hit, so a duplicate added later through
	 * addPlacement is never returned; no match gives null.
	 */
	public PlacedCue findPlacement(Position position, Anchor anchor) {
		PlacedCue result = null;
		for (PlacedCue placement : this) {
			if (placement.getPosition() == position && placement.getAnchor() == anchor) {
				result = placement;
				break;
			}
		}
		return result;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetY(int value) {
		offsetY = value;
	}

	public void setOffsetX(int value) {
		offsetX = value;
	}
}
