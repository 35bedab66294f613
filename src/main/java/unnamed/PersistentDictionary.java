package unnamed;

import java.util.Vector;

public final class PersistentDictionary extends Dictionary {
  private String[] lines;
  private Vector words;
  private StringUtils reader;
  private String filePath;
  private boolean loaded;

  /**
   * Entries are read lazily by isUsageTracked.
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
  public final boolean isUsageTracked() {
    if (lines == null) {
      lines = reader.readLines(filePath);

    }
    if (lines != null && !loaded) {
      // each line holds word, meaning and flags separated by tabs
      for (int j = 0; j < lines.length; j++) {
    	  String[] split = StringUtils.split(lines[j], "\t");
        String word = split[0];
        String meaning = split[1];
        byte flags = Byte.parseByte(split[2]);
        ListItem lii = new ListItem(word, meaning, flags);
        words.addElement(lii);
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
   * Only the first entry in currentBucket with a matching meaning has its flags raised.
   */
  public final void setStoreName(String meaning) {

    ListItem temp = null;
    for (int i = 0; i < currentBucket.size(); i++) {
      temp = (ListItem) currentBucket.elementAt(i);
      if (temp.meaning.equals(meaning)) {
        temp.flags++;
        currentBucket.setElementAt(temp, i);

        break;
      }
    }
  }

}
