/*
 * An ArrayList of FileProcessor tracks with naming, lookup and type queries; tracks added by
 * BlockFilter type get names from that type's prefix and current count.
 */
package app.config;

import app.util.StringUtils;
import java.util.ArrayList;

public class TrackList extends ArrayList<FileProcessor> {

	public TrackList() {
		super();
	}

	public FileProcessor addTrack(String name) {
		FileProcessor result = new FileProcessor(name);
		add(result);
		return result;
	}

	/**
	 * Gives the type's prefix plus one more than the tracks of that type now present, so with two
	 * such tracks the name ends in 3.
	 */
	public String generateName(BlockFilter type) {
		String prefix = type.getNamePrefix();
		return prefix + (countType(type) + 1);
	}

	/**
	 * The name is generated before add, so the new track is not counted in its own number.
	 */
	public FileProcessor addTrackOfType(BlockFilter type) {
		String name = generateName(type);
		FileProcessor result = new FileProcessor(name);
		result.setType(type);
		add(result);
		return result;
	}

	public FileProcessor findDefault() {
		FileProcessor result = null;
		for (FileProcessor track : this) {
			if (track.isDefault()) {
				result = track;
				break;
			}
		}
		return result;
	}

	public int countType(BlockFilter type) {
		int result = 0;
		for (FileProcessor track : this) {
			if (track.getType() == type) {
				result++;
			}
		}
		return result;
	}

	public String getFallbackName() {
		return (size() > 0) ? get(0).getName() : "";
	}

	/**
	 * Returns the default track's name first, else the first track's name, else an empty string
	 * for an empty list.
	 */
	public String getName() {
		FileProcessor track = findDefault();
		return ((track != null) ? track.getName() : getFallbackName());
	}

	public boolean hasDownloadStream() {
		for (FileProcessor track : this) {
			if (track.getModes().contains(TransferMode.DOWNLOAD) && track.getModes().contains(TransferMode.STREAM)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasDownload() {
		for (FileProcessor track : this) {
			if (track.getType() == BlockFilter.DOWNLOAD) {
				return true;
			}
			// FCBH tracks count only when their modes include DOWNLOAD; DOWNLOAD-type tracks count
			// whatever their modes.
			if (track.getType() == BlockFilter.FCBH && track.getModes().contains(TransferMode.DOWNLOAD)) {
				return true;
			}
		}
		return false;
	}

	public FileProcessor findByName(String name) {
		if (StringUtils.isNotBlank(name)) {
			for (FileProcessor track : this) {
				// Exact, case-sensitive match, limited to tracks with an explicit name; blank
				// input gives null.
				if (track.hasExplicitName() && track.getName().equals(name)) {
					return track;
				}
			}
		}
		return null;
	}

	public void removeType(BlockFilter type) {
		// Matches are gathered first and removed afterward, because removing from this list while
		// iterating it would throw ConcurrentModificationException.
		TrackList toRemove = new TrackList();
		for (FileProcessor track : this) {
			if (track.getType() == type) {
				toRemove.add(track);
			}
		}
		removeAll(toRemove);
	}
}
