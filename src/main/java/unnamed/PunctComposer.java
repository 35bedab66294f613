/*
 * Regroups a stream of input codes into clusters and writes each finished cluster as glyph entries
 * into the inherited rules array. The constructor loads two static lookup tables: charMap maps an
 * input code to a glyph, and classMap maps a glyph to its role. getTokenType is called once per
 * code held in current. It either stores the glyph in the ten-slot tokenBuffer and returns 0, or
 * closes the cluster through layoutSyllable and reset and returns mark. The slots are used as
 * follows: slot 0 trailing glyph, slot 1 marker, slot 2 head, slots 3 to 6 body, and slots 7 to 9
 * displaced heads.
 */
package unnamed;

import java.io.DataInputStream;

public class PunctComposer extends Lexer {
	
	/**
	 * Set when the previous code mapped to '\260', or was 'M' in the range test, so the next code
	 * is combined rather than read alone; the next code or reset clears it.
	 */
	private boolean inMode;
	/**
	 * Number of heads moved into slots 7 to 9; the cluster closes once it passes 2, when all three
	 * slots are filled.
	 */
	private int extraCount;
	/**
	 * Number of body glyphs in slots 3 to 6; the cluster closes after the fourth.
	 */
	private int bodyLength;
	private int outCount;
	/**
	 * Body index of the '\243' recorded together with endMarked, so layoutSyllable can clear that
	 * slot.
	 */
	private int lastCharIndex;
	/**
	 * Previous input code; reset sets it to '\377', which disables the closing test in
	 * getTokenType for the first code of a cluster.
	 */
	private char lastChar;
	private boolean endMarked;

	/**
	 * Static, so all instances share both tables and each construction reloads them.
	 */
	private static char charMap[];
	private static char classMap[];

	public PunctComposer() {
		super();
		active = false;
		super.count = 0;
		try{
			// Two tables, each a 16-bit count followed by 16-bit big-endian entries
			DataInputStream tableInputStream;int totalLength;
			// Each table is a big-endian count followed by that many 16-bit entries; bytes 00 03
			// give three entries taking the next six bytes, and the second table's count follows
			// at once.
			byte tableBytesBuffer[] = StringUtils.readAll(tableInputStream = new DataInputStream(getClass().getResourceAsStream("/fontengine/data/punctable.dat")));
			int offset = 0;
			int length1 = ((tableBytesBuffer[0] & 0xff) << 8) + (tableBytesBuffer[1] & 0xff);
			offset += 2;
			charMap = new char[length1];
			
			for (int i = 0; i < charMap.length; i++) {
				int msb = 0xff & tableBytesBuffer[offset];
				int lsb = 0xff & tableBytesBuffer[offset + 1];
				charMap[i] = (char)((msb << 8) + lsb);
				offset += 2;
			}
			
			int length2 = ((tableBytesBuffer[offset] & 0xff) << 8) + (tableBytesBuffer[offset + 1] & 0xff);
			offset += 2;
			classMap = new char[length2];
			
			for (int j = 0; j < classMap.length; j++) {
				int msb = 0xff & tableBytesBuffer[offset];
				int lsb = 0xff & tableBytesBuffer[offset + 1];
				classMap[j] = (char)((msb << 8) + lsb);
				offset += 2;
			}
		}
		catch(Exception exception) {
			System.out.println("LangComposePun Data Loading" + exception.toString());
		}
	}

	/**
	 * Writes ch into the next rules entry and adds its charClasses weight to mark, so ch must be
	 * at least 0x20; the listed glyphs get type 2 and all others type 0.
	 */
	private final void appendChar(char ch) {
		rules[outCount].ch = ch;
		mark += charClasses[ch - 0x20];
		switch(ch) {
		case '\u00AA':
		case '\u00AB':
		case '\u00AC':
		case 't':
		case 'u':
		case 'v':
		case 'w':
		case '\u00AE':
		case '\u00AF':
			rules[outCount].type = 2;
			break;

		default:
			rules[outCount].type = 0;
			break;
		}
		outCount++;
	}

