package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Suggests native-script words for phonemic Latin input, using a main and a user dictionary for
 * one language at a time.
 */
public final class WordSuggester {
  private Dictionary mainDict, userDict;
  private boolean loaded;
  private Candidate[] candidates;
  private String mainResourcePath, userDictName, usageCountName;
  // a key-value map of transliterated undeline characters
  private Hashtable transliterations = new Hashtable();

  /**
   * Keys are at most 3 characters, matching the longest match tried in transliterate. Short and
   * long spellings map to the same value, so "a" and "aa" give the same search key.
   */
  public WordSuggester() {
    transliterations.put(new String("a"), new String("aa"));
    transliterations.put(new String("aa"), new String("aa"));
    transliterations.put(new String("i"), new String("ee"));
    transliterations.put(new String("u"), new String("oo"));
    transliterations.put(new String("ch"), new String("chh"));
    transliterations.put(new String("chh"), new String("chh"));
  }

  /**
   * Loads a set of main and user dictionaries
   */
  public final boolean loadLanguage(int languageName) {
    // Codes 0 to 9 select a language. Any other code leaves the previous paths unchanged: if a
    // language was loaded before it is loaded again, and if none was it returns false.
    switch (languageName) {
    case 0:
      mainResourcePath = "/res/EnglishMain.txt";
      usageCountName = "EngUsageCount";
      userDictName = "EnglishUserDict";
      break;
    case 1:
      mainResourcePath = "/res/HindiMain.txt";
      usageCountName = "HinUsageCount";
      userDictName = "HindiUserDict";
      break;
    case 2:
      mainResourcePath = "/res/MarathiMain.txt";
      usageCountName = "MarUsageCount";
      userDictName = "MarathiUserDict";
      break;
    case 3:
      mainResourcePath = "/res/GujaratiMain.txt";
      usageCountName = "GujUsageCount";
      userDictName = "GujaratiUserDict";
      break;
    case 4:
      mainResourcePath = "/res/PunjabiMain.txt";
      usageCountName = "PunUsageCount";
      userDictName = "PunjabiUserDict";
      break;
    case 5:
      mainResourcePath = "/res/BengaliMain.txt";
      usageCountName = "BenUsageCount";
      userDictName = "BengaliUserDict";
      break;
    case 6:
      mainResourcePath = "/res/KannadaMain.txt";
      usageCountName = "KanUsageCount";
      userDictName = "KannadaUserDict";
      break;
    case 7:
      mainResourcePath = "/res/TeluguMain.txt";
      usageCountName = "TelUsageCount";
      userDictName = "TeluguUserDict";
      break;
    case 8:
      mainResourcePath = "/res/TamilMain.txt";
      usageCountName = "TamUsageCount";
      userDictName = "TamilUserDict";
      break;
    case 9:
      mainResourcePath = "/res/MalyalamMain.txt";
      usageCountName = "MalUsageCount";
      userDictName = "MalyalamUserDict";
      break;
    default:
      break;
    }

    if (mainResourcePath != null) {
      mainDict = new DictionaryWordSource(mainResourcePath, usageCountName);
      // The result reflects only the main dictionary; the user dictionary is loaded either way.
      this.loaded = mainDict.isLoaded();
      userDict = new TranslationDictionary(userDictName);
      userDict.isLoaded();
      userDict.load();

      if (this.loaded) {
        mainDict.load();
      }
    }
    return loaded;
  }

