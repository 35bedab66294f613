/*
 * Composes input characters into glyph units one syllable at a time. The constructor fills four
 * static tables from a resource: inputMap (input char to code), classTable (code to class), and
 * glyphMap and consonantMap (slot values to glyph chars). step is called once per character
 * already placed in current, and it either stores that character's code in the slots and returns
 * 0, or ends the syllable. Ending a syllable runs composeSyllable, which writes glyphs into units,
 * and returns their width; reset then clears the slots for the next syllable. units and charWidths
 * are not assigned here, so they must be set before step reaches composeSyllable.
 */
package unnamed;

import java.io.DataInputStream;

public class TamilComposer extends Composer {
    /**
     * Slots 0-2 hold buffered consonants, slot 4 the class-4 code, slot 3 the class-6 code, and
     * slots 5 and 6 class-5 codes.
     */
    private final char[] spackets = slots; // the syllable buffer
    /**
     * Class of the last stored code; reset sets it to 3 and wrapUpSeries to 0, and a value of 4 or
     * more followed by a class of 4 or less ends the syllable.
     */
    private int lastState;
    /**
     * Number of consonants held in slots 0-2, at most 3.
     */
    private int bufferLength;
    /**
     * Count of units written by the current composeSyllable call.
     */
    private int outputLength;
    /**
     * Previous input character, set to 255 by reset.
     */
    private int lastChar;
    private boolean initialState;
    /**
     * Set when input 77 arrives; the next character decides whether the code in slot 4 moves into
     * the consonant buffer.
     */
    private boolean pendingVowel;

    private static char[] inputMap; // mapping of input char to character code
    private static int[] classTable; // character class of each code
    private static char[] glyphMap;

    private static char[] consonantMap;

    public TamilComposer() {
        atEnd = false;
        position = 0;
        // The tables are static, so each construction reloads them for every instance.
        try {
            DataInputStream dis = new DataInputStream(getClass()
                    .getResourceAsStream("/fontengine/data/tamctable.dat"));
            byte[] stream = StringUtils.readAll(dis);
            int index = 0;

            // Each table starts with a big-endian 2-byte count; for example, the bytes 0x01 0x2C
            // give 300 entries, each read as a big-endian 2-byte value.
            int charlen = ((stream[index] & 0xFF) << 8)
                    + (stream[index + 1] & 0xFF);
            index += 2;
            inputMap = new char[charlen];
            for (int tIndex = 0; tIndex < charlen; tIndex++) {
                int firstByte = stream[index] & 0xFF;
                int secondByte = stream[index + 1] & 0xFF;
                inputMap[tIndex] = (char) (((firstByte << 8) + secondByte));
                index += 2;
            }

            charlen = ((stream[index] & 0xFF) << 8)
                    + (stream[index + 1] & 0xFF);
            index += 2;
            classTable = new int[charlen];
            for (int tIndex = 0; tIndex < charlen; tIndex++) {
                int firstByte = stream[index] & 0xFF;
                int secondByte = stream[index + 1] & 0xFF;
                classTable[tIndex] = (char) (((firstByte << 8) + secondByte));
                index += 2;
            }

            charlen = ((stream[index] & 0xFF) << 8)
                    + (stream[index + 1] & 0xFF);
            index += 2;
            glyphMap = new char[charlen];
            for (int tIndex = 0; tIndex < charlen; tIndex++) {
                int firstByte = stream[index] & 0xFF;
                int secondByte = stream[index + 1] & 0xFF;
                glyphMap[tIndex] = (char) (((firstByte << 8) + secondByte));
                index += 2;
            }

            charlen = ((stream[index] & 0xFF) << 8)
                    + (stream[index + 1] & 0xFF);
            index += 2;
            consonantMap = new char[charlen];
            for (int tIndex = 0; tIndex < charlen; tIndex++) {
                int firstByte = stream[index] & 0xFF;
                int secondByte = stream[index + 1] & 0xFF;
                consonantMap[tIndex] = (char) (((firstByte << 8) + secondByte));
                index += 2;
            }


        } catch (Exception e) {
            System.out.println("LangComposeTam Data Loading" + e.toString());
        }
    }

