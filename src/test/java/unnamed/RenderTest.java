/*
 * Checks that each script's text is composed and drawn. compose() feeds a text to a composer the
 * way the layout does and collects the glyph codes of each syllable it makes. table() reads a
 * composer's table file so the tests can predict those codes from the same data. The remaining
 * tests cover pixel output, a paragraph separator, the last glyph of a font, and virama chains.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

/** Text of every script laid out by IndicTextLayout, each syllable composed from its table. */
public class RenderTest {
	static final String[] WORDS = { "IndiSMS", "\u0928\u092e\u0938\u094d\u0924\u0947", "\u0a95\u0ac7\u0aae",
			"\u0a38\u0a24", "\u0998\u09b0", "\u0cae\u0ca8\u0cc6", "\u0c07\u0c32\u0c4d\u0c32\u0c41",
			"\u0bb5\u0bc0\u0b9f\u0bc1", "\u0d35\u0d40\u0d1f\u0d4d" };

	/** Glyph codes of the syllables the composer makes of a text, as the layout drives it. */
	static int[] compose(Composer c, String text, String font) {
		BitmapFont f = new BitmapFont();
		f.loadFont(1, font, 17, 0);
		c.charWidths = f.advances;
		c.altWidths = f.glyphWidths;
		c.units = f.glyphs;
		// The buffer is one slot longer than the text, and the composer is told to stop at limit,
		// so that slot is never read as text.
		c.input = new char[text.length() + 1];
		for (int i = 0; i < text.length(); i++) {
			// Masking with 0x7F keeps only the character's offset inside its 128-character Unicode
			// block.
			c.input[i] = (char) (text.charAt(i) & 0x7F);
		}
		c.limit = text.length();
		c.atEnd = false;
		c.position = 0;
		// reset() comes first, then advance(), so the composer starts from position 0 with the
		// first character already read.
		c.reset();
		c.advance();
		java.util.Vector codes = new java.util.Vector();
		while (!c.atEnd) {
			// A step() result of 0 means no syllable came out, so the composer advances one
			// character and tries again.
			if (c.step() == 0) {
				c.advance();
				continue;
			}
			// The composer writes a syllable into f.glyphs through c.units. Codes are read from
			// index 0 up to and including the first glyph whose flags has bit 1 set.
			int i = -1;
			do {
				codes.addElement(new Integer(f.glyphs[++i].ch));
			} while ((f.glyphs[i].flags & 1) == 0);
		}
		int[] result = new int[codes.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) codes.elementAt(i)).intValue();
		}
		return result;
	}

	static int count(int[] codes, int code) {
		int n = 0;
		for (int i = 0; i < codes.length; i++) {
			n += codes[i] == code ? 1 : 0;
		}
		return n;
	}

	/** Table t of a composer's table file: each is a count and that many 16-bit values. */
	static int[] table(String file, int t) throws Exception {
		// Each table is a big-endian u16 count followed by that many u16 values. For example, t =
		// 2 reads tables 0 and 1 and returns table 2.
		DataInputStream in = new DataInputStream(RenderTest.class.getResourceAsStream("/fontengine/data/" + file));
		int[] values = null;
		for (int i = 0; i <= t; i++) {
			values = new int[in.readUnsignedShort()];
			for (int j = 0; j < values.length; j++) {
				values[j] = in.readUnsignedShort();
			}
		}
		return values;
	}

	@Test
	public void aWordOfEachScriptIsDrawnInPixels() {
		GlyphRenderer renderer = GlyphRenderer.getInstance();
		renderer.setFont(17, 0, 0xFF000000);
		for (String word : WORDS) {
			char[] text = word.toCharArray();
			int width = renderer.charsWidth(text, 0, text.length);
			assertTrue(word, width > 0);
			IndicTextLayout layout = IndicTextLayout.getInstance();
			layout.setSize(width + 17, 19, true);
			// The buffer is cleared first so that the ink counted below comes from this word only.
			java.util.Arrays.fill(layout.scratchBuffer, 0);
			layout.layoutText(text, 0, text.length, new IntPair(0, 12), 17, 0, false, 0xFF000000);
			int ink = 0;
			// This counts the non-zero pixels in the 19 rows of the line. More than 20 counts as
			// drawn.
			for (int i = 0; i < layout.lineWidth * 19; i++) {
				ink += layout.scratchBuffer[i] != 0 ? 1 : 0;
			}
			assertTrue(word, ink > 20);
		}
		assertEquals(0, renderer.charsWidth(new char[0], 0, 0));
	}

	@Test(timeout = 10000)
	public void aParagraphSeparatorEndsALine() {
		// The timeout fails the test if the layout loops on the separator instead of ending.
		TextPager pager = new TextPager(0, 0, 239, 319, 1);
		pager.layoutText("one\u2029two".toCharArray(), 7);
		assertEquals(2, pager.lineCount);
	}

	@Test
	public void theLastGlyphOfAFontIsRead() {
		BitmapFont f = new BitmapFont();
		f.loadFont(1, "eng", 17, 0);
		// Index 0xFF - 0x20 = 223 is the last of the glyphs loaded from code 0x20 upward.
		assertNotNull(f.glyphBitmaps[0xFF - 0x20]);
	}

	@Test
	public void aConsonantWithASignBeforeItIsComposedAsTheTableSays() throws Exception {
		int[] charMap = table("devctable.dat", 0); // KA + I: the sign's glyph, then the consonant's
		int[] ki = compose(new LangComposer(), "\u0915\u093f", "dev");
		assertEquals(2, ki.length);
		// The sign before the consonant may come out as its table code or as either of two other
		// codes.
		assertTrue(ki[0] == charMap[0x3F] || ki[0] == 0xF0 || ki[0] == 0xF1);
		assertEquals(charMap[0x15], ki[1]);

		int[] inputMap = table("tamctable.dat", 0), glyphMap = table("tamctable.dat", 2); // KA + E
		assertArrayEquals(new int[] { glyphMap[inputMap[0x46]], glyphMap[inputMap[0x15]] },
				compose(new TamilComposer(), "\u0b95\u0bc6", "tam"));

		int[] charToCode = table("banctable.dat", 1), codeToChar = table("banctable.dat", 2); // KA + I
		assertArrayEquals(new int[] { codeToChar[charToCode[0x3F]], codeToChar[charToCode[0x15]] },
				compose(new BanComposer(), "\u0995\u09bf", "ban"));
	}

	@Test
	public void longViramaChainsKeepEveryVirama() throws Exception {
		String tamil = "", malayalam = "";
		for (int i = 0; i < 16; i++) {
			tamil += "\u0b95\u0bcd";
			malayalam += "\u0d15\u0d4d";
		}
		int[] inputMap = table("tamctable.dat", 0), consonantMap = table("tamctable.dat", 3);
		// consonantMap is indexed by the consonant's input code minus 128.
		int kaVirama = consonantMap[inputMap[0x15] - 128];
		// Only the first 16 consonants are followed by a virama, so exactly 16 virama glyphs are
		// expected and the final consonant must not add one.
		assertEquals(16, count(compose(new TamilComposer(), tamil + "\u0b95", "tam"), kaVirama));
		int virama = table("malctable.dat", 1)[150];
		assertEquals(16, count(compose(new MalayalamComposer(), malayalam + "\u0d15", "mal"), virama));
	}

	@Test
	public void aViramaAndASignWithNoConsonantAreDrawnOnThePlaceholder() throws Exception {
		int[] codeToChar = table("banctable.dat", 2);
		int[] codes = compose(new BanComposer(), "\u09cd\u09bf", "ban");
		// With no consonant to stand on, the first glyph must be the code stored at index 255 of
		// codeToChar.
		assertEquals(codeToChar[255], codes[0]);
	}
}