	private final void layoutSyllable() {
		mark = 0;
		// With a recorded '\243', listed body glyphs step up by one (a 'y' becomes 'z') and the
		// '\243' slot is cleared.
		if(endMarked) {
			for(int i = 0; i <= 3; i++) {
				switch(tokenBuffer[3 + i]) {
				case 'y': // '\171'
				case 125: // '}'
				case 123: // '{'
				case 161: // '\241'
				case 'r': // '\162'
					tokenBuffer[3 + i] = (char)(tokenBuffer[3 + i] + 1);
					tokenBuffer[3 + lastCharIndex] = '\0';
					break;
				}
			}
			if(tokenBuffer[2] == 'C') {
				tokenBuffer[2] = 'D';
				tokenBuffer[3 + lastCharIndex] = '\0';
			}
			// For heads 'F', 'G' and 'E', the first body slot becomes '\244' and the slot after
			// the recorded one is cleared.
			if(tokenBuffer[2] == 'F' || tokenBuffer[2] == 'G' || tokenBuffer[2] == 'E') {
				tokenBuffer[3] = '\244';
				tokenBuffer[3 + lastCharIndex + 1] = '\0';
			}
		}
		// A listed glyph at the body's end turns slot 6 into '\250'; with bodyLength 4 that glyph
		// is slot 6 itself.
		if(tokenBuffer[6] != '\0' && bodyLength != 0) {
			switch(tokenBuffer[3 + bodyLength - 1]) {
			case 'r': // '\162'
			case 's': // '\163'
			case 'y': // '\171'
			case 'z': // '\172'
			case 123: // '{'
			case 124: // '|'
			case 125: // '}'
			case 126: // '~'
			case 161: // '\241'
			case 162: // '\242'
			case 163: // '\243'
			case 164: // '\244'
			case 165: // '\245'
			case 166: // '\246'
				tokenBuffer[6] = '\250';
				break;
			}
		}
		outCount = 0;
		PunctComposer composer = this;
		// Heads '[' and 'S' need '\276' placed before the first t, v, r, s, p or '\247' found, or
		// appended at the end if none appears.
		boolean flag = false;
		switch(composer.tokenBuffer[2]) {
		case '[': // '['
		case 'S': // 'S'
			flag = true;
			break;
		}
		// Displaced heads in slots 7 to 9 are emitted first, each followed by '\240'.
		for(int index = 0; index <= 9; index++)
			if(composer.tokenBuffer[index] != '\0')
				switch(index) {
				case 7: // '\007'
				case 8: // '\b'
				case 9: // '\t'
					composer.appendChar(composer.tokenBuffer[index]);
					composer.appendChar('\240');
					break;
				}

		// Then slots 0 to 6 follow in order, skipping empty ones; head 'S' with body 'r' emits
		// 'S', '\276', 'r'.
		for(int j = 0; j <= 9; j++) {
			if(composer.tokenBuffer[j] != '\0')
				switch(composer.tokenBuffer[j]) {
				case 't': // 't'
				case 'v': // 'v'
				case 'r': // 'r'
				case 's': // 's'
				case 'p': // 'p'
				case '\247': // '\247'
					if(flag == true)
						composer.appendChar('\276');
					flag = false;
					break;
				}
			switch(j) {
			case 7: // '\007'
			case 8: // '\b'
			case 9: // '\t'
				break;

			default:
				if(composer.tokenBuffer[j] != '\0')
					composer.appendChar(composer.tokenBuffer[j]);
				break;
			}
		}

		if(flag == true)
			composer.appendChar('\276');
		// Bit 1 on the last entry marks the cluster end, so at least one glyph must have been
		// emitted.
		composer.rules[composer.outCount - 1].type |= 1;
		// A '\377' head with zero weight still reports 1, so getTokenType returns nonzero.
		if(tokenBuffer[2] == '\377' && mark == 0)
			mark = 1;
	}

