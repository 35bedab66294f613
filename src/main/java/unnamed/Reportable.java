package unnamed;

/**
 * Iterates over the ListItems of a dictionary: hasNext, then nextItem.
 */
public interface Reportable {
    public ListItem nextItem();
    public boolean hasNext();
}
