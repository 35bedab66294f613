/*
 * Builds per-script lookup tables that map a text key to a string of script characters, reading
 * them from one bundled resource, and exposes them through static helpers. The constructor reads
 * the resource once and calls loadTable for each script. Each table is stored in the static tables
 * array by locale id, and ids 1 and 2 share one table. lookupTranslation reads that array, so a
 * constructor must have run first. getAnusvara and getVirama are fixed per-locale character
 * choices.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public final class TransliterationTable{

    private final Hashtable devanagariTable;
    private final Hashtable gurmukhiTable;
    private final Hashtable gujaratiTable;
    private final Hashtable bengaliTable;
    private final Hashtable teluguTable;
    private final Hashtable kannadaTable;
    private final Hashtable tamilTable;
    private final Hashtable malayalamTable;
    /**
     * Indexed by locale id: the constructor fills slots 1 to 9, and slots 0 and 10 stay null. Each
     * construction replaces the shared entries.
     */
    private static final Hashtable tables[] = new Hashtable[11];

    public TransliterationTable() {
        byte ts[] = null;
        String text = null;
        try {
            InputStream is = getClass().getResourceAsStream("/com/galneno/indiui/Table/All.dat");
            ts = StringUtils.readAll(is);
            text = new String(ts);
        } catch (Exception e) {}
        devanagariTable = new Hashtable(100);
        // Each table field is created before its loadTable call, because loadTable fills the field
        // picked by its switch rather than a passed-in table.
        loadTable(1, ts, text);
        tables[1] = devanagariTable;
        tables[2] = devanagariTable;
        gurmukhiTable = new Hashtable(100);
        loadTable(4, ts, text);
        tables[4] = gurmukhiTable;
        gujaratiTable = new Hashtable(100);
        loadTable(3, ts, text);
        tables[3] = gujaratiTable;
        bengaliTable = new Hashtable(100);
        loadTable(5, ts, text);
        tables[5] = bengaliTable;
        kannadaTable = new Hashtable(100);
        loadTable(6, ts, text);
        tables[6] = kannadaTable;
        tamilTable = new Hashtable(100);
        loadTable(8, ts, text);
        tables[8] = tamilTable;
        teluguTable = new Hashtable(100);
        loadTable(7, ts, text);
        tables[7] = teluguTable;
        malayalamTable = new Hashtable(100);
        loadTable(9, ts, text);
        tables[9] = malayalamTable;
    }
    public static final char getAnusvara(byte localeId, char lastChar)
    {
        switch (localeId)
        {
        case 1: // Hindi
        case 2: // Marathi
            return '\u0902';

        case 4: // Punjabi
            // After one of these listed vowel signs Punjabi takes U+0A02; after any other lastChar
            // it takes U+0A70.
            if(lastChar == '\u0A3E' || lastChar == '\u0A40' || lastChar == '\u0A47' || lastChar == '\u0A48' || lastChar == '\u0A4B' ||
               lastChar == '\u0A4C' || lastChar == '\u0A09' || lastChar == '\u0A0A')
                return '\u0A02';
            else
                return '\u0A70';

        case 3: // Gujarati
            return '\u0A82';

        case 5: // Bengali
            return '\u0982';

        case 6: // Kannada
            return '\u0C82';

        case 7: // Telugu
            return '\u0C02';

        case 8: // Tamil
            return '\u0B82';

        case 9: // Malayalam
            return '\u0D02';
        }
        // Any other id, including 0, yields the NUL character.
        return '\0';
    }

    public static final char getVirama(int localeId)
    {
        switch(localeId){
            case 1: ////// HINDI //////
            case 2: //// MARATHI //////
                return '\u094D';

            case 3: ////// GUJARATI //////
                return '\u0ACD';

            case 4: ////// PUNJABI //////
                return '\u0A4D';

            case 5: /////// BENGALI //////
                return '\u09CD';

            case 6: /////// KANNADA //////
                return '\u0CCD';

            case 7: ////// TELUGU //////
                return '\u0C4D';

            case 8: ////// TAMIL //////
                return '\u0BCD';

            case 9: ///// MALAYALAM //////
                return '\u0D4D';

            default:
                return '\0';
        }
    }

    /**
     * The resource holds, for each script, a run of names and a run of glyph bytes, with each
     * entry ended by ':'. nameEnd marks where the names start and glyphEnd where the glyph bytes
     * start. codesEnd, which is the next script's name marker or "$$", ends the name run.
     */
    private void loadTable(int localeId, byte bin[], String text) {
        String nameEnd = null;
        String glyphEnd = null;
        String codesEnd = null;
        int offset = 0;
        Hashtable table = null;
        switch(localeId){
            default:
                break;
            case 1: // 2304
                offset = 2304;
                table = devanagariTable;
                nameEnd = "$h";
                glyphEnd = "|h";
                codesEnd = "$p";
                break;
            case 3: // 2560
                offset = 2560;
                table = gujaratiTable;
                nameEnd = "$g";
                glyphEnd = "|g";
                codesEnd = "$b";
                break;
            case 4: // 2560
                offset = 2560;
                table = gurmukhiTable;
                nameEnd = "$p";
                glyphEnd = "|p";
                codesEnd = "$g";
                break;
            case 5: // 2304
                offset = 2304;
                table = bengaliTable;
                nameEnd = "$b";
                glyphEnd = "|b";
                codesEnd = "$k";
                break;
            case 6: // 3072
                offset = 3072;
                table = kannadaTable;
                nameEnd = "$k";
                glyphEnd = "|k";
                codesEnd = "$t";
                break;
            case 7: // 3072
                offset = 3072;
                table = teluguTable;
                nameEnd = "$e";
                glyphEnd = "|e";
                codesEnd = "$m";
                break;
            case 8: // 2816
                offset = 2816;
                table = tamilTable;
                nameEnd = "$t";
                glyphEnd = "|t";
                codesEnd = "$e";
                break;
            case 9: // 3328
                offset = 3328;
                table = malayalamTable;
                nameEnd = "$m";
                glyphEnd = "|m";
                codesEnd = "$$";
                break;
        }
        String name = null;
        char ac[] = null;
        int i = text.indexOf(nameEnd, 0);
        int j = text.indexOf(glyphEnd, 0);
        int k = text.indexOf(codesEnd, 0);
        // Adding three skips the two-character marker and the character after it, landing on the
        // first entry.
        i += 3;
        j += 3;
        // Names and glyph runs advance together, entry by entry, until the name position reaches
        // the next marker. Positions found in text also index bin, so the two must line up
        // character for byte.
        while(i < k)
        {
            int p = text.indexOf(":", i);
            name = text.substring(i, p);
            int q = text.indexOf(":", j);
            ac = new char[q - j];
            for(int l = 0; l < ac.length; l++)
                if(bin[j + l] == 0){
                    ac[l] = '\0';
                } else if(bin[j + l] == 4) {
                    ac[l] = '\u200C';
                } else if(bin[j + l] == 41) {
                    ac[l] = '\u200D';
                } else if(bin[j + l] == 68) {
                    ac[l] = '\u0964';
                } else {
                    // Other bytes are OR-ed into the script's base, so with offset 2304 (0x900)
                    // the byte 0x82 gives U+0982. Bytes 0, 4, 41 and 68 map instead to NUL,
                    // U+200C, U+200D and U+0964.
                    ac[l] = (char)(offset | (bin[j + l] & 255));
                }
            table.put(name, new String(ac));
            i = p + 1;
            j = q + 1;
        }
    }
    /**
     * Locale 0 returns s unchanged. With flag 0 the key prefixed by U+00FF is tried first, and the
     * plain key only if that misses; any other flag uses the plain key alone. Returns null when
     * neither key is present, and a localeId whose slot is null, such as 10, throws
     * NullPointerException.
     */
    public static final String lookupTranslation(String s, int flag, byte localeId){
        String s1 = null;
        if(localeId == 0){
            s1 =  s;
        } else {
            Hashtable table = tables[localeId];
            if(flag == 0){
                s1 = (String)table.get(new StringBuffer().append('\377').append(s).toString());
            }
            if(s1 == null){
                s1 = (String)table.get(s);
            }
        }
        return s1;
    }
}
