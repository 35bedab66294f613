/*
 * Turns a stream of input characters into output glyph codes one cluster at a time, driven by
 * eight lookup tables read from a packed resource. The caller feeds characters through step, which
 * maps each to a code with charToCode, classifies it with classTable and files it into fixed
 * positions of the inherited slots array. step returns 0 while a cluster stays open. When a
 * boundary is reached it runs applyRules, which rewrites the slots from the base code and its
 * first sign, then composeBuffer, which walks slots 0 to 9 in order and calls emitGlyph for each
 * piece. It then calls reset and returns the width just accumulated.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Slot layout used by all methods: 0 holds a prefix code, 1 the base, 2 a companion piece, signs
 * start at 3 (counted by bufferLength), extra codes start at 5 (counted by extraCount), and 9
 * holds a class-9 code; composeBuffer emits strictly in this index order.
 */
public class TeluguComposer extends Composer
{
    /**
     * Raw input character of the previous step; reset sets it to 255, which lies outside every
     * range tested at the top of step, so the first character after a flush cannot close the
     * cluster again.
     */
    private char prevChar; 
    /**
     * Set by applyRules for some base and sign pairs; composeBuffer consumes it right after slot 2
     * for bases F, K, M, P, R, U and W by emitting the glyphWidth entry, and clears it at the end
     * of every composition.
     */
    private int pendingFlag; 
    /**
     * 1 while an 'M' input is being held back; the next character decides what the held 'M'
     * becomes.
     */
    private int pendingMark;
    /**
     * Class of the code being filed: classTable[code], or 1 when the code is 767; the extra-code
     * path in step sets 5 directly.
     */
    private int charClass;      
    /**
     * Class of the previous filed code; a value of 1 or more followed by a class of 0 or 1 closes
     * the cluster.
     */
    private int prevClass;
    /**
     * Base code; when it lies in '@'..'c' (64..99), currentCode-64 indexes codeToChar, baseGlyph
     * and glyphWidth. reset does not clear it; a placeholder base sets it to 0 and the ligature
     * rules set it to 102.
     */
    private int currentCode;     
    /**
     * First sign taken out of slots[3] by applyRules; it selects the case of the rules switch and,
     * for 493 and 494, is copied into slots[6].
     */
    private int currentValue;
    private int bufferLength;
    /**
     * Number of extra codes stored from slots[5]; the fourth one forces a flush.
     */
    private int extraCount;      
    /**
     * Next free index into units; composeBuffer restarts it at 0 and emitGlyph advances it.
     */
    private int outputCount;
    /**
     * Indexed by code; gives the class that decides which slot step files the code into.
     */
    private static int[] classTable; 
    /**
     * Indexed by currentCode-64; gives the starting slot-1 value that applyRules then adjusts per
     * sign.
     */
    private static char[] codeToChar;
    /**
     * Indexed by charToCode[c]-64; gives the code stored as an extra in slots 5 and up.
     */
    private static int[] extraTable;
    private static int[] charToCode;
    /**
     * Maps a code or table index to the glyph code handed to emitGlyph.
     */
    private static int[] glyphIndex;
    /**
     * Indexed by a slot value; 512 plus the entry is an index into glyphIndex for the sign piece.
     */
    private static int[] glyphOffset;
    /**
     * Indexed by currentCode-64; the entry is an index into glyphIndex for the base piece.
     */
    private static int[] baseGlyph; 
    /**
     * Indexed by currentCode-64 or a fixed number; entries go straight to emitGlyph, so they are
     * glyph codes, not widths.
     */
    private static int[] glyphWidth;

