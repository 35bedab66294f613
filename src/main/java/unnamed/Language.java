package unnamed;

/**
 * Determine a predefined language by its given id by providing it to the getLanguageName() method.
 */
public final class Language {

  /**
   * Depending on the id, return a language name.  If not found, then return Unknown.
   */
  public static String getLanguageName(int i) {
    // Ids 0 to 9 have names; any other id, negative ones included, gives "Unknown".
    switch (i) {
      case 0:
        return "English";
      case 1:
        return "Hindi";

      case 2:
        return "Marathi";

      case 3:
        return "Gujarati";

      case 4:
        return "Punjabi";

      case 5:
        return "Bengali";

      case 6:
        return "Kannada";

      case 7:
        return "Telugu";

      case 8:
        return "Tamil";

      case 9:
        return "Malayalam";
    }
    return "Unknown";
  }
}
