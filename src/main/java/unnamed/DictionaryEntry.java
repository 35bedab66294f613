package unnamed;

/**
 * Holds a label and url together with a kind byte.
 */
public class DictionaryEntry {
   String label;
   String url;
   byte kind;

   public DictionaryEntry(String label, String url, byte kind) {
      this.label = label;
      this.url = url;
      this.kind = kind;
   }
}