    /**
     * Clears the read position and reloads all eight static tables, so every instance shares the
     * last tables loaded. On an exception the message is printed and construction continues; a
     * failure part-way leaves earlier tables reloaded and later ones unchanged.
     */
    public TeluguComposer()
    { 
	atEnd = false;
	super.position = 0;
	DataInputStream inStream = null;
	try {
	    inStream = new DataInputStream(this.getClass().getResourceAsStream("/fontengine/data/telctable.dat"));
	    byte[] data = StringUtils.readAll(inStream);
	    int i = 0;
	    // Each table is a 16-bit big-endian count followed by that many 16-bit big-endian entries,
	    // read in the fixed order below while i walks the byte array. Masking with 0xff undoes
	    // byte sign extension: bytes 0x01 0x2C give 256+44 = 300, and 0x80 0x00 gives 32768, not a
	    // negative number.
	    int ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2; 
	    classTable = new int[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        classTable[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    // Same 16-bit format, but entries are kept as char because they become slot-1 values.
	    codeToChar = new char[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        codeToChar[b] = (char)(((data[i] & 0xff) << 8) + (data[i+1] & 0xff));
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    extraTable = new int[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        extraTable[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    charToCode = new int[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        charToCode[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    glyphIndex = new int[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        glyphIndex[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    glyphOffset = new int[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        glyphOffset[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    baseGlyph = new int[ccount];
	    for (int b = 0; b < ccount; b++, i=i+2)
	        baseGlyph[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    ccount = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	    i=i+2;
	    glyphWidth = new int[ccount]; 
	    for (int b = 0; b < ccount; b++, i=i+2)
	        glyphWidth[b] = ((data[i] & 0xff) << 8) + (data[i+1] & 0xff);
	}
	catch (Exception e) {
	    System.out.println("LangComposeTel Data Loading" + e.toString());	    
	}
    }

    /**
     * Walks slots 0 to 9 and converts each nonzero value into one or more glyphs through
     * emitGlyph. A value either hits one of the direct ranges or one case of the big switch, which
     * combines base, sign and trailing pieces looked up with currentCode. Width accumulates in
     * emitGlyph. The final unit is then marked as the end of the cluster.
     */
    private final void composeBuffer() 
    {
	// With no base, nothing is emitted and units are left as they were; applyRules has already set
	// width to 0.
	if (slots[1] == '\0') return;
	// set once a slot that takes a following reph-like mark has been emitted
	boolean reph=false;
        outputCount = 0;
	// Zero slots match no range or case, so empty slots emit nothing.
	for (int i = 0; i <= 9; i++) {
	    // Once reph is on, these slot values get an extra raw glyph first: 158 for the first
	    // group, 252 for the second; other values get nothing extra.
	    if (reph == true) {
	        switch(slots[i]) {
		    case 0x10:
		    case 0x11:
		    case 0x12:
		    case 0x1b:
		    case 0x1e:
		    case 0x1c1: 
		    case 0x1c2: 
                    case 0x1c3: 
		    case 0x1c4: 
		    case 0x1c7: 
		    case 0x1c8:
		    case 0x1c9:
		    case 0x1ca:
                    case 0x1cb:
		    case 0x1cc:
		    case 0x1cd:
		    case 0x1ce:
		    case 0x1cf:
		    case 0x1e0:
		    case 0x1e2:
		    case 0x1e3:
			emitGlyph(158); 
		        break;
		    case 0x13:
		    case 0x14: 
		    case 0x15: 
		    case 0x16: 
		    case 0x17: 
                    case 0x18: 
		    case 0x19: 
		    case 0x1c:
		    case 0x1d:
		    case 0x1f:
		    case 0x1c0: 
		    case 0x1c5: 
		    case 0x1c6:
		    case 0x1e1: 
		    case 0x1e6:
		    case 0x1e7:
		    case 0x1ed:
		    case 0x1ee:
		        emitGlyph(252); 
			break;
		}
	    }
	    // Direct lookups: 1..63, 512..767 and the placeholder base 257 each emit one glyph via
	    // glyphIndex. None of these values is a case label of the switch below, so such a slot
	    // emits exactly this one glyph.
	    if ((slots[i]>=1) && (slots[i]<=63))
	        emitGlyph(glyphIndex[slots[i]]);
	    if ((slots[i]>=512) && (slots[i]<=767))
	        emitGlyph(glyphIndex[slots[i]]);
	    if (slots[i]==257)
	        emitGlyph(glyphIndex[257]);
            // Composite cases build from baseGlyph[currentCode-64] (base piece through
            // glyphIndex), glyphIndex[512+glyphOffset[slot]] (sign piece) and
            // glyphWidth[currentCode-64] (trailing piece, emitted raw). The order of these calls
            // is the visual order, so swapping them changes the drawn result.
            switch(slots[i]) {
		case '@': case 'B': case 'E': case 'L': case 'N': case 'P':
		case 'R': case 'V': case 'X': case 'Z': case '[': case '_':
		case 0x80: case 0x8a: case 0x8c: case 0x8d: case 0x96: case 0xa0:
		case 0xa6: case 0xaa: case 0xac: case 0xad: case 0xb6: case 0xc0:
		case 0xc1: case 0xc2: case 0xc5: case 0xc6: case 0xc7: case 0xca:
		case 0xcc: case 0xcd: case 0xce: case 0xd0: case 0xd2: case 0xd5:
		case 0xd8: case 0xd9: case 0xda: case 0xdb: case 0xdf: case 0xe0:
		case 0xe1: case 0xe2: case 0xe5: case 0xe7: case 0xea: case 0xec:
		case 0xed: case 0xee: case 0xef: case 0xf0: case 0xf2: case 0xf4:
		case 0xf5: case 0xf8: case 0xf9: case 0xfa: case 0xfb: case 0x126:
		case 0x128: case 0x129: case 0x12a: case 0x12b: case 0x1a0: case 0x1a1:
		case 0x1a2: case 0x1a5: case 0x1a7: case 0x1aa: case 0x1ac: case 0x1ad:
		case 0x1ae: case 0x1b0: case 0x1b2: case 0x1b5: case 0x1b8: case 0x1b9:
		case 0x1ba: case 0x1bb: case 0x1bf:
                    // Base, sign piece, then trailing piece.
                    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
                    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    break;
		case 'A': case 'C': case 'F': case 'G': case 'H': case 'J':
		case 'K': case 'O': case 'Q': case 'T': case 'U': case 'Y':
		case 'q': case 'v': case '~':
		case 0x81: case 0x82: case 0x85: case 0x87: case 0x8e: case 0x90:
		case 0x91: case 0x92: case 0x95: case 0x98: case 0x99: case 0x9a:
		case 0x9b: case 0x9f: case 0xa1: case 0xa2: case 0xa4: case 0xa5:
		case 0xa7: case 0xae: case 0xb0: case 0xb1: case 0xb2: case 0xb4:
		case 0xb5: case 0xb8: case 0xb9: case 0xba: case 0xbb: case 0xbf:
		case 0xc4: case 0xd1: case 0xd4: case 0xe4: case 0x100: case 0x110:
		case 0x111: case 0x112: case 0x113: case 0x114: case 0x115: case 0x116:
		case 0x117: case 0x119: case 0x11a: case 0x11b: case 0x11c: case 0x122:
		case 0x124: case 0x125: case 0x135: case 0x136: case 0x137: case 0x146:
		case 0x14b: case 0x14f: case 0x151: case 0x154: case 0x171: case 0x176:
		case 0x1c0: case 0x1c1: case 0x1c2: case 0x1c3: case 0x1c4: case 0x1c5:
		case 0x1c6: case 0x1c7: case 0x1c8: case 0x1c9: case 0x1ca: case 0x1cb:
		case 0x1cc: case 0x1cd: case 0x1ce: case 0x1cf: case 0x1d0: case 0x1d1:
		case 0x1d3: case 0x1d4: case 0x1e0: case 0x1e1: case 0x1e2: case 0x1e3:
		case 0x1e4: case 0x1e6: case 0x1e7: case 0x1e9: case 0x1ed: case 0x1ee:
		case 0x1ef: case 0x1f0: case 0x1f1: case 0x1f2: case 0x1f3: case 0x1f4:
		case 0x1f5: case 0x1f6: case 0x1f7: case 0x1f8: case 0x1f9: case 0x1fa:
		case 0x1fb: case 0x1fd:
                    // One glyph looked up by the slot value itself; 164 and 180, which applyRules
                    // puts back into slots[3], arrive here.
                    emitGlyph(glyphIndex[slots[i]]);
		    break;
                case 'D': 
                case 'I':
                case 'M':
                case 'f':
		    // Base and trailing piece with no sign piece.
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    break;
		case 'S': case '\\': case ']': case 0x93: case 0x9c: case 0x9d:
		case 0xb3: case 0xbc: case 0xbd: case 0xd3: case 0xdc: case 0xdd:
		case 0xf3: case 0xfc: case 0xfd: case 0x1b3: case 0x1bc: case 0x1bd:
		    // Sign piece placed before the base.
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    break;
		case 'W': 
                case 0xd7:
		case 0xf7:
                case 0x1b7:
                    // Like the first group, plus glyphIndex[164] at the end.
                    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[164]);
		 break;
		case '^':
                case 0x9e:
		case 0xbe:
                case 0xde: 
                case 0xfe: 
                case 0x1be: 
		     emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		     emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		 break;
		case '`': case 'a': case 'b': case 'e': case 'g': case 'j':
		case 'l': case 'm': case 'n': case 'p': case 'r': case 'u':
		case 'x': case 'y': case 'z': case '{': case 0x7f: case 0x86:
		case 0xd6: case 0xe6: case 0xf6: case 0x127: case 0x12c: case 0x13e:
		case 0x13f: case 0x140: case 0x141: case 0x142: case 0x145: case 0x147:
		case 0x14a: case 0x14c: case 0x14d: case 0x14e: case 0x150: case 0x152:
		case 0x155: case 0x158: case 0x159: case 0x15a: case 0x15b: case 0x15f:
		case 0x160: case 0x161: case 0x162: case 0x165: case 0x167: case 0x16a:
		case 0x16c: case 0x16d: case 0x16e: case 0x170: case 0x172: case 0x175:
		case 0x178: case 0x179: case 0x17a: case 0x17b: case 0x17f: case 0x180:
		case 0x181: case 0x182: case 0x185: case 0x187: case 0x18a: case 0x18c:
		case 0x18d: case 0x18e: case 0x190: case 0x192: case 0x195: case 0x198:
		case 0x199: case 0x19a: case 0x19b: case 0x19f:
		    // Base then sign piece, with no trailing piece.
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    break;
		case 'c': 
		    // Fixed pieces that do not depend on currentCode.
		    emitGlyph(glyphIndex[697]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[180]);
		    break;
		case 'd': 
		case 't': 
                    emitGlyph(glyphIndex[697]);
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]); 
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]); 
		    break;
		case 'h': 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphIndex[601]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[180]);
		    break;
		case 'i': 
		case 0xcb: 
		case 0xeb: 
		case 0x13c: 
		    emitGlyph(glyphIndex[579]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    // Uses the fixed index 28 into glyphWidth instead of currentCode-64.
		    emitGlyph(glyphWidth[28]);
                    emitGlyph(glyphIndex[164]);
		    break;
		case 's': 
		case 0x153: 
		case 0x173: 
		case 0x193: 
		    emitGlyph(glyphIndex[688]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    break;
		case 'w': 
		case 0x177: 
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[180]);
		    break;
                case '|': 
		case 0x15c: 
		case 0x17c: 
		case 0x19c: 
		    emitGlyph(glyphIndex[689]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    break;
		case '}': 
		case 0x15d: 
		case 0x17d: 
		case 0x19d: 
		    emitGlyph(glyphIndex[690]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    break;
                case 0x83: 
		    emitGlyph(glyphIndex[698]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0x84: 
		case 0x94: 
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[601]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]); 
		    break;
                case 0x88: 
                    emitGlyph(glyphIndex[152]);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[164]);
		    break;
                case 0x89: 
		case 0x13a: 
                    emitGlyph(glyphIndex[579]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphWidth[28]);
                    emitGlyph(glyphIndex[180]);
		    break;
		case 0x8f: 
		    emitGlyph(glyphIndex[175]);
		    emitGlyph(glyphIndex[175]);
		    break;
		case 0x97: 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphWidth[26]);
                    emitGlyph(glyphIndex[164]);
                    emitGlyph(glyphIndex[164]);
		    break;
		case 0xa3: 
		    emitGlyph(glyphIndex[699]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0xa8: 
		    emitGlyph(glyphIndex[184]);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0xa9: 
		case 0xc9: 
		    // Computed index: 0xa9 (169) gives glyphIndex[154], 0xc9 (201) gives glyphIndex[186].
		    emitGlyph(glyphIndex[slots[i] - 169 + 154]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0xb7: 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphWidth[26]);
                    emitGlyph(glyphIndex[164]);
		    emitGlyph(glyphIndex[180]);
		    break;
		case 0xc3: 
		    emitGlyph(glyphIndex[700]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0xc8: 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphIndex[605]);
		    emitGlyph(glyphWidth[currentCode-64]);
 		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0xe3: 
		    emitGlyph(glyphIndex[701]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0xe8: 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphIndex[606]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[164]);
		    break;
                case 0x103: 
		    // Raw glyph codes passed straight to emitGlyph, bypassing glyphIndex.
		    emitGlyph(132);
		    emitGlyph(141);
		    emitGlyph(252);
		    break;
		case 0x118: 
		    emitGlyph(240);
		    emitGlyph(149);
                    break;
		case 0x12d: 
		    emitGlyph(215);
		    break;
		case 0x12e: 
		    emitGlyph(136);
		    break;
		case 0x12f: 
		    emitGlyph(138);
		    break;
		case 0x134: 
		    emitGlyph(137);
		    break;
		case 0x138: 
		case 0x139: 
		    emitGlyph(137);
		    // Both start with 137 and end with 217; the middle glyph is 231 for 0x138 and 239 for
		    // 0x139.
		    if (slots[i] == 0x138)
		        emitGlyph(231);
		    else
		        emitGlyph(239);
		    emitGlyph(217);
		    break;
		case 0x13b: 
		    emitGlyph(glyphIndex[579]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphWidth[28]);
		    emitGlyph(glyphIndex[550]);
		    break;
		case 0x143: 
		    emitGlyph(glyphIndex[700]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[164]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0x15e: 
		case 0x17e: 
		case 0x19e: 
		    emitGlyph(glyphIndex[697]);
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    break;
		case 0x163: 
		    emitGlyph(glyphIndex[700]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[180]);
                    break;
		case 0x168: 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphIndex[606]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[180]);
		    break;
		case 0x183: 
		    emitGlyph(glyphIndex[697]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[550]);
		    break;
		case 0x188: 
		    emitGlyph(glyphIndex[593]);
		    emitGlyph(glyphIndex[601]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[550]);
		    break;
		case 0x197: 
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[512+glyphOffset[slots[i]]]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[550]);
		    break;
		case 0x1a3: 
		    emitGlyph(glyphIndex[702]);
		    emitGlyph(glyphIndex[15]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0x1a8: 
		    emitGlyph(198); 
		    emitGlyph(141);
		    emitGlyph(252);
		    emitGlyph(glyphIndex[583]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0x1d2: 
		    emitGlyph(glyphIndex[85]);
		    emitGlyph(glyphIndex[164]);
		    emitGlyph(glyphIndex[180]);
		    break;
		case 0x1fe: 
		    emitGlyph(glyphIndex[85]);
		    emitGlyph(glyphIndex[164]);
		    emitGlyph(glyphIndex[164]);
		    break;
		case 0x300: 
		    // 0x300..0x308 are the values applyRules gives a 'D' base (768 + sign row).
		    // glyphWidth[4] equals glyphWidth[currentCode-64] for 'D', because 68-64 = 4.
		    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[607]);
		    break;
		case 0x301: 
		    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[603]);
		    emitGlyph(glyphWidth[4]);
		    break;
		case 0x302: 
		    emitGlyph(glyphIndex[580]);
                    emitGlyph(glyphIndex[604]);
		    emitGlyph(glyphWidth[4]);
		    break;
		case 0x303: 
                    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[605]);
		    emitGlyph(glyphWidth[4]);
                    break;
		case 0x304: 
                    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[606]);
                    emitGlyph(glyphWidth[4]);
		    break;
		case 0x305: 
		    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[766]);
		    break;
		case 0x306: 
		    emitGlyph(glyphIndex[580]);
                    emitGlyph(glyphIndex[735]);
		    break;
		case 0x307:
		    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[687]);
		    break;
		case 0x308: 
		    emitGlyph(glyphIndex[580]);
		    emitGlyph(glyphIndex[686]);
                    emitGlyph(glyphWidth[4]);
		    break;
		case 0x400: 
		    // 0x400..0x408 are the values applyRules gives an 'I' base (1024 onward); these use
		    // the fixed index 8 into glyphWidth.
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[607]);
		    break;
		case 0x401: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[603]);
		    emitGlyph(glyphWidth[8]);
		    break;
		case 0x402: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[604]);
		    emitGlyph(glyphWidth[8]);
		    break;
		case 0x403: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[605]);
		    emitGlyph(glyphWidth[8]);
		    break;
		case 0x404: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[606]);
		    emitGlyph(glyphWidth[8]);
		    break;
		case 0x405: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[766]);
		    break;
		case 0x406: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[735]);
		    break;
		case 0x407: 
                    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[687]);
		    break;
		case 0x408: 
		    emitGlyph(glyphIndex[584]);
		    emitGlyph(glyphIndex[686]);
		    emitGlyph(glyphWidth[8]);
		    break;
		case 0x500: 
		    // 0x500 (1280) is placed in slots[5] by sign 280 when a shifted extra is in its list;
		    // it emits raw glyph 149.
		    emitGlyph(149); 
		    break;
		// 1536 plus the base letter, set by sign 280. For example 'F' (70) gives 1606 = 0x646,
		// which emits glyphIndex[baseGlyph[6]], glyphIndex[605], glyphWidth[6], glyphIndex[196].
		case 0x646: 
		case 0x64b: 
		case 0x64d: 
		case 0x650: 
		case 0x652: 
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[605]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[196]);
		    break;
		case 0x655: 
		    emitGlyph(glyphIndex[700]);
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[196]);
		    break;
		case 0x657: 
		    emitGlyph(glyphIndex[baseGlyph[currentCode-64]]);
		    emitGlyph(glyphIndex[711]);
		    emitGlyph(glyphWidth[currentCode-64]);
		    emitGlyph(glyphIndex[196]);
		    break;
            }
	    // Right after slot 2, and only with pendingFlag set, these bases get their trailing piece.
	    // For example, base 'K' with no sign has slots[2] = 601: i=2 emits glyphIndex[601], then
	    // glyphWidth[11]. Clearing the flag keeps this to one emission.
	    switch(currentCode) {
              case 'F':
              case 'K':
	      case 'M':
              case 'P':
	      case 'R':
              case 'U':
	      case 'W':
		if ((i == 2) && (pendingFlag == 1)) {
		    emitGlyph(glyphWidth[currentCode-64]);
		    pendingFlag=0;
		}
		break;
	    }
	    // These slot values turn reph on for all later slots; nothing turns it off within one
	    // call.
	    switch(slots[i]) {
	      case 16:
	      case 17:
	      case 18:
              case 19:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
              case 25:
	      case 27:
              case 28:
              case 29:
              case 30:
              case 31:
              case 196:
              case 294:
              case 295:
              case 296:
	      case 297:
              case 298:
              case 299:
              case 300:
              case 448:
              case 449:
              case 450:
              case 451:
              case 452:
	      case 453:
              case 454:
              case 455:
              case 456:
              case 457:
              case 458:
	      case 459:
              case 460:
              case 461:
              case 462:
              case 463:
	      case 480:
              case 481:
              case 482:
	      case 486:
              case 487:
              case 489:
	      case 493:
              case 494:
                reph = true;
	    }
        }
	// Cleared here so a flag left unused by this cluster does not reach the next one.
	pendingFlag = 0;
        // ORs bit 1 into the last emitted unit, marking the cluster end while keeping any flag
        // value 2 set by emitGlyph.
        units[outputCount-1].flags |= 1;
    }

    /**
     * Stores g at the next unit and adds charWidths[g-32] to width; the table starts at code 32,
     * so g must be at least 32.
     */
    private final void emitGlyph(int g) {
        units[outputCount].ch = (char) g;
	super.width += charWidths[g-32];
	// The listed glyph codes get flag value 2 and all others 0. Plain assignment discards flags a
	// reused unit held from an earlier cluster.
	switch(g) {
	  case 'P': case 'U': case 'Y': case 91:
	  case 93: case 97: case 101: case 106:
	  case 111: case 113: case 116: case 120:
	  case 122: case 124: case 126: case 131:
	  case 136: case 137: case 148: case 149:
	  case 150: case 151: case 154: case 162:
	  case 166: case 170: case 174: case 178:
	  case 181: case 182: case 185: case 190:
	  case 194: case 195: case 197: case 201:
	  case 202: case 207: case 211: case 215:
	  case 216: case 219: case 222: case 225:
	  case 229:
	    units[outputCount].flags = 2;
	    break;
	  default: units[outputCount].flags = 0;
	    break;
	}
	outputCount++;
    }

    /**
     * Rewrites the slots of the finished cluster, then composes it. Special ligature patterns run
     * first and may replace the base outright. Bases '@'..'c' are then mapped through codeToChar
     * and adjusted by the first sign in slots[3]. This may set slot 2 companions, put a trailing
     * code back into slot 3, or set pendingFlag for composeBuffer.
     */
    private final void applyRules() 
    {
	// Base 84 or 85 with first sign 276 and extra 20 or 21: the sign is dropped and the extra
	// becomes 486 or 487, which composeBuffer treats as a reph trigger.
	if ((currentCode == 84) && (slots[5] == 20) && (slots[3] == 276)) {
	    slots[3] = 0;
	    slots[5] = 486;
	}
	if ((currentCode == 85) && (slots[5] == 21) && (slots[3] == 276)) {
	    slots[3] = 0;
	    slots[5] = 487;
	}
	// slots[0] == 228 comes from step (a held 'M' followed by a code-90 character). currentCode
	// 102 lies above 'c', so the general mapping below is skipped. 302, 308 and 303 go straight to
	// cases 0x12e, 0x134 and 0x12f, which emit raw glyphs 136, 137 and 138.
	if ((slots[0] == 228) && (currentCode == 95) && (slots[5] == 463)) {
	    if (slots[3] == 0) {
		slots[3] = 0;
		slots[0] = 0;
		slots[5] = 0;
		slots[1] = 302;
		currentCode = 102;
	    }
	    else if (slots[3] == 274) {
		slots[3] = 0;
		slots[0] = 0;
		slots[5] = 0;
		slots[1] = 308;
		currentCode = 102;
	    }
	    else if (slots[3] == 275) {
		slots[3] = 0;
		slots[0] = 0;
		slots[5] = 0;
		slots[1] = 303;
		currentCode = 102;
	    }
	}
	// 312 and 313 reach cases 0x138 and 0x139 in composeBuffer.
	if ((slots[0] == 228) && (currentCode == 94) && (slots[5] == 458)) {
	    if (slots[3] == 0) {
		slots[3] = 0;
		slots[0] = 0;
		slots[5] = 0;
		slots[1] = 312;
		currentCode = 102;
	    }
	    else if (slots[3] == 275) {
		slots[3] = 0;
		slots[0] = 0;
		slots[5] = 0;
		slots[1] = 313;
		currentCode = 102;
	    }
	}
	// Tests the last sign rather than the first; 301 reaches case 0x12d, which emits raw glyph
	// 215.
	if ((currentCode == 93) && (slots[0] == 228) && (slots[3+bufferLength-1] == 275)) {
	    slots[3] = 0;
	    slots[0] = 0;
	    slots[5] = 0;
	    slots[1] = 301;
	    currentCode = 102;
	}
	if ((currentCode >= '@') && (currentCode <= 'c') ) {
	    slots[1] = codeToChar[currentCode-64];
	    // The first sign is removed from slots[3] so it is not emitted again; some cases put a
	    // replacement code back (164, 180, 724, 725).
	    currentValue = slots[3];
	    slots[3] = 0;
	    // Labelled so that case 280 can leave the whole switch and skip its slot shift.
	    rules: switch(currentValue) {
	      // No sign: sets pendingFlag, and for bases F, K, M, P, R and W places a companion in
	      // slot 2.
	      case 0: 
		pendingFlag = 1;
                switch(currentCode) {
                  case 'F': slots[2] = 671; break;
                  case 'K':
		  case 'M':
                  case 'P':
		  case 'R':
                  case 'W': slots[2] = 601; break;
		  case 'U':
		    // The 'U' pattern: the base moves to slot 2 and slots[1] becomes 697, which is emitted
		    // first as a direct lookup; pendingFlag is cleared so no trailing piece follows.
		    slots[2] = slots[1];
		    slots[1] = 697;
		    pendingFlag = 0;
		    break;
		  default:;
		}
	        break;
	      // For signs 273 to 284 the default case moves slots[1] to another row by a fixed step:
	      // 273 adds 32, 274 adds 64, 275 adds 96, 278 and 280 add 128, 279 adds 160, 281 adds
	      // 256, 282 adds 288, 283 adds 320, 284 adds 352. Named bases instead get explicit
	      // values. For example, 'K' with 274 gives slots[1] = 5, a direct glyphIndex[5].
	      case 273:
		switch(currentCode) {
		  case 'b': slots[1] = 134; break;
		  case 'c': slots[1] = 295; break;
                  case 'D': slots[1] = 768; break;
	          case 'F':
                  case 'K':
		  case 'M':
                  case 'P':
		  case 'R': slots[2] = 602; break;
		  case 'I': slots[1] = 1024; break;
                  case 'W': slots[2] = 607; break;
		  case 'U': slots[1] = 14; slots[2] = 714; break;
		  case 'X': slots[1] = 137; break;
	          default:  slots[1] += 32;
		}
		break;
              case 274:
		switch(currentCode) {
		  case 'b': pendingFlag = 1; slots[1] = 150; break;
		  case 'c': pendingFlag = 1; slots[1] = 296; break;
                  case 'D': pendingFlag = 1; slots[1] = 769; break;
	          case 'F': slots[1] = 02; break;
		  case 'I': pendingFlag = 1; slots[1] = 1025; break;
		  case 'K': slots[1] = 05; break;
                  case 'M': pendingFlag = 1; slots[2] = 603; break;
		  case 'P': slots[1] = 9; break;
                  case 'R': slots[1] = 12; break;
                  case 'W': slots[1] = 177; break;
		  case 'U': slots[2] = slots[1]; slots[1] = 698; break;
		  case 'X': slots[1] = 169; break;
	          default:  slots[1] += 64;
		}
		break;
	      case 275:
		switch(currentCode) {
		  case 'b': pendingFlag = 1; slots[1] = 166; break;
		  case 'c': pendingFlag = 1; slots[1] = 297; break;
                  case 'D': pendingFlag = 1; slots[1] = 770; break;
	          case 'F': slots[1] = 03; break;
		  case 'I': pendingFlag = 1; slots[1] = 1026; break;
                  case 'K': slots[1] = 06; break;
                  case 'M': pendingFlag = 1; slots[2] = 604; break;
                  case 'P': slots[1] = 10; break;
                  case 'R': slots[1] = 13; break;
                  case 'W': slots[1] = 209; break;
		  case 'X': slots[1] = 201; break;
		  case 'U': slots[2] = slots[1]; slots[1] = 699; break;
	          default:  slots[1] += 96;
                }
		break;
	      // Signs 276 and 277 put trailing code 164 or 180 back into slots[3], where composeBuffer
	      // emits it as a single glyph after the base; for 'U' the codes are 724 and 725 instead.
	      case 276:
		pendingFlag = 1;
                switch(currentCode) {
		  case '@': slots[1] = 495; break;
                  case 'D': 
		    slots[3] = 164;
		    break;
                  case 'I': 
		    slots[3] = 164;
		    break;
                  case 'T': slots[1] = 100; break;
                  case 'W':
		    slots[3] = 164; slots[2] = 601;  
		    break;
                  case 'K':
		    slots[3] = 164; slots[2] = 601;  
		    break;
                  case 'F':
		    slots[3] = 164; slots[2] = 671;  
		    break;
                  case 'R':
                  case 'M':
                  case 'P':
		    slots[3] = 164; slots[2] = 601;  
		    break;
                  case '\\': 
		    slots[1] = 132; break;
		  case 'G': slots[1] = 292; break;
		  case 'U':
	            slots[3] = 724; slots[2] = slots[1]; 
		    slots[1] = 697; pendingFlag = 0;
                    break;
		  default: slots[3] = 164;
		}
		break;
	      case 277:
		pendingFlag = 1;
		switch(currentCode) {
                  case '@': slots[1] = 290; break;
                  case 'D': 
		    slots[3] = 180;
		    break;
                  case 'I': 
		    slots[3] = 180;
		    break;
                  // 't' is code 116, handled by the base-then-sign-piece group in composeBuffer.
                  case 'T': slots[1] = 't'; break;
                  case 'W':
		    slots[3] = 180; slots[2] = 601;  
		    break;
                  case 'K':
		    slots[3] = 180; slots[2] = 601;  
		    break;
                  case 'F':
		    slots[3] = 180; slots[2] = 671;  
		    break;
                  case 'R':
                  case 'M':
		  case 'P':
		    slots[3] = 180; slots[2] = 601;  
		    break;
                  case '\\': 
                    slots[1] = 148; break;
                  case 'G':
                    slots[1] = 293; break;
		  case 'U': 
		    slots[3] = 725; slots[2] = slots[1];  
		    slots[1] = 697; pendingFlag = 0;
                    break;
		  default: slots[3] = 180;
                }
		break;
              case 278:
		pendingFlag = 1;
                switch(currentCode) {
		  case 'b': slots[1] = 182; break;
		  case 'c': slots[1] = 298; break;
                  case 'D': slots[1] = 771; break;
	          case 'F': 
                  case 'K': 
                  case 'M': 
                  case 'P': 
                  case 'R': slots[2] = 605; break;	      
		  case 'I': slots[1] = 1027; break;
		  case 'W': slots[2] = 711; break;
		  case 'U': slots[2] = slots[1]; slots[1] = 700; pendingFlag = 0; break;
		  case 'X': slots[1] = 203; break;
		  default:
		    slots[1] += 128; break;
	        }
                break;
              case 279:
		pendingFlag = 1;
                switch(currentCode) {
                  case 'b': slots[1] = 198; break;
		  case 'c': slots[1] = 299; break;
                  case 'D': slots[1] = 772; break;
	          case 'F': 
                  case 'K':
		  case 'M':
	          case 'P':
                  case 'R': slots[2] = 606; break;
		  case 'I': slots[1] = 1028; break;
		  case 'a': slots[1] = 239; break;
                  case 'W': slots[2] = 712; break;
		  case 'U': slots[2] = slots[1]; slots[1] = 701; pendingFlag = 0; break;
		  case 'X': slots[1] = 235; break;
	          default:   slots[1] += 160;
                }
		break;
	      case 280:
		switch(currentCode) {
		  case 'b': slots[1] = 182; break;
		  case 'c': slots[1] = 298; break;
                  case 'D': slots[1] = 771; break;
		  case 'F':
		  case 'K': 
                  case 'M': 
                  case 'P': 
                  case 'R': 
                  case 'U': 
                  // 1536 plus the base letter lands on the 0x646..0x657 cases; break rules skips
                  // the shift below.
                  case 'W': slots[1] = (char)(1536+currentCode); break rules;
		  case 'I': slots[1] = 1027; break;
		  case 'X': slots[1] = 203; break;
	          default:    slots[1] += 128;
		}
		// Shifts the extras up by one, dropping slots[8], and sets slots[5] to 196, a single-glyph
		// case. If any shifted extra is in the list, slots[5] becomes 1280 instead, so
		// composeBuffer emits raw glyph 149.
		slots[8] = slots[7]; slots[7] = slots[6]; slots[6] = slots[5];
		slots[5] = 196;
		for (int x = 6; x <= 8; x++) {
		    switch(slots[x]) {
                      case 16:
		      case 17:
		      case 18:
	              case 27:
                      case 30:
		      case 449:
		      case 450:
		      case 451:
		      case 452:
		      case 455:
		      case 456:
		      case 457:
		      case 458:
		      case 459:
		      case 460:
		      case 461:
		      case 462:
		      case 463:
		        slots[5] = 1280;
			break;
                     }
		  }
                  break;
		case 281:
		    switch(currentCode) {
                      case 'b': slots[1] = 214; break;
		      case 'c': slots[1] = 318; break;
		      case 'D': slots[1] = 773; break;
                      case 'F':
                      case 'K':
	              case 'M':
                      case 'P':
		      case 'R':
                      case 'W': slots[2] = 766; break;
                      case 'I': slots[1] = 1029; break;
		      // 'Y', 'X' and 'H' also put trailing code 164 into slots[3].
		      case 'Y': slots[1] = 215; slots[3] = 164; break;
		      case 'X': slots[1] = 203; slots[3] = 164; break;
		      case 'H': slots[1] = 200; slots[3] = 164; break;
                      case 'U': 
			  slots[1] = 14; slots[2] = 718;
                          break;
		      default:  slots[1] += 256;
                    }
		break;
		case 282:
		    switch(currentCode) {
                        case 'b': slots[1] = 230; break;
			case 'c': slots[1] = 319; break;
			case 'D': slots[1] = 774; break;
                      case 'F':
                      case 'K':
	              case 'M':
                      case 'P':
		      case 'R':
                      case 'W': slots[2] = 735; break;
			case 'I': slots[1] = 1030; break;
			case 'U': 
			    slots[1] = 14; slots[2] = 719; 
			    break;
			case 'X': slots[1] = 314; break;
			default:  slots[1] += 288;
                    }
                    break;
		case 283:
		    switch(currentCode) {
                      case 'b': slots[1] = 246; break;
			case 'c': slots[1] = 300; break;
                      case 'D': slots[1] = 775; break;
                      case 'F':
                      case 'K':
	              case 'M':
                      case 'P':
		      case 'R':
                      case 'W': slots[2] = 687; break;
			case 'I': slots[1] = 1031; break;
			case 'U': slots[1] = 14; slots[2] = 704; break;
			case 'X': slots[1] = 315; break;
			default:  slots[1] += 320;
                    }
                    break;
		case 284:
		    pendingFlag = 1;
		    switch(currentCode) {
                      case 'b': slots[1] = 244; break;
			case 'c': slots[1] = 259; break;
		      case 'D': slots[1] = 776; break;
                      case 'F':
		      case 'W': slots[2] = 703; break;
			case 'I': slots[1] = 1032; break;
			case 'K':
	                case 'M':
                      case 'P':
		      case 'R': slots[2] = 686; break;
                      case 'U': 
			    slots[2] = slots[1]; slots[1] = 702; pendingFlag = 0;
			    break;
			case 'X': slots[1] = 316; break;
			default:  slots[1] += 352;
                    }
	            break;
                  // The sign itself is copied into slots[6], where composeBuffer's reph list picks
                  // it up; the base handling matches the no-sign case.
                  case 493:
		  case 494:
		    pendingFlag = 1;
		    slots[6] = (char) currentValue;
		    switch(currentCode) {
		      case 'F': slots[2] = 671; break;
		      case 'W':
		      case 'M':
		      case 'K':
		      case 'P':
		      case 'R': slots[2] = 601; break;
		      case 'U':
			slots[2] = slots[1];
			slots[1] = 697;
			pendingFlag = 0;
			break;
		      default:;
		    }
		    break;
            }
	}
	// Width restarts at 0 so the value step returns covers only this cluster's glyphs.
	width = 0;
        composeBuffer();
    }

    /**
     * Clears per-cluster input state. It does not touch width, currentCode, pendingFlag or
     * outputCount, so step can still return the width after calling it.
     */
    public final void reset()
    {
	bufferLength = 0;
	extraCount = 0;
	pendingMark = 0;
	charClass = 0;
	for (int i = 0; i <= 9; i++) {
	    slots[i] = 0;
	}
	charClass = 0;
	prevClass = 0;
	prevChar   = 255;
    }

    /**
     * Handles one input character held in current. It returns 0 when the character is absorbed
     * into the open cluster, or the composed width when the cluster is closed. On the boundary
     * paths the character that closes the cluster is not stored. Because reset restores prevChar
     * to 255, passing the same character again does not hit the same prevChar checks.
     */
    public final int step() 
    {
	// A placeholder base closes the cluster on the very next character.
	if (slots[1] == 0x101) {
	    applyRules();
	    reset();
	    return width;
	}
        // Character pairs that close the cluster: both in '='..'L'; previous in 1..3 and current
        // in '<'..'M' or 1..3; or both '<'.
        if (((prevChar>='=')&&(prevChar<='L'))&&((current>='=')&&(current<='L'))) {
	    applyRules();
	    reset();
	    return width;
	}
	else {
            if (((prevChar>=1)&&(prevChar<=3))&&(((current>='<')&&(current<='M'))||((current>=1)&&(current<=3)))) {
	        applyRules();
	        reset();
	        return width;	 
            }
	    else {
                if ((prevChar=='<')&&(current=='<')) {
		    applyRules();
                    reset();
                    return width;
	    	}
	    }
	}
	// prevChar is updated before the 'M' check, so a held 'M' still counts as the previous
	// character on the next call.
	code = (char)charToCode[current];
	prevChar = current;
	if ((current =='M') && (pendingMark == 0)) {
                pendingMark = 1;
                return 0;
	}
	// Handles the character after a held 'M'. Most listed characters turn the 'M' into sign 284
	// and close the cluster without storing themselves. '}' becomes code 284 and '~' keeps its own
	// code; both then fall through to normal classification.
	if (pendingMark == 1) {
            pendingMark=0;
	    switch(current) {
              case 1:
              case 2:
              case 3:
              case '>':
              case '?':
              case '@':
              case 'A':
              case 'B':
              case 'C': 
              case 'G':
	      case 'H': 
		  code = 284;
        	  slots[3+bufferLength] = code;
        	  bufferLength++;
        	  applyRules();
        	  reset();
        	  return width;
	      case 'K':
	      case 'L':
                  code = 284;
        	  slots[3+bufferLength] = code;
        	  bufferLength++;
        	  applyRules();
        	  reset();
        	  return width;
	      case 0xe0:
	      case 0xe3:
	      case 0xe4:
	      case 0xe7:
		  code = 284;
        	  slots[3+bufferLength] = code;
        	  bufferLength++;
        	  applyRules();
        	  reset();
        	  return width;
	      case '}': code = 284;
		break;
              case '~': 
		 break;
	        default:
		    // No base yet: a placeholder base 0x101 is created, 284 is added as its sign and the
		    // cluster closes.
		    if (slots[1] == 0) {
			slots[1] = 0x101; currentCode = 0;
        		slots[3+bufferLength] = 284;
        		bufferLength++;
        		applyRules();
        		reset();
        		return width;
                    }
		    else if (current == '\0') {
			code = 284;
                        slots[3+bufferLength] = code;
                        bufferLength++;
                        applyRules();
                        reset();
                        return width;
		    }
		    else if (charToCode[current]==90) {
            		code = 228; slots[0] = code;
			prevClass = 5;
		    }
		    else if ((charToCode[current]==94) && (slots[1] == 64)) {
			slots[1] = 99; currentCode = 99; 
			return 0;
		    }
		    else if ((bufferLength < 1) && (current != 'M') ) {
			slots[5+extraCount] = (char) extraTable[charToCode[current]-64];
			extraCount++;
                        charClass = 5;
			prevClass = 5;
			if (extraCount > 3) {
		            applyRules();
			    reset();
			    return width;
			}
		    }
		    else {
			    // Otherwise the code is written at the next sign position without advancing
			    // bufferLength, and the cluster closes.
			    slots[3+bufferLength] = code;
        		    applyRules();
        		    reset();
        		    return width;
		    }
		    return 0;
	    }
	}
	// Code 767 is forced to class 1 whatever classTable says.
	if (code == 767) charClass = 1;
	else charClass = classTable[code];
	// A base or class-0 code arriving after any filed code closes the cluster; it is not stored
	// here.
	if ((prevClass>=1) && (charClass<=1)) {
	    applyRules();
	    reset();
	    return width;
        }
	else {
            switch (charClass) {
	    case 0:
		slots[0] = code;
		break;
	    case 1:
		slots[1] = code;
	        currentCode = code;
		break;
	    // Class 3 is a sign; a sign with no base gets the placeholder base 0x101, which closes the
	    // cluster on the next character.
	    case 3:
		if (slots[1] == 0) {
		    slots[1] = 0x101; currentCode = 0;
		}
		slots[3+bufferLength] = code;
		bufferLength++;
		break;
	    // Class 9 has a single slot, so a later class-9 code overwrites an earlier one.
	    case 9:
		if (slots[1] == 0) {
		    slots[1] = 0x101; currentCode = 0;
		}
		slots[9] = code;
		break;
	    // Other classes are not stored, but prevClass still takes their value below.
	    default:
		break;
	    }
	}
        prevClass = charClass;
	return 0;
    }
}
