/*
 * Converts in both directions between Indic script characters and a Latin phonetic spelling in
 * which every letter carries a byte script type. transliterate reads script text and chooses an
 * appender by each character's 128-wide block (ch >> 7). Each appender writes Latin letters into
 * one shared StringBuffer and stamps its type on every position it wrote, so text and types stay
 * index-aligned. phoneticEncode takes such letters and types, splits them into keys of up to three
 * equal-typed letters, and maps each key through TransliterationTable. It inserts viramas or
 * anusvaras from the letters on either side of each unit boundary. The two directions share
 * conventions: transliterate spells the inherent vowel as an explicit "a", and phoneticEncode puts
 * a virama between consonant letters inside a run and, in types above 5, after a run's final
 * consonant; it also reports through mappedOffset where a caller's input offset lands in its
 * output.
 */
package unnamed;

/**
 * Converts between Indic script text and a Latin phonetic notation. Each
 * character carries a script type code (1 Devanagari, 3 Gujarati, 4 Gurmukhi,
 * 5 Bengali, 6 Kannada, 7 Telugu, 8 Tamil, 9 Malayalam, 0 other).
 */

public final class IndicPhoneticEncoder {
    private TransliterationTable rules;
    /**
     * Written only by phoneticEncode, which resets it to 0 at the start of each non-empty call. It
     * then becomes the output length reached after the first unit whose end is at or past the
     * requested input offset, or the full output length when no unit reaches it. The value belongs
     * to the last call on this instance, so read it before calling phoneticEncode again.
     */
    public int mappedOffset = 0;

    public IndicPhoneticEncoder() {
        rules = new TransliterationTable();
    }

    /**
     * Converts phonetic Latin text into Indic script characters, using the
     * per-character script types to pick the mapping. Stores in
     * {@link #mappedOffset} the output position that matches the input offset.
     */
    public final int phoneticEncode(char[] input, int length, byte[] types,
                                    int offset, char[] output) {
        // sanity checks
        if (length == 0) {
            // This return comes before mappedOffset is reset, so after an empty call the field
            // still holds what the previous call left.
            return 0;
        }

        // input holds length phonetic characters, and types holds their type codes at the same
        // indices. output receives the script text and must have room for it. The output can
        // be longer than length because mappings may be longer than their keys and viramas are
        // inserted. The return value is the number of characters written.
        int out = 0;
        // Declared outside the loop because the closing-virama check after the loop reads the type
        // of the last unit.
        byte currStrLang = 0;
        mappedOffset = 0;
        // Reused across units: a table hit replaces it with the mapping's characters, while a miss
        // writes the raw letter into slot 0 and only that slot is copied.
        char[] s = new char[4];
        // Makes the offset check fire once, at the first unit whose end reaches offset; later
        // units leave mappedOffset alone.
        boolean foundOffset = false;
        // Overwritten for every unit from that unit's first letter, so after the loop it holds the
        // result for the first letter of the last unit.
        boolean isConsonant = true;
        // Holds first the longest candidate key length at i, then the length of the key actually
        // used, which also sets how far i advances.
        int mappedLen = 0;

        // Each pass handles one unit: a key of one to three letters starting at i, preceded by any
        // virama or anusvara that the join with the previous unit needs.
        for (int i = 0; i < length; i++) {
            // True when the join with the previous unit is already decided, at the start of text
            // or at a type change, so the in-run anusvara and virama rules further down are
            // skipped for this unit.
            boolean seenVirama = false;
            boolean prevIsConsonant;

            // All letters of one unit share this type, since candidate keys never cross a type
            // change.
            currStrLang = types[i];

            // detecting max matching chars
            for (mappedLen = 1; mappedLen < 3; mappedLen++
            ) {
                // mappedLen becomes the length, capped at 3, of the run of same-typed characters
                // starting at i. Examples: three characters of one type give 3; with length 2 and i 0
                // it stops at 2; a type change right after i gives 1.
                if (i + mappedLen >= length
                        || types[i + mappedLen] != currStrLang) {
                    break;
                }
            }

            // Stays null when no key length from mappedLen down to 1 has a mapping.
            String ret = null;
            // At the start of text c stays 0, which matches neither 'n' nor 'm' in the anusvara
            // rule.
            char c = 0;

            // check if there is any need to append a Virama;
            if (i == 0) {
                seenVirama = true;
                c = 0;
                // Also lets a vowel-like first letter of the text get firstLang 0 below.
                prevIsConsonant = false;
            } else {
                // c and prevIsConsonant come from the last input letter of the previous unit, which for a
                // multi-letter key such as "kh" is its final letter, not its first.
                c = input[i - 1];
                // Examples: ('k', 1) and ('h', 1) are consonant letters, while 'a', 'M', '^' and a
                // zero width joiner are not; isConsonantCode gives the per-type details.
                prevIsConsonant = isConsonantCode(c, types[i - 1]);
                // A type change is a script boundary: the in-run anusvara and virama rules never
                // join units of different types.
                if (currStrLang != types[i - 1]) {
                    seenVirama = true;
                    // Types 1 to 5 get no virama at a boundary, so a consonant letter that ends
                    // such a run maps to the bare consonant.
                    if (types[i - 1] > 5) {
                        // A zero width joiner as the last written character suppresses the virama;
                        // the same guard appears at the two other virama sites.
                        if (prevIsConsonant && output[out - 1] != '\u200d') {
                            // The virama comes from the previous run's type, not the new one.
                            // Example: a type 6 "k" followed by a type 0 space gets the type 6
                            // virama written before the space is handled.
                            output[out] = TransliterationTable
                                    .getVirama(types[i - 1]);
                            out++;
                        }
                    }
                }

            }
            // Only the first letter of the unit and its type drive the vowel and consonant tests
            // below; later letters of a multi-letter key are not examined.
            char nextCh = input[i];
            byte nextLang = types[i];
            boolean isVowelLike = nextCh == 'a' || nextCh == 'e'
                    || nextCh == 'i' || nextCh == 'o' || nextCh == 'u'
                    || nextCh == 'A' || nextCh == 'E' || nextCh == 'I'
                    || nextCh == 'O' || nextCh == 'U' || nextCh == 'M'
                    || nextCh == 'H' || (nextLang != 8 && nextCh == 'R');

            // Also kept for the closing-virama check after the loop.
            isConsonant = isConsonantCode(nextCh, types[i]);

            // firstLang is passed unchanged to lookupTranslation as its second argument.
            int firstLang = 1;
            // It becomes 0 when the unit starts with a vowel-like letter and the letter before it
            // is not a consonant, whatever that letter's type; otherwise it stays 1. Example: "ai"
            // at the start of text gets 0, while an 'a' unit right after a "k" unit gets 1.
            if (isVowelLike && !prevIsConsonant) {
                firstLang = 0;
            }

            // detect mapping word
            for (int keyLen = mappedLen; keyLen > 0; keyLen--) {
                // Each attempt builds a new String of keyLen letters from position i and passes it
                // with firstLang and the run's type.
                ret = TransliterationTable.lookupTranslation(new String(input, i, keyLen),
                        firstLang, currStrLang);
                if (ret != null) {
                    // mappedLen shrinks to the matched length, so letters beyond the key start the
                    // next unit.
                    mappedLen = keyLen;
                    break;
                }
            }

            // checks to append a virama or anusvara;
            if (!seenVirama) {
                // The 'n' or 'm' is the last letter of the previous unit, already written. An 'n'
                // becomes an anusvara before a consonant letter other than n, m, y, h, r, s, v, w,
                // ~ or _, and an 'm' before p, b, f or s. Types 0, 5, 8 and 9 never take this
                // path. Example in type 1: with "n" and "g" as separate units, at 'g' the output
                // of "n" is overwritten and no virama follows, since this branch and the virama
                // branch exclude each other.
                if ((c == 'n' && isConsonant && nextCh != 'n' && nextCh != 'm'
                        && nextCh != 'y' && nextCh != 'h' && nextCh != 'r'
                        && nextCh != 's' && nextCh != 'v' && nextCh != 'w'
                        && nextCh != '~' && nextCh != '_' || (c == 'm' && (nextCh == 'p'
                        || nextCh == 'b' || nextCh == 'f' || nextCh == 's')))
                        && currStrLang != 0 && currStrLang != 8
                        && currStrLang != 9 && currStrLang != 5) {
                    // Replaces the previous unit's last output character in place, so out does not
                    // move; the character before it, or 0 when there is none, goes to getAnusvara
                    // together with the type.
                    output[out - 1] = TransliterationTable.getAnusvara(currStrLang,
                            (out >= 2 ? output[out - 2] : 0));
                } else if (prevIsConsonant
                        && (isConsonant && nextCh != '~' && nextCh != '_'
                        || currStrLang > 5 && !isConsonant && !isVowelLike)
                        && currStrLang != 0 && output[out - 1] != '\u200d') {
                    // The virama is of the current run's type, which here equals the previous
                    // unit's type.
                    output[out] = TransliterationTable.getVirama(currStrLang);
                    out++;
                }

            }
            int mappedCharCount;
            // A miss at every key length copies the letter itself and makes the unit one letter
            // long.
            if (ret == null) {
                s[0] = input[i];
                mappedCharCount = 1;
                mappedLen = 1;
            } else {
                // The mapping may be longer than its key, one reason the output can outgrow
                // length.
                s = ret.toCharArray();
                mappedCharCount = ret.length();
            }

            // append mapping;
            for (int k = 0; k < mappedCharCount; k++) {
                // Zero characters in a mapping are skipped, so a mapping can add fewer characters
                // than its length.
                if (s[k] != 0) {
                    output[out] = s[k];
                    out++;
                }
            }

            // determine the nearest mapping offset;
            if (i + mappedLen >= offset && !foundOffset) {
                mappedOffset = out;
                foundOffset = true;
            }

            // With the loop's i++ this moves i by mappedLen, to the first letter after the key.
            i += mappedLen - 1;
        }

        // After the loop, a run in a script coded above 5 that ends on a consonant letter gets a
        // closing virama. This is skipped when the last output is a zero width joiner. It matches
        // transliterate, where a bare consonant at the end of a Kannada, Telugu, Tamil or
        // Malayalam run stands for consonant plus virama, and an inherent vowel is always spelled
        // "a". currStrLang and isConsonant still describe the last unit processed here.
        if (currStrLang > 5 && isConsonant && output[out - 1] != '\u200d') {
            output[out] = TransliterationTable.getVirama(currStrLang);
            out++;
        }
        // When offset lies beyond every unit's end, the full length is used, closing virama
        // included.
        if (!foundOffset) {
            mappedOffset = out;
        }

        // The count of characters written into output, which is also the index one past the last
        // of them.
        return out;
    }