    // Reset internal state.
    @Override
    public final void reset() {
        // Only slots 0-6 are cleared, and width is left for composeSyllable to zero.
        int index;
        bufferLength = 0;
        outputLength = 0;
        initialState = true;
        for (index = 0; index <= 6; index++) {
            this.spackets[index] = '\0';
        }
        lastState = 3;
        lastChar = 255;
        pendingVowel = false;
    }

    /**
     * charWidths is indexed from char 32, so glyph char 32 uses entry 0 and glyph char 100 uses
     * entry 68.
     */
    private final void appendChar(char charIndex) {
        this.units[outputLength].ch = charIndex;
        this.units[outputLength].flags = 0;
        width += this.charWidths[charIndex - 32];
        outputLength++;
    }

    // Adjusts the collected slots and appends their glyphs to the output units.
    private final void composeSyllable() {
        int index;
        // Certain slot-5 codes rewrite slots 3-5 so that one glyph replaces a pair. For example,
        // slot 4 = 140 with slot 5 = 252 becomes slot 4 = 108 with slot 5 cleared, so only one
        // glyph is emitted. Slot 4 = 254 is the filler that step stores when a sign arrives
        // without a base, and it is never shifted.
        switch (this.spackets[5]) {
        case 17:
            this.spackets[3] = 182;
            this.spackets[5] = 177;
            break;
        case 18:
            this.spackets[3] = 183;
            this.spackets[5] = 177;
            break;
        case 19:
            this.spackets[3] = 182;
            this.spackets[5] = 143;
        case 177:
            switch (this.spackets[4]) {
            case 133:
                if (!initialState) {
                    this.spackets[4] = 153;
                    this.spackets[5] = '\0';
                }
                break;
            case 144:
                if (!initialState) {
                    this.spackets[4] = 155;
                    this.spackets[5] = '\0';
                }
                break;
            case 145:
                if (!initialState) {
                    this.spackets[4] = 154;
                    this.spackets[5] = '\0';
                }
                break;
            }
            break;
        case 252:
            switch (this.spackets[4]) {
            case 146:
            case 147:
            case 149:
                this.spackets[5] = 191;
                break;
            case 148:
            case 150:
                this.spackets[5] = 190;
                break;
            default:
                if (this.spackets[4] != 254) {
                    this.spackets[4] -= 32;
                    this.spackets[5] = '\0';
                }
            }
            break;
        case 253:
            switch (this.spackets[4]) {
            case 146:
            case 147:
            case 149:
                this.spackets[5] = 175;
                break;
            case 148:
            case 150:
                this.spackets[5] = 189;
                break;
            default:
                if (this.spackets[4] != 254) {
                    this.spackets[4] -= 64;
                    this.spackets[5] = '\0';
                }
            }
            break;
        case 222:
            if (this.spackets[4] != 254) {
                this.spackets[4] += 64;
                this.spackets[5] = '\0';
            }
            break;
        case 223:
            if (this.spackets[4] != 254) {
                this.spackets[4] += 96;
                this.spackets[5] = '\0';
            }
            break;
        }

        if (this.spackets[3] == 184) {
            switch (this.spackets[4]) {
            case 133:
            case 140:
            case 143:
            case 145:
                if (!initialState) {
                    this.spackets[3] = 156;
                }
                break;
            }
        }

        if (this.spackets[4] == 16) {
            this.spackets[4] = 169;
            this.spackets[5] = 143;
        }

        if (bufferLength == 1 && this.spackets[0] == 146) {
            if (this.spackets[4] == 235) {
                this.spackets[0] = '\0';
                this.spackets[4] = 171;
            }
        }
        // width is restarted here, so the returned width covers only this syllable.
        width = 0;

        // Buffered consonants in slots 0-2 go through consonantMap after subtracting 128 (so 130
        // reads entry 2), while slots 3-6 index glyphMap directly. Empty slots are skipped.
        if (this.spackets[4] != '\0' || this.spackets[5] == '\0') {
            outputLength = 0;
            for (index = 0; index <= 6; index++) {
                if (this.spackets[index] != '\0') {
                    if (index >= 0 && index <= 2) {
                        appendChar(consonantMap[this.spackets[index] - 128]);
                    } else {
                        appendChar(glyphMap[this.spackets[index]]);
                    }
                }
            }
            // Bit 1 on the last unit marks the end of the syllable.
            this.units[outputLength - 1].flags |= 1;
        }
    }

