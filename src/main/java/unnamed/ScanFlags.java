package unnamed;

/**
 * Two state flags, both false until set.
 */
final class ScanFlags {
  boolean active;
  boolean modified;
  public ScanFlags() {
    active = false;
    modified = false;
  }

}
