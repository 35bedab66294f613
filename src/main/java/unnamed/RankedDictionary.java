package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Dictionary kept in a record store that ranks its entries by how often
 * they are used.
 */
public final class RankedDictionary extends Dictionary {
  /**
   * storedWords holds the entries read from the store, newWords the words added since, and
   * usedWords one element per use of a meaning.
   */
  private Vector storedWords;
  private Vector newWords;
  private Vector usedWords;
  private StringUtils parser;
  private int recordCount;
  private String recordStoreName;
  private Vector matches;

  public RankedDictionary(String recordStoreName) {
    recordCount = 0;
    matches = new Vector(1, 1);
    parser = new StringUtils();
    this.recordStoreName = recordStoreName;
    storedWords = new Vector(1, 1);
    newWords = new Vector(1, 1);
    usedWords = new Vector(1, 1);

  }

  /**
   * The bucket index is the first letter's offset from 'a', so "cat" goes to bucket 2. A word
   * already in its bucket or in newWords is ignored. Otherwise it is queued with usage count 1 and
   * rank 1.
   */
  public final void addWord(String word, String meaning) {
    boolean known = false;

    int i = word.charAt(0) - 97;
    i %= 26;
    int size = buckets[i].size();
    for (int n = 0; size > n; n++) {
      RankedEntry rEnt = (RankedEntry) buckets[i].elementAt(n);
      if (rEnt.word.compareTo(word) == 0) {
        known = true;
        break;
      }
    }
    if (!known) {
      size = newWords.size();
      for (int n = 0; size > n; n++) {
        RankedEntry rEnt = (RankedEntry) newWords.elementAt(n);
        if (rEnt.word.compareTo(word) == 0) {
          known = true;
          break;
        }
      }
    }
    if (!known) {
      newWords.addElement(new RankedEntry(word, meaning, (byte) 1, 1));
    }
  }

  /**
   * Rewrites the store from scratch: stored entries in ascending rank order, then new words. The
   * buckets together must hold exactly recordCount entries, the count set by readEntries.
   */
  public final void reset() {
    RecordStore rStore = null;
    RankedEntry[] rankedEntries = null;
    try {
      RecordStore.deleteRecordStore(recordStoreName);//deletes the record store and creates new again
      rStore = RecordStore.openRecordStore(recordStoreName, true);
      rStore.enumerateRecords(null, null, false);
      byte[] arrayOfByte = null;

      rankedEntries = new RankedEntry[recordCount];
      int i = 0;
      //sorting Record store on the basis of used words i.e. rank
      for (int j = 0; j < 26; j++) {
        Vector vector = buckets[j];
        for (int k = 1; k <= vector.size(); k++) {
          rankedEntries[(i)] = ((RankedEntry) vector.elementAt(k - 1));
          i++;
        }
      }
      // Each use adds one to the rank, so a meaning used three times gains 3.
      for (int j = 0; j < rankedEntries.length; j++) {
        RankedEntry localRankedEntry = rankedEntries[j];
        for (int k = 0; k < usedWords.size(); k++) {
          String str2 = (String) usedWords.elementAt(k);
          if (localRankedEntry.meaning.equals(str2))
            localRankedEntry.rank++;
        }
      }

      // Exchange sort by ascending rank, so the lowest-ranked entries come first.
      for (i = 0; i < rankedEntries.length; i++) {
        for (int j = i + 1; j < rankedEntries.length; j++)
          if (rankedEntries[i].rank > rankedEntries[j].rank) {
            RankedEntry localRankedEntry = rankedEntries[i];
            rankedEntries[i] = rankedEntries[j];
            rankedEntries[j] = localRankedEntry;
          }
      }
      // end sorted Record store on the basis of used words i.e. rank
      int i1 = 0;

      // Above 100 records, the newWords.size() lowest-ranked entries are dropped to make room.
      // With 98 stored and 5 new, the first 5 are skipped and 98 records remain.
      if (recordCount + newWords.size() > 100) {
        i1 = newWords.size();
      } else {
        i1 = 0;
      }
      //store the ranked entries, dropping the lowest ranked ones when over the limit
      for (i = i1; i < rankedEntries.length; i++) {
        RankedEntry localRankedEntry = rankedEntries[i];

        // Stored as word#meaning#usageCount#rank, the order parseRecord reads back, so no field may
        // contain "#".
        String str1 = localRankedEntry.word + "#"
            + localRankedEntry.meaning + "#" + localRankedEntry.usageCount + "#"
            + localRankedEntry.rank;
        try {
          arrayOfByte = str1.getBytes("UTF-8");
        } catch (Exception e) {
          arrayOfByte = null;
        }
        // An entry that cannot be encoded is left out of the store.
        if (arrayOfByte != null)
          rStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
      }
      //store the new words
      for (i = 0; i < newWords.size(); i++) {
        RankedEntry localRankedEntry = (RankedEntry) newWords.elementAt(i);
        String str1 = localRankedEntry.word + "#"
            + localRankedEntry.meaning + "#" + localRankedEntry.usageCount + "#"
            + localRankedEntry.rank;
        try {
          arrayOfByte = str1.getBytes("UTF-8");
        } catch (Exception e) {
          arrayOfByte = null;
        }
        if (arrayOfByte != null)
          rStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
      }
      rStore.closeRecordStore();

    } catch (RecordStoreException rse) {
      //if the record store not opened successfully
      System.out.println("Dictionary.updateUsageCountFromRMS: " + rse);
    }
  }

