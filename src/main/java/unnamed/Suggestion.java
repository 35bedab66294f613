package unnamed;

/**
 * A suggested word and whether it came from the user's dictionary.
 */
final class Suggestion {
	final String word;
	final boolean fromUserDict;

	Suggestion(String word, boolean fromUserDict) {
		this.word = word;
		this.fromUserDict = fromUserDict;
	}
}
