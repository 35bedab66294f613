package unnamed;

/**
 * A word of the user's own dictionary, with the rank that its uses have earned.
 */
final class RankedEntry extends ListItem {
	int rank;

	RankedEntry(String word, String meaning, byte usageCount, int rank) {
		super(word, meaning, usageCount);
		this.rank = rank;
	}
}
