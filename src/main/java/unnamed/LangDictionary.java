package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds one language's main and user dictionaries and merges their suggestions, user words first.
 * Input is transliterated the same way for lookups and for added words, so both match.
 */
public final class LangDictionary {

	private Dictionary mainDict;
	private Dictionary userDict;
	private Suggestion[] suggestions;
	private String mainDictPath;
	private String userDictName;
	private String usageCountKey;
	private boolean loaded;
	
	private Hashtable transliterationMap = new Hashtable();
	
	public LangDictionary() {
		// Keys are at most 3 characters long, the longest look-ahead transliterate uses. Keys that
		// map to themselves ("aa", "chh") stop a longer run being split, so "aa" stays "aa" and
		// does not become "aaaa".
		transliterationMap.put("a", "aa");
		transliterationMap.put("aa", "aa");
		transliterationMap.put("i", "ee");
		transliterationMap.put("u", "oo");
		transliterationMap.put("ch", "chh");
		transliterationMap.put("chh", "chh");
	}

	/**
	 * Languages 0 to 9 are known. Any other value keeps the paths from an earlier call; on a first
	 * call it returns false. User words always load, but main words load only when the main
	 * dictionary's entries were read.
	 */
	public final boolean load(int language) {
				
		switch (language) {		
			case 0:
				mainDictPath = "/res/EnglishMain.txt"; // English main dictionary
				usageCountKey = "EngUsageCount";
				userDictName = "EnglishUserDict";
				break;
			case 1:
				mainDictPath = "/res/HindiMain.txt"; // Hindi main dictionary
				usageCountKey = "HinUsageCount";
				userDictName = "HindiUserDict";
				break;
			case 2:
				mainDictPath = "/res/MarathiMain.txt"; // Marathi main dictionary
				usageCountKey = "MarUsageCount";
				userDictName = "MarathiUserDict";
				break;		
			case 3:
				mainDictPath = "/res/GujaratiMain.txt"; // Gujarati main dictionary
				usageCountKey = "GujUsageCount";
				userDictName = "GujaratiUserDict";
				break;			
			case 4:
				mainDictPath = "/res/PunjabiMain.txt"; // Punjabi main dictionary
				usageCountKey = "PunUsageCount";
				userDictName = "PunjabiUserDict";
				break;						
			case 5:
				mainDictPath = "/res/BengaliMain.txt"; // Bengali main dictionary
				usageCountKey = "BenUsageCount";
				userDictName = "BengaliUserDict";
				break;	
			case 6:
				mainDictPath = "/res/KannadaMain.txt"; // Kannada main dictionary
				usageCountKey = "KanUsageCount";
				userDictName = "KannadaUserDict";
				break;						
			case 7:
				mainDictPath = "/res/TeluguMain.txt"; // Telugu main dictionary
				usageCountKey = "TelUsageCount";
				userDictName = "TeluguUserDict";
				break;						
			case 8:
				mainDictPath = "/res/TamilMain.txt"; // Tamil main dictionary
				usageCountKey = "TamUsageCount";
				userDictName = "TamilUserDict";
				break;						
			case 9:
				mainDictPath = "/res/MalyalamMain.txt"; // Malyalam main dictionary
				usageCountKey = "MalUsageCount";
				userDictName = "MalyalamUserDict";
				break;		
		}
		
		if (mainDictPath != null) {
			mainDict = new PersistentDictionary(mainDictPath, usageCountKey);
			loaded = mainDict.readEntries();
			userDict = new RankedDictionary(userDictName);

			userDict.readEntries();
			userDict.loadWords();
			
			if (loaded)
				mainDict.loadWords();		
		}
		return loaded;
	}

