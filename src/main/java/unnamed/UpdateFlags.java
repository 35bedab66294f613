/*
 * Holds two flags, dirty and valid, both initially false.
 */
package unnamed;

final class UpdateFlags {
    boolean dirty = false;
    boolean valid = false;

    public UpdateFlags() {
    }
}