  /**
   * Appends every record to storedWords and sets recordCount. Always returns false, and a store
   * failure leaves the records read so far.
   */
  public final boolean readEntries() {
    RecordStore rStore = null;
    RecordEnumeration rEnum = null;
    byte[] rebyte = null;
    int num = 0;
    try {
      // open the record store in which the used count is stored...
      rStore = RecordStore.openRecordStore(recordStoreName, true);
      rEnum = rStore.enumerateRecords(null, null, false);
      RankedEntry rEntry;
      // each record stores one word with its used count...
      num = rEnum.numRecords();
      recordCount = num;

      while (rEnum.hasNextElement()) {
        rebyte = rStore.getRecord(rEnum.nextRecordId());

        rEntry = parseRecord(rebyte);
        //save the values in storedWords

        storedWords.addElement(rEntry);
      }
      rStore.closeRecordStore();
    } catch (RecordStoreException e1) {
    }
    return false;
  }

  // parses an RMS record into an entry
  private RankedEntry parseRecord(byte[] rbyte) {
    String rstring = null;
    try {
      rstring = new String(rbyte, "UTF-8");
    } catch (Exception e) {
      return null;
    }

    // Returns null if the bytes cannot be decoded. Needs four fields: the third must parse as a
    // byte, the fourth as an int.
    String[] tempParts = StringUtils.split(rstring, "#");
    RankedEntry rEntry = new RankedEntry(tempParts[0], tempParts[1], Byte
        .parseByte(tempParts[2]), Integer.parseInt(tempParts[3]));
    return rEntry;
  }

  public final Reportable openIterator() {
    return new VectorIterator2(storedWords);
  }

  /**
   * Records a word as used; the ranks of matching entries are raised when
   * the dictionary is saved.
   */
  public final void markUsed(String usedWord) {
    usedWords.addElement(usedWord);
  }

  /**
   * Finds the new words that start with the given prefix and are not equal
   * to it.
   * 
   * @param prefix The characters the found words start with
   * @return The matching words, or null if the prefix is null
   */
  public final Vector candidatesFor(String prefix) {
    if (prefix == null) {
      return null;
    }

    ListItem listItem;
    matches.removeAllElements();
    for (int k = 0; k < newWords.size(); k++) {
      listItem = (ListItem) newWords.elementAt(k);

      if (listItem.word.startsWith(prefix)) {
        if (listItem.word.compareTo(prefix) != 0) {
          matches.addElement(newWords.elementAt(k));
        }
      }
    }
    return matches;
  }

}
