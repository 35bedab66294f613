package unnamed;

/**
 * A composer for simple alphabets;
 * just handles the character width lookup tables.
 */
public final class SimpleComposer extends Composer {

    public SimpleComposer() {
	atEnd = false;
	position = 0;
    }

    /**
     * Just returns the character width without any composing. Character i
     * (The internal character code) uses index (i - 32)
     *
     */
    public final int step() {
	// Space and control codes have zero width. Other characters index altWidths by their offset
	// from space, e.g. 'A' (65) uses index 33.
	if (current - ' ' <= 0)
	    return 0;
	else return altWidths[current - ' '];
    }

    public final void reset() {
    }
}
