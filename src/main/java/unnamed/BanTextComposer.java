/*
 * Turns a stream of input codes into glyph runs, one syllable at a time. The constructor loads
 * eight static lookup tables from a bundled binary resource. getTokenType is called once per input
 * code in current. It maps the code through inputCodeTable and classTable and files it into the
 * ten-slot tokenBuffer: slots 1–3 hold components, slot 4 the base, slot 0 a prefix code, and
 * slots 5–9 trailing codes, with the slots of certain marks recorded. When a boundary is detected,
 * composeSyllable rewrites the buffer and appends glyphs to rules through appendGlyph, summing
 * mark; reset then clears per-syllable state. getTokenType returns 0 while accumulating and mark
 * once a syllable has been emitted.
 */
package unnamed;

import java.io.DataInputStream;

public class BanTextComposer extends Lexer {
	/**
	 * Each flag is set when its sign code (0x8E, 0x8D, 0x83 or 0x84) is stored among the trailing
	 * slots. The matching position field below holds that slot as an offset from slot 5.
	 */
	private boolean hasTrailingMark;
	private boolean hasMarkA;
	private boolean hasMarkB;
	private boolean hasMarkC;

	private int trailingMarkPos;
	private int markAPos;
	private int markBPos;
	private int markCPos;

	/**
	 * Index into rules of the next glyph to write. It is zeroed before emission, so each
	 * syllable's glyphs start at rules[0].
	 */
	private int glyphCount;
	/**
	 * Previous raw input code, used for the pairwise boundary test. reset sets it to 255, which
	 * falls in none of the tested ranges.
	 */
	private int lastChar;
	/**
	 * componentCount counts filled slots among 1–3, and extraCount counts trailing slots filled
	 * from slot 5 onward.
	 */
	private int componentCount;
	private int extraCount;
	/**
	 * Result of the key/value table lookup in composeSyllable; foundValue is meaningful only while
	 * keyFound is true.
	 */
	private int foundValue;
	/**
	 * When set, the 0x83 and 0x84 codes emit the output table entry one past their normal one.
	 */
	private boolean altGlyphForm;
	private boolean keyFound;
	/**
	 * Class of the current lookahead and of the previous stored code. A previous class of 4 or
	 * more followed by a class of 4 or less ends the syllable.
	 */
	private int charClass;
	private int prevClass;
	/**
	 * Set by input code 77, so that the next code is interpreted by the escape switch in
	 * getTokenType instead of directly.
	 */
	private boolean pendingEscape;

	/**
	 * Static arrays shared by every instance; each constructor call parses the resource again and
	 * replaces them.
	 */
	private static char[] classTable;
	private static char[] inputCodeTable;
	private static char[] outputCharTable;
	private static int[] firstPartTable;
	private static int[] secondPartTable;
	private static int[] rangeStartTable;
	private static int[] keyTable;
	private static int[] valueTable;

	/**
	 * atEnd and position are fields inherited from Lexer.
	 */
	public BanTextComposer() {
		atEnd = false;
		super.position = 0;

		try {
			DataInputStream resource_item = new DataInputStream(getClass().getResourceAsStream("/fontengine/data/banctable.dat"));
			
			// The whole resource is read to its end, and the stream closed, before parsing.
			byte[] tableBytes = StringUtils.readAll(resource_item);

			// The resource holds eight sections in the order of the fields above. Each section is
			// a big-endian unsigned 16-bit count followed by that many big-endian 16-bit entries.
			int index = 0;
			// Two bytes form the count, high byte first; for example, bytes 0x01 0x02 give 258
			// entries, which occupy 516 bytes.
			int tableClassLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			classTable = new char[tableClassLength];
			int i = 0;
			while (i < tableClassLength) {
				// Masking with 0xFF undoes Java's sign extension of bytes, so 0xFF reads as 255
				// rather than -1.
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				classTable[i] = (char) ((first << 8) + second);
				i++;
			}

			int inputTableLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			inputCodeTable = new char[inputTableLength];
			int j = 0;
			while (j < inputTableLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				inputCodeTable[j] = (char) ((first << 8) + second);
				j++;
			}

			int outputTableLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			outputCharTable = new char[outputTableLength];
			int k = 0;
			while (k < outputTableLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				outputCharTable[k] = (char) ((first << 8) + second);
				k++;
			}

			int firstPartLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			firstPartTable = new int[firstPartLength];
			int l = 0;
			while (l < firstPartLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				firstPartTable[l] = (first << 8) + second;
				l++;
			}

			int secondPartLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			secondPartTable = new int[secondPartLength];
			int m = 0;
			while (m < secondPartLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				secondPartTable[m] = (first << 8) + second;
				m++;
			}

			int rangeTableLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			rangeStartTable = new int[rangeTableLength];
			int n = 0;
			while (n < rangeTableLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				rangeStartTable[n] = (first << 8) + second;
				n++;
			}

			int keyTableLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			keyTable = new int[keyTableLength];
			int i1 = 0;
			while (i1 < keyTableLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				keyTable[i1] = (first << 8) + second;
				i1++;
			}

			// valueTable runs parallel to keyTable: a key found at an index takes its result from
			// the same index here.
			int valueTableLength = ((0xFF & tableBytes[index++]) << 8) + (0xFF & tableBytes[index++]);

			valueTable = new int[valueTableLength];
			int j1 = 0;
			while (j1 < valueTableLength) {
				int first = 0xFF & tableBytes[index++];
				int second = 0xFF & tableBytes[index++];
				valueTable[j1] = (first << 8) + second;
				j1++;
			}
		} catch (Exception err) { // posible NullPointerException
			System.out.println("LangComposeBan Data Loading" + err.toString());
		} // end catch
	}

