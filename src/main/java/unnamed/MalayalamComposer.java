/*
 * Turns a stream of character codes into Malayalam glyph units, one syllable at a time. The
 * constructor fills six static tables from a bundled resource. The caller feeds each character
 * through step, which sorts it into the slots and returns 0 while the syllable is still open. When
 * the syllable closes, step calls composeSyllable and returns the width of the emitted units, then
 * reset clears the slots and counters for the next syllable. composeSyllable merges slot codes
 * through the index, final and final-map tables, then writes glyphs in slot order through
 * emitGlyph, which adds up the width.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Glyph composer for Malayalam. Uses tables loaded from a resource and a
 * state machine to compose a syllable into glyphs.
 *
 */
public class MalayalamComposer extends Composer {
    /**
     * Set from initialTable for the current character or to a fixed code, then used as the index
     * into classTable.
     */
    private char codi; // code of the current character

    /**
     * Slot layout: 0-2 leading consonant codes (count in consonantCount), 3-5 signs emitted
     * before the base (count in preBaseCount), 6 the base, 7-14 trailing marks (count in
     * markCount). prevClass is the class of the previous character, charClass the current one's.
     */
    private int prevClass, 		//  state of the Composer
        consonantCount,
        markCount,
        preBaseCount,
        outIndex,
        charClass;
    /**
     * reset sets this to 0xff, which lies outside every range in the two-vowel test at the top of
     * step, so the first character of a syllable never ends it there.
     */
    private char lastChar;

    /**
     * pendingFlag is raised by code 0x10 and lets the next character decide how it joins;
     * specialFlag, raised by '~' after such a code, enables the base substitutions in
     * composeSyllable and the '1' case in step.
     */
    private boolean pendingFlag,
        specialFlag;

    // Malayalam-specific tables, read from the data resource in this order.

    // conversion table for input characters
    private static char initialTable[]; 

    // glyph table
    private static char medialTable[];

    // character classes
    private static int classTable[];

    // start index into the compound tables
    private static int indexTable[];

    // compound table: #entries, then the values to match
    private static char finalTable[];

    // replacement values for the compound table entries
    private static char finalMapTable[];


    /**
     * The tables are static, so every construction reads them again; if reading fails, only a
     * message is printed and the tables keep whatever they held before.
     */
    public MalayalamComposer() {
	atEnd = false;
	position = 0;
	try {
	    DataInputStream is = 
		new DataInputStream(this.getClass().getResourceAsStream("/fontengine/data/" +
									"malctable.dat"));

	    byte buffer[]; // tables for malayalam glyphs

	    int value;
	    buffer = StringUtils.readAll(is);

	    int pos = 0;
	    // Each table is a big-endian 16-bit count followed by that many big-endian 16-bit values;
	    // bytes 0x01 0x02 give 258. The six tables must be read in this order because pos runs on
	    // through the whole buffer.
	    int length = (((int)buffer[pos] & 0xFF) << 8) + ((int)buffer[pos+1] & 0xFF);
	    pos += 2;
	    initialTable = new char[length];
	    int i = 0;
	    while (i < length) {
		value = ((int)buffer[pos + 0] & 0xFF) << 8;
		value += (int)buffer[pos + 1] & 0xFF;
	
		initialTable[i] = (char)value;
		++i;
		pos += 2;
	    }

	    length = (((int)buffer[pos] & 0xFF) << 8) + ((int)buffer[pos+1] & 0xFF);
	    pos += 2;
	    medialTable = new char[length];
	    int j = 0;
	    while (j < length) {
		value = ((int)buffer[pos + 0] & 0xFF) << 8;
		value += (int)buffer[pos + 1] & 0xFF;
		medialTable[j] = (char)value;
		++j;
		pos += 2;
	    }

	    length = (((int)buffer[pos] & 0xFF) << 8) + ((int)buffer[pos+1] & 0xFF);
	    pos += 2;
	    classTable = new int[length];
	    int k = 0;
	    while (k < length) {
		value = ((int)buffer[pos + 0] & 0xFF) << 8;
		value += (int)buffer[pos + 1] & 0xFF;
		classTable[k] = value;
		++k;
		pos += 2;
	    }

	    length = (((int)buffer[pos] & 0xFF) << 8) + ((int)buffer[pos+1] & 0xFF);
	    pos += 2;
	    indexTable = new int[length];
	    int l = 0;
	    while (l < length) {
		value = ((int)buffer[pos + 0] & 0xFF) << 8;
		value += (int)buffer[pos + 1] & 0xFF;
		indexTable[l] = value;
		++l;
		pos += 2;
	    } 

	    length = (((int)buffer[pos] & 0xFF) << 8) + ((int)buffer[pos+1] & 0xFF);
	    pos += 2;
	    finalTable = new char[length];
	    l = 0;
	    while (l < length) {
		value = ((int)buffer[pos + 0] & 0xFF) << 8;
		value += (int)buffer[pos + 1] & 0xFF;
		finalTable[l] = (char)value;
		++l;
		pos += 2;
	    } 

	    length = (((int)buffer[pos] & 0xFF) << 8) + ((int)buffer[pos+1] & 0xFF);
	    pos += 2;
	    finalMapTable = new char[length];
	    l = 0;
	    while (l < length) {
		value = ((int)buffer[pos + 0] & 0xFF) << 8;
		value += (int)buffer[pos + 1] & 0xFF;
		finalMapTable[l] = (char)value;
		++l;
		pos += 2;
	    } 
	} catch (Exception e) {
	    System.out.println("LangComposeMal Data Loading" + e.toString());
	}
    }

