package unnamed;

import java.util.Vector;

public final class PersistentDictionary extends Dictionary {
  private String[] lines;
  private Vector words;
  private StringUtils reader;
  private String filePath;
  private boolean loaded;

  /**
   * Entries are read lazily by readEntries.
   */
  public PersistentDictionary(String filePath, String storeName) {
    reader = new StringUtils();
    loaded = false;
    this.filePath = filePath;
    this.storeName = storeName;
    words = new Vector(1, 1);
  }

  /**
   * Each line needs three tab-separated fields, the third a byte. The entries are parsed once; a
   * later call only reports the result. Returns true only when lines were read.
   */
  public final boolean readEntries() {
    if (lines == null) {
      lines = reader.readLines(filePath);

    }
    if (lines != null && !loaded) {
      // each line holds word, meaning and usageCount separated by tabs
      for (int j = 0; j < lines.length; j++) {
    	  String[] split = StringUtils.split(lines[j], "\t");
        String word = split[0];
        String meaning = split[1];
        byte usageCount = Byte.parseByte(split[2]);
        ListItem item = new ListItem(word, meaning, usageCount);
        words.addElement(item);
      }
      loaded = true;
    }
    System.out.println("File read and stored in dictionaryWords");
    return loaded;
  }

  public final Reportable openIterator() {
    return new VectorIterator(words);
  }

  /**
   * Only the first entry in currentBucket with a matching meaning has its usageCount raised.
   */
  public final void markUsed(String meaning) {

    ListItem temp = null;
    for (int i = 0; i < currentBucket.size(); i++) {
      temp = (ListItem) currentBucket.elementAt(i);
      if (temp.meaning.equals(meaning)) {
        temp.usageCount++;
        currentBucket.setElementAt(temp, i);

        break;
      }
    }
  }

}