	/**
	 * Returns null for null, empty, " " or "\n". Keeps the merged list so that learnSuggestion
	 * indexes refer to the most recent call.
	 */
	public final String[] suggest(String prefix) {
		if (prefix == null || prefix.length() == 0 || prefix.equals(" ") || prefix.equals("\n"))
			return null;
		
		int i = 0;
		int n = 0;
		
		prefix = prefix.toLowerCase();
		prefix = transliterate(prefix);
		
		// Retrieve suggestions from user and main dictionaries
		String userSuggestions[] = userDict.suggest(prefix);
		String mainSuggestions[] = mainDict.suggest(prefix);
		
		// Determine size of suggestion array
		if (userSuggestions != null) 
			n = userSuggestions.length;
		
		if (mainSuggestions != null)
			n += mainSuggestions.length;
			
		// Store suggestions in array
		if (suggestions != null)
			suggestions = null;
		suggestions = new Suggestion[n];
		
		if (userSuggestions != null)
			for (i = 0; i < userSuggestions.length; i++)
				suggestions[i] = new Suggestion(userSuggestions[i], true);
			
		if (mainSuggestions != null)
			for (int j = i, k = 0; j < n; j++, k++)
				suggestions[j] = new Suggestion(mainSuggestions[k], false);
		
		// Return array of string suggestions, limited to a maximum of 30
		String[] stringSuggns;
		
		// At most 30 words are returned, e.g. 12 user + 25 main gives 30. Indexes 0 to 29 still
		// line up with the suggestions array.
		if (suggestions.length < 30) 
			stringSuggns = new String[suggestions.length];
		else 
			stringSuggns = new String[30];
		
		for (int l = 0; l < stringSuggns.length; l++)
			stringSuggns[l] = suggestions[l].word;
		return stringSuggns;
	}

	/**
	 * The index refers to the array from the last suggest call. Calling this before any suggest,
	 * or with an index out of range, throws.
	 */
	public final void learnSuggestion(int index) {
		Suggestion suggn = suggestions[index];
		
		if (suggn.fromUserDict)
			userDict.markUsed(suggn.word);
		else
			mainDict.markUsed(suggn.word);
	}

	/**
	 * Writes one record per word list 0 to 25 into a new store. The user dictionary is reset even
	 * if the store fails.
	 */
	public final void saveUsageCounts() {
		Dictionary dict = mainDict;
		RecordStore store = null;
		if (dict instanceof PersistentDictionary) {
			try {
				// The store is written anew, so the counts of this session replace the old ones.
				try {
					RecordStore.deleteRecordStore(dict.storeName);
				} catch (RecordStoreException e) {
				}
				store = RecordStore.openRecordStore(dict.storeName, true);
				// usage counts are only written into an empty store
				if (store.getNumRecords() == 0) {
					for (int i = 0; i < 26; i++) {
						Vector words = dict.buckets[i];
						// Byte 0 is the list index, then one usage byte per word. For example, a
						// 4-word list gives a 5-byte record.
						byte[] record = new byte[words.size() + 1];
						record[0] = (byte) i;
						for (int j = 1; j <= words.size(); j++)
							record[j] = ((ListItem) words.elementAt(j - 1)).usageCount;
						store.addRecord(record, 0, record.length);
					}
				}
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				System.out.println("Dictionary.updateUsageCountToRMS: " + e);
				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (RecordStoreException e2) {
					}
				}
			}
		}
		
		userDict.reset();
	}	
	
	/**
	 * @param word
	 * @param path
	 */
	public final void addWord(String word, String path) {
		// Keys are lowercase and start with a letter a to z, as suggest looks them up.
		word = word.toLowerCase();
		if (word.length() == 0 || word.charAt(0) < 'a' || word.charAt(0) > 'z')
			return;
		String transString = transliterate(word);
		userDict.addWord(transString, path);
	}

	/**
	 * Greedy longest match of up to 3 characters. Unmatched characters are copied through one at a
	 * time. For example, "chai" becomes "chh" + "aa" + "ee" = "chhaaee".
	 */
	private String transliterate(String string) {
		int i = 0, listItr = 0, lookAhead = 0;
		String found = null;
		String word = null;
		StringBuffer transliteratedString = new StringBuffer();
		
		while (listItr < string.length()) {
			lookAhead = 3;

			// Shrinks the look-ahead near the end so substring stays within the string.
			if ((string.length() - (listItr + 3 )) <= 0 )
				lookAhead = string.length() - listItr;
								
			i = lookAhead;
			while (i > 0) {
				found = string.substring(listItr, listItr + i);

				if ((word = (String) transliterationMap.get(found)) != null) {
					listItr += found.length();
					break;
				}
				--i;
			}			
			// Nothing matched: found holds the single character and word is null, so the character
			// is appended unchanged.
			if (i == 0)
				++listItr;
			
			if (word != null)
				transliteratedString.append(word);
			else
				transliteratedString.append(found);
		}
		
		return transliteratedString.toString();
	}
	
}
