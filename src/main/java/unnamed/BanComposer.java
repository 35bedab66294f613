/*
 * Groups a stream of input values into syllables and turns each syllable into output glyphs, using
 * lookup tables read from a bundled data resource. step() takes one input value from the inherited
 * current field, maps it through charToCode and classTable, and files it into the inherited slots
 * array: slot 0 is a prefix, slots 1–3 hold stacked members, slot 4 is the base and slots 5–9 hold
 * following marks. step() returns 0 while the syllable stays open. When it finds a boundary it
 * calls composeSyllable(), which rewrites slot combinations into combined codes and emits glyphs
 * into units while summing width. reset() then clears the per-syllable state, and step() returns
 * that width. The tables are static and every constructor call refills them.
 */
package unnamed;

import java.io.DataInputStream;

public class BanComposer extends Composer
{

    /**
     * The four has-flags are set by step() when a mark with code 142, 141, 131 or 132 is filed.
     * Each matching Pos field holds that mark's offset from slot 5, so composeSyllable() can
     * rewrite or clear exactly that slot.
     */
    private boolean hasFinalMark;
    private boolean hasDigitMark;
    private boolean hasAltMarkA;
    private boolean hasAltMarkB;
    private int finalMarkPos;
    private int digitMarkPos;
    private int altMarkAPos;
    private int altMarkBPos;
    /**
     * Next free index into units while composeSyllable() emits glyphs. It restarts at 0 for each
     * syllable.
     */
    private int outCount;
    /**
     * Raw input value seen on the previous step. reset() sets it to 255, which lies outside every
     * range in the boundary test, so the first value of a syllable cannot close it.
     */
    private int prevChar;
    /**
     * Number of members pushed into slots 1–3. A third push closes the syllable.
     */
    private int slotCount;
    /**
     * Number of marks filed from slot 5 onward. A fifth mark lands in slot 9 and closes the
     * syllable.
     */
    private int extraCount;
    /**
     * Result of the stacked-member/base pair lookup in composeSyllable(). It is valid only when
     * found is true.
     */
    private int mappedChar;
    /**
     * When true, codes 131 and 132 are emitted as the glyph one past their codeToChar entry.
     */
    private boolean useAltWidth;
    private boolean found;
    /**
     * Class of the current code, read from classTable. reset() also uses it as the loop counter
     * for clearing slots.
     */
    private int code2;
    /**
     * Class of the previously filed value, or 1 after a base was pushed into the stack. A value of
     * 4 or more, followed by a class of 4 or less, closes the syllable.
     */
    private int lastCode;
    /**
     * Set after input 77, so the next input is handled as an escaped value.
     */
    private boolean pendingEscape;
    /**
     * Maps a code to its class. step() acts on classes 1 (stacked), 4 (base), 5 (mark) and 9
     * (prefix), and files any other class nowhere.
     */
    private static char classTable[];
    /**
     * Maps an input value to a code. codeToChar maps a code to the glyph char handed to
     * appendChar().
     */
    private static char charToCode[];
    private static char codeToChar[];
    /**
     * For codes drawn as two glyphs, firstPart and secondPart give the two codes, indexed by the
     * combined code, that are then passed through codeToChar.
     */
    private static int firstPart[];
    private static int secondPart[];
    /**
     * Pair lookup tables. startIndex[stacked - 64] points at a count in sortedKeys, followed by
     * that many base codes. mappedValues at the matching index holds the replacement base.
     */
    private static int startIndex[];
    private static int sortedKeys[];
    private static int mappedValues[];