	/**
	 * Writes one glyph at rules[glyphCount] and adds charClasses[pos - 0x20] to mark, so glyph
	 * codes must be at least 0x20. For example, 0x41 reads charClasses[0x21]. The listed codes get
	 * flags 0 and all others flags 2; composeSyllable later ORs bit 0x01 into the last entry.
	 */
	private final void appendGlyph(char pos) {
		rules[glyphCount].glyph = pos;
		super.mark += charClasses[pos - 0x20];

		switch (pos) {
		case 0x23:
		case 0x24:
		case 0x27:
		case 0x2B:
		case 0x43:
		case 0x69:
		case 0x6B:
		case 0x71:
		case 0xCA:
		case 0xCB:
		case 0xD0:
		case 0xE1:
		case 0xE2:
		case 0xE3:
		case 0xE4:
		case 0xED:
		case 0xEE:
		case 0xEF:
		case 0xF0:
		case 0xF2:
		case 0xF3:
		case 0xFC:
			rules[glyphCount].flags = 0;
			break;
		default:
			rules[glyphCount].flags = 2;
			break;
		}

		glyphCount++;
	}

	/**
	 * Works in three phases on tokenBuffer. First it reorders and merges trailing codes and
	 * components. Next it applies substitutions driven by marks A, B and C. Finally it walks slots
	 * 0–9 in order and emits glyphs for each nonzero code. It uses the mark flags and positions
	 * set by getTokenType, so it must run before reset.
	 */
	private final void composeSyllable() {
		BanTextComposer self = this;

		int pos = 5;
		while (pos <= 8) {
			// A 0x89 in slots 5–8 absorbs a 0x82 or 0x88 found there, turning it into 0x79 or 0x7A
			// and clearing the 0x89. It swaps places with a 0x80 found earlier; for example,
			// 5=0x80 and 6=0x89 become 5=0x89 and 6=0x80.
			if (self.tokenBuffer[pos] == (char) 0x89) {
				int q = 5;
				while (q <= 8) {

					if (self.tokenBuffer[q] == (char) 0x82) {
						self.tokenBuffer[q] = (char) 0x79;
						self.tokenBuffer[pos] = (char) 0;
					}
					if (self.tokenBuffer[q] == (char) 0x88) {
						self.tokenBuffer[q] = (char) 0x7A;
						self.tokenBuffer[pos] = (char) 0;
					}
					if (self.tokenBuffer[q] == (char) 0x80 && q < pos) {
						self.tokenBuffer[pos] = self.tokenBuffer[q];
						self.tokenBuffer[q] = (char) 0x89;
					}
					q++;
				}
				// A prefix of 0x81 in slot 0 also absorbs the 0x89, becoming 0x69.
				if (self.tokenBuffer[0] == (char) 0x81) {
					self.tokenBuffer[0] = (char) 0x69;
					self.tokenBuffer[pos] = (char) 0;
				}
			}
			// A 0x8B trades places with a 0x80, 0x82 or 0x88 in an earlier slot; for example,
			// 5=0x82 and 6=0x8B become 5=0x8B and 6=0x82.
			if (self.tokenBuffer[pos] == (char) 0x8B) {
				int q = 5;
				while (q <= 8) {

					switch (self.tokenBuffer[q]) {
					case 0x80:
					case 0x82:
					case 0x88:
						if (q < pos) {
							self.tokenBuffer[pos] = self.tokenBuffer[q];
							self.tokenBuffer[q] = (char) 0x8B;
						}
						break;
					}
					q++;
				}
			}

			pos++;
		}

		// A trailing mark on base 0x60 merges into base 0x17B, and its trailing slot is cleared.
		if (self.tokenBuffer[4] == (char) 0x60 && self.hasTrailingMark) {
			self.tokenBuffer[4] = (char) 0x17B;
			self.tokenBuffer[5 + self.trailingMarkPos] = (char) 0;
		}

		// With base 0x56, each listed pair in slots 1 and 2 collapses into one replacement base
		// and empties both slots. For example, 0x47 0x47 gives base 0xAD.
		if (self.tokenBuffer[4] == (char) 0x56) {

			if (self.tokenBuffer[1] == (char) 0x47 && self.tokenBuffer[2] == (char) 0x47) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0xAD;
			}

			if (self.tokenBuffer[1] == (char) 0x51 && self.tokenBuffer[2] == (char) 0x51) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x14A;
			}

