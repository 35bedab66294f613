/*
 * Walks a Vector of DictionaryEntry objects in order. When hasNext finds no more elements, it
 * empties the caller's Vector and drops it, so each iterator works only once.
 */
package unnamed;

import java.util.Vector;

public final class ItemIterator implements WordCollection {
    private Vector items;
    private int index = 0;

    public ItemIterator(Vector items) {
        this.items = items;
    }

    public final DictionaryEntry next() {
        if (!items.isEmpty()) {
            DictionaryEntry entry = (DictionaryEntry) items.elementAt(index);
            index++;
            return entry;
        }
        return null;
    }

    public final boolean hasNext() {
        if (index < items.size()) {
            return true;
        }
        items.removeAllElements();
        items = null;
        return false;
    }
}