    // Handy function to emit glyphs and compute the word width as we go.
    private final void emitGlyph(char character) {
	// The width comes from charWidths at the glyph code minus ' ', so glyph 0x41 reads entry 33.
	units[outIndex].ch = character;
	width += charWidths[character - ' '];

	switch (character) {
	// Codes 0x90 to 0x95 get flag 2 and all others 0; composeSyllable later ORs flag 1 into the
	// last unit.
	case 0x90: case 0x91: case 0x92: case 0x93: case 0x94: case 0x95: // zero width...
	    units[outIndex].flags = 2;
	    break;
	default: units[outIndex].flags = 0;
	}
	outIndex++;
    }

    private final void composeSyllable() {
	int c;

	int stateB2 = 3;

	char medialCodi;
	int codiIndex;
	int index;
	char requiredCodi = 0;
	boolean found;

	// Moves the leading codes right until slot 2 is filled, so the last leading consonant sits
	// next to the base; (A, 0, 0) becomes (0, A, 0) and then (0, 0, A).
	if (slots[0] != 0) {
	    while (slots[2] == 0) {
		slots[2] = slots[1]; 
		slots[1] = slots[0];
		slots[0] = 0;
	    }

	    // indexTable is indexed by code minus 0x40 and gives a start in finalTable, which holds
	    // the entry count followed by the codes to match. On a match with the base, the code at
	    // the same index in finalMapTable replaces the base and slot 2 is cleared.
	    c = slots[2] - 0x40;
	    codiIndex = indexTable[c];
	    index = codiIndex;
	    int endIndex = index + finalTable[index];

	    found = false;
	    while (index != endIndex && !found) {
		index++;
		if (finalTable[index] == slots[6]){
		    found = true;
		    slots[6] = finalMapTable[index];
		    slots[2] = 0;
		}
	    }
	}

	// stateB2 drops by one for each leading slot scanned up to the first nonzero one; it ends at 1
	// when slot 1 holds that code and at 0 when only slot 2 does or all are empty.
	medialCodi = 0;
	c = 0;
	while (c < 3 && medialCodi == 0) {
	    medialCodi = slots[c + 0]; 

	    c++;
	    stateB2--;
	}

	// When a pair of leading codes remains, the earlier one selects the table range and the later
	// one is matched; on a match the replacement goes into the later slot and the earlier slot is
	// cleared.
	if (stateB2 > 0) {
	    if (stateB2 == 2) { 
		codiIndex = slots[0] - 64;
		requiredCodi = slots[1];
	    } else { 
		codiIndex = slots[1] - 64;
		requiredCodi = slots[2];
	    }
	    index = indexTable[codiIndex];
	    int endIndex = index + finalTable[index];

	    found = false;
	    while (index != endIndex && !found) {
		index++;
		if (finalTable[index] == requiredCodi) {
		    found = true;
		    if (stateB2 == 2) {
			slots[1] = finalMapTable[index];
			slots[0] = 0;
		    } else {
			slots[2] = finalMapTable[index];
			slots[1] = 0;
		    }
		}
	    }
	}

	// With a leading consonant present, the trailing marks move up one slot to free slot 7. The
	// consonant in slot 2 then becomes the base, and consonantCount drops by one.
	if (slots[6] == '\\' || slots[6] == 'Y') {

	    if (medialCodi != 0) {
		c = markCount;
		while (c > 0) {
		    // shift the trailing slots up by one
		    slots[c + 7] = slots[c + 7 - 1];
		    c--;
		}

		if (slots[6] == 'Y') {
		    slots[7] = '\223';
		} else {
		    slots[7] = '\225';
		}

		slots[6] = slots[2]; 
		slots[2] = 0;
		consonantCount--;
	    }
	}

	// With specialFlag set and code 150 as the first mark, five base codes are replaced by single
	// codes and the mark is dropped.
	if (slots[7] == 150 && specialFlag) {
	    switch (slots[6]) {
	    case 78: 
		slots[6] = 'h';
		slots[7] = 0;
		break;
	    case 83:
		slots[6] = 'e';
		slots[7] = 0;
		break;
	    case 90:
		slots[6] = 'd';
		slots[7] = 0;
		break;
	    case 91:
		slots[6] = 'f';
		slots[7] = 0;
		break;
	    case 97:
		slots[6] = 'g';
		slots[7] = 0;
		break;
	    }
	}

	// Output order is each leading consonant followed by medialTable[150], then the pre-base signs
	// in slots 3 to 5, then the base and marks in slots 6 to 14, where some codes expand to two
	// glyphs.
	width = 0;
	outIndex = 0;
	c = 0;
	while (c <= 2) {
	    if (slots[c] != 0) {
		emitGlyph(medialTable[slots[c]]);
		emitGlyph(medialTable[150]);
	    }
	    c++;
	}

	c = 3;
	while (c <= 5) {
	    if (slots[c] != 0) {
		emitGlyph(medialTable[slots[c]]);
	    }
	    c++;
	}

	c = 6;
	while (c <= 14)
            {
		if (slots[c] != 0) {
		    switch (slots[c]){
		    case 0xe0:
			emitGlyph(medialTable[86]);
			emitGlyph(medialTable[230]);
			break;
		    case 0xc5:
			emitGlyph(medialTable[86]);
			emitGlyph(medialTable[255]);
			break;
		    case 0xdc:
			emitGlyph(medialTable[95]);
			emitGlyph(medialTable[242]);
			break;
		    case 0xb0:
			emitGlyph(medialTable[92]);
			emitGlyph(medialTable[255]);
			break;
		    case 0xb2:
			emitGlyph(medialTable[64]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xb8:
			emitGlyph(medialTable[93]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xb4:
			emitGlyph(medialTable[84]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xb3:
			emitGlyph(medialTable[66]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xe2:
			emitGlyph(medialTable[64]);
			emitGlyph(medialTable[231]);
			break;
		    case 0xb1:
			emitGlyph(medialTable[91]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xe1:
			emitGlyph(medialTable[86]);
			emitGlyph(medialTable[241]);
			break;
		    case 0xa3:
			emitGlyph(medialTable[69]);
			emitGlyph(medialTable[255]);
			break;
		    case 0xb6:
			emitGlyph(medialTable[86]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xb9:
			emitGlyph(medialTable[95]);
			emitGlyph(medialTable[245]);
			break;
		    case 0xba:
			emitGlyph(medialTable[96]);
			emitGlyph(medialTable[245]);
			break;
		    default:
			emitGlyph(medialTable[slots[c]]);
			break; 
		    } 
		}
		c++;
            }
	// Needs at least one nonzero slot, so that outIndex is positive.
	units[outIndex - 1].flags |= 1; // The composed unit end indication
    }

    // Reset, i.e. cancel any partial composing and reinitialize.
    public final void reset() {
	// prevClass 3 is below 6, so the class-boundary test in step cannot end the next syllable at
	// its first character.
	prevClass = 3;
	specialFlag = false;
	markCount = 0;
	consonantCount = 0;
	preBaseCount = 0;
	int i = 0;
	while (i <= 14) {
	    slots[i] = 0; // Set all to zero at beginning or end.
	    i++;
	}
	pendingFlag = false;
	lastChar = (char)0xff; 
    }

    //  Bring the current state in line with a new character, where possible,
    //  compose glyphs and update the width as we go along.
    public final int step()
    {
	// When the base holds 'p', the open syllable is composed before the current character is
	// looked at, and this call stores nothing for that character.
	if (slots[6] == 'p') {
	    composeSyllable();
	    reset();
	    return width;
	} else {
	    // two vowel signs in a row end the current syllable
	    if ((lastChar >= '=' && lastChar <= 'L') 
		&& (current >= '=' && current <= 'L')
		|| ((lastChar >= '\001' && lastChar <= '\003') && ((current >= '<' && current <= 'M') 
								   || (current >= '\001' && current <= '\003')))
		|| ((lastChar == '<') && (current == '<'))) 
		{
		    composeSyllable();
		    reset();
		    return width;
		} else {
		    codi = initialTable[current];
		}
	}

	// Code 0x10 is held back and 0 is returned; the next call decides in the pending branch how it
	// combines.
	if (codi == 0x10 && !pendingFlag) {
	    pendingFlag = true;
	    lastChar = current;
	    return 0;
	} else if (pendingFlag) {
	    pendingFlag = false;
	    switch(current) {
	    // After a pending code, these characters append mark 150 and close the syllable at once.
	    case '?': case '@':
	    case  'G': case  'H':
	    case  'A': case  'B':
	    case  'C': case 0xE3:
	    case 0xE4: case  'K':
	    case  'L': case 0xE0:
	    case 0xE7: case   '>':
	    case 0x01: case 0x02: case 0x03:
		codi = 150;
		slots[7+markCount] = codi;
		markCount++;
		composeSyllable();
		reset();
		return width;
	    case '}':
		codi = 150;
		break;
	    case '~':
		codi = 150;
		specialFlag = true;
		break;
	    // With no base yet, 'p' becomes the base, mark 150 is added and the syllable is composed.
	    default:	if(slots[6] == 0){
		    slots[6] = 'p';	
		    slots[7 + markCount] = 150;
		    markCount++;
		    composeSyllable();
		    reset();
		    return(width);
		} else if(current == 0){
		    codi = 150;
		    slots[7+markCount] = codi;
		    markCount++;	
		    composeSyllable();
		    reset();
		    return width;
		} else if(initialTable[current] == 'Z'){
		    if(slots[6] == ']'){
			slots[6] ='\320';
			return(0);
		    } else {
			codi = 148;
			break;
		    }
		} else {
		    if(markCount >= 1 || current == 'M'){
			codi = 150;
			slots[7+markCount] = codi;
			markCount++;
			composeSyllable();
			reset();
			return width;
		    } else {
			// The leading slots 0-2 are full: they are drawn first, and the pending consonant
			// and its virama wait for the next call.
			if(consonantCount > 2){
			    char pending = slots[6];
			    slots[6] = 0;
			    composeSyllable();
			    reset();
			    slots[6] = pending;
			    pendingFlag = true;
			    return(width);
			}
			// Otherwise the base joins the leading consonants, and the current character goes on
			// to the class switch with its own code.
			prevClass = 0;
			slots[0+consonantCount] = slots[6];    // Store it.
			slots[6] = 0;
			consonantCount++;
			codi = initialTable[current];
			break;
		    }
		}
	    }
	}
    
	lastChar = current;
	charClass = classTable[codi];
    
	// With specialFlag set, '1' sets base 221 and removes the last mark.
	if(specialFlag && (current == '1')){
	    slots[6] = 221;
	    markCount--;
	    slots[7+markCount] = 0;
	    return(0);
	} else if(codi == 32 && slots[6] == 0  && consonantCount != 0){
	    consonantCount--;
	    slots[6] = slots[0+consonantCount];
	    slots[0+consonantCount] = 0;
	    slots[7+markCount] = 150;
	    composeSyllable();
	    reset();
	    return width;
	} else if(prevClass >= 6 && charClass <= 6){
	    composeSyllable();
	    reset();
	    return width;
	}

	// Class 0 fills leading slots, 15 fills pre-base slots, 6 sets the base and 7 adds marks; any
	// other class stores nothing but still becomes prevClass.
	switch(charClass){
	case 0:
	    if(slots[6] == 0){
		slots[6] = 'p';
	    }
	    slots[0+consonantCount] = codi;
	    consonantCount++;
	    break;
	case 15:
	    if(slots[6] == 0) slots[6] = 'p';
	    if(codi == 0x16){
		// Code 0x16 stores two pre-base signs of 139.
		slots[3+preBaseCount] = 139;
		preBaseCount++;
		slots[3+preBaseCount]= 139;
		preBaseCount++;
	    } else if (codi == 0x94){
		slots[5] = codi;
	    } else{
		slots[3+preBaseCount] = codi;
		preBaseCount++;
	    }
	    break;
	case 6:
	    switch(codi){
	    case 0x14:
		slots[6] = 135;
		slots[7+markCount] = 140;
		markCount++;
		break;
	    case 0x13:
		slots[6] = 133;
		slots[3+preBaseCount]= 139;
		preBaseCount++;
		break;
	    case 0x15:
		slots[6] = 135;
		slots[7+markCount] = 138;
		markCount++;
		break;
	    case 0x12:
		slots[6] = 131;
		slots[7+markCount] = 138;
		markCount++;
		break;
	    case 0x11:
		slots[6] = 130;
		slots[7+markCount] = 138;
		markCount++;
		break;
	    default: slots[6] = codi;
		break;
	    }
	    break;
	case 7:		// Extra consonant bits
	    if(slots[6] == 0) slots[6] = 'p';
	    switch (codi){
	    case 0x19:
		slots[3+preBaseCount]= 139;
		preBaseCount++;
		slots[7+markCount] = 138;
		markCount++;
		break;
	    case 0x17:
		slots[3+preBaseCount]= 139;
		preBaseCount++;
		slots[7+markCount] = 140;
		markCount++;
		break;
	    case 0x18:
		slots[3+preBaseCount]= 143;
		preBaseCount++;
		slots[7+markCount] = 140;
		markCount++;
		break;
	    default:
		slots[7+markCount] = codi;
		markCount++;
		break;
	    }
	    break;
	}
    
	prevClass = charClass;

	// replace known compound sequences by a single code
	if(slots[0] == '_' &&  slots[1] == 'c' &&
	   slots[6] == 'c' ){
	    slots[6] = '\336';
	    slots[0] = 0;
	    slots[1] = 0;
	} else if(slots[0] == 'Y' &&  slots[1] == '@' &&
		  slots[6] == '@' ){
	    slots[6] = 0xF7;
	    slots[0] = 0;
	    slots[1] = 0;
	} else if(slots[0] == '[' &&  slots[1] == '@' &&
		  slots[6] == '@' ){
	    slots[0] = 0;
	    slots[1] = 0;
	    slots[6] = 0xF8;
	} else if(slots[0] == 'e' &&  slots[6] == 'c' ){
	    slots[0] = 0;
	    slots[6] = 0xdd;
	}

	return 0;
    }
}