			if (self.tokenBuffer[1] == (char) 0x51 && self.tokenBuffer[2] == (char) 0x52) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x14B;
			}

			if (self.tokenBuffer[1] == (char) 0x4F && self.tokenBuffer[2] == (char) 0x4F) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x148;
			}

			if (self.tokenBuffer[1] == (char) 0x53 && self.tokenBuffer[2] == (char) 0x4F) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x153;
			}

			if (self.tokenBuffer[1] == (char) 0x45 && self.tokenBuffer[2] == (char) 0x46) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x16F;
			}

			if (self.tokenBuffer[1] == (char) 0x40 && self.tokenBuffer[2] == (char) 0x4F) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x142;
			}

			if (self.tokenBuffer[1] == (char) 0x5F && self.tokenBuffer[2] == (char) 0x4F) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x178;
			}

			if (self.tokenBuffer[1] == (char) 0x53 && self.tokenBuffer[2] == (char) 0x51) {

				self.tokenBuffer[1] = (char) 0x00;
				self.tokenBuffer[2] = (char) 0x00;
				self.tokenBuffer[4] = (char) 0x154;
			}
		}

		if (tokenBuffer[1] != (char) 0x00) {
			BanTextComposer self2 = this;

			// A component 0x40 followed by 0x5E merges into 0x64. In the slot 1–2 case, slot 3
			// moves down into slot 2.
			if (tokenBuffer[1] == (char) 0x40) {
				if (self2.tokenBuffer[2] == (char) 0x5E) {
					self2.tokenBuffer[1] = (char) 0x64;
					self2.tokenBuffer[2] = self2.tokenBuffer[3];
					self2.tokenBuffer[3] = (char) 0x0;
				}
			}
			if (self2.tokenBuffer[2] == (char) 0x40 && self2.tokenBuffer[3] == (char) 0x5E) {
				self2.tokenBuffer[2] = (char) 0x64;
				self2.tokenBuffer[3] = (char) 0x0;
			}

			// Right-justifies the components so the last one sits in slot 3. Slot 1 is nonzero
			// here, so at most two shifts are needed; for example, 1=0x47 and 2=3=0 end as 3=0x47.
			while (self2.tokenBuffer[3] == (char) 0x00) {
				self2.tokenBuffer[3] = self2.tokenBuffer[2];
				self2.tokenBuffer[2] = self2.tokenBuffer[1];
				self2.tokenBuffer[1] = (char) 0;
			}

			char first = self2.tokenBuffer[3];
			char second = self2.tokenBuffer[4];

			// look up the (first, second) pair in the ligature key table
			int c = first;
			keyFound = false;
			foundValue = 0;
			int keyIndex = rangeStartTable[c - 0x40];
			int end = keyIndex + keyTable[keyIndex];
			while (keyIndex != end && keyFound == false) {

				keyIndex++;
				if (keyTable[keyIndex] == second) {

					keyFound = true;
					foundValue = valueTable[keyIndex];
				}
			}

			// On a hit, the component and base are replaced by the single value in slot 4.
			if (keyFound) {
				self2.tokenBuffer[4] = (char) foundValue;
				self2.tokenBuffer[3] = (char) 0;
			}

			// These resulting bases select the alternate form for 0x83 and 0x84.
			switch (self2.tokenBuffer[4]) {
			case 0xAD:
			case 0xCD:
			case 0xEC:
			case 0xFE:
			case 0x142:
			case 0x148:
			case 0x14C:
			case 0x153:
			case 0x16F:
			case 0x178:
			case 0x17C:
			case 0x17D:
			case 0x17F:
			case 0xA3:
				altGlyphForm = true;
				break;
			}
		}

		// Mark A is first removed and the alternate form set. Then, depending on the base, the
		// mark merges into a new base, is put back as 0x1F (clearing the alternate form) or 0x124,
		// or by default is restored as 0x8D.
		if (hasMarkA) {

			BanTextComposer self2 = this;
			altGlyphForm = true;
			self2.tokenBuffer[5 + self2.markAPos] = (char) 0;
			switch (self2.tokenBuffer[4]) {

			case 0x40:
				self2.tokenBuffer[4] = (char) 0x97;
				break;

			case 0x41:
			case 0x42:
			case 0x43:
			case 0x4E:
			case 0x50:
			case 0x52:
			case 0x53:
			case 0x54:
			case 0x56:
			case 0x59:
			case 0x5A:
			case 0x5B:
			case 0x5C:
			case 0x5D:
			case 0x5E:
			case 0x66:
				self2.tokenBuffer[5 + self2.markAPos] = (char) 0x1F;
				self2.altGlyphForm = false;
				break;

			case 0x46:
			case 0x60:
			case 0xA9:
				self2.tokenBuffer[5 + self2.markAPos] = (char) 0x124;
				break;

			case 0x47:
				self2.tokenBuffer[4] = (char) 0x195;
				break;

			case 0x4C:
				self2.tokenBuffer[4] = (char) 0x197;
				break;

			case 0x4F:
				self2.tokenBuffer[4] = (char) 0xC3;
				break;

			case 0x51:
				self2.tokenBuffer[4] = (char) 0x198;
				break;

			case 0x55:
				self2.tokenBuffer[4] = (char) 0x19F;
				self2.altGlyphForm = false;
				break;

			case 0x57:
				self2.tokenBuffer[4] = (char) 0x19E;
				break;

			case 0x58:
				self2.tokenBuffer[4] = (char) 0x1A4;
				self2.altGlyphForm = false;
				break;

			case 0x5F:
				self2.tokenBuffer[4] = (char) 0x1AB;
				break;

			case 0xD1:
				self2.tokenBuffer[4] = (char) 0x180;
				break;

			case 0xD4:
				self2.tokenBuffer[4] = (char) 0x175;
				break;

			case 0xD5:
				self2.tokenBuffer[4] = (char) 0xD6;
				break;

			case 0xDA:
				self2.tokenBuffer[4] = (char) 0xDD;
				break;

			case 0xDF:
				self2.tokenBuffer[4] = (char) 0x19C;
				break;

			case 0xE1:
				self2.tokenBuffer[4] = (char) 0xE6;
				break;

			case 0x15C:
				self2.tokenBuffer[4] = (char) 0x15A;
				break;

			case 0x16B:
				self2.tokenBuffer[4] = (char) 0x16C;
				break;

			default:
				self2.tokenBuffer[5 + self2.markAPos] = (char) 0x8D;
				break;
			}
		}

		// Mark B decisions read the slot at markAPos, which is slot 5 when no mark A was recorded,
		// since reset zeroes the position. Writing 0x1FE keeps a separate mark glyph; the other
		// cases fold the mark into a new base and clear its slot.
		if (hasMarkB) {

			BanTextComposer self2 = this;

			switch (tokenBuffer[4]) {

			case 'B':
				if (self2.tokenBuffer[5 + self2.markAPos] != 0x1F) {
					self2.tokenBuffer[4] = (char) 0x9A;
					self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				} else
					self2.tokenBuffer[5 + self2.markBPos] = (char) 0x1FE;
				break;

			case 'P':
			case 'R':
			case 'T':
				if (self2.tokenBuffer[5 + self2.markAPos] == 0x1F || self2.tokenBuffer[5 + self2.markAPos] == 0x8D)
					self2.tokenBuffer[5 + self2.markBPos] = (char) 0x1FE;
				break;

			case 'Z':
				self2.tokenBuffer[4] = (char) 0xB2;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case ']':
				if (self2.tokenBuffer[5 + self2.markAPos] != 0x1F) {
					self2.tokenBuffer[4] = (char) 0x9F;
					self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				} else
					self2.tokenBuffer[5 + self2.markBPos] = (char) 0x1FE;
				break;

			case 0x60:
				self2.tokenBuffer[4] = (char) 0x17A;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0x65:
				self2.tokenBuffer[4] = (char) 0xD7;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0x66:
				self2.tokenBuffer[4] = (char) 0xE7;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0xC3:
				self2.tokenBuffer[4] = (char) 0x1B0;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0xD5:
				self2.tokenBuffer[4] = (char) 0x177;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0xDA:
				self2.tokenBuffer[4] = (char) 0x152;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0x198:
				self2.tokenBuffer[4] = (char) 0x1B1;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0x19E:
				self2.tokenBuffer[4] = (char) 0x1B3;
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0;
				break;

			case 0x1AB:
				self2.tokenBuffer[5 + self2.markBPos] = (char) 0x1FE;
				break;
			}
		}

		// Mark C follows the same pattern as mark B, using 0x1FF as its separate-glyph code.
		if (hasMarkC) {

			BanTextComposer self2 = this;

			switch (tokenBuffer[4]) {

			case 0x42:
			case 0x50:
			case 0x52:
			case 0x54:
			case 0x5D:
				if (self2.tokenBuffer[5 + self2.markAPos] == 0x1F || self2.tokenBuffer[5 + self2.markAPos] == 0x8D)
					self2.tokenBuffer[5 + self2.markCPos] = (char) 0x1FF;
				break;

			case 0x5A:
				self2.tokenBuffer[4] = (char) 0xB3;
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0;
				break;

			case 0x65:
				self2.tokenBuffer[4] = (char) 0xC6;
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0;
				break;

			case 0x66:
				self2.tokenBuffer[4] = (char) 0xD9;
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0;
				break;

			case 0xC3:
				self2.tokenBuffer[4] = (char) 0x1C0;
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0;
				break;

			case 0x198:
				self2.tokenBuffer[4] = (char) 0x1C1;
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0;
				break;

			case 0x19E:
				self2.tokenBuffer[4] = (char) 0x1C3;
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0;
				break;

			case 0x1AB:
				self2.tokenBuffer[5 + self2.markCPos] = (char) 0x1FF;
				break;
			}
		}

		// flag records that the last code belongs to a set after which a 0xA1 glyph may be needed.
		// It is inserted before certain later codes or at the end.
		mark = 0;
		int flag = 0;
		int p = 0;
		self.glyphCount = 0;
		for (p = 0; p <= 9; p++) {

			// A component 0x4F is emitted as 0x6D, which also exempts it from the extra glyph
			// added after each component below.
			if (p >= 1 && p <= 3 && self.tokenBuffer[p] != (char) 0) {
				if (self.tokenBuffer[p] == (char) 0x4F)
					self.tokenBuffer[p] = (char) 0x6D;
			}
			char ch;
			// These range checks sit outside the switch. The 0xFF placeholder and codes 0x20–0x3F,
			// 0x57–0x60 and 0x63 emit their output table entry here.
			if ((ch = self.tokenBuffer[p]) == 0xFF)
				self.appendGlyph(outputCharTable[ch]);
			if (ch >= 0x20 && ch <= 0x3F)
				self.appendGlyph(outputCharTable[ch]);
			if (ch >= 0x57 && (ch <= 0x60 || ch == 0x63))
				self.appendGlyph(outputCharTable[ch]);

			if (ch != (char) 0) {

				switch (ch) {

				case 0x1F:
				case 0x41:
				case 0x42:
				case 0x43:
				case 0x46:
				case 0x47:
				case 0x4E:
				case 0x4F:
				case 0x50:
				case 0x51:
				case 0x52:
				case 0x53:
				case 0x54:
				case 0x56:
				case 0x65:
				case 0x66:
				case 0x67:
				case 0x69:
				case 0x6D:
				case 0x70:
				case 0x72:
				case 0x74:
				case 0x75:
				case 0x76:
				case 0x77:
				case 0x78:
				case 0x81:
				case 0x87:
				case 0x8A:
				case 0x91:
				case 0x94:
				case 0x95:
				case 0x9E:
				case 0xA3:
				case 0xA4:
				case 0xAB:
				case 0xAC:
				case 0xAD:
				case 0xB7:
				case 0xBF:
				case 0xC0:
				case 0xC1:
				case 0xC3:
				case 0xC7:
				case 0xC8:
				case 0xC9:
				case 0xD0:
				case 0xDE:
				case 0xE0:
				case 0xE2:
				case 0xE5:
				case 0xE8:
				case 0xE9:
				case 0xEC:
				case 0xED:
				case 0xF3:
				case 0xF7:
				case 0xF9:
				case 0xFE:
				case 0x124:
				case 0x140:
				case 0x148:
				case 0x14A:
				case 0x14C:
				case 0x14E:
				case 0x150:
				case 0x154:
				case 0x162:
				case 0x163:
				case 0x164:
				case 0x169:
				case 0x16F:
				case 0x176:
				case 0x179:
				case 0x17A:
				case 0x17C:
				case 0x17D:
				case 0x17F:
				case 0x195:
				case 0x198:
				case 0x19C:
				case 0x19D:
				case 0x19E:

					self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x40:
				case 0x45:
				case 0x48:
				case 0x49:
				case 0x4A:
				case 0x4B:
				case 0x4C:
				case 0x4D:
				case 0x55:
				case 0x61:
				case 0x62:
				case 0x64:
				case 0x7E:
				case 0x90:
				case 0x92:
				case 0x99:
				case 0x9A:
				case 0x9F:
				case 0xAF:
				case 0xB0:
				case 0xB1:
				case 0xB5:
				case 0xBB:
				case 0xCB:
				case 0xCD:
				case 0xEE:
				case 0xF0:
				case 0xF4:
				case 0xF5:
				case 0xF6:
				case 0xFB:
				case 0xFC:
				case 0x110:
				case 0x111:
				case 0x142:
				case 0x145:
				case 0x14B:
				case 0x161:

					self.appendGlyph(outputCharTable[ch]);
					flag = 1;
					break;

				case 0x44:

					self.appendGlyph(outputCharTable[ch]);
					flag = 1;
					break;

				case 0x6C:

					self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x6E:
				case 0x6F:
				case 0x79:
				case 0x7A:
				case 0x80:
				case 0x82:
				case 0x88:
				case 0x8F:

					// Codes in this group first flush a pending 0xA1, then clear the flag.
					if (flag == 1)
						self.appendGlyph((char) 0xA1);
					flag = 0;
					self.appendGlyph(outputCharTable[ch]);
					break;

				// Two-part codes emit the output entries named by firstPartTable and
				// secondPartTable at the same index.
				case 0x71:
				case 0xB3:
				case 0xB4:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0x73:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph('\u00A1');
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0x7B:

					// Emits a fixed five-glyph sequence that bypasses the output table.
					self.appendGlyph((char) 0x2D); // '-'
					self.appendGlyph((char) 0xFF);
					self.appendGlyph((char) 0x2D); // '-'
					self.appendGlyph((char) 0xFF);
					self.appendGlyph((char) 0x2D); // '-'
					break;

				case 0x7D:

					self.appendGlyph((char) 0x2D); // '-'
					self.appendGlyph((char) 0xFF);
					self.appendGlyph((char) 0x2D); // '-'
					break;

				case 0x7F:
				case 0xA2:
				case 0xAE:
				case 0xBC:
				case 0x170:

					self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x83:
				case 0x84:

					// With base 0x61 or 0x62, output entry 38 precedes the sign.
					switch (self.tokenBuffer[4]) {
					case 0x61:
					case 0x62:
						self.appendGlyph(outputCharTable[38]);
						break;
					}
					if (!self.altGlyphForm)
						self.appendGlyph(outputCharTable[ch]);
					else
						self.appendGlyph((char) (outputCharTable[ch] + 1));
					break;

				case 0x85:

					// canRead is an inherited field that chooses between a fixed output entry and
					// the code's own entry.
					if (self.canRead)
						self.appendGlyph(outputCharTable[135]);
					else
						self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x86:

					if (self.canRead)
						self.appendGlyph(outputCharTable[127]);
					else
						self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x89:

					self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x8B:
				case 0x8C:
				case 0x8E:
				case 0x121:

					self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x8D:

					// A pending flag inserts 0xA1 before 0x8D only for the listed bases.
					if (flag == 1) {
						switch (self.tokenBuffer[4]) {
						case 0x45:
						case 0x4A:
						case 0x4B:
						case 0x4D:
						case 0xBA:
						case 0xBB:
						case 0xCB:
						case 0xD8:
						case 0xEA:
						case 0xF1:
						case 0xF7:
						case 0xFD:
						case 0x179:
							self.appendGlyph((char) 0xA1);
							flag = 0;
							break;
						}
					}
					self.appendGlyph(outputCharTable[ch]);
					break;

				case 0x93:
				case 0x97:
				case 0x98:
				case 0x9B:
				case 0xA7:
				case 0xA8:
				case 0xB2:
				case 0xC5:
				case 0xC6:
				case 0xCA:
				case 0xD7:
				case 0xD9:
				case 0xE7:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					flag = 1;
					break;

				case 0x96:
				case 0xBA:
				case 0xD8:
				case 0xEA:
				case 0xF1:
				case 0xFD:
				case 0x16C:
				case 0x175:
				case 0x1B0:
				case 0x1B1:
				case 0x1B2:
				case 0x1B3:
				case 0x1C0:
				case 0x1C1:
				case 0x1C2:
				case 0x1C3:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					flag = 1;
					break;

				case 0x9C:
				case 0x9D:
				case 0xA0:
				case 0xA1:
				case 0xA5:
				case 0xA6:
				case 0xA9:
				case 0xAA:
				case 0xB8:
				case 0xB9:
				case 0xBD:
				case 0xBE:
				case 0xC2:
				case 0xC4:
				case 0xCC:
				case 0xD1:
				case 0xD2:
				case 0xD3:
				case 0xD5:
				case 0xD6:
				case 0xDA:
				case 0xDB:
				case 0xDC:
				case 0xDD:
				case 0xDF:
				case 0xE3:
				case 0xE4:
				case 0xEB:
				case 0xF2:
				case 0xF8:
				case 0xFA:
				case 0x157:
				case 0x15A:
				case 0x15C:
				case 0x178:
				case 0x17B:
				case 0x180:
				case 0x181:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0xB6:

					self.appendGlyph((char) 0x2C); // ','
					break;

				case 0xCE:

					self.appendGlyph((char) 0x28); // '('
					break;

				case 0xCF:

					self.appendGlyph((char) 0x29); // ')'
					break;

				case 0xD4:
				case 0x16B:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0xE1:
				case 0x1A4:
				case 0x1AB:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				// This three-part code puts output entry 31 between its two table parts.
				case 0xE6:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[31]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					flag = 1;
					break;

				case 0xEF:

					self.appendGlyph((char) 0x7F);
					break;

				case 0x141:
				case 0x156:
				case 0x15E:
				case 0x166:
				case 0x174:
				case 0x17E:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					flag = 1;
					break;

				case 0x143:
				case 0x144:
				case 0x146:
				case 0x149:
				case 0x14D:
				case 0x152:
				case 0x153:
				case 0x155:
				case 0x15B:
				case 0x15D:
				case 0x15F:
				case 0x160:
				case 0x165:
				case 0x16A:
				case 0x16D:
				case 0x172:
				case 0x173:
				case 0x177:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0x14F:

					self.appendGlyph((char) 0x2D); // '-'
					break;

				case 0x16E:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					flag = 1;
					break;

				case 0x191:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0x197:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph('\u00A1');
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				case 0x19F:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					flag = 1;
					break;

				case 0x1A5:
				case 0x1A9:
				case 0x1AC:

					self.appendGlyph(outputCharTable[firstPartTable[ch]]);
					self.appendGlyph(outputCharTable[secondPartTable[ch]]);
					break;

				// These two codes are the separate mark B and mark C glyphs written by the mark
				// phases.
				case 0x1FE:

					self.appendGlyph(outputCharTable[272]);
					flag = 1;
					break;

				case 0x1FF:

					self.appendGlyph(outputCharTable[273]);
					flag = 1;
					break;
				}
			}
			// Each component except 0x6D is followed by output entry 140.
			if (p >= 1 && p <= 3 && self.tokenBuffer[p] != (char) 0) {
				if (self.tokenBuffer[p] != (char) 0x6D)
					self.appendGlyph(outputCharTable[140]);
			}

		}

		if (flag == 1)
			self.appendGlyph('\u00A1');
		// Bit 0x01 marks the final glyph of the syllable. This indexes glyphCount - 1, so at least
		// one glyph must have been appended.
		self.rules[self.glyphCount - 1].flags = self.rules[self.glyphCount - 1].flags | 0x01;
	}

	/**
	 * Returns all per-syllable state to empty and zeroes all ten buffer slots. The loop reuses
	 * charClass as its counter, leaving it at 10, but getTokenType assigns it before reading.
	 */
	public final void reset() {
		hasMarkB = false;
		hasMarkC = false;
		hasMarkA = false;
		hasTrailingMark = false;
		altGlyphForm = false;
		pendingEscape = false;

		markCPos = 0;
		markBPos = 0;
		markAPos = 0;
		trailingMarkPos = 0;
		keyFound = false;
		altGlyphForm = false;
		extraCount = 0;
		componentCount = 0;
		glyphCount = 0;
		prevClass = 0;
		lastChar = 255;
		charClass = 0;

		for (charClass = 0; charClass <= 9; charClass++)
			tokenBuffer[charClass] = '\0';
	}

	/**
	 * Consumes the input code in current. It either returns 0 after storing it, or composes and
	 * resets the pending syllable and returns the summed mark. On some boundary paths the current
	 * code is not stored in the buffer.
	 */
	public final int getTokenType() {
		// A base still holding the 0xFF placeholder means no base code filled it, as after a lone
		// component, so the syllable ends at once.
		if (tokenBuffer[4] == 255) {

			composeSyllable();
			reset();
			return mark;
		}

		// Boundary pairs are both codes in 61–76, a previous code in 1–3 followed by 60–77 or 1–3,
		// or 60 followed by 60. For example, lastChar 62 with current 70 composes.
		if ((lastChar >= 61 && lastChar <= 76 && current >= 61 && current <= 76)
				|| (lastChar >= 1 && lastChar <= 3
						&& ((current >= 60 && current <= 77) || (current >= 1 && current <= 3))
				|| (lastChar == 60 && current == 60))) {
			composeSyllable();
			reset();
			return mark;
		}

		lastChar = current;

		// Code 77 is not stored; it only arms the escape for the next call and returns 0.
		if (current == (char) 77 && pendingEscape == false) {
			pendingEscape = true;
			return 0;
		} else
			lookahead = inputCodeTable[current];

		if (pendingEscape == true) {

			pendingEscape = false;

			switch (current) {
			case 1:
			case 2:
			case 3:
			case 60:
			case 61:
			case 62:
			case 64:
			case 65:
			case 66:
			case 67:
			case 72:
			case 75:
			case 76:
			case 224:
			case 227:
			case 228:
			case 231:
				// These codes move the current base into the next component slot and empty slot 4.
				tokenBuffer[1 + componentCount] = tokenBuffer[4];
				tokenBuffer[4] = '\0';
				componentCount++;
				break;

			case 71: // G
			case 63: // ?
				tokenBuffer[1 + componentCount] = tokenBuffer[4];
				tokenBuffer[4] = '\0';
				componentCount++;
				composeSyllable();
				reset();
				return mark;

			case 125: // }
				lookahead = (char) 0x8C;
				break;

			// With the escape pending, code 126 turns base 0x4F into 0x6D; otherwise it keeps the
			// escape pending for the following code.
			case 126: // ~
				if (tokenBuffer[4] == 0x4F)
					tokenBuffer[4] = 0x6D;
				else
					pendingEscape = true;
				return 0;

			default:
				// With no base, the placeholder 0xFF and a trailing 0x8C are stored and the
				// syllable ends.
				if (tokenBuffer[4] == '\0') {
					tokenBuffer[4] = '\377';
					tokenBuffer[5 + extraCount] = (char) 0x8C;
					extraCount++;
					composeSyllable();
					reset();
					return mark;
				}
				if (current == '\0') {
					lookahead = (char) 0x8C;
					tokenBuffer[5 + extraCount] = lookahead;
					extraCount++;
					composeSyllable();
					reset();
					return mark;
				}

				// Base 0x5A is dropped in favour of 0x8B in slot 8. The current code then
				// continues through normal classification.
				if (tokenBuffer[4] == 0x5A) {
					tokenBuffer[4] = 0;
					tokenBuffer[8] = (char) 0x8B;
					prevClass = 1;
					lookahead = inputCodeTable[current];
					break;
				}

				switch (current) {

				// Under the escape, '0' maps to 0x8D (mark A) and '/' maps to 0x8F.
				case '0':
					lookahead = (char) 0x8D;
					break;

				case '/':
					lookahead = (char) 0x8F;
					break;

				default:

					// If trailing codes exist, a 0x8C is written after them without being counted
					// and the syllable ends. Otherwise the base becomes a component, and a third
					// component ends the syllable.
					if (extraCount >= 1) {
						tokenBuffer[5 + extraCount] = (char) 0x8C;
						composeSyllable();
						reset();
						return mark;
					}
					prevClass = 1;
					tokenBuffer[1 + componentCount] = tokenBuffer[4];
					componentCount++;
					tokenBuffer[4] = '\0';
					if (componentCount > 2) {
						composeSyllable();
						reset();
						// reset sets lastChar to 255, so it is restored to keep the boundary pair
						// test working on the next call.
						lastChar = current;
						return mark;
					}
					break;
				}
				break;
			}
		}

		charClass = classTable[lookahead];

		// A base or trailing code followed by a component or base starts a new syllable. The
		// current code is not stored, but lastChar keeps it.
		if (prevClass >= 4 && charClass <= 4) {
			composeSyllable();
			reset();
			lastChar = current;
			return mark;
		}

		// The placeholder lets later code tell that a syllable has begun even before a base
		// arrives.
		if (tokenBuffer[4] == 0)
			tokenBuffer[4] = (char) 0xFF;
		switch (charClass) {

		case 1:
			tokenBuffer[1 + componentCount] = lookahead;
			componentCount++;
			// The third component fills slot 3 and forces composition.
			if (componentCount > 2) {
				composeSyllable();
				reset();
				lastChar = current;
				return mark;
			}
			break;

		case 4:
			// Code 0x11 expands into base 0x70 plus a trailing 0x80. charClass is set to 5 so the
			// following code is tested as if after a trailing code.
			if (lookahead == (char) 0x11) {
				tokenBuffer[4] = 0x70;
				tokenBuffer[5] = (char) 0x80;
				extraCount = 1;
				charClass = 5;
				break;
			} else
				tokenBuffer[4] = lookahead;
			break;

		case 5:
			if (tokenBuffer[4] == 0)
				tokenBuffer[4] = (char) 0xFF;
			switch (lookahead) {

			// 0x12 and 0x13 set prefix 0x85 and add 0x80 or 0x88. Once four trailing codes exist,
			// the fifth is written to slot 9 and composition follows.
			case (char) 0x12:
				tokenBuffer[0] = (char) 0x85;
				tokenBuffer[5 + extraCount] = (char) 0x80;
				if (extraCount > 3) {
					composeSyllable();
					reset();
					lastChar = current;
					return mark;
				}
				extraCount++;
				break;

			case (char) 0x13:
				tokenBuffer[0] = (char) 0x85;
				tokenBuffer[5 + extraCount] = (char) 0x88;
				if (extraCount > 3) {
					composeSyllable();
					reset();
					lastChar = current;
					return mark;
				}
				extraCount++;
				break;

			// 0x14 writes 0x67 at the next trailing slot without counting it, except on bases 76
			// and 77.
			case (char) 0x14:
				if (tokenBuffer[4] == 76 || tokenBuffer[4] == 77)
					break; // L or M
				tokenBuffer[5 + extraCount] = (char) 0x67;
				break;

			default:
				tokenBuffer[5 + extraCount] = lookahead;
				extraCount++;
				// The fifth trailing code fills slot 9 and ends the syllable.
				if (extraCount > 4) {
					composeSyllable();
					reset();
					lastChar = current;
					return mark;
				}
				break;
			}

			switch (lookahead) {

			case (char) 0x14:

				// After trailing codes, 0x14 turns a last 0x89 into 0x77 followed by 0x89, or a
				// last 0x8E into 0x7C.
				if (extraCount > 0) {

					switch (tokenBuffer[5 + extraCount - 1]) {

					case (char) 0x89:
						tokenBuffer[5 + extraCount - 1] = 0x77;
						tokenBuffer[5 + extraCount] = (char) 0x89;
						extraCount++;
						charClass = 4;
						break;

					case (char) 0x8E:
						tokenBuffer[5 + extraCount - 1] = 0x7C;
						break;

					default:
						break;
					}
					break;
				}

				// With no trailing codes, 0x14 changes base 76 to 0x61 or 77 to 0x62, then the
				// code is treated as class 4.
				switch (tokenBuffer[4]) {

				case 76:
					tokenBuffer[4] = 0x61;
					break;

				case 77:
					tokenBuffer[4] = 0x62;
					break;
				}

				charClass = 4;
				break;

			// Positions record the slot just filled. For example, a first trailing 0x8D leaves
			// extraCount at 1, so markAPos is 0, meaning slot 5.
			case (char) 0x83:
				hasMarkB = true;
				markBPos = extraCount - 1;
				break;

			case (char) 0x84:
				hasMarkC = true;
				markCPos = extraCount - 1;
				break;

			case (char) 0x8D:
				hasMarkA = true;
				markAPos = extraCount - 1;
				break;

			case (char) 0x8E:
				hasTrailingMark = true;
				trailingMarkPos = extraCount - 1;
				break;
			}
			break;

		// Class 9 codes go to slot 0 and start the syllable with a placeholder base if none
		// exists.
		case 9:
			if (tokenBuffer[4] == '\0')
				tokenBuffer[4] = (char) 0xFF;
			tokenBuffer[0] = lookahead;
			break;
		}

		// Saved for the boundary test on the next call; classes without a case store nothing but
		// still update it.
		prevClass = charClass;
		return 0;
	}
}
