package unnamed;

/**
 * A dictionary word: its phonetic Latin key, its native-script text and its usage count.
 */
public class ListItem {
   String word;
   String meaning;
   byte usageCount;

   public ListItem(String word, String meaning, byte usageCount) {
      this.word = word;
      this.meaning = meaning;
      this.usageCount = usageCount;
   }
}
