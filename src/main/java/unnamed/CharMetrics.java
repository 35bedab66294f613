/*
 * Looks up the current character's token type at index current minus 32, or returns 0.
 */
package unnamed;

public final class CharMetrics extends Lexer {
   public CharMetrics() {
      this.atEnd = false;
      this.position = 0;
   }

   public final int getTokenType() {
      int index = this.current - 32;
      return index <= 0?0:tokenTypes[index];
   }

   public final void reset() {
   }
}
