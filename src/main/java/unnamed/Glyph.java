package unnamed;

/**
 * A composed glyph together with its layout flags.
 */

final class Glyph {
	/**
	 * Bit 0 marks a syllable's last glyph; some glyphs set 2.
	 */
	int flags = 0;
	char ch = '\0'; 
  public Glyph() {
    super();
  }

}