	public final int getTokenType() {
		
		// A '\301' head closes the cluster before the new code is examined.
		if(tokenBuffer[2] == '\301') {
			layoutSyllable();
			reset();
			return mark;
		}
		// Listed pairs of previous and current codes close the cluster; an 'M' also starts a
		// combination.
		if(lastChar>='=' && lastChar <='L' && (current>='=' && current <='M') 				||
			((lastChar>='\01' && lastChar <='\03') && ((current>='<' && current <='M') || (current>='\01' && current <='\03')))||
			(lastChar=='<' && current=='<'))
		{
			if (current=='M' && inMode==false)
			{
				inMode=true;
				lastChar=current;
			}
			layoutSyllable();
			reset();
			return mark;
		}
		// '\260' opens a combination and is absorbed without storing anything.
		lookahead = charMap[current];
		if (lookahead=='\260' && inMode==false)
		{
			inMode=true;
			lastChar=current;
			return 0;
		}
		if (inMode==true)
		{
			inMode=false;
			switch (current)
			{
				case 125:
					lookahead='\240';
					break;
				case 126:
					lookahead ='\377';
					if (tokenBuffer[2]!='\0'){
						tokenBuffer[7 + extraCount] = tokenBuffer[2];
						tokenBuffer[2] = '\0';
						extraCount++;
					}
					if (extraCount>2 || current=='\0'){
						layoutSyllable();
						reset();
						return mark;
					}
					break;
				default:
					// With no head, the combination becomes head '\301' with body '\240' and
					// closes at once.
					if(tokenBuffer[2] == '\0' ){
						tokenBuffer[2] = '\301';
						tokenBuffer[3 + bodyLength] = '\240';
						layoutSyllable();
						reset();
						return mark;
					}
					else
					if (tokenBuffer[2]==charMap[current])
					{
				    	tokenBuffer[1] = '\247';
				    	lookahead ='\0';
						lastChar=current;
						return 0;						
						
					}
				 switch(charMap[current])
		    		{
		    		case 'a':
		    			lookahead='b';
			            break;

		    		case 'e':
		    			lookahead='\253';
			            break;
			            
			        case 'h':
			        	lookahead='\252';
			        	if (tokenBuffer[2]=='m'){
			        		tokenBuffer[2] = '\300';
			        		lookahead ='\0';
							lastChar=current;
		        			return 0;  					
			        	} 
			        	break;

		    		case 'c':
		    		    if (tokenBuffer[2]=='H')
		    			{
		    				
		    				tokenBuffer[2] = '\255';	
		    				lookahead ='\0';
							lastChar=current;
		    				return 0;
		    					
		    			}
		    			else lookahead='\254';
						
			            break;
					
					// Displaces the head into the next extra slot, then the mapped glyph passes on
					// to the class handling below.
					default:
						lookahead = charMap[current];
						if (tokenBuffer[2]!='\0'){
				tokenBuffer[7 + extraCount] = tokenBuffer[2];
				tokenBuffer[2] = '\0';
				extraCount++;
			}
						if (extraCount>2 || current=='\0'){
							layoutSyllable();
							reset();
							return mark;
						}
						break;
		    				    		
		    		}
			
			}
		}
		// Class 0 or 9 fills slot 0, class 3 the body, and class 2 the head; any other class only
		// updates lastChar.
		char cls = classMap[lookahead];
		// After 'M', '~' or '\377' the closing test is skipped, so the code joins the current
		// cluster.
		if(lastChar != 'M'  && 
			lastChar != '~'  &&
			 lastChar != '\377'  && (
			(current >= '\005' && current <= ';') || 
			(current >= 'N' && current <= 'o') ||
			 current=='\0' ||
			 (current >= 'r' && current <= '\177')
			 )) {
			layoutSyllable();
			reset();
			return mark;
		}
		lastChar = current;
		switch(cls) {
		case '\t': // '\t'
		case '\0': // '\0'			
			if(tokenBuffer[2] == '\0')
				tokenBuffer[2] = '\301';
			tokenBuffer[0] = lookahead;
			break;

		case '\003': // '\003'
			if(tokenBuffer[2] == '\0')
				tokenBuffer[2] = '\301';
			// '\261' merges into certain heads: 'I' becomes 'i' with no body glyph, and 'U'
			// becomes 'm' and adds '\252' to the body.
			if(lookahead == '\261') {
				switch(tokenBuffer[2]) {
				case 'I': // 'I'
					tokenBuffer[2] = 'i';
					break;

				case 'J': // 'J'
					tokenBuffer[2] = 'j';
					break;

				case 'O': // 'O'
					tokenBuffer[2] = 'k';
					break;

				case 'T': // 'T'
					tokenBuffer[2] = 'm';
					break;
				case 'U': // 'U'
					tokenBuffer[2] = 'm';
					tokenBuffer[3 + bodyLength] = '\252';
	                bodyLength++;
	                break;
				case ']': // ']'
					tokenBuffer[2] = 'l';
					break;

				case 'd': // 'd'
					tokenBuffer[2] = '\264';
					break;

				default:
					tokenBuffer[3 + bodyLength] = '\261';
	                bodyLength++;
	                break;
				}
			} else {
				tokenBuffer[3 + bodyLength] = lookahead;
				bodyLength++;
			}
			// When bodyLength is 1, the preceding slot examined is head slot 2.
			if(lookahead == '\245') {
				if(bodyLength > 0)
					switch(tokenBuffer[3 + bodyLength - 2]) {
					case 'p': // '\160'
					case 'y': // '\171' 
					case 'z': // '\172'
					case 123: // '{'
					case 125: // '}'
					case 161: // '\241'
					case 'r': // '\162'
						tokenBuffer[3 + bodyLength - 1] = '\243';
						lookahead = '\243';
						break;
					}
				if(tokenBuffer[2] == 'F' || tokenBuffer[2] == 'G' || tokenBuffer[2] == 'E') {
					tokenBuffer[3 + bodyLength - 1] = '\243';
					lookahead = '\243';
				}
			}
			if(lookahead == '\243') {
				endMarked = true;
				lastCharIndex = bodyLength - 1;
			}
			if(lookahead == '\245' && bodyLength > 1) {
				switch(tokenBuffer[3 + bodyLength - 2]) {
				case 'y': // '\171'
				case 123: // '{'
				case 125: // '}'
				case 161: // '\241'
				case 'r': // '\162'
					tokenBuffer[3 + bodyLength - 1] = '\246';
					break;
				}
			}
			// Four body glyphs fill slots 3 to 6, so the cluster must close.
			if(bodyLength > 3) {
				layoutSyllable();
				reset();
				return mark;
			}
			break;

		// Some head codes preset the body as well; '\007' gives head 'B' with body 'r' and
		// bodyLength 1.
		case '\002': // '\002'
			switch(lookahead) {
			default:
				tokenBuffer[2] = lookahead;
				break;
			
			case '\005':
				tokenBuffer[2] = 'A';
				tokenBuffer[3] = 'p';
				bodyLength = 1;
				break;

			case '\006':
				tokenBuffer[2] = 'B';
				tokenBuffer[0] = 'q';
				break;

			case '\007':
				tokenBuffer[2] = 'B';
				tokenBuffer[3] = 'r';
				bodyLength = 1;
				break;

			case '\b':
				tokenBuffer[2] = 'B';
				tokenBuffer[3] = 'y';
				bodyLength = 1;
				break;

			case '\n':
				tokenBuffer[2] = 'A';
				tokenBuffer[3] = '{';
				bodyLength = 1;
				break;

			case '\013':
				tokenBuffer[2] = 'A';
				tokenBuffer[3] = '\241';
				bodyLength = 1;
				break;
			}
			break;
		}
		return 0;
	}

	/**
	 * Must follow every layoutSyllable, because layoutSyllable changes the buffer but does not
	 * empty it.
	 */
	public final void reset() {
		bodyLength = 0;
		extraCount = 0;
		inMode=false;
		lastChar='\377';
		endMarked = false;
		for(int i = 0; i <= 9; i++)
			tokenBuffer[i] = '\0';
		lastChar= '\377';
	}
}