  /**
   * Takes phonemic Latin string as input and gives suggestions in a native
   * language. Performs transliteration first and search the transliterated
   * string in both user and main dictionary
   */
  public final String[] suggest(String search) {
    // Null, empty, a lone space or a lone newline give null rather than an empty array.
    if (search == null || search.length() == 0 || search.equals(" ") || search.equals("\n")) {
      return null;
    }

    int suggestionLength = 0;

    // Lowercase first, because the transliteration keys are all lowercase.
    search = search.toLowerCase();
    //transliterate
    search = transliterate(search);

    String[] userWords = userDict.suggestWords(search);
    String[] mainWords = mainDict.suggestWords(search);

    if (userWords != null) {
      suggestionLength = userWords.length;
    }
    if (mainWords != null) {
      suggestionLength += mainWords.length;
    }

    if (this.candidates != null) {
      this.candidates = null;
    }
    // Replaced on every call. recordUsage indexes into this latest list, so an index from the
    // returned array must be used before the next suggest.
    this.candidates = new Candidate[suggestionLength];

    int len = 0;

    // User words come first, then main words, so user entries rank ahead. len ends as
    // userWords.length.
    if (userWords != null) {
      for (int i = 0; i < userWords.length; i++) {
        this.candidates[i] = new Candidate(userWords[i], true);
        len = i + 1;
      }
    }

    if (mainWords != null) {
      int j = 0;
      for (int i = len; i < suggestionLength; i++, j++) {
        this.candidates[i] = new Candidate(mainWords[j], false);
      }
    }

    Candidate[] cans = this.candidates;

    String[] str;
    int i;

    // At most 30 suggestions are returned; entries beyond that stay in candidates but are not
    // shown.
    if (cans.length < 30) {
      str = new String[cans.length];
    } else {
      str = new String[30];
    }

    for (i = 0; i < str.length; i++) {
      str[i] = cans[i].word;
    }

    return str;
  }

  /**
   * picks a word from list of suggested words, and updates usage count in
   * corresponding store.
   * 
   * @param selected
   *            - Index of the suggested word selected by the user
   */
  public final void recordUsage(int selected) {
    // selected must be below the length of the last array from suggest. The word goes to the
    // dictionary it came from.
    Candidate can = candidates[selected];

    if (can.isUserWord) {
      this.userDict.markUsed(can.word);
    } else {
      this.mainDict.markUsed(can.word);
    }

  }

  /**
   * writes usage count to disk.
   */
  public final void saveUsageCounts() {

    Dictionary d;
    byte[] b;
    int j;
    Vector vect;
    RecordStore r = null;

    d = mainDict;

    if (d instanceof DictionaryWordSource) {
      try {
        // The store is written anew, so the counts of this session replace the old ones.
        try {
          RecordStore.deleteRecordStore(d.storeName);
        } catch (RecordStoreException e) {
        }
        r = RecordStore.openRecordStore(d.storeName, true);
        // Records are written into the emptied store: 26 records, one per bucket in
        // buckets. Each holds the bucket index followed by one usage byte per entry in
        // bucket order; for example, bucket 2 with 3 entries gives [2, c0, c1, c2].
        if (r.getNumRecords() == 0) {
          for (int i = 0; i < 26; i++) {
            vect = d.buckets[i];
            b = new byte[vect.size() + 1];
            b[0] = (byte) i;

            for (j = 1; j <= vect.size(); j++) {
              b[j] = ((ListItem) vect.elementAt(j - 1)).usageCount;
            }
            r.addRecord(b, 0, b.length);
          }
        }
        r.closeRecordStore();

      } catch (RecordStoreException e) {
        System.out.println("Dictionary.updateUsageCountToRMS: " + e);
        if (r != null) {
          try {
            r.closeRecordStore();
          } catch (RecordStoreException e2) {
          }
        }
      }
    }

    userDict.save();
  }

  /**
   * Adds a word to user dictionary. The word should follow the pattern
   * <native><tab><phonemic>, for example क्शडफ KSHDF. Pass the phonemic string in
   * search argument
   */
  public final void addWord(String search, String replace) {
    // Uses the same transliteration as suggest, so added words are found under the same key.
    search = transliterate(search);
    userDict.addEntry(search, replace);
  }

  private String transliterate(String text) {
    int i, j = 0;
    String substr = null;
    String value = null;
    StringBuffer result = new StringBuffer();

    // Greedy longest match: up to 3 characters are tried, then shorter ones, and an unmatched
    // character is copied as is. For example, "chai" becomes "chh" + "aa" + "ee" = "chhaaee".
    while (j < text.length()) {
      i = 3;
      if (text.length() - (j + i) <= 0) {
        i = text.length() - j;
      }

      // try the longest matching key first
      while (i > 0) {
        substr = text.substring(j, j + i);
        value = (String) transliterations.get(substr);
        if (value != null) {
          j += substr.length();
          break;
        }
        
        i--;
      }
      
      // Reached only when no key matched; substr then holds the single unmatched character.
      if(i == 0){
        j++;
      }
      
      if (value != null) {
        result.append(value);
      } else {
        result.append(substr);
      }
    }


    return result.toString();
  }
}
