package unnamed;

/**
 * The base class from which all the language Composers are derived. This
 * class provides the default initial and end steps necessary for any text
 * string composition
 */
public class Composer {
    /**
     * limit is the last readable index, inclusive.
     */
    public int position, limit;
    char[] input;
    char current, code;

    char[] slots = new char[15]; // syllable packet being composed

    public int width; // accumulated width

    byte[] charWidths; // character widths
    byte[] altWidths;
    Glyph[] units; // composed glyph units

    boolean atEnd = false;
    boolean ready = true;

    public Composer() {
        position = 0;
    }

    /** Advances the character position pointer */
    public final void advance() {
        // With limit 4, input[0] to input[4] are read; the next call sets atEnd and current to 0.
        if (position <= limit) {
            current = input[position];
            position++;
        } else {
            atEnd = true;
            current = 0;
        }
    }

    public void reset() {
    }

    public int step() {
        return 0;
    }
}