    /**
     * Decides whether a phonetic letter of the given type is a consonant letter: an ASCII letter
     * other than a, e, i, o, u, A, E, I, O, U, M and H, with 'R' counted only in types 8 and 4;
     * '~' counts in types up to 5 and '_' in types 5 and up, so type 5 accepts both. Examples:
     * ('k', 1) and ('~', 1) are true, ('~', 6) is false, ('_', 5) and ('R', 8) are true, ('R', 1)
     * is false, and '^', digits and joiners are never consonants.
     */
    private static boolean isConsonantCode(char c, byte type) {
        if (c != 'a' && c != 'e' && c != 'i' && c != 'o' && c != 'u' && c != 'A' && c != 'E' && c != 'I' && c != 'O'
                && c != 'U' && c != 'M' && c != 'H' && (type == 8 || type == 4 || c != 'R') 
                && (c >= 'a' && c <= 'z' || c >= 'A' && c <='Z' || c == '~' && type <= 5 || c == '_' && type >=5)) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Converts Indic script text into Latin phonetic text, recording the
     * script type of every output character.
     */
    public final int transliterate(char[] inputChars, int readCount, char[] phoneticChars, byte[] scriptTypesArray) {
        // phoneticChars receives the phonetic text, and scriptTypesArray gets one type code per
        // output character at the same index. Types are written while the buffer grows, so
        // scriptTypesArray must hold the whole output. The output can be longer than readCount:
        // one character may produce several, as CHA gives "chh" and may be preceded by an inherent
        // "a". The return value is the output length.
        char preCh = 0;
        // Kept outside the loop so the run-closing step after it can see the last input character.
        char ch = 0;
        int outIndex = 0;
        // The capacity is only a starting size; the buffer grows as needed, and its current length
        // is the index at which the appenders stamp types.
        StringBuffer buffer = new StringBuffer(1000);
        for (int i = 0; i < readCount; i++) {
            ch = inputChars[i];
            // Both lookbacks read 0 before the start of text, which passes none of the consonant
            // tests, so the first character never gets an inherent "a".
            preCh = i == 0 ? 0 : inputChars[i - 1];
            char preToPreCh = i <= 1 ? 0 : inputChars[i - 2];
            // A run of types 6 to 9 is closed when the next character lies in a different 128-wide
            // block: its appender is called with ' ', which writes only an inherent "a" if the
            // previous character was a consonant, and nothing for the space itself. preCh > 255
            // leaves out the start of text and ASCII. Example: a Kannada consonant and an ASCII
            // space give "ka ", with the "a" typed 6 and the space typed 0.
            if (ch >> 7 != preCh >> 7 && preCh > 255) {
                switch (preCh >> 7) {
                    case 23:
                        IndicPhoneticEncoder.appendTamil(buffer, scriptTypesArray, ' ', preCh);
                        break;
                    case 24:
                        IndicPhoneticEncoder.appendTelugu(buffer, scriptTypesArray, ' ', preCh);
                        break;
                    case 25:
                        IndicPhoneticEncoder.appendKannada(buffer, scriptTypesArray, ' ', preCh);
                        break;
                    case 26:
                        IndicPhoneticEncoder.appendMalayalam(buffer, scriptTypesArray, ' ', preCh);
                }
            }
            switch (ch >> 7) {
                case 18: 
                    IndicPhoneticEncoder.appendDevanagari(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 19: 
                    IndicPhoneticEncoder.appendBengali(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 20: 
                    IndicPhoneticEncoder.appendGurmukhi(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 21: 
                    IndicPhoneticEncoder.appendGujarati(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 23: 
                    IndicPhoneticEncoder.appendTamil(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 24: 
                    IndicPhoneticEncoder.appendTelugu(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 25: 
                    IndicPhoneticEncoder.appendKannada(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 26: 
                    IndicPhoneticEncoder.appendMalayalam(buffer, scriptTypesArray, ch, preCh);
                    break;
                case 64: 
                case 65: 
                    // A zero width joiner takes a form that depends on the two characters before
                    // it; only the pairs tested here change it.
                    if (ch == '\u200d') {
                        if (preCh == '\u09cd' && preToPreCh == '\u09a4') {
                            buffer.append('_');
                            scriptTypesArray[buffer.length() - 1] = 5;
                        } else if (preCh == '\u0d4d' && (preToPreCh == '\u0d23' || preToPreCh == '\u0d28' || preToPreCh == '\u0d30' || preToPreCh == '\u0d32' || preToPreCh == '\u0d33')) {
                            buffer.append('h');
                            scriptTypesArray[buffer.length() - 1] = 9;
                        } else {
                            // Any other joiner is kept as itself with type 0, so phoneticEncode
                            // sees a type change on both sides of it.
                            buffer.append(ch);
                            scriptTypesArray[buffer.length() - 1] = 0;
                        }
                    } else if (ch == '\u200c') {
                        // A zero width non-joiner becomes '^' and takes the type of the character
                        // before it. That keeps it inside the same run, because phoneticEncode
                        // groups characters by equal type and treats a type change as a script
                        // boundary. At the start of the text there is none, so it takes type 0.
                        buffer.append('^');
                        scriptTypesArray[buffer.length() - 1] = buffer.length() > 1 ? scriptTypesArray[buffer.length() - 2] : 0;
                    } else {
                        buffer.append(ch);
                        scriptTypesArray[buffer.length() - 1] = 0;
                    }
                    break;
                // Characters outside every handled block, ASCII and spaces included, are copied
                // with type 0 and so separate runs in phoneticEncode.
                default:  buffer.append(ch);
                scriptTypesArray[buffer.length() - 1] = 0;
            }
        }

        switch (ch >> 7) {
            case 23: 
                IndicPhoneticEncoder.appendTamil(buffer, scriptTypesArray, ' ', ch);
                break;
            case 24: 
                IndicPhoneticEncoder.appendTelugu(buffer, scriptTypesArray, ' ', ch);
                break;
            case 25: 
                IndicPhoneticEncoder.appendKannada(buffer, scriptTypesArray, ' ', ch);
                break;
            case 26: 
                IndicPhoneticEncoder.appendMalayalam(buffer, scriptTypesArray, ' ', ch);
        }
        // phoneticChars must hold the whole buffer; getChars copies it from index 0, and the
        // length returned is the number of characters copied.
        outIndex = buffer.length();
        buffer.getChars(0, outIndex, phoneticChars, 0);
        return outIndex;
    }


    private static boolean isDevanagariConsonant(char ch) {
        if (ch >= 2325 && ch <= 2361 || ch >= 2392 && ch <= 2401) {
            return true;
        }
        return false;
    }

    private static boolean isGujaratiConsonant(char ch) {
        if (ch >= 2709 && ch <= 2745) {
            return true;
        }
        return false;
    }

    private static boolean isGurmukhiConsonant(char ch) {
        if (ch >= 2581 && ch <= 2617 || ch >= 2649 && ch <= 2654) {
            return true;
        }
        return false;
    }

    private static boolean isBengaliConsonant(char ch) {
        if (ch >= 2453 && ch <= 2489 || ch >= 2524 && ch <= 2529) {
            return true;
        }
        return false;
    }

    private static boolean isKannadaConsonant(char ch) {
        if (ch >= 3221 && ch <= 3257) {
            return true;
        }
        return false;
    }

    private static boolean isTamilConsonant(char ch) {
        if (ch >= 2965 && ch <= 3001) {
            return true;
        }
        return false;
    }

    private static boolean isTeluguConsonant(char ch) {
        if (ch >= 3093 && ch <= 3129) {
            return true;
        }
        return false;
    }

    private static boolean isMalayalamConsonant(char ch) {
        if (ch >= 3349 && ch <= 3385) {
            return true;
        }
        return false;
    }

    private static void appendDevanagari(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        // start is the buffer length before this call; the rewrites below move it back so it marks
        // where the rewritten text begins.
        int start = buffer.length();
        if ((IndicPhoneticEncoder.isDevanagariConsonant(preCh) || preCh == '\u093c') && (IndicPhoneticEncoder.isDevanagariConsonant(currentChar) || currentChar >= '\u0905' && currentChar <= '\u0914')) {
            buffer.append("a");
        }
        switch (currentChar) {
            case '\u0901': {
                switch (preCh) {
                    case 2310: {
                        buffer.setLength(buffer.length() - 2);
                        // start moves back by the two removed letters so the type loop covers all
                        // three new ones.
                        start -= 2;
                        buffer.append("aOM");
                        break;
                    }
                    case 2366: {
                        buffer.setLength(buffer.length() - 2);
                        start -= 2;
                        buffer.append("OM");
                        break;
                    }
                    default: {
                        buffer.append("AM");
                    }
                }
                break;
            }
            case '\u0902': {
                buffer.append("M");
                break;
            }
            case '\u0903': {
                buffer.append("H");
                break;
            }
            case '\u0905': {
                buffer.append("a");
                break;
            }
            case '\u0906': {
                buffer.append("AA");
                break;
            }
            case '\u0907': {
                buffer.append("I");
                break;
            }
            case '\u0908': {
                buffer.append("EE");
                break;
            }
            case '\u0909': {
                buffer.append("U");
                break;
            }
            case '\u090a': {
                buffer.append("OO");
                break;
            }
            case '\u090b': {
                buffer.append("R");
                break;
            }
            case '\u090c': {
                buffer.append("lr");
                break;
            }
            case '\u090d': {
                buffer.append("AI");
                break;
            }
            case '\u090e': {
                buffer.append("AI");
                break;
            }
            case '\u090f': {
                buffer.append("E");
                break;
            }
            case '\u0910': {
                buffer.append("AI");
                break;
            }
            case '\u0911': {
                buffer.append("O");
                break;
            }
            case '\u0912': {
                buffer.append("o");
                break;
            }
            case '\u0913': {
                buffer.append("o");
                break;
            }
            case '\u0914': {
                buffer.append("AU");
                break;
            }
            case '\u0915': {
                buffer.append("k");
                break;
            }
            case '\u0916': {
                buffer.append("kh");
                break;
            }
            case '\u0917': {
                buffer.append("g");
                break;
            }
            case '\u0918': {
                buffer.append("gh");
                break;
            }
            case '\u0919': {
                buffer.append("Ng");
                break;
            }
            case '\u091a': {
                buffer.append("ch");
                break;
            }
            // Three letters, the length of the longest key phoneticEncode tries.
            case '\u091b': {
                buffer.append("chh");
                break;
            }
            case '\u091c': {
                buffer.append("j");
                break;
            }
            case '\u091d': {
                buffer.append("jh");
                break;
            }
            case '\u091e': {
                buffer.append("Nj");
                break;
            }
            case '\u091f': {
                buffer.append("T");
                break;
            }
            case '\u0920': {
                buffer.append("Th");
                break;
            }
            case '\u0921': {
                buffer.append("D");
                break;
            }
            case '\u0922': {
                buffer.append("Dh");
                break;
            }
            case '\u0923': {
                buffer.append("N");
                break;
            }
            case '\u0924': {
                buffer.append("t");
                break;
            }
            case '\u0925': {
                buffer.append("th");
                break;
            }
            case '\u0926': {
                buffer.append("d");
                break;
            }
            case '\u0927': {
                buffer.append("dh");
                break;
            }
            case '\u0928': {
                buffer.append("n");
                break;
            }
            case '\u0929': {
                buffer.append("n~");
                break;
            }
            case '\u092a': {
                buffer.append("p");
                break;
            }
            case '\u092b': {
                buffer.append("ph");
                break;
            }
            case '\u092c': {
                buffer.append("b");
                break;
            }
            case '\u092d': {
                buffer.append("bh");
                break;
            }
            case '\u092e': {
                buffer.append("m");
                break;
            }
            case '\u092f': {
                buffer.append("y");
                break;
            }
            case '\u0930': {
                buffer.append("r");
                break;
            }
            case '\u0931': {
                buffer.append("r~");
                break;
            }
            case '\u0932': {
                buffer.append("l");
                break;
            }
            case '\u0933': {
                buffer.append("L");
                break;
            }
            case '\u0934': {
                buffer.append("L~");
                break;
            }
            case '\u0935': {
                buffer.append("v");
                break;
            }
            case '\u0936': {
                buffer.append("sh");
                break;
            }
            case '\u0937': {
                buffer.append("Sh");
                break;
            }
            case '\u0938': {
                buffer.append("s");
                break;
            }
            case '\u0939': {
                buffer.append("h");
                break;
            }
            case '\u093c': {
                buffer.append("~");
                break;
            }
            case '\u093e': {
                buffer.append("aa");
                break;
            }
            case '\u093f': {
                buffer.append("i");
                break;
            }
            case '\u0940': {
                buffer.append("ee");
                break;
            }
            case '\u0941': {
                buffer.append("u");
                break;
            }
            case '\u0942': {
                buffer.append("oo");
                break;
            }
            case '\u0943': {
                buffer.append("Ru");
                break;
            }
            case '\u0945': {
                switch (preCh) {
                    case '\u0905': {
                        buffer.setLength(buffer.length() - 1);
                        // start follows the removed "a" back by one.
                        start--;
                        buffer.append("A");

                        break;
                    }
                    default: {
                        buffer.append("A");
                    }
                }
                break;
            }
            case '\u0946': {
                buffer.append("e");
                break;
            }
            case '\u0947': {
                buffer.append("e");
                break;
            }
            case '\u0948': {
                buffer.append("ai");
                break;
            }
            case '\u0949': {
                buffer.append("O");
                break;
            }
            case '\u094a': {
                buffer.append("o");
                break;
            }
            case '\u094b': {
                buffer.append("o");
                break;
            }
            case '\u094c': {
                buffer.append("au");
                break;
            }
            case '\u094d': {
                buffer.append("");
                break;
            }
            case '\u0950': {
                buffer.append("AUM");
                break;
            }
            case '\u0958': {
                buffer.append("K");
                break;
            }
            case '\u0959': {
                buffer.append("Kh");
                break;
            }
            case '\u095a': {
                buffer.append("G");
                break;
            }
            case '\u095b': {
                buffer.append("J");
                break;
            }
            // Base letter plus '~', as with "n~" above; "Dh~" reaches the three-letter key cap.
            case '\u095c': {
                buffer.append("D~");
                break;
            }
            case '\u095d': {
                buffer.append("Dh~");
                break;
            }
            case '\u095e': {
                buffer.append("f");
                break;
            }
            case '\u095f': {
                buffer.append("Y");
                break;
            }
            case '\u0960': {
                buffer.append("RU");
                break;
            }
            // Written as '|' with type 1, so it stays inside the Devanagari run.
            case '\u0964': {
                buffer.append("|");
                break;
            }
            // Any other character of the block is copied unchanged yet still typed 1, so it stays
            // inside the run rather than starting a type 0 one.
            default: {
                buffer.append(currentChar);
            }
        }
        // Stamps type 1 on every position from start to the end, including the inherent "a" and
        // any rewritten text; if nothing was written the loop does no work.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 1;
        }
    }

    private static void appendGujarati(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        if ((IndicPhoneticEncoder.isGujaratiConsonant(preCh) || preCh == '\u0abc') && (IndicPhoneticEncoder.isGujaratiConsonant(currentChar) || currentChar >= '\u0a85' && currentChar <= '\u0a94')) {
            buffer.append("a");
        }
        switch (currentChar) {
            case '\u0a81': {
                switch (preCh) {
                    case 2694: {
                        buffer.setLength(buffer.length() - 2);
                        // start moves back with the cut so the type loop covers the replacement.
                        start -= 2;
                        buffer.append("aOM");
                        break;
                    }
                    case 2750: {
                        buffer.setLength(buffer.length() - 2);
                        start -= 2;
                        buffer.append("OM");
                        break;
                    }
                    default: {
                        buffer.append("AM");
                    }
                }
                break;
            }
            case '\u0a82': {
                buffer.append("M");
                break;
            }
            case '\u0a83': {
                buffer.append("H");
                break;
            }
            case '\u0a85': {
                buffer.append("a");
                break;
            }
            case '\u0a86': {
                buffer.append("AA");
                break;
            }
            case '\u0a87': {
                buffer.append("I");
                break;
            }
            case '\u0a88': {
                buffer.append("EE");
                break;
            }
            case '\u0a89': {
                buffer.append("U");
                break;
            }
            case '\u0a8a': {
                buffer.append("OO");
                break;
            }
            case '\u0a8b': {
                buffer.append("R");
                break;
            }
            case '\u0a8f': {
                buffer.append("E");
                break;
            }
            case '\u0a90': {
                buffer.append("AI");
                break;
            }
            case '\u0a91': {
                buffer.append("O");
                break;
            }
            case '\u0a93': {
                buffer.append("o");
                break;
            }
            case '\u0a94': {
                buffer.append("AU");
                break;
            }
            case '\u0a95': {
                buffer.append("k");
                break;
            }
            case '\u0a96': {
                buffer.append("kh");
                break;
            }
            case '\u0a97': {
                buffer.append("g");
                break;
            }
            case '\u0a98': {
                buffer.append("gh");
                break;
            }
            case '\u0a99': {
                buffer.append("Ng");
                break;
            }
            case '\u0a9a': {
                buffer.append("ch");
                break;
            }
            // Three letters, matching the key cap in phoneticEncode.
            case '\u0a9b': {
                buffer.append("chh");
                break;
            }
            case '\u0a9c': {
                buffer.append("j");
                break;
            }
            case '\u0a9d': {
                buffer.append("jh");
                break;
            }
            case '\u0a9e': {
                buffer.append("Nj");
                break;
            }
            case '\u0a9f': {
                buffer.append("T");
                break;
            }
            case '\u0aa0': {
                buffer.append("Th");
                break;
            }
            case '\u0aa1': {
                buffer.append("D");
                break;
            }
            case '\u0aa2': {
                buffer.append("Dh");
                break;
            }
            case '\u0aa3': {
                buffer.append("N");
                break;
            }
            case '\u0aa4': {
                buffer.append("t");
                break;
            }
            case '\u0aa5': {
                buffer.append("th");
                break;
            }
            case '\u0aa6': {
                buffer.append("d");
                break;
            }
            case '\u0aa7': {
                buffer.append("dh");
                break;
            }
            case '\u0aa8': {
                buffer.append("n");
                break;
            }
            case '\u0aaa': {
                buffer.append("p");
                break;
            }
            case '\u0aab': {
                buffer.append("ph");
                break;
            }
            case '\u0aac': {
                buffer.append("b");
                break;
            }
            case '\u0aad': {
                buffer.append("bh");
                break;
            }
            case '\u0aae': {
                buffer.append("m");
                break;
            }
            case '\u0aaf': {
                buffer.append("y");
                break;
            }
            case '\u0ab0': {
                buffer.append("r");
                break;
            }
            case '\u0ab2': {
                buffer.append("l");
                break;
            }
            case '\u0ab3': {
                buffer.append("L");
                break;
            }
            case '\u0ab5': {
                buffer.append("v");
                break;
            }
            case '\u0ab6': {
                buffer.append("sh");
                break;
            }
            case '\u0ab7': {
                buffer.append("Sh");
                break;
            }
            case '\u0ab8': {
                buffer.append("s");
                break;
            }
            case '\u0ab9': {
                buffer.append("h");
                break;
            }
            // Written as '~'; as preCh it still lets the next consonant get its inherent "a".
            case '\u0abc': {
                buffer.append("~");
                break;
            }
            case '\u0abe': {
                buffer.append("aa");
                break;
            }
            case '\u0abf': {
                buffer.append("i");
                break;
            }
            case '\u0ac0': {
                buffer.append("ee");
                break;
            }
            case '\u0ac1': {
                buffer.append("u");
                break;
            }
            case '\u0ac2': {
                buffer.append("oo");
                break;
            }
            case '\u0ac3': {
                buffer.append("Ru");
                break;
            }
            case '\u0ac5': {
                switch (preCh) {
                    case '\u0a85': {
                        buffer.setLength(buffer.length() - 1);
                        start--;
                        buffer.append("A");

                        break;
                    }
                    default: {
                        buffer.append("A");
                    }
                }
                break;
            }
            case '\u0ac7': {
                buffer.append("e");
                break;
            }
            case '\u0ac8': {
                buffer.append("ai");
                break;
            }
            case '\u0ac9': {
                buffer.append("O");
                break;
            }
            case '\u0acb': {
                buffer.append("o");
                break;
            }
            case '\u0acc': {
                buffer.append("au");
                break;
            }
            // Writes nothing and, not being a consonant, keeps the next consonant from getting an
            // "a".
            case '\u0acd': {
                buffer.append("");
                break;
            }
            case '\u0ae0': {
                buffer.append("RU");
                break;
            }
            // Other characters of the block are copied unchanged and typed 3.
            default: {
                buffer.append(currentChar);
            }
        }
        // Stamps type 3 on everything written from start, rewritten text included.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 3;
        }
    }

    private static void appendGurmukhi(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        if ((IndicPhoneticEncoder.isGurmukhiConsonant(preCh) || preCh == '\u0a3c') && (IndicPhoneticEncoder.isGurmukhiConsonant(currentChar) || currentChar >= '\u0a05' && currentChar <= '\u0a14')) {
            buffer.append("a");
        }
        switch (currentChar) {
            // Always "AM" here, whatever precedes it.
            case '\u0a02': {
                buffer.append("AM");
                break;
            }
            case '\u0a03': {
                buffer.append("H");
                break;
            }
            case '\u0a05': {
                buffer.append("A");
                break;
            }
            case '\u0a06': {
                buffer.append("AA");
                break;
            }
            case '\u0a07': {
                buffer.append("I");
                break;
            }
            case '\u0a08': {
                buffer.append("EE");
                break;
            }
            case '\u0a09': {
                buffer.append("U");
                break;
            }
            case '\u0a0a': {
                buffer.append("OO");
                break;
            }
            case '\u0a0f': {
                buffer.append("E");
                break;
            }
            case '\u0a10': {
                buffer.append("AI");
                break;
            }
            case '\u0a13': {
                buffer.append("O");
                break;
            }
            case '\u0a14': {
                buffer.append("AU");
                break;
            }
            case '\u0a15': {
                buffer.append("k");
                break;
            }
            case '\u0a16': {
                buffer.append("kh");
                break;
            }
            case '\u0a17': {
                buffer.append("g");
                break;
            }
            case '\u0a18': {
                buffer.append("gh");
                break;
            }
            case '\u0a19': {
                buffer.append("Ng");
                break;
            }
            case '\u0a1a': {
                buffer.append("ch");
                break;
            }
            case '\u0a1b': {
                buffer.append("chh");
                break;
            }
            case '\u0a1c': {
                buffer.append("j");
                break;
            }
            case '\u0a1d': {
                buffer.append("jh");
                break;
            }
            case '\u0a1e': {
                buffer.append("Nj");
                break;
            }
            case '\u0a1f': {
                buffer.append("T");
                break;
            }
            case '\u0a20': {
                buffer.append("Th");
                break;
            }
            case '\u0a21': {
                buffer.append("D");
                break;
            }
            case '\u0a22': {
                buffer.append("Dh");
                break;
            }
            case '\u0a23': {
                buffer.append("N");
                break;
            }
            case '\u0a24': {
                buffer.append("t");
                break;
            }
            case '\u0a25': {
                buffer.append("th");
                break;
            }
            case '\u0a26': {
                buffer.append("d");
                break;
            }
            case '\u0a27': {
                buffer.append("dh");
                break;
            }
            case '\u0a28': {
                buffer.append("n");
                break;
            }
            case '\u0a2a': {
                buffer.append("p");
                break;
            }
            case '\u0a2b': {
                buffer.append("ph");
                break;
            }
            case '\u0a2c': {
                buffer.append("b");
                break;
            }
            case '\u0a2d': {
                buffer.append("bh");
                break;
            }
            case '\u0a2e': {
                buffer.append("m");
                break;
            }
            case '\u0a2f': {
                buffer.append("y");
                break;
            }
            case '\u0a30': {
                buffer.append("r");
                break;
            }
            case '\u0a32': {
                buffer.append("l");
                break;
            }
            case '\u0a33': {
                buffer.append("L");
                break;
            }
            case '\u0a35': {
                buffer.append("v");
                break;
            }
            case '\u0a36': {
                buffer.append("sh");
                break;
            }
            case '\u0a38': {
                buffer.append("s");
                break;
            }
            case '\u0a39': {
                buffer.append("h");
                break;
            }
            case '\u0a3c': {
                buffer.append("~");
                break;
            }
            case '\u0a3e': {
                buffer.append("aa");
                break;
            }
            case '\u0a3f': {
                buffer.append("i");
                break;
            }
            case '\u0a40': {
                buffer.append("ee");
                break;
            }
            case '\u0a41': {
                buffer.append("u");
                break;
            }
            case '\u0a42': {
                buffer.append("oo");
                break;
            }
            case '\u0a47': {
                buffer.append("e");
                break;
            }
            case '\u0a48': {
                buffer.append("ai");
                break;
            }
            case '\u0a4b': {
                buffer.append("o");
                break;
            }
            case '\u0a4c': {
                buffer.append("au");
                break;
            }
            // Writes nothing; its only effect is the missing inherent "a" before the next
            // consonant.
            case '\u0a4d': {
                buffer.append("");
                break;
            }
            case '\u0a59': {
                buffer.append("Kh");
                break;
            }
            case '\u0a5a': {
                buffer.append("G");
                break;
            }
            case '\u0a5b': {
                buffer.append("J");
                break;
            }
            // "R" here is a consonant letter: isConsonantCode accepts 'R' in type 4.
            case '\u0a5c': {
                buffer.append("R");
                break;
            }
            case '\u0a5e': {
                buffer.append("f");
                break;
            }
            // Written as 'M', which phoneticEncode treats as vowel-like, not as a consonant
            // letter.
            case '\u0a70': {
                buffer.append("M");
                break;
            }
            case '\u0a74': {
                buffer.append("AUM");
                break;
            }
            // Other characters of the block are copied unchanged and typed 4.
            default: {
                buffer.append(currentChar);
            }
        }
        // Stamps type 4 on everything written from start.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 4;
        }
    }

    /**
     * Type 5, and the only appender whose inherent-vowel test also looks at a zero width joiner.
     */
    private static void appendBengali(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        if ((IndicPhoneticEncoder.isBengaliConsonant(preCh) || preCh == '\u09bc' || preCh == '\u200d') && (IndicPhoneticEncoder.isBengaliConsonant(currentChar) || currentChar >= '\u0985' && currentChar <= '\u0994')) {
            buffer.append("a");
        }
        switch (currentChar) {
            case '\u0981': {
                switch (preCh) {
                    case 2438: {
                        buffer.setLength(buffer.length() - 2);
                        start -= 2;
                        buffer.append("aOM");
                        break;
                    }
                    case 2494: {
                        buffer.setLength(buffer.length() - 2);
                        start -= 2;
                        buffer.append("OM");
                        break;
                    }
                    default: {
                        buffer.append("AM");
                    }
                }
                break;
            }
            case '\u0982': {
                buffer.append("M");
                break;
            }
            case '\u0983': {
                buffer.append("H");
                break;
            }
            case '\u0985': {
                buffer.append("A");
                break;
            }
            case '\u0986': {
                buffer.append("AA");
                break;
            }
            case '\u0987': {
                buffer.append("I");
                break;
            }
            case '\u0988': {
                buffer.append("EE");
                break;
            }
            case '\u0989': {
                buffer.append("U");
                break;
            }
            case '\u098a': {
                buffer.append("OO");
                break;
            }
            case '\u098b': {
                buffer.append("R");
                break;
            }
            case '\u098c': {
                buffer.append("lr");
                break;
            }
            case '\u098f': {
                buffer.append("E");
                break;
            }
            case '\u0990': {
                buffer.append("AI");
                break;
            }
            case '\u0993': {
                buffer.append("O");
                break;
            }
            case '\u0994': {
                buffer.append("AU");
                break;
            }
            case '\u0995': {
                buffer.append("k");
                break;
            }
            case '\u0996': {
                buffer.append("kh");
                break;
            }
            case '\u0997': {
                buffer.append("g");
                break;
            }
            case '\u0998': {
                buffer.append("gh");
                break;
            }
            case '\u0999': {
                buffer.append("Ng");
                break;
            }
            case '\u099a': {
                buffer.append("ch");
                break;
            }
            case '\u099b': {
                buffer.append("chh");
                break;
            }
            case '\u099c': {
                buffer.append("j");
                break;
            }
            case '\u099d': {
                buffer.append("jh");
                break;
            }
            case '\u099e': {
                buffer.append("Nj");
                break;
            }
            case '\u099f': {
                buffer.append("T");
                break;
            }
            case '\u09a0': {
                buffer.append("Th");
                break;
            }
            case '\u09a1': {
                buffer.append("D");
                break;
            }
            case '\u09a2': {
                buffer.append("Dh");
                break;
            }
            case '\u09a3': {
                buffer.append("N");
                break;
            }
            case '\u09a4': {
                buffer.append("t");
                break;
            }
            case '\u09a5': {
                buffer.append("th");
                break;
            }
            case '\u09a6': {
                buffer.append("d");
                break;
            }
            case '\u09a7': {
                buffer.append("dh");
                break;
            }
            case '\u09a8': {
                buffer.append("n");
                break;
            }
            case '\u09aa': {
                buffer.append("p");
                break;
            }
            case '\u09ab': {
                buffer.append("ph");
                break;
            }
            case '\u09ac': {
                buffer.append("b");
                break;
            }
            case '\u09ad': {
                buffer.append("bh");
                break;
            }
            case '\u09ae': {
                buffer.append("m");
                break;
            }
            case '\u09af': {
                buffer.append("y");
                break;
            }
            case '\u09b0': {
                buffer.append("r");
                break;
            }
            case '\u09b2': {
                buffer.append("l");
                break;
            }
            case '\u09b6': {
                buffer.append("sh");
                break;
            }
            case '\u09b7': {
                buffer.append("Sh");
                break;
            }
            case '\u09b8': {
                buffer.append("s");
                break;
            }
            case '\u09b9': {
                buffer.append("h");
                break;
            }
            case '\u09bc': {
                buffer.append("~");
                break;
            }
            case '\u09be': {
                buffer.append("aa");
                break;
            }
            case '\u09bf': {
                buffer.append("i");
                break;
            }
            case '\u09c0': {
                buffer.append("ee");
                break;
            }
            case '\u09c1': {
                buffer.append("u");
                break;
            }
            case '\u09c2': {
                buffer.append("oo");
                break;
            }
            case '\u09c3': {
                buffer.append("Ru");
                break;
            }
            case '\u09c7': {
                buffer.append("e");
                break;
            }
            case '\u09c8': {
                buffer.append("ai");
                break;
            }
            case '\u09cb': {
                buffer.append("o");
                break;
            }
            case '\u09cc': {
                buffer.append("au");
                break;
            }
            case '\u09cd': {
                buffer.append("");
                break;
            }
            // Lies in the second span of isBengaliConsonant, so it takes part in the
            // inherent-vowel test as a consonant.
            case '\u09df': {
                buffer.append("Y");
                break;
            }
            case '\u09e0': {
                buffer.append("RU");
                break;
            }
            // Also inside that second consonant span.
            case '\u09e1': {
                buffer.append("L");
                break;
            }
            // Other characters of the block are copied unchanged and typed 5.
            default: {
                buffer.append(currentChar);
            }
        }
        // Stamps type 5 on everything written from start; the '_' of "t_" is typed by
        // transliterate itself.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 5;
        }
    }

    /**
     * Type 6, with no sign in the inherent-vowel test besides consonants, and ' ' accepted so
     * transliterate can close a run.
     */
    private static void appendKannada(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        // ' ' as currentChar comes only from transliterate's run-closing calls, since a real space
        // falls outside block 25 and is copied there directly. It adds the "a" after a final
        // consonant.
        if (IndicPhoneticEncoder.isKannadaConsonant(preCh) && (IndicPhoneticEncoder.isKannadaConsonant(currentChar) || currentChar == ' ' || currentChar >= '\u0c85' && currentChar <= '\u0c94')) {
            buffer.append("a");
        }
        switch (currentChar) {
            // Always "M", with no rewrite based on preCh.
            case '\u0c82': {
                buffer.append("M");
                break;
            }
            case '\u0c83': {
                buffer.append("H");
                break;
            }
            case '\u0c85': {
                buffer.append("a");
                break;
            }
            case '\u0c86': {
                buffer.append("AA");
                break;
            }
            case '\u0c87': {
                buffer.append("I");
                break;
            }
            case '\u0c88': {
                buffer.append("EE");
                break;
            }
            case '\u0c89': {
                buffer.append("U");
                break;
            }
            case '\u0c8a': {
                buffer.append("OO");
                break;
            }
            case '\u0c8b': {
                buffer.append("R");
                break;
            }
            case '\u0c8e': {
                buffer.append("e");
                break;
            }
            case '\u0c8f': {
                buffer.append("E");
                break;
            }
            case '\u0c90': {
                buffer.append("AI");
                break;
            }
            case '\u0c92': {
                buffer.append("o");
                break;
            }
            case '\u0c93': {
                buffer.append("O");
                break;
            }
            case '\u0c94': {
                buffer.append("AU");
                break;
            }
            case '\u0c95': {
                buffer.append("k");
                break;
            }
            case '\u0c96': {
                buffer.append("kh");
                break;
            }
            case '\u0c97': {
                buffer.append("g");
                break;
            }
            case '\u0c98': {
                buffer.append("gh");
                break;
            }
            case '\u0c99': {
                buffer.append("Ng");
                break;
            }
            case '\u0c9a': {
                buffer.append("ch");
                break;
            }
            case '\u0c9b': {
                buffer.append("chh");
                break;
            }
            case '\u0c9c': {
                buffer.append("j");
                break;
            }
            case '\u0c9d': {
                buffer.append("jh");
                break;
            }
            case '\u0c9e': {
                buffer.append("Nj");
                break;
            }
            case '\u0c9f': {
                buffer.append("T");
                break;
            }
            case '\u0ca0': {
                buffer.append("Th");
                break;
            }
            case '\u0ca1': {
                buffer.append("D");
                break;
            }
            case '\u0ca2': {
                buffer.append("Dh");
                break;
            }
            case '\u0ca3': {
                buffer.append("N");
                break;
            }
            case '\u0ca4': {
                buffer.append("t");
                break;
            }
            case '\u0ca5': {
                buffer.append("th");
                break;
            }
            case '\u0ca6': {
                buffer.append("d");
                break;
            }
            case '\u0ca7': {
                buffer.append("dh");
                break;
            }
            case '\u0ca8': {
                buffer.append("n");
                break;
            }
            case '\u0caa': {
                buffer.append("p");
                break;
            }
            case '\u0cab': {
                buffer.append("ph");
                break;
            }
            case '\u0cac': {
                buffer.append("b");
                break;
            }
            case '\u0cad': {
                buffer.append("bh");
                break;
            }
            case '\u0cae': {
                buffer.append("m");
                break;
            }
            case '\u0caf': {
                buffer.append("y");
                break;
            }
            case '\u0cb0': {
                buffer.append("r");
                break;
            }
            // The '_' counts as a consonant letter in type 6, and inside the run phoneticEncode
            // puts no virama before it, so "r_" stays whole.
            case '\u0cb1': {
                buffer.append("r_");
                break;
            }
            case '\u0cb2': {
                buffer.append("l");
                break;
            }
            case '\u0cb3': {
                buffer.append("L");
                break;
            }
            case '\u0cb5': {
                buffer.append("v");
                break;
            }
            case '\u0cb6': {
                buffer.append("sh");
                break;
            }
            case '\u0cb7': {
                buffer.append("Sh");
                break;
            }
            case '\u0cb8': {
                buffer.append("s");
                break;
            }
            case '\u0cb9': {
                buffer.append("h");
                break;
            }
            case '\u0cbe': {
                buffer.append("aa");
                break;
            }
            case '\u0cbf': {
                buffer.append("i");
                break;
            }
            case '\u0cc0': {
                buffer.append("ee");
                break;
            }
            case '\u0cc1': {
                buffer.append("u");
                break;
            }
            case '\u0cc2': {
                buffer.append("oo");
                break;
            }
            case '\u0cc3': {
                buffer.append("Ru");
                break;
            }
            case '\u0cc6': {
                buffer.append("e");
                break;
            }
            case '\u0cc7': {
                buffer.append("E");
                break;
            }
            case '\u0cc8': {
                buffer.append("ai");
                break;
            }
            case '\u0cca': {
                buffer.append("o");
                break;
            }
            case '\u0ccb': {
                buffer.append("O");
                break;
            }
            case '\u0ccc': {
                buffer.append("au");
                break;
            }
            // Writes nothing, so the next consonant gets no "a" and a final consonant after it
            // gets none from the closing call.
            case '\u0ccd': {
                buffer.append("");
                break;
            }
            case '\u0ce0': {
                buffer.append("RU");
                break;
            }
            default: {
                // The closing call's ' ' writes nothing here, leaving only the "a" written above,
                // if any.
                if (currentChar == ' ') break;
                buffer.append(currentChar);
            }
        }
        // Stamps type 6 on everything written; when the closing call wrote nothing, start equals
        // end and nothing is stamped.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 6;
        }
    }

    /**
     * Type 8, with the same ' ' handling for run closing as appendKannada.
     */
    private static void appendTamil(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        if (IndicPhoneticEncoder.isTamilConsonant(preCh) && (IndicPhoneticEncoder.isTamilConsonant(currentChar) || currentChar == ' ' || currentChar >= '\u0b85' && currentChar <= '\u0b94')) {
            buffer.append("a");
        }
        switch (currentChar) {
            case '\u0b82': {
                buffer.append("M");
                break;
            }
            case '\u0b83': {
                buffer.append("H");
                break;
            }
            case '\u0b85': {
                buffer.append("A");
                break;
            }
            case '\u0b86': {
                buffer.append("AA");
                break;
            }
            case '\u0b87': {
                buffer.append("I");
                break;
            }
            case '\u0b88': {
                buffer.append("EE");
                break;
            }
            case '\u0b89': {
                buffer.append("U");
                break;
            }
            case '\u0b8a': {
                buffer.append("OO");
                break;
            }
            case '\u0b8b': {
                buffer.append("RU");
                break;
            }
            case '\u0b8e': {
                buffer.append("e");
                break;
            }
            case '\u0b8f': {
                buffer.append("E");
                break;
            }
            case '\u0b90': {
                buffer.append("AI");
                break;
            }
            case '\u0b92': {
                buffer.append("o");
                break;
            }
            case '\u0b93': {
                buffer.append("O");
                break;
            }
            case '\u0b94': {
                buffer.append("AU");
                break;
            }
            case '\u0b95': {
                buffer.append("k");
                break;
            }
            case '\u0b99': {
                buffer.append("Ng");
                break;
            }
            case '\u0b9a': {
                buffer.append("ch");
                break;
            }
            case '\u0b9c': {
                buffer.append("j");
                break;
            }
            case '\u0b9e': {
                buffer.append("Nj");
                break;
            }
            case '\u0b9f': {
                buffer.append("T");
                break;
            }
            case '\u0ba3': {
                buffer.append("N");
                break;
            }
            case '\u0ba4': {
                buffer.append("t");
                break;
            }
            case '\u0ba8': {
                buffer.append("n");
                break;
            }
            // The '_' is a consonant letter in type 8, so phoneticEncode puts no virama between
            // "n" and "_" inside the run.
            case '\u0ba9': {
                buffer.append("n_");
                break;
            }
            case '\u0baa': {
                buffer.append("p");
                break;
            }
            case '\u0bae': {
                buffer.append("m");
                break;
            }
            case '\u0baf': {
                buffer.append("y");
                break;
            }
            case '\u0bb0': {
                buffer.append("r");
                break;
            }
            // 'R' here is a consonant letter: isConsonantCode accepts it in type 8 and isVowelLike
            // in phoneticEncode leaves it out for type 8.
            case '\u0bb1': {
                buffer.append("R");
                break;
            }
            case '\u0bb2': {
                buffer.append("l");
                break;
            }
            case '\u0bb3': {
                buffer.append("L");
                break;
            }
            // Same '_' suffix as "n_", kept whole by phoneticEncode.
            case '\u0bb4': {
                buffer.append("l_");
                break;
            }
            case '\u0bb5': {
                buffer.append("v");
                break;
            }
            case '\u0bb7': {
                buffer.append("sh");
                break;
            }
            case '\u0bb8': {
                buffer.append("s");
                break;
            }
            case '\u0bb9': {
                buffer.append("h");
                break;
            }
            case '\u0bbe': {
                buffer.append("aa");
                break;
            }
            case '\u0bbf': {
                buffer.append("i");
                break;
            }
            case '\u0bc0': {
                buffer.append("ee");
                break;
            }
            case '\u0bc1': {
                buffer.append("u");
                break;
            }
            case '\u0bc2': {
                buffer.append("oo");
                break;
            }
            case '\u0bc3': {
                buffer.append("Ru");
                break;
            }
            case '\u0bc6': {
                buffer.append("e");
                break;
            }
            case '\u0bc7': {
                buffer.append("E");
                break;
            }
            case '\u0bc8': {
                buffer.append("ai");
                break;
            }
            case '\u0bca': {
                buffer.append("o");
                break;
            }
            case '\u0bcb': {
                buffer.append("O");
                break;
            }
            case '\u0bcc': {
                buffer.append("au");
                break;
            }
            // Writes nothing, so no inherent "a" follows the consonant before it.
            case '\u0bcd': {
                buffer.append("");
                break;
            }
            default: {
                // The closing call's ' ' writes nothing beyond the "a" added above.
                if (currentChar == ' ') break;
                buffer.append(currentChar);
            }
        }
        // Stamps type 8; phoneticEncode never applies its anusvara rule to type 8 runs.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 8;
        }
    }

    /**
     * Type 7, with the same ' ' handling for run closing as appendKannada.
     */
    private static void appendTelugu(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        if (IndicPhoneticEncoder.isTeluguConsonant(preCh) && (IndicPhoneticEncoder.isTeluguConsonant(currentChar) || currentChar == ' ' || currentChar >= '\u0c05' && currentChar <= '\u0c14')) {
            buffer.append("a");
        }
        switch (currentChar) {
            // "AM" here whatever precedes it, unlike the preCh-based rewrite in Devanagari.
            case '\u0c01': {
                buffer.append("AM");
                break;
            }
            case '\u0c02': {
                buffer.append("M");
                break;
            }
            case '\u0c03': {
                buffer.append("H");
                break;
            }
            case '\u0c05': {
                buffer.append("a");
                break;
            }
            case '\u0c06': {
                buffer.append("AA");
                break;
            }
            case '\u0c07': {
                buffer.append("I");
                break;
            }
            case '\u0c08': {
                buffer.append("EE");
                break;
            }
            case '\u0c09': {
                buffer.append("U");
                break;
            }
            case '\u0c0a': {
                buffer.append("OO");
                break;
            }
            case '\u0c0b': {
                buffer.append("R");
                break;
            }
            case '\u0c0e': {
                buffer.append("e");
                break;
            }
            case '\u0c0f': {
                buffer.append("E");
                break;
            }
            case '\u0c10': {
                buffer.append("AI");
                break;
            }
            case '\u0c12': {
                buffer.append("o");
                break;
            }
            case '\u0c13': {
                buffer.append("O");
                break;
            }
            case '\u0c14': {
                buffer.append("AU");
                break;
            }
            case '\u0c15': {
                buffer.append("k");
                break;
            }
            case '\u0c16': {
                buffer.append("kh");
                break;
            }
            case '\u0c17': {
                buffer.append("g");
                break;
            }
            case '\u0c18': {
                buffer.append("gh");
                break;
            }
            case '\u0c19': {
                buffer.append("Ng");
                break;
            }
            case '\u0c1a': {
                buffer.append("ch");
                break;
            }
            case '\u0c1b': {
                buffer.append("chh");
                break;
            }
            case '\u0c1c': {
                buffer.append("j");
                break;
            }
            case '\u0c1d': {
                buffer.append("jh");
                break;
            }
            case '\u0c1e': {
                buffer.append("Nj");
                break;
            }
            case '\u0c1f': {
                buffer.append("T");
                break;
            }
            case '\u0c20': {
                buffer.append("Th");
                break;
            }
            case '\u0c21': {
                buffer.append("D");
                break;
            }
            case '\u0c22': {
                buffer.append("Dh");
                break;
            }
            case '\u0c23': {
                buffer.append("N");
                break;
            }
            case '\u0c24': {
                buffer.append("t");
                break;
            }
            case '\u0c25': {
                buffer.append("th");
                break;
            }
            case '\u0c26': {
                buffer.append("d");
                break;
            }
            case '\u0c27': {
                buffer.append("dh");
                break;
            }
            case '\u0c28': {
                buffer.append("n");
                break;
            }
            case '\u0c2a': {
                buffer.append("p");
                break;
            }
            case '\u0c2b': {
                buffer.append("ph");
                break;
            }
            case '\u0c2c': {
                buffer.append("b");
                break;
            }
            case '\u0c2d': {
                buffer.append("bh");
                break;
            }
            case '\u0c2e': {
                buffer.append("m");
                break;
            }
            case '\u0c2f': {
                buffer.append("y");
                break;
            }
            case '\u0c30': {
                buffer.append("r");
                break;
            }
            // The '_' is a consonant letter in type 7, so phoneticEncode keeps "r_" whole inside
            // the run.
            case '\u0c31': {
                buffer.append("r_");
                break;
            }
            case '\u0c32': {
                buffer.append("l");
                break;
            }
            case '\u0c33': {
                buffer.append("L");
                break;
            }
            case '\u0c35': {
                buffer.append("v");
                break;
            }
            case '\u0c36': {
                buffer.append("sh");
                break;
            }
            case '\u0c37': {
                buffer.append("Sh");
                break;
            }
            case '\u0c38': {
                buffer.append("s");
                break;
            }
            case '\u0c39': {
                buffer.append("h");
                break;
            }
            case '\u0c3e': {
                buffer.append("aa");
                break;
            }
            case '\u0c3f': {
                buffer.append("i");
                break;
            }
            case '\u0c40': {
                buffer.append("ee");
                break;
            }
            case '\u0c41': {
                buffer.append("u");
                break;
            }
            case '\u0c42': {
                buffer.append("oo");
                break;
            }
            case '\u0c43': {
                buffer.append("Ru");
                break;
            }
            case '\u0c46': {
                buffer.append("e");
                break;
            }
            case '\u0c47': {
                buffer.append("E");
                break;
            }
            case '\u0c48': {
                buffer.append("ai");
                break;
            }
            case '\u0c4a': {
                buffer.append("o");
                break;
            }
            case '\u0c4b': {
                buffer.append("O");
                break;
            }
            case '\u0c4c': {
                buffer.append("au");
                break;
            }
            case '\u0c4d': {
                buffer.append("");
                break;
            }
            case '\u0c60': {
                buffer.append("RU");
                break;
            }
            default: {
                // The closing call's ' ' writes nothing beyond the "a" added above.
                if (currentChar == ' ') break;
                buffer.append(currentChar);
            }
        }
        // Stamps type 7 on everything written from start.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 7;
        }
    }

    /**
     * Type 9, with the same ' ' handling for run closing as appendKannada.
     */
    private static void appendMalayalam(StringBuffer buffer, byte[] scriptTypesArray, char currentChar, char preCh) {
        int start = buffer.length();
        if (IndicPhoneticEncoder.isMalayalamConsonant(preCh) && (IndicPhoneticEncoder.isMalayalamConsonant(currentChar) || currentChar == ' ' || currentChar >= '\u0d05' && currentChar <= '\u0d14')) {
            buffer.append("a");
        }
        switch (currentChar) {
            case '\u0d02': {
                buffer.append("M");
                break;
            }
            case '\u0d03': {
                buffer.append("H");
                break;
            }
            case '\u0d05': {
                buffer.append("a");
                break;
            }
            case '\u0d06': {
                buffer.append("AA");
                break;
            }
            case '\u0d07': {
                buffer.append("I");
                break;
            }
            case '\u0d08': {
                buffer.append("EE");
                break;
            }
            case '\u0d09': {
                buffer.append("U");
                break;
            }
            case '\u0d0a': {
                buffer.append("OO");
                break;
            }
            case '\u0d0b': {
                buffer.append("R");
                break;
            }
            case '\u0d0c': {
                buffer.append("lr");
                break;
            }
            case '\u0d0e': {
                buffer.append("e");
                break;
            }
            case '\u0d0f': {
                buffer.append("E");
                break;
            }
            case '\u0d10': {
                buffer.append("AI");
                break;
            }
            case '\u0d12': {
                buffer.append("o");
                break;
            }
            case '\u0d13': {
                buffer.append("O");
                break;
            }
            case '\u0d14': {
                buffer.append("AU");
                break;
            }
            case '\u0d15': {
                buffer.append("k");
                break;
            }
            case '\u0d16': {
                buffer.append("kh");
                break;
            }
            case '\u0d17': {
                buffer.append("g");
                break;
            }
            case '\u0d18': {
                buffer.append("gh");
                break;
            }
            case '\u0d19': {
                buffer.append("Ng");
                break;
            }
            case '\u0d1a': {
                buffer.append("ch");
                break;
            }
            case '\u0d1b': {
                buffer.append("chh");
                break;
            }
            case '\u0d1c': {
                buffer.append("j");
                break;
            }
            case '\u0d1d': {
                buffer.append("jh");
                break;
            }
            case '\u0d1e': {
                buffer.append("Nj");
                break;
            }
            case '\u0d1f': {
                buffer.append("T");
                break;
            }
            case '\u0d20': {
                buffer.append("Th");
                break;
            }
            case '\u0d21': {
                buffer.append("D");
                break;
            }
            case '\u0d22': {
                buffer.append("Dh");
                break;
            }
            case '\u0d23': {
                buffer.append("N");
                break;
            }
            case '\u0d24': {
                buffer.append("t");
                break;
            }
            case '\u0d25': {
                buffer.append("th");
                break;
            }
            case '\u0d26': {
                buffer.append("d");
                break;
            }
            case '\u0d27': {
                buffer.append("dh");
                break;
            }
            // One of the five consonants after which transliterate turns a virama-plus-joiner into
            // 'h', as in "nh".
            case '\u0d28': {
                buffer.append("n");
                break;
            }
            case '\u0d2a': {
                buffer.append("p");
                break;
            }
            case '\u0d2b': {
                buffer.append("ph");
                break;
            }
            case '\u0d2c': {
                buffer.append("b");
                break;
            }
            case '\u0d2d': {
                buffer.append("bh");
                break;
            }
            case '\u0d2e': {
                buffer.append("m");
                break;
            }
            case '\u0d2f': {
                buffer.append("y");
                break;
            }
            case '\u0d30': {
                buffer.append("r");
                break;
            }
            case '\u0d31': {
                buffer.append("r_");
                break;
            }
            case '\u0d32': {
                buffer.append("l");
                break;
            }
            case '\u0d33': {
                buffer.append("L");
                break;
            }
            // Same '_' suffix scheme as "r_", a consonant letter for type 9.
            case '\u0d34': {
                buffer.append("l_");
                break;
            }
            case '\u0d35': {
                buffer.append("v");
                break;
            }
            case '\u0d36': {
                buffer.append("sh");
                break;
            }
            case '\u0d37': {
                buffer.append("Sh");
                break;
            }
            case '\u0d38': {
                buffer.append("s");
                break;
            }
            case '\u0d39': {
                buffer.append("h");
                break;
            }
            case '\u0d3e': {
                buffer.append("aa");
                break;
            }
            case '\u0d3f': {
                buffer.append("i");
                break;
            }
            case '\u0d40': {
                buffer.append("ee");
                break;
            }
            case '\u0d41': {
                buffer.append("u");
                break;
            }
            case '\u0d42': {
                buffer.append("oo");
                break;
            }
            case '\u0d43': {
                buffer.append("Ru");
                break;
            }
            case '\u0d46': {
                buffer.append("e");
                break;
            }
            case '\u0d47': {
                buffer.append("E");
                break;
            }
            case '\u0d48': {
                buffer.append("ai");
                break;
            }
            case '\u0d4a': {
                buffer.append("o");
                break;
            }
            case '\u0d4b': {
                buffer.append("O");
                break;
            }
            case '\u0d4c': {
                buffer.append("au");
                break;
            }
            case '\u0d4d': {
                buffer.append("");
                break;
            }
            case '\u0d60': {
                buffer.append("RU");
                break;
            }
            case '\u0d61': {
                buffer.append("LR");
                break;
            }
            default: {
                // The closing call's ' ' writes nothing beyond the "a" added above.
                if (currentChar == ' ') break;
                buffer.append(currentChar);
            }
        }
        // Stamps type 9; phoneticEncode skips its anusvara rule for type 9 runs.
        int end = buffer.length();
        for (int i = start; i < end; ++i) {
            scriptTypesArray[i] = 9;
        }
    }

}
