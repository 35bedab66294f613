/*
 * Holds two mutable flags, reflow and done, both starting false.
 */
package unnamed;

final class ScanFlags {
  boolean reflow;
  boolean done;
  public ScanFlags() {
    reflow = false;
    done = false;
  }

}
