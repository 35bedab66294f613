package unnamed;

import java.util.Vector;

/** This implementation iterates over a vector. */
public final class VectorIterator implements Reportable {
    private Vector words;
    private int index;

    /**
     * Constructs an iterator for Vector storage by making use of Vector API.
     * 
     * @param words
     *            A value specifying the set of words as a Vector.
     */
    public VectorIterator(Vector words) {
        // The vector is held, not copied, so exhausting the iterator empties the caller's vector.
        this.words = words;
    }

    /**
     * Returns the next ListItem element from the words stored within the
     * Vector.
     * 
     * @return The next ListItem element, or null if the Vector is empty.
     */
    public final ListItem nextItem() {
        // index is not bounds-checked; call this only after hasNext returns true.
        if (!this.words.isEmpty()) {
            ListItem word = (ListItem) words.elementAt(index);
            index++;
            return word;
        }
        return null;
    }

    /**
     * Returns true if another element exists, else it removes all the
     * entries from the vector and releases it.
     * 
     * @return True if an element exists, False otherwise.
     */
    public final boolean hasNext() {
        // Once exhausted, the vector is cleared and dropped, and any later call throws
        // NullPointerException.
        if (index < words.size()) {
            return true;
        } else {
            words.removeAllElements();
            words = null;
            return false;
        }
    }
}