    // Moves the held consonant into the buffer and finishes the syllable.
    private final void wrapUpSeries() {
        // The consonant held in slot 4 joins the buffer before the syllable is drawn.
        this.spackets[0 + bufferLength] = this.spackets[4];
        this.spackets[4] = '\0';
        bufferLength++;
        lastState = 0;
        composeSyllable();
        reset();
    }

    /**
     * A return of 0 means the character was stored; a positive width means a syllable finished. On
     * the early-finish paths the current character is not stored.
     */
    @Override
    public final int step() {
        // Slot 4 holding the 254 filler means a lone sign is pending, so it is drawn before
        // anything else.
        if (this.spackets[4] == 254) {
            composeSyllable();
            reset();
            return width;
        }
        // Certain pairs of consecutive characters close the current syllable before the new
        // character is looked at, though a first 77 is still recorded as pending.
        if ((lastChar >= 62 && lastChar <= 76 && current >= 62 && current <= 77)
                || (lastChar >= 2 && lastChar <= 003 && ((current >= 61 && current <= 'M')
                        || (current >= 2 && current <= 3)))) {
            if (current == 77 && !pendingVowel) {
                pendingVowel = true;
                lastChar = current;
            }
            composeSyllable();
            reset();
            return width;
        }
        code = inputMap[current]; // character code

        // A first 77 is only remembered and produces no output yet.
        if (current == 77 && !pendingVowel) {
            pendingVowel = true;
            lastChar = current;
            return 0;
        }

        if (pendingVowel) {
            pendingVowel = false;
            // With nothing in slot 4, the pending 77 is drawn alone as the 254 filler plus code
            // 251.
            if (this.spackets[4] == '\0') {
                this.spackets[4] = 254;
                this.spackets[5] = 251;
                composeSyllable();
                reset();
                return width;
            }
            // These characters end the consonant series, so the held consonant is buffered and the
            // syllable is drawn.
            switch (current) {
            case 0:
            case 2:
            case 3:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 70:
            case 71:
            case 72:
            case 74:
            case 75:
            case 76:
            case 227:
            case 231:
                wrapUpSeries();
                return width;
            case 125:
            case 126:
                lastChar = 255;
                wrapUpSeries();
                return width;
            default:
                // Slots 0-2 hold the buffered consonants. When they are full, they are drawn as a
                // syllable first, and the pending consonant and its virama wait for the next call.
                if (bufferLength == 3) {
                    char pending = this.spackets[4];
                    this.spackets[4] = '\0';
                    composeSyllable();
                    reset();
                    this.spackets[4] = pending;
                    pendingVowel = true;
                    lastChar = 77;
                    return width;
                }
                this.spackets[0 + bufferLength] = this.spackets[4];
                this.spackets[4] = '\0';
                bufferLength++;
                lastState = 0;
                break;
            }
        }

        lastChar = current;
        int cls = classTable[code];

        // Transition from Current State to Class
        if (lastState >= 4 && cls <= 4) {
            composeSyllable();
            reset();
            return width;
        }

        // Code 148 directly after a buffered 128 replaces that consonant and becomes code 150.
        if (lastState == 0 && code == 148
                && this.spackets[0 + bufferLength - 1] == 128) {
            code = 150;
            this.spackets[0 + bufferLength - 1] = 0;
            bufferLength--;
        }
        // The class picks the slot. Classes 5 and 6 put the 254 filler in an empty slot 4. When
        // current is 2, a class-5 code pushes the older slot-5 value into slot 6.
        switch (cls) {
        case 4:
            this.spackets[4] = code;
            break;
        case 5:
            if (this.spackets[4] == '\0') {
                this.spackets[4] = 0xFE;
            }
            if (current == 2 && this.spackets[5] != '\0') {
                this.spackets[6] = this.spackets[5];
            }
            this.spackets[5] = code;
            break;
        case 6:
            if (this.spackets[4] == '\0') {
                this.spackets[4] = 0xFE;
            }
            this.spackets[3] = code;
            break;
        }
        lastState = cls;
        return 0;
    }
}
