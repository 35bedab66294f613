package unnamed;

/**
 * A composed glyph together with its layout flags.
 */

public final class ComposeUnit {
	/**
	 * Bit 0 marks a syllable's last glyph; some glyphs set 2.
	 */
	int count = 0;
	char character = '\0'; 
  public ComposeUnit() {
    super();
  }

}
