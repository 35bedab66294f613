package unnamed;

/**
 * Implemented by items that supply a ListItem configuration and an enabled flag.
 */
public interface Reportable {
    public ListItem getConfig();
    public boolean isEnabled();
}
