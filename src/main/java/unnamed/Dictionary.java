package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Words are grouped into 26 buckets by first letter, and subclasses supply the words through
 * openIterator and candidatesFor.
 */
public class Dictionary {
   String storeName;
  
   /** Dictionary buckets for faster lookup. */
   Vector[] buckets = new Vector[26];

   private StringUtils tokenizer = new StringUtils();

   /** Keeps track of current bucket being used in quick find. */
   Vector currentBucket;

   /** Initializes the word buckets. */
   public Dictionary() {
       for (int i = 0; i < 26; i++) {
           buckets[i] = new Vector(1, 1);
       }
   }
   
   /**
    * Loads dictionary words to buckets based on the first character of the
    * word. This makes the search APIs faster as the lookup go forward.
    * The words returned by openIterator() are put in the corresponding
    * word buckets and the word usage count is set from the persistent record
    * store if this is a PersistentDictionary.
    */
   public final void loadWords() {
       Reportable entries = openIterator();
       ListItem item;
       while (entries.hasNext()) {
           item = entries.nextItem();
           // Words are expected to start with a lowercase a to z letter; a word starting with 'c'
           // goes to bucket 2.
           buckets[(item.word.charAt(0) - 'a') % 26].addElement(item);
           item = null;
       }
       // Now if there is persistant usage count implemented for local 
       // dictionary then read the usage count details from that file
       if (this instanceof PersistentDictionary) {
           RecordStore rs = null;
           try {
               // The create flag is true, so a missing store is created empty and all usage counts
               // stay as loaded.
               rs = RecordStore.openRecordStore(this.storeName, true);
               byte[] stored;
               RecordEnumeration re = rs.enumerateRecords(null, null, false);
               while (re.hasNextElement()) {
                   stored = (byte[]) re.nextRecord();
                   // Each record holds a bucket index byte followed by one count byte per word, in
                   // bucket order. For example, {2, 5, 0} sets the first two words of bucket 2 to
                   // 5 and 0.
                   int j = stored[0];
                   int location = 1;
                   Vector activeBucket = buckets[j];
                   while (location < stored.length) {
                        ListItem word = (ListItem)
                            activeBucket.elementAt(location - 1);
                        // Counts are single signed bytes, so only -128 to 127 round-trips.
                        word.usageCount = stored[location];
                        activeBucket.setElementAt(word, location - 1);
                        location++;
                   }
                }
                rs.closeRecordStore();
                re = null;
            } catch (RecordStoreException ex) {
                System.out.println("Dictionary.updateUsageCountFromRMS: "
                    + ex);
            }
        }
    }
    
   /**
    * Records that the given suggested word was used.
    */
   public void markUsed(String name) {
   }

   /** @return null */
   public Reportable openIterator() {
       return null;
   }

   /** Sets the specified next expected word to the previous typed word */
   public void addWord(String prev, String next) {
   }

   /** Reads the dictionary's entries; @return false */
   public boolean readEntries() {
       return false;
   }

   /** @return null */
   public Vector candidatesFor(String word) {
       return null;
   }

   /** Dummy implementation */
   public void reset() {
   }

   /**
    * On fetching candidate word, the list of candidates words are sorted
    * based on its priority. The prioritized words are filled at the top
    * of buffered stream.
    */
   public final String[] suggest(String word) {
       // Returns null when word is null or empty or nothing in the bucket matches.
       Vector dictionary = new Vector(1, 1);
       String[] dictionaryList = null;                      
       if (word == null || word.length() == 0) {
           return null;
       }
       StringBuffer items = new StringBuffer();
       int keyValNorm = (word.charAt(0) - 'a') % 26;               
       // Only look up valid bucket indexes
       if ((keyValNorm >= 0) && (keyValNorm <= 26)) {
           // A copy is sorted: the bucket keeps the file's order, by which usage counts are
           // stored.
           currentBucket = new Vector(buckets[keyValNorm].size());
           for (int i = 0; i < buckets[keyValNorm].size(); i++) {
               currentBucket.addElement(buckets[keyValNorm].elementAt(i));
           }
           sortByRank(currentBucket);
           // check for ranked word dictionary
           if (this instanceof RankedDictionary) {                             
               dictionary = candidatesFor(word);
               if (dictionary.size() > 0) {
                   for (int i = 0; i < dictionary.size(); i++) {
                       ListItem entry = (RankedEntry) dictionary.elementAt(i);
                       if (entry.word.startsWith(word)) {
                           items.append(entry.meaning);
                           items.append("\t");
                       }
                   }
               }
               dictionary.removeAllElements();
               dictionary = null;
           }
           for (int i = 0; i < currentBucket.size(); i++) {
               ListItem entry = (ListItem) currentBucket.elementAt(i);
               if (entry.word.startsWith(word)) {
                   items.append(entry.meaning);
                   items.append("\t");
               }
           }
           String list = items.toString();
           if (list.length() > 0) {
               // Drops the trailing tab so split yields no empty last entry.
               list = list.substring(0, list.length() - 1);
               dictionaryList = StringUtils.split(list, "\t");
               list = null;
           } else {
               dictionaryList = null;
           }
       }
       return dictionaryList;
   }

    /** This method will sort the input vector based on the rank. */
    private void sortByRank(Vector words) {
        // Sorting the records based on their usage statistics
        if (this instanceof PersistentDictionary) {
            // This is an exchange sort, descending by usageCount here and by rank below. It is
            // quadratic in the bucket size, and equal values may change relative order.
            for (int i = 0; i < words.size(); i++) {
                for (int j = i + 1; j < words.size(); j++) {
                    ListItem word1 = (ListItem) words.elementAt(i);
                    ListItem word2 = (ListItem) words.elementAt(j);
                    if (word1.usageCount < word2.usageCount) {
                        ListItem temp = word1;
                        words.setElementAt(word2, i);
                        words.setElementAt(temp, j);
                        word1 = null;
                        word2 = null;
                        temp = null;
                    }
                }
            }
        } else if (this instanceof RankedDictionary) {
            for (int i = 0; i < words.size(); i++) {
                for (int j = i + 1; j < words.size(); j++) {
                    RankedEntry word1 = (RankedEntry) words.elementAt(i);
                    RankedEntry word2 = (RankedEntry) words.elementAt(j);
                    if (word1.rank < word2.rank) {
                        RankedEntry temp = word1;
                        words.setElementAt(word2, i);
                        words.setElementAt(temp, j);
                        temp = null;
                    }
                }
            }
        }
    }
}