    /**
     * Reads eight tables in a fixed order, each a two-byte big-endian count followed by that many
     * big-endian 16-bit values, so the order here must match the resource. On any exception the
     * message is printed and the tables not yet read keep their earlier values.
     */
    public BanComposer()
    {
        atEnd = false;
        super.position = 0;
        try
        {
            DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream("/fontengine/data/banctable.dat"));
            byte buffer[] = StringUtils.readAll(datainputstream);
            int offset = 0;
            // Masking with 255 stops Java from sign-extending the bytes. For example, bytes 0x01
            // 0x2C give a count of 300, and 0x80 is read as 128, not -128.
            int size = (buffer[0] & 255) << 8 | buffer[1] & 255;
            offset += 2;
            classTable = new char[size];
            int idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                classTable[idx] = (char)(high | low);
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            charToCode = new char[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                charToCode[idx] = (char)(high | low);
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            codeToChar = new char[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                codeToChar[idx] = (char)(high | low);
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            firstPart = new int[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                firstPart[idx] = high | low;
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            secondPart = new int[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                secondPart[idx] = high | low;
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            startIndex = new int[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                startIndex[idx] = high | low;
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            sortedKeys = new int[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                sortedKeys[idx] = high | low;
                idx++;
                offset += 2;
            }
            size = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
            offset += 2;
            mappedValues = new int[size];
            idx = 0;
            while(idx < size) 
            {
                int high = (255 & (int)buffer[offset]) << 8;
                int low = 255 & (int)buffer[offset + 1];
                mappedValues[idx] = high | low;
                idx++;
                offset += 2;
            }
            // Returning here skips the catch block. Control reaches the catch only if a read or a
            // resource lookup throws.
            return;
        }
        catch(Exception ex)
        {
            System.out.println(new StringBuffer("LangComposeBan Data Loading").append(ex.toString()).toString());
        }
    }

    /**
     * Writes one glyph into the next unit and adds its width, read from charWidths at ch - 32, so
     * every glyph passed in must be 32 or above. The listed glyphs get flags 0 and all others get
     * 2. composeSyllable() later ORs bit 1 into the last unit.
     */
    private final void appendChar(char ch)
    {
        units[outCount].ch = ch;
        // For example, '-' (45) adds charWidths[13].
        super.width += charWidths[ch - 32];
        switch(ch)
        {
        case 35: // '#'
        case 36: // '$'
        case 39: // '\''
        case 43: // '+'
        case 67: // 'C'
        case 105: // 'i'
        case 107: // 'k'
        case 113: // 'q'
        case 202: // 'Ê'
        case 203: // 'Ë'
        case 208: // 'Ð'
        case 225: // 'á'
        case 226: // 'â'
        case 227: // 'ã'
        case 228: // 'ä'
        case 237: // 'í'
        case 238: // 'î'
        case 239: // 'ï'
        case 240: // 'ð'
        case 242: // 'ò'
        case 243: // 'ó'
        case 252: // 'ü'
            units[outCount].flags = 0;
            break;

        default:
            units[outCount].flags = 2;
            break;
        }
        outCount++;
    }

    /**
     * Rewrites the filed slots in several passes (mark reordering, ligatures, the pair lookup,
     * then the digit and alt marks) and finally emits the glyphs for slots 0–9 in order. Width is
     * recomputed from zero.
     */
    private final void composeSyllable()
    {
        // Each 137 among slots 5–8 fuses with a 130 or 136 into 121 or 122 and is cleared. An
        // earlier 128 is swapped so that 137 comes first. A prefix of 129 absorbs the 137 and
        // becomes 105.
        for(int j = 5; j <= 8; j++)
        {
            if(slots[j] == 137)
            {
                for(int i1 = 5; i1 <= 8; i1++)
                {
                    if(slots[i1] == 130)
                    {
                        slots[i1] = 121;
                        slots[j] = 0;
                    }
                    if(slots[i1] == 136)
                    {
                        slots[i1] = 122;
                        slots[j] = 0;
                    }
                    if(slots[i1] == 128 && i1 < j)
                    {
                        slots[j] = slots[i1];
                        slots[i1] = 137;
                    }
                }

                if(slots[0] == 129)
                {
                    slots[0] = 105;
                    slots[j] = 0;
                }
            }
            // A 139 is swapped ahead of any earlier 128, 130 or 136, so it is emitted before them.
            if(slots[j] == 139)
            {
                for(int j1 = 5; j1 <= 8; j1++)
                    switch(slots[j1])
                    {
                    case 128: // '\200'
                    case 130: // '\202'
                    case 136: // '\210'
                        if(j1 < j)
                        {
                            slots[j] = slots[j1];
                            slots[j1] = 139;
                        }
                        // fall through

                    default:
                        break;
                    }

            }
        }

        // A final mark on base 96 is absorbed: the base becomes 379 and the mark's slot is
        // emptied.
        if(slots[4] == 96 && hasFinalMark)
        {
            slots[4] = 379;
            slots[5 + finalMarkPos] = 0;
        }
        // On base 86, specific pairs in slots 1 and 2 collapse into one base code; for example,
        // 71,71 becomes 173. After one match, slots 1 and 2 are 0, so no later test in this block
        // matches.
        if(slots[4] == 86)
        {
            if(slots[1] == 71 && slots[2] == 71)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 173;
            }
            if(slots[1] == 81 && slots[2] == 81)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 330;
            }
            if(slots[1] == 81 && slots[2] == 82)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 331;
            }
            if(slots[1] == 79 && slots[2] == 79)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 328;
            }
            if(slots[1] == 83 && slots[2] == 79)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 339;
            }
            if(slots[1] == 69 && slots[2] == 70)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 367;
            }
            if(slots[1] == 64 && slots[2] == 79)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 322;
            }
            if(slots[1] == 95 && slots[2] == 79)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 376;
            }
            if(slots[1] == 83 && slots[2] == 81)
            {
                slots[1] = 0;
                slots[2] = 0;
                slots[4] = 340;
            }
        }
        if(slots[1] != 0)
        {
            // The pair 64 followed by 94 contracts to 100, whether it sits in slots 1–2 or in
            // slots 2–3.
            if(slots[1] == 64 && slots[2] == 94)
            {
                slots[1] = 100;
                slots[2] = slots[3];
                slots[3] = 0;
            }
            if(slots[2] == 64 && slots[3] == 94)
            {
                slots[2] = 100;
                slots[3] = 0;
            }
            // Right-aligns the stack so its last member sits in slot 3. For example, slots 1–3
            // holding 65,70,0 become 0,65,70 after one shift. The loop ends because a nonzero
            // member was present in slots 1–3 on entry.
            while(slots[3] == 0)
            {
                slots[3] = slots[2];
                slots[2] = slots[1];
                slots[1] = 0;
            }

            // look up a replacement for the pair slots[3], slots[4]
            int key = slots[3];
            int target = slots[4];
            found = false;
            mappedChar = 0;
            // Looks for the base among the entries listed for the last stacked member, which must
            // be 64 or more. If startIndex[key-64] is 10 and sortedKeys[10] is 3, entries 11–13
            // are checked and the first match ends the scan.
            int pos = startIndex[key - 64];
            int end = pos + sortedKeys[pos];
            while(pos != end && !found)
            {
                pos++;
                if(sortedKeys[pos] == target)
                {
                    found = true;
                    mappedChar = mappedValues[pos];
                }
            }
            // On a match, the pair renders as the single mapped base and slot 3 is emptied.
            if(found)
            {
                slots[4] = (char)mappedChar;
                slots[3] = 0;
            }
            // These bases switch codes 131 and 132 to their alternate glyphs later.
            switch(slots[4])
            {
            case 163: // '£'
            case 173: // '­'
            case 205: // 'Í'
            case 236: // 'ì'
            case 254: // 'þ'
            case 322:
            case 328:
            case 332:
            case 339:
            case 367:
            case 376:
            case 380:
            case 381:
            case 383:
                useAltWidth = true;
                break;
            }
        }
        // The digit mark's slot is cleared first. Then either the base absorbs the mark and the
        // slot stays 0, or the slot gets 31, 292 or 141. useAltWidth ends false for the 31 group
        // and for bases 85 and 88, and true otherwise.
        if(hasDigitMark)
        {
            useAltWidth = true;
            slots[5 + digitMarkPos] = 0;
            switch(slots[4])
            {
            case 64: // '@'
                slots[4] = 151;
                break;

            case 65: // 'A'
            case 66: // 'B'
            case 67: // 'C'
            case 78: // 'N'
            case 80: // 'P'
            case 82: // 'R'
            case 83: // 'S'
            case 84: // 'T'
            case 86: // 'V'
            case 89: // 'Y'
            case 90: // 'Z'
            case 91: // '['
            case 92: // '\\'
            case 93: // ']'
            case 94: // '^'
            case 102: // 'f'
                slots[5 + digitMarkPos] = 31;
                useAltWidth = false;
                break;

            case 70: // 'F'
            case 96: // '`'
            case 169: // '©'
                slots[5 + digitMarkPos] = 292;
                break;

            case 71: // 'G'
                slots[4] = 405;
                break;

            case 76: // 'L'
                slots[4] = 407;
                break;

            case 79: // 'O'
                slots[4] = 195;
                break;

            case 81: // 'Q'
                slots[4] = 408;
                break;

            case 85: // 'U'
                slots[4] = 415;
                useAltWidth = false;
                break;

            case 87: // 'W'
                slots[4] = 414;
                break;

            case 88: // 'X'
                slots[4] = 420;
                useAltWidth = false;
                break;

            case 95: // '_'
                slots[4] = 427;
                break;

            case 209: // 'Ñ'
                slots[4] = 384;
                break;

            case 212: // 'Ô'
                slots[4] = 373;
                break;

            case 213: // 'Õ'
                slots[4] = 214;
                break;

            case 218: // 'Ú'
                slots[4] = 221;
                break;

            case 223: // 'ß'
                slots[4] = 412;
                break;

            case 225: // 'á'
                slots[4] = 230;
                break;

            case 348:
                slots[4] = 346;
                break;

            case 363:
                slots[4] = 364;
                break;

            default:
                slots[5 + digitMarkPos] = 141;
                break;
            }
        }
        // This block reads the slot at digitMarkPos, which is slot 5 when no digit mark was
        // recorded. The mark is merged into the base with its slot cleared, rewritten to 510, or
        // left unchanged.
        if(hasAltMarkA)
        {
            switch(slots[4])
            {
            case 66: // 'B'
                if(slots[5 + digitMarkPos] != 31)
                {
                    slots[4] = 154;
                    slots[5 + altMarkAPos] = 0;
                } else
                {
                    slots[5 + altMarkAPos] = 510;
                }
                break;

            case 80: // 'P'
            case 82: // 'R'
            case 84: // 'T'
                if(slots[5 + digitMarkPos] == 31 || slots[5 + digitMarkPos] == 141)
                    slots[5 + altMarkAPos] = 510;
                break;

            case 90: // 'Z'
                slots[4] = 178;
                slots[5 + altMarkAPos] = 0;
                break;

            case 93: // ']'
                if(slots[5 + digitMarkPos] != 31)
                {
                    slots[4] = 159;
                    slots[5 + altMarkAPos] = 0;
                } else
                {
                    slots[5 + altMarkAPos] = 510;
                }
                break;

            case 96: // '`'
                slots[4] = 378;
                slots[5 + altMarkAPos] = 0;
                break;

            case 101: // 'e'
                slots[4] = 215;
                slots[5 + altMarkAPos] = 0;
                break;

            case 102: // 'f'
                slots[4] = 231;
                slots[5 + altMarkAPos] = 0;
                break;

            case 195: // 'Ã'
                slots[4] = 432;
                slots[5 + altMarkAPos] = 0;
                break;

            case 213: // 'Õ'
                slots[4] = 375;
                slots[5 + altMarkAPos] = 0;
                break;

            case 218: // 'Ú'
                slots[4] = 338;
                slots[5 + altMarkAPos] = 0;
                break;

            case 427: 
                slots[5 + altMarkAPos] = 510;
                break;

            case 414: 
                slots[4] = 435;
                slots[5 + altMarkAPos] = 0;
                break;

            case 408: 
                slots[4] = 433;
                slots[5 + altMarkAPos] = 0;
                break;
            }
        }
        // Same scheme as mark A, but the rewritten value is 511.
        if(hasAltMarkB)
        {
            switch(slots[4])
            {
            case 66: // 'B'
            case 80: // 'P'
            case 82: // 'R'
            case 84: // 'T'
            case 93: // ']'
                if(slots[5 + digitMarkPos] == 31 || slots[5 + digitMarkPos] == 141)
                    slots[5 + altMarkBPos] = 511;
                break;

            case 90: // 'Z'
                slots[4] = 179;
                slots[5 + altMarkBPos] = 0;
                break;

            case 101: // 'e'
                slots[4] = 198;
                slots[5 + altMarkBPos] = 0;
                break;

            case 102: // 'f'
                slots[4] = 217;
                slots[5 + altMarkBPos] = 0;
                break;

            case 195: // 'Ã'
                slots[4] = 448;
                slots[5 + altMarkBPos] = 0;
                break;

            case 414: 
                slots[4] = 451;
                slots[5 + altMarkBPos] = 0;
                break;

            case 408: 
                slots[4] = 449;
                slots[5 + altMarkBPos] = 0;
                break;

            case 427: 
                slots[5 + altMarkBPos] = 511;
                break;
            }
        }
        // Output pass. needsTail records that a '¡' glyph is still owed. It is emitted before the
        // next mark from the 110/111/121… group, before 141 on certain bases, or at the very end.
        super.width = 0;
        int needsTail = 0;
        outCount = 0;
        for(int slot = 0; slot <= 9; slot++)
        {
            // A stacked 79 is rendered as 109, and the 109 also suppresses the 140 joiner emitted
            // after stacked members.
            if(slot >= 1 && slot <= 3 && slots[slot] != 0 && slots[slot] == 79)
                slots[slot] = 109;
            char ch;
            // These codes go straight through codeToChar before the switch. That covers the 255
            // placeholder base, 32–63, 87–96 and 99.
            if((ch = slots[slot]) == 255)
                appendChar(codeToChar[ch]);
            if(ch >= 32 && ch <= 63)
                appendChar(codeToChar[ch]);
            if(ch >= 87 && (ch <= 96 || ch == 99))
                appendChar(codeToChar[ch]);
            if(ch != 0)
                switch(ch)
                {
                case 31: // '\037'
                case 65: // 'A'
                case 66: // 'B'
                case 67: // 'C'
                case 70: // 'F'
                case 71: // 'G'
                case 78: // 'N'
                case 79: // 'O'
                case 80: // 'P'
                case 81: // 'Q'
                case 82: // 'R'
                case 83: // 'S'
                case 84: // 'T'
                case 86: // 'V'
                case 101: // 'e'
                case 102: // 'f'
                case 103: // 'g'
                case 105: // 'i'
                case 109: // 'm'
                case 112: // 'p'
                case 114: // 'r'
                case 116: // 't'
                case 117: // 'u'
                case 118: // 'v'
                case 119: // 'w'
                case 120: // 'x'
                case 129: // '\201'
                case 135: // '\207'
                case 138: // '\212'
                case 145: // '\221'
                case 148: // '\224'
                case 149: // '\225'
                case 158: // '\236'
                case 163: // '£'
                case 164: // '¤'
                case 171: // '«'
                case 172: // '¬'
                case 173: // '­'
                case 183: // '·'
                case 191: // '¿'
                case 192: // 'À'
                case 193: // 'Á'
                case 195: // 'Ã'
                case 199: // 'Ç'
                case 200: // 'È'
                case 201: // 'É'
                case 208: // 'Ð'
                case 222: // 'Þ'
                case 224: // 'à'
                case 226: // 'â'
                case 229: // 'å'
                case 232: // 'è'
                case 233: // 'é'
                case 236: // 'ì'
                case 237: // 'í'
                case 243: // 'ó'
                case 247: // '÷'
                case 249: // 'ù'
                case 254: // 'þ'
                case 292:
                case 320:
                case 328:
                case 330:
                case 332:
                case 334:
                case 336:
                case 340:
                case 354:
                case 355:
                case 356:
                case 361:
                case 367:
                case 374:
                case 377:
                case 378:
                case 380:
                case 381:
                case 383:
                case 405:
                case 408:
                case 412:
                case 413:
                case 414:
                    appendChar(codeToChar[ch]);
                    break;

                case 64: // '@'
                case 69: // 'E'
                case 72: // 'H'
                case 73: // 'I'
                case 74: // 'J'
                case 75: // 'K'
                case 76: // 'L'
                case 77: // 'M'
                case 85: // 'U'
                case 97: // 'a'
                case 98: // 'b'
                case 100: // 'd'
                case 126: // '~'
                case 144: // '\220'
                case 146: // '\222'
                case 153: // '\231'
                case 154: // '\232'
                case 159: // '\237'
                case 175: // '¯'
                case 176: // '°'
                case 177: // '±'
                case 181: // 'µ'
                case 187: // '»'
                case 203: // 'Ë'
                case 205: // 'Í'
                case 238: // 'î'
                case 240: // 'ð'
                case 244: // 'ô'
                case 245: // 'õ'
                case 246: // 'ö'
                case 251: // 'û'
                case 252: // 'ü'
                case 272:
                case 273:
                case 322:
                case 325:
                case 331:
                case 353:
                    appendChar(codeToChar[ch]);
                    needsTail = 1;
                    break;

                case 68: // 'D'
                    appendChar(codeToChar[ch]);
                    needsTail = 1;
                    break;

                case 108: // 'l'
                    appendChar(codeToChar[ch]);
                    break;

                case 110: // 'n'
                case 111: // 'o'
                case 121: // 'y'
                case 122: // 'z'
                case 128: // '\200'
                case 130: // '\202'
                case 136: // '\210'
                case 143: // '\217'
                    // The owed '¡' goes before these marks. For example, base 64 followed by mark
                    // 128 emits codeToChar[64], then '¡', then codeToChar[128].
                    if(needsTail == 1)
                        appendChar('¡');
                    needsTail = 0;
                    appendChar(codeToChar[ch]);
                    break;

                case 113: // 'q'
                case 179: // '³'
                case 180: // '´'
                    // Combined codes emit their two component glyphs, looked up through firstPart
                    // and secondPart by the combined code.
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 115: // 's'
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar('¡');
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 123: // '{'
                    appendChar('-');
                    appendChar('ÿ');
                    appendChar('-');
                    appendChar('ÿ');
                    appendChar('-');
                    break;

                case 125: // '}'
                    appendChar('-');
                    appendChar('ÿ');
                    appendChar('-');
                    break;

                case 127: // '\177'
                case 162: // '¢'
                case 174: // '®'
                case 188: // '¼'
                case 368:
                    appendChar(codeToChar[ch]);
                    break;

                // Bases 97 and 98 get codeToChar[38] placed first. useAltWidth selects the glyph
                // one past the table entry.
                case 131: // '\203'
                case 132: // '\204'
                    switch(slots[4])
                    {
                    case 97: // 'a'
                    case 98: // 'b'
                        appendChar(codeToChar[38]);
                        break;
                    }
                    if(useAltWidth)
                        appendChar((char)(codeToChar[ch] + 1));
                    else
                        appendChar(codeToChar[ch]);
                    break;

                case 133: // '\205'
                    // The inherited ready flag selects the glyph of code 135 in place of this
                    // code's own. Code 134 works the same way with code 127.
                    if(ready)
                        appendChar(codeToChar[135]);
                    else
                        appendChar(codeToChar[ch]);
                    break;

                case 134: // '\206'
                    if(ready)
                        appendChar(codeToChar[127]);
                    else
                        appendChar(codeToChar[ch]);
                    break;

                case 137: // '\211'
                    appendChar(codeToChar[ch]);
                    break;

                case 139: // '\213'
                case 140: // '\214'
                case 142: // '\216'
                case 289:
                    appendChar(codeToChar[ch]);
                    break;

                case 141: // '\215'
                    // The owed '¡' is emitted here only for the listed bases. For any other base
                    // it stays owed and follows later.
                    if(needsTail == 1)
                        switch(slots[4])
                        {
                        case 69: // 'E'
                        case 74: // 'J'
                        case 75: // 'K'
                        case 77: // 'M'
                        case 186: // 'º'
                        case 187: // '»'
                        case 203: // 'Ë'
                        case 216: // 'Ø'
                        case 234: // 'ê'
                        case 241: // 'ñ'
                        case 247: // '÷'
                        case 253: // 'ý'
                        case 377:
                            appendChar('¡');
                            needsTail = 0;
                            break;
                        }
                    appendChar(codeToChar[ch]);
                    break;

                case 147: // '\223'
                case 151: // '\227'
                case 152: // '\230'
                case 155: // '\233'
                case 167: // '§'
                case 168: // '¨'
                case 178: // '²'
                case 197: // 'Å'
                case 198: // 'Æ'
                case 202: // 'Ê'
                case 215: // '×'
                case 217: // 'Ù'
                case 231: // 'ç'
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    needsTail = 1;
                    break;

                case 150: // '\226'
                case 186: // 'º'
                case 216: // 'Ø'
                case 234: // 'ê'
                case 241: // 'ñ'
                case 253: // 'ý'
                case 364:
                case 373:
                case 432:
                case 433:
                case 434:
                case 435:
                case 448:
                case 449:
                case 450:
                case 451:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    needsTail = 1;
                    break;

                case 156: // '\234'
                case 157: // '\235'
                case 160: // ' '
                case 161: // '¡'
                case 165: // '¥'
                case 166: // '¦'
                case 169: // '©'
                case 170: // 'ª'
                case 184: // '¸'
                case 185: // '¹'
                case 189: // '½'
                case 190: // '¾'
                case 194: // 'Â'
                case 196: // 'Ä'
                case 204: // 'Ì'
                case 209: // 'Ñ'
                case 210: // 'Ò'
                case 211: // 'Ó'
                case 213: // 'Õ'
                case 214: // 'Ö'
                case 218: // 'Ú'
                case 219: // 'Û'
                case 220: // 'Ü'
                case 221: // 'Ý'
                case 223: // 'ß'
                case 227: // 'ã'
                case 228: // 'ä'
                case 235: // 'ë'
                case 242: // 'ò'
                case 248: // 'ø'
                case 250: // 'ú'
                case 343:
                case 346:
                case 348:
                case 376:
                case 379:
                case 384:
                case 385:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 182: // '¶'
                    appendChar(',');
                    break;

                case 206: // 'Î'
                    appendChar('(');
                    break;

                case 207: // 'Ï'
                    appendChar(')');
                    break;

                case 212: // 'Ô'
                case 363:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 225: // 'á'
                case 420: 
                case 427: 
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                // Emits three glyphs: the first part, the glyph of code 31, and the second part.
                case 230: // 'æ'
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[31]);
                    appendChar(codeToChar[secondPart[ch]]);
                    needsTail = 1;
                    break;

                case 239: // 'ï'
                    appendChar('\177');
                    break;

                case 321:
                case 342:
                case 350:
                case 358:
                case 372:
                case 382:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    needsTail = 1;
                    break;

                case 323:
                case 324:
                case 326:
                case 329:
                case 333:
                case 338:
                case 339:
                case 341:
                case 347:
                case 349:
                case 351:
                case 352:
                case 357:
                case 362:
                case 365:
                case 370:
                case 371:
                case 375:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 335:
                    appendChar('-');
                    break;

                case 366:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    needsTail = 1;
                    break;

                case 401:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 407:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar('¡');
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                case 415:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    needsTail = 1;
                    break;

                case 421:
                case 425:
                case 428:
                    appendChar(codeToChar[firstPart[ch]]);
                    appendChar(codeToChar[secondPart[ch]]);
                    break;

                // Alt marks rewritten to 510 or 511 draw the glyphs of codes 272 and 273 and owe a
                // tail.
                case 510: 
                    appendChar(codeToChar[272]);
                    needsTail = 1;
                    break;

                case 511: 
                    appendChar(codeToChar[273]);
                    needsTail = 1;
                    break;
                }
            // Each stacked member, except one rendered as 109, is followed by the glyph of code
            // 140.
            if(slot >= 1 && slot <= 3 && slots[slot] != 0 && slots[slot] != 109)
                appendChar(codeToChar[140]);
        }

        if(needsTail == 1)
            appendChar('¡');
        // Bit 1 marks the last unit of the syllable. This relies on at least one glyph having been
        // emitted.
        units[outCount - 1].flags |= 1;
    }

    /**
     * Clears all per-syllable state and slots 0–9. It does not touch width or units, so step() can
     * return the composed width after calling it.
     */
    public final void reset()
    {
        hasAltMarkA = false;
        hasAltMarkB = false;
        hasDigitMark = false;
        hasFinalMark = false;
        useAltWidth = false;
        pendingEscape = false;
        altMarkBPos = 0;
        altMarkAPos = 0;
        digitMarkPos = 0;
        finalMarkPos = 0;
        found = false;
        useAltWidth = false;
        extraCount = 0;
        slotCount = 0;
        outCount = 0;
        lastCode = 0;
        prevChar = 255;
        code2 = 0;
        for(; code2 <= 9; code2++)
            slots[code2] = 0;

    }

    /**
     * Processes one input value. It returns 0 while the syllable is still open, or the width of
     * the syllable it just closed.
     */
    public final int step()
    {
        // A base left at the 255 placeholder by the previous call closes the syllable before
        // current is examined.
        if(slots[4] == 255)
        {
            composeSyllable();
            reset();
            return super.width;
        }
        // Boundaries are tested on raw values: both values in 61–76; previous in 1–3 and current
        // in 60–77 or 1–3; or both equal to 60. For example, 62 followed by 70 closes the
        // syllable.
        if(prevChar >= 61 && prevChar <= 76 && current >= 61 && current <= 76 || prevChar >= 1 && prevChar <= 3 && (current >= 60 && current <= 77 || current >= 1 && current <= 3) || prevChar == 60 && current == 60)
        {
            composeSyllable();
            reset();
            return super.width;
        }
        prevChar = current;
        // A 77 opens an escape. A second 77 while the escape is pending is handled as the escaped
        // value.
        if(current == 77 && !pendingEscape)
        {
            pendingEscape = true;
            return 0;
        }
        code = charToCode[current];
        if(pendingEscape)
        {
            pendingEscape = false;
            switch(current)
            {
            case 64: // '@'
            case 65: // 'A'
            case 66: // 'B'
            case 67: // 'C'
            case 72: // 'H'
            case 75: // 'K'
            case 76: // 'L'
            case 60: // '<'
            case 61: // '='
            case 62: // '>'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 231: // 'ç'
            case 228: // 'ä'
            case 227: // 'ã'
            case 224: // 'à'
                // These escaped values push the base into the stack, and then current is filed
                // normally below.
                slots[1 + slotCount] = slots[4];
                slots[4] = 0;
                slotCount++;
                break;

            case 125: // '}'
                code = 140;
                break;

            case 126: // '~'
                // An escaped 126 turns base 79 into 109. Otherwise it leaves the escape pending,
                // so the next value is also escaped. Either way, nothing more is filed.
                if(slots[4] == 79)
                    slots[4] = 109;
                else
                    pendingEscape = true;
                return 0;

            case 63: // '?'
            case 71: // 'G'
                // The slot-4 value is pushed into slots 1–3 before the cluster is closed. With no
                // slot-4 value there is nothing to push, and the default case below applies.
                if(slots[4] != 0)
                {
                    slots[1 + slotCount] = slots[4];
                    slots[4] = 0;
                    slotCount++;
                    composeSyllable();
                    reset();
                    return super.width;
                }
            default:
                // An escape with no base closes the syllable with a 255 base and a 140 mark.
                if(slots[4] == 0)
                {
                    slots[4] = 255;
                    slots[5 + extraCount] = 140;
                    extraCount++;
                    composeSyllable();
                    reset();
                    return super.width;
                }
                if(current == 0)
                {
                    code = 140;
                    slots[5 + extraCount] = code;
                    extraCount++;
                    composeSyllable();
                    reset();
                    return super.width;
                }
                // Base 90 is dropped and 139 is placed in slot 8, which composeSyllable() then
                // moves ahead of any earlier 128, 130 or 136.
                if(slots[4] == 90)
                {
                    slots[4] = 0;
                    slots[8] = 139;
                    lastCode = 1;
                    code = charToCode[current];
                } else
                {
                    switch(current)
                    {
                    case 48: // '0'
                        code = 141;
                        break;

                    case 47: // '/'
                        code = 143;
                        break;

                    default:
                        // With no marks yet, the base moves into the stack, and a third stacked
                        // member closes the syllable. With marks present, 140 is written to the
                        // next mark slot without being counted, and the syllable closes.
                        if(extraCount < 1)
                        {
                            lastCode = 1;
                            slots[1 + slotCount] = slots[4];
                            slotCount++;
                            slots[4] = 0;
                            if(slotCount > 2)
                            {
                                composeSyllable();
                                reset();
                                prevChar = current;
                                return super.width;
                            }
                        } else
                        {
                            slots[5 + extraCount] = 140;
                            composeSyllable();
                            reset();
                            return super.width;
                        }
                        break;
                    }
                }
                break;
            }
        }
        code2 = classTable[code];
        // A base or stacked value arriving after a base, mark or prefix starts a new syllable.
        // Unlike the closes at the top, prevChar is restored to current after reset().
        if(lastCode >= 4 && code2 <= 4)
        {
            composeSyllable();
            reset();
            prevChar = current;
            return super.width;
        }
        // The 255 placeholder makes the next call close a syllable that still has no base.
        if(slots[4] == 0)
            slots[4] = 255;
        switch(code2)
        {
        case 4:
            // Code 17 files as base 112 plus a 128 mark and is recorded as class 5.
            if(code == 17)
            {
                slots[4] = 112;
                slots[5] = 128;
                code2 = 5;
                extraCount = 1;
            } else
            {
                slots[4] = code;
            }
            break;

        case 1:
            slots[1 + slotCount] = code;
            slotCount++;
            if(slotCount > 2)
            {
                composeSyllable();
                reset();
                prevChar = current;
                return super.width;
            }
            break;

        case 5:
            if(slots[4] == 0)
                slots[4] = 255;
            switch(code)
            {
            // Codes 18 and 19 set prefix 133 and also add a trailing 128 or 136 mark. A fifth
            // mark, written at slot 9, closes the syllable.
            case 18: // '\022'
                slots[0] = 133;
                slots[5 + extraCount] = 128;
                if(extraCount <= 3)
                {
                    extraCount++;
                } else
                {
                    composeSyllable();
                    reset();
                    prevChar = current;
                    return super.width;
                }
                break;

            case 19: // '\023'
                slots[0] = 133;
                slots[5 + extraCount] = 136;
                if(extraCount <= 3)
                {
                    extraCount++;
                } else
                {
                    composeSyllable();
                    reset();
                    prevChar = current;
                    return super.width;
                }
                break;

            case 20: // '\024'
                // The 103 is not counted in extraCount, so a later mark overwrites it; if no later
                // mark does, it is rendered.
                if(slots[4] != 76 && slots[4] != 77)
                    slots[5 + extraCount] = 103;
                break;

            default:
                slots[5 + extraCount] = code;
                extraCount++;
                if(extraCount > 4)
                {
                    composeSyllable();
                    reset();
                    prevChar = current;
                    return super.width;
                }
                break;
            }
            switch(code)
            {
            case 20: // '\024'
                if(extraCount > 0)
                {
                    // After code 20, a trailing 137 becomes 119 and 137 is appended again after
                    // it, while a trailing 142 becomes 124.
                    switch(slots[(5 + extraCount) - 1])
                    {
                    case 137: // '\211'
                        slots[(5 + extraCount) - 1] = 119;
                        slots[5 + extraCount] = 137;
                        extraCount++;
                        code2 = 4;
                        break;

                    case 142: // '\216'
                        slots[(5 + extraCount) - 1] = 124;
                        break;
                    }
                } else
                {
                    // Code 20 with no marks turns base 76 into 97 and base 77 into 98.
                    switch(slots[4])
                    {
                    case 76: // 'L'
                        slots[4] = 97;
                        break;

                    case 77: // 'M'
                        slots[4] = 98;
                        break;
                    }
                    code2 = 4;
                }
                break;

            case 131: // '\203'
                hasAltMarkA = true;
                // extraCount - 1 is the offset of the mark just filed; for example, the first mark
                // sits in slot 5 and gets offset 0.
                altMarkAPos = extraCount - 1;
                break;

            case 132: // '\204'
                hasAltMarkB = true;
                altMarkBPos = extraCount - 1;
                break;

            case 141: // '\215'
                hasDigitMark = true;
                digitMarkPos = extraCount - 1;
                break;

            case 142: // '\216'
                hasFinalMark = true;
                finalMarkPos = extraCount - 1;
                break;
            }
            break;

        case 9:
            if(slots[4] == 0)
                slots[4] = 255;
            // Class 9 sets the prefix slot, and a later prefix replaces an earlier one.
            slots[0] = code;
            break;
        }
        lastCode = code2;
        return 0;
    }
}
