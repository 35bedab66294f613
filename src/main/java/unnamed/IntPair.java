/*
 * Mutable counter that starts at zero, paired with a limit fixed at construction.
 */
package unnamed;

public final class IntPair {
    public int count = 0, limit;

    public IntPair(int number, int limit) {
        this.limit = limit;
    }
}
