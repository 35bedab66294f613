/*
 * Walks a Vector of RankedEntry objects in order and hands each one out as a ListItem. Check
 * hasNext before each nextItem; when the end is reached, hasNext empties the caller's Vector and
 * drops its reference.
 */
package unnamed;

import java.util.Vector;

public final class VectorIterator2 implements Reportable {

    private Vector items;
    private int index;

    public VectorIterator2( Vector items ) {
        this.items = items;
    }

    /**
     * Call this only after hasNext returns true.
     */
    public final ListItem nextItem() {
        if ( !items.isEmpty() ) {
            RankedEntry rankedEntry = ( RankedEntry ) items.elementAt( index );
            index++;
            return rankedEntry;
        }

        return null;
    }

    public final boolean hasNext() {
        if ( index < items.size() ) {
            return true;
        } else {
            // Exhausting the iterator clears the shared Vector itself, not a copy.
            items.removeAllElements();
            items = null;
            return false;
        }
    }
}
