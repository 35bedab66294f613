/*
 * Maps a language number from 0 to 9 to its English display name; any other value, including
 * negatives, gives "Unknown".
 */
package unnamed;

public final class LanguageNames {
    public static String nameOf(int language) {
        switch (language) {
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
            default:
                return "Unknown";
        }
    }
}
