import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Writes the binary resources of src/main/resources: the images (images.dat, IconsInfo.txt), the
 * bitmap fonts (fontengine/data/<script>17.dat) and the composer tables (<x>ctable.dat).
 * Each script's glyphs are rasterised from a real font (Debian's fonts-noto-core and
 * fonts-dejavu-core). Run from the project's root: java tools/GenerateResources.java
 */
public class GenerateResources {
	static final String OUT = "src/main/resources/";
	static final String NOTO = "/usr/share/fonts/truetype/noto/";
	static final int ROWS = 17;

	public static void main(String[] args) throws Exception {
		images();
		phonetics();
		Font latin = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
		writeFont("eng", latinGlyphs(), latin.deriveFont(12f), 13);
		for (Script s : Scripts.ALL) {
			Font f = Font.createFont(Font.TRUETYPE_FONT, new File(NOTO + "NotoSans" + s.fontName + "-Regular.ttf"));
			writeFont(s.prefix, s.glyphs, f.deriveFont(s.size), s.baseline);
			if (!s.tables.isEmpty()) {
				write(OUT + "fontengine/data/" + s.prefix + "ctable.dat", s.table());
			}
		}
	}

	// ---------------------------------------------------------------- images

	static void images() throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		StringBuilder info = new StringBuilder();
		Map<String, BufferedImage> all = new TreeMap<>();
		BufferedImage back = box(240, 320, 0xFFE8F0FF, null);
		Graphics2D g = back.createGraphics();
		g.setColor(new Color(0xFF30489C)); // the subtitle and footer bars carry white text
		g.fillRect(0, 29, 240, 22);
		g.fillRect(0, 291, 240, 29);
		g.dispose();
		all.put("back", back);
		all.put("splash", box(240, 320, 0xFF30489C, "IndiSMS"));
		all.put("listHlt11", box(240, 30, 0xFF5184C6, null));
		all.put("listHlt12", box(240, 30, 0xFFF4F7FF, null));
		all.put("listHlt21", box(240, 48, 0xFF5184C6, null));
		all.put("listHlt22", box(240, 48, 0xFFF4F7FF, null));
		all.put("alertguage1", box(40, 12, 0xFF5184C6, null));
		all.put("alertguage2", box(2, 12, 0xFF807AB4, null));
		all.put("gridselect", box(46, 36, 0xFF5184C6, null));
		all.put("gridunselect", box(46, 36, 0xFFF4F7FF, null));
		all.put("checkbox", box(10, 10, 0xFF000000, null));
		all.put("radio", box(10, 10, 0xFF000000, null));
		all.put("create", box(24, 24, 0xFF2E8B57, "C"));
		all.put("inbox", box(24, 24, 0xFF1E6FBF, "I"));
		all.put("draft", box(24, 24, 0xFFB8860B, "D"));
		all.put("sent", box(24, 24, 0xFF8B3A8B, "S"));
		all.put("setting", box(24, 24, 0xFF696969, "*"));
		all.put("closemsg", box(24, 24, 0xFFCC3333, "U"));
		all.put("openmsg", box(24, 24, 0xFF999999, "R"));
		String[] names = { "Hindi", "Marathi", "Gujarati", "Punjabi", "Bengali", "Kannada", "Telugu", "Tamil", "Malayalam" };
		for (int i = 0; i < names.length; i++) {
			all.put("lang" + (i + 1), label(200, 24, names[i]));
		}
		for (Map.Entry<String, BufferedImage> e : all.entrySet()) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(e.getValue(), "png", png);
			info.append(data.size()).append(',').append(png.size()).append(',').append(e.getKey()).append(',');
			png.writeTo(data);
		}
		write(OUT + "images/images.dat", data.toByteArray());
		write(OUT + "images/IconsInfo.txt", info.toString().getBytes(StandardCharsets.US_ASCII));
	}

	/** A plain box of one colour, with an optional white caption in its middle. */
	static BufferedImage box(int w, int h, int argb, String caption) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(argb, true));
		g.fillRect(0, 0, w, h);
		if (caption != null) {
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h - 6, 28)));
			int tw = g.getFontMetrics().stringWidth(caption);
			g.drawString(caption, (w - tw) / 2, h / 2 + g.getFontMetrics().getAscent() / 2 - 2);
		}
		g.dispose();
		return img;
	}

	/** A transparent image with black text: the language rows show nothing but this image. */
	static BufferedImage label(int w, int h, String text) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 15));
		g.drawString(text, 36, 17);
		g.dispose();
		return img;
	}

	// ---------------------------------------------------------------- transliteration

	/** Latin keys of signs and consonants, each with its Devanagari letters (offsets in the block). */
	static final Object[][] KEYS = {
		{ "a", 0 }, { "aa", 0x3E }, { "A", 0x3E }, { "AA", 0x3E }, { "i", 0x3F }, { "I", 0x3F }, { "ee", 0x40 },
		{ "EE", 0x40 }, { "ii", 0x40 }, { "u", 0x41 }, { "U", 0x41 }, { "oo", 0x42 }, { "OO", 0x42 }, { "uu", 0x42 },
		{ "R", 0x43 }, { "Ru", 0x43 }, { "e", 0x47 }, { "E", 0x47 }, { "ai", 0x48 }, { "AI", 0x48 }, { "o", 0x4B },
		{ "O", 0x4B }, { "au", 0x4C }, { "AU", 0x4C }, { "M", 0x02 }, { "H", 0x03 }, { "OM", 0x01 }, { "~", 0x3C },
		{ "k", 0x15 }, { "kh", 0x16 }, { "g", 0x17 }, { "gh", 0x18 }, { "Ng", 0x19 }, { "ch", 0x1A }, { "c", 0x1A },
		{ "chh", 0x1B }, { "j", 0x1C }, { "jh", 0x1D }, { "Nj", 0x1E }, { "T", 0x1F }, { "Th", 0x20 }, { "D", 0x21 },
		{ "Dh", 0x22 }, { "N", 0x23 }, { "t", 0x24 }, { "th", 0x25 }, { "d", 0x26 }, { "dh", 0x27 }, { "n", 0x28 },
		{ "p", 0x2A }, { "ph", 0x2B }, { "f", 0x2B }, { "b", 0x2C }, { "bh", 0x2D }, { "m", 0x2E }, { "y", 0x2F },
		{ "r", 0x30 }, { "l", 0x32 }, { "L", 0x33 }, { "v", 0x35 }, { "w", 0x35 }, { "sh", 0x36 }, { "Sh", 0x37 },
		{ "s", 0x38 }, { "h", 0x39 }, { "z", 0x1C }, { "q", 0x15 }, { "x", 0x15, 0x4D, 0x37 },
	};
	/** The independent vowel of a vowel key, used at the start of a word or after a vowel. */
	static final Object[][] VOWELS = {
		{ "a", 0x05 }, { "aa", 0x06 }, { "A", 0x06 }, { "AA", 0x06 }, { "i", 0x07 }, { "I", 0x07 }, { "ee", 0x08 },
		{ "EE", 0x08 }, { "ii", 0x08 }, { "u", 0x09 }, { "U", 0x09 }, { "oo", 0x0A }, { "OO", 0x0A }, { "uu", 0x0A },
		{ "R", 0x0B }, { "Ru", 0x0B }, { "e", 0x0F }, { "E", 0x0F }, { "ai", 0x10 }, { "AI", 0x10 }, { "o", 0x13 },
		{ "O", 0x13 }, { "au", 0x14 }, { "AU", 0x14 },
	};
	/** A letter that a script lacks is written with a near one: aspirated and voiced to plain, and so on. */
	static final int[][] NEAR = { { 0x16, 0x15 }, { 0x17, 0x15 }, { 0x18, 0x17 }, { 0x1B, 0x1A }, { 0x1D, 0x1C },
		{ 0x20, 0x1F }, { 0x21, 0x1F }, { 0x22, 0x21 }, { 0x25, 0x24 }, { 0x26, 0x24 }, { 0x27, 0x26 }, { 0x2B, 0x2A },
		{ 0x2C, 0x2A }, { 0x2D, 0x2C }, { 0x36, 0x37 }, { 0x37, 0x38 }, { 0x33, 0x32 }, { 0x19, 0x28 }, { 0x1E, 0x28 },
		{ 0x23, 0x28 }, { 0x01, 0x02 }, { 0x0B, 0x07 }, { 0x43, 0x3F } };
	/** All.dat sections in file order: marker letter and the block of the script. */
	static final Object[][] SECTIONS = { { "h", 0x900 }, { "p", 0xA00 }, { "g", 0xA80 }, { "b", 0x980 }, { "k", 0xC80 },
		{ "t", 0xB80 }, { "e", 0xC00 }, { "m", 0xD00 } };

	/**
	 * All.dat: for each script, the list of keys ("name:" each, a key of an independent vowel after
	 * byte 0xFF), then in a second part the letters of each key as bytes of the script's block.
	 */
	static void phonetics() throws IOException {
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		ByteArrayOutputStream letters = new ByteArrayOutputStream();
		for (Object[] section : SECTIONS) {
			int block = (Integer) section[1];
			names.write(("$" + section[0] + "\n").getBytes(StandardCharsets.ISO_8859_1));
			letters.write(("|" + section[0] + "\n").getBytes(StandardCharsets.ISO_8859_1));
			for (Object[][] list : new Object[][][] { KEYS, VOWELS }) {
				for (Object[] key : list) {
					if (list == VOWELS) {
						names.write(0xFF);
					}
					names.write(((String) key[0] + ":").getBytes(StandardCharsets.ISO_8859_1));
					for (int i = 1; i < key.length; i++) {
						int letter = near(block, (Integer) key[i]);
						letters.write(letter == 0 ? 0 : (letter & 0x7F) | (block & 0x80));
					}
					letters.write(':');
				}
			}
		}
		names.write("$$\n".getBytes(StandardCharsets.ISO_8859_1));
		letters.writeTo(names);
		write(OUT + "com/galneno/indiui/Table/All.dat", names.toByteArray());
	}

	static int near(int block, int letter) {
		while (letter != 0 && !Character.isDefined(block + letter)) {
			int next = 0;
			for (int[] pair : NEAR) {
				if (pair[0] == letter) {
					next = pair[1];
				}
			}
			letter = next;
		}
		return letter;
	}

	// ---------------------------------------------------------------- fonts

	/** Latin glyphs: code c is the character c, with 0x80-0x9F read as windows-1252. */
	static Map<Integer, String> latinGlyphs() {
		Map<Integer, String> glyphs = new TreeMap<>();
		Charset cp1252 = Charset.forName("windows-1252");
		for (int c = 0x20; c <= 0xFF; c++) {
			String s = c >= 0x80 && c < 0xA0 ? new String(new byte[] { (byte) c }, cp1252) : String.valueOf((char) c);
			glyphs.put(c, c == 0x7F ? "?" : s);
		}
		return glyphs;
	}

	/**
	 * Writes a 17-pixel font of 224 glyphs (codes 0x20-0xFF). A glyph string that starts with a
	 * combining mark is drawn after a no-break space, so that the mark lands where it would sit on
	 * the glyph before it: its ink may start left of the pen.
	 */
	static void writeFont(String prefix, Map<Integer, String> glyphs, Font font, int baseline) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(224);
		for (int code = 0x20; code <= 0xFF; code++) {
			byte[] record = glyph(glyphs.get(code), font, baseline);
			body.write(record.length - 3);
			body.write(record);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(body.size() >> 8);
		file.write(body.size() & 0xFF);
		body.writeTo(file);
		write(OUT + "fontengine/data/" + prefix + ROWS + ".dat", file.toByteArray());
	}

	/** One glyph record: x offset, bitmap columns, pen advance, then the column bitmap. */
	static byte[] glyph(String s, Font font, int baseline) {
		int origin = 40;
		int advance = 0;
		BufferedImage img = new BufferedImage(160, ROWS, BufferedImage.TYPE_INT_RGB);
		if (s != null && !s.isEmpty()) {
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setColor(Color.WHITE);
			FontRenderContext frc = g.getFontRenderContext();
			boolean mark = Character.getType(s.charAt(0)) == Character.NON_SPACING_MARK
					|| Character.getType(s.charAt(0)) == Character.COMBINING_SPACING_MARK;
			boolean part = s.charAt(0) == '\u0001'; // the ink that the rest adds to a consonant
			String base = part ? s.substring(1, 2) : mark ? "\u00a0" : "";
			s = part ? s.substring(2) : s;
			float before = base.isEmpty() ? 0 : new TextLayout(base, font, frc).getAdvance();
			advance = part ? 0 : Math.round(new TextLayout(base + s, font, frc).getAdvance() - before);
			new TextLayout(base + s, font, frc).draw(g, origin - before, baseline);
			if (part) {
				g.setColor(Color.BLACK);
				new TextLayout(base, font, frc).draw(g, origin - before, baseline);
			}
			g.dispose();
		}
		int first = -1, last = -1;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < ROWS; y++) {
				if ((img.getRGB(x, y) & 0xFF) > 127) {
					if (first < 0) {
						first = x;
					}
					last = x;
				}
			}
		}
		if (first < 0) { // no ink: one empty column, so that the Latin path still moves the pen
			first = last = origin;
		}
		int cols = Math.min(last - first + 1, 60);
		byte[] record = new byte[3 + 2 * cols + (cols + 7) / 8];
		// a sign drawn before its consonant (reordered left of the pen) starts at the pen
		record[0] = (byte) (advance > 0 ? Math.max(first - origin, 0) : first - origin);
		record[1] = (byte) cols;
		record[2] = (byte) Math.max(advance, s == null ? 0 : 1);
		for (int c = 0; c < cols; c++) {
			for (int y = 0; y < ROWS; y++) {
				if ((img.getRGB(first + c, y) & 0xFF) > 127) {
					if (y < 16) {
						record[3 + 2 * c + y / 8] |= 0x80 >> (y % 8);
					} else {
						record[3 + 2 * cols + c / 8] |= 0x80 >> (c % 8);
					}
				}
			}
		}
		return record;
	}

	static void write(String path, byte[] data) throws IOException {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	// ---------------------------------------------------------------- composer tables

	/** A script: its font, the glyph string drawn at each code, and its composer's tables. */
	static abstract class Script {
		final String prefix, fontName;
		final float size;
		final int baseline;
		final Map<Integer, String> glyphs = new TreeMap<>();
		final List<int[]> tables = new ArrayList<>();

		Script(String prefix, String fontName, float size, int baseline) {
			this.prefix = prefix;
			this.fontName = fontName;
			this.size = size;
			this.baseline = baseline;
		}

		int[] table(int length) {
			int[] t = new int[length];
			tables.add(t);
			return t;
		}

		/** The tables back to back, each a big-endian u16 count and that many u16 values. */
		byte[] table() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int[] t : tables) {
				out.write(t.length >> 8);
				out.write(t.length & 0xFF);
				for (int v : t) {
					out.write(v >> 8);
					out.write(v & 0xFF);
				}
			}
			return out.toByteArray();
		}
	}

	static class Scripts {
		static final List<Script> ALL = new ArrayList<>();
		static {
			ALL.add(new Devanagari());
			ALL.add(new Tamil());
			ALL.add(new Telugu("tel", "Telugu", 0xC00));
			ALL.add(new Telugu("kan", "Kannada", 0xC80));
			ALL.add(new Malayalam());
			ALL.add(new Gujarati());
			ALL.add(new Gurmukhi());
			ALL.add(new Bengali());
		}
	}

	/** The character at offset c of a script's block, the glyph drawn at code 0x20 + c. */
	static abstract class Plain extends Script {
		final int block;

		Plain(String prefix, String fontName, int block) {
			super(prefix, fontName, 12f, 12);
			this.block = block;
			for (int c = 1; c < 0x80; c++) {
				if (Character.isDefined(block + c)) {
					glyphs.put(0x20 + c, "" + (char) (block + c));
				}
			}
		}

		String virama() {
			return "" + (char) (block + 0x4D);
		}
	}

	/**
	 * TamilComposer (tamctable.dat: inputMap, classTable, glyphMap, consonantMap). A letter is a
	 * base (class 4) at code 128 + c; a consonant before a virama is drawn by consonantMap as its
	 * virama form; the signs e, ee, ai go before their base (class 6); o, oo, au are split by the
	 * composer into the e or ee sign before the base and the aa or au length mark after it.
	 */
	static class Tamil extends Plain {
		Tamil() {
			super("tam", "Tamil", 0xB80);
			int[] inputMap = table(128), classTable = table(256), glyphMap = table(256), consonantMap = table(128);
			int extra = 0xA0; // glyph codes after the characters' own
			int[] split = { 177, 143, 182, 183 }; // codes of the split signs' parts, not for bases
			int free = 128;
			for (int c = 1; c < 0x80; c++) {
				if (!Character.isDefined(block + c)) {
					continue;
				}
				int code = 128 + c;
				for (int i = 0; i < split.length; i++) {
					if (code == split[i]) {
						while (Character.isDefined(block + free - 128)) {
							free++;
						}
						code = free++;
					}
				}
				inputMap[c] = code;
				glyphMap[code] = 0x20 + c;
				classTable[code] = 4;
				if (c >= 0x15 && c <= 0x39) {
					consonantMap[code - 128] = extra;
					glyphs.put(extra++, "" + (char) (block + c) + virama());
				}
			}
			for (int c = 0x3E; c <= 0x4C; c++) { // the vowel signs, after their base
				inputMap[c] = c;
				classTable[c] = c >= 0x46 && c <= 0x48 ? 6 : 5;
				glyphMap[c] = 0x20 + c;
			}
			for (int c = 2; c <= 3; c++) {
				inputMap[c] = c;
				classTable[c] = 5;
				glyphMap[c] = 0x20 + c;
			}
			for (int i = 0; i < 3; i++) { // o, oo, au
				inputMap[0x4A + i] = 17 + i;
				classTable[17 + i] = 5;
			}
			glyphMap[177] = 0x20 + 0x3E;
			glyphMap[143] = 0x20 + 0x57;
			glyphMap[182] = 0x20 + 0x46;
			glyphMap[183] = 0x20 + 0x47;
			glyphMap[254] = extra;
			glyphs.put(extra++, "\u25cc");
			glyphMap[251] = 0x20 + 0x4D;
		}
	}

	/**
	 * TeluguComposer (telctable.dat); Kannada, built alike, is composed with the same table, so
	 * both fonts put a character at the same code. Each character is a base (class 1) of code
	 * 512 + c; after a virama a consonant takes its subjoined form, code 640 + c.
	 */
	static class Telugu extends Plain {
		Telugu(String prefix, String fontName, int block) {
			super(prefix, fontName, block);
			for (int c = 0x15; c <= 0x39; c++) { // a consonant after a virama: its subjoined form
				if (Character.isDefined(block + c)) {
					glyphs.put(0xA0 + c - 0x15, virama() + (char) (block + c));
				}
			}
			if (prefix.equals("kan")) {
				return;
			}
			int[] classTable = table(768), codeToChar = table(36), extraTable = table(576), charToCode = table(128);
			int[] glyphIndex = table(768);
			table(0);
			table(36);
			table(36);
			for (int c = 1; c < 0x80; c++) {
				charToCode[c] = 512 + c;
				classTable[512 + c] = 1;
				extraTable[512 + c - 64] = c >= 0x15 && c <= 0x39 ? 640 + c : 512 + c;
				glyphIndex[512 + c] = 0x20 + c;
				glyphIndex[640 + c] = 0xA0 + c - 0x15;
			}
			glyphIndex[284] = 0x20 + 0x4D;
			classTable[284] = 3;
		}
	}

	/**
	 * MalayalamComposer (malctable.dat): each character a base (class 6) of code 0x100 + c, but the
	 * signs drawn before their base (class 15).
	 */
	static class Malayalam extends Plain {
		Malayalam() {
			super("mal", "Malayalam", 0xD00);
			int[] initialTable = table(128), medialTable = table(384), classTable = table(384);
			table(320);
			table(1);
			table(0);
			for (int c = 1; c < 0x80; c++) {
				initialTable[c] = 0x100 + c;
				medialTable[0x100 + c] = 0x20 + c;
				classTable[0x100 + c] = c >= 0x46 && c <= 0x48 ? 15 : 6; // e, ee, ai go before their base
			}
			initialTable[0x4D] = 0x10;
			medialTable[150] = 0x20 + 0x4D;
			classTable[150] = 7;
			classTable[0] = 1;
		}
	}

	/**
	 * GujaratiComposer (gujctable.dat): each character a base (action 4, kind 2) of code 0x100 + c,
	 * but the sign i, which goes before its base (action 9).
	 */
	static class Gujarati extends Plain {
		Gujarati() {
			super("guj", "Gujarati", 0xA80);
			table(39);
			table(1);
			table(0);
			int[] glyphTable = table(384), classTable = table(128), actionTable = table(384), kindTable = table(384);
			for (int c = 1; c < 0x80; c++) {
				classTable[c] = 0x100 + c;
				glyphTable[0x100 + c] = 0x20 + c;
				actionTable[0x100 + c] = 4;
				kindTable[0x100 + c] = 2;
			}
			actionTable[0x100 + 0x3F] = 9; // the sign i goes before its base, as one of these codes
			for (int code : new int[] { 0xE7, 0xF0, 0xF1 }) {
				glyphTable[code] = 0x20 + 0x3F;
				kindTable[code] = 2;
			}
			glyphTable[0xE2] = 0xA0; // no base
			kindTable[0xE2] = 2;
			glyphs.put(0xA0, "\u25cc");
		}
	}

	/**
	 * BanComposer (banctable.dat: classTable, charToCode, codeToChar, firstPart, secondPart,
	 * startIndex, sortedKeys, mappedValues). Each character gets a code that the composer draws
	 * as one glyph (codeToChar) and that, as a consonant, may stand before a virama; these codes
	 * were found by running the composer on each code 64-511. The signs i, e, ai go before their
	 * base (class 9), the others after it (class 5); o and au are split by the composer (codes
	 * 18, 19 into the e sign 133 and the length marks 128, 136).
	 */
	static class Bengali extends Plain {
		static final int[] CODES = { 65, 66, 67, 70, 71, 78, 80, 81, 82, 83, 84, 86, 87, 88, 89, 91, 92, 93, 94, 95, 96,
				99, 101, 102, 103, 105, 108, 110, 111, 112, 114, 116, 117, 118, 119, 120, 121, 122, 127, 129, 130, 135,
				137, 138, 145, 148, 149, 158, 162, 163, 164, 171, 172, 173, 174, 183, 188, 191, 192, 193, 195, 199, 200,
				201, 208, 222, 224, 226, 229, 232, 233, 236, 237, 243, 247, 249, 254, 289, 292, 320, 328, 330, 332, 334,
				336, 340, 354, 355, 356, 361, 367, 368, 374, 377, 378, 380, 381, 383, 405, 408, 412, 413, 414 };

		Bengali() {
			super("ban", "Bengali", 0x980);
			int[] classTable = table(512), charToCode = table(128), codeToChar = table(512);
			table(452);
			table(452);
			table(448);
			table(1);
			table(0);
			int next = 0;
			for (int c = 1; c < 0x80; c++) {
				if (!Character.isDefined(block + c) || c == 0x4D) {
					continue;
				}
				int code = c == 0x4B ? 18 : c == 0x4C ? 19 : CODES[next++];
				charToCode[c] = code;
				codeToChar[code] = 0x20 + c;
				boolean sign = c <= 3 || c >= 0x3C && c <= 0x4C || c == 0x57 || c == 0x62 || c == 0x63;
				classTable[code] = c == 0x3F || c == 0x47 || c == 0x48 ? 9 : sign ? 5 : 4;
			}
			codeToChar[133] = 0x20 + 0x47;
			codeToChar[128] = 0x20 + 0x3E;
			codeToChar[136] = 0x20 + 0x57;
			codeToChar[140] = 0x20 + 0x4D;
			codeToChar[141] = 0xA0;
			glyphs.put(0xA0, "\u0001\u09aa" + virama() + (char) (block + 0x30));
			codeToChar[143] = 0xA1;
			glyphs.put(0xA1, "\u0001\u09aa" + virama() + (char) (block + 0x2F));
			codeToChar[255] = 0xA2;
			glyphs.put(0xA2, "\u25cc");
			classTable[140] = classTable[141] = classTable[143] = 5;
		}
	}

	/**
	 * LangComposer2 (punctable.dat: charToCode, codeFlags). Its codes are the glyph codes; the
	 * sign i (class 0) goes before its base (class 2), the other signs after it (class 3), and a
	 * consonant before a virama is followed by the virama glyph 160. Codes the composer rewrites or
	 * emits itself are not given to characters.
	 */
	static class Gurmukhi extends Script {
		static final String TAKEN = " !AaBCcDdEeFGHhIJmOpqrSsTtUuvwyz[]{|}~\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5"
				+ "\u00a6\u00a7\u00a8\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b4\u00be\u00c0\u00c1\u00ff";

		Gurmukhi() {
			super("pun", "Gurmukhi", 12f, 12);
			int[] charToCode = table(128), codeFlags = table(256);
			int code = 0x20;
			for (int c = 1; c < 0x80; c++) {
				if (!Character.isDefined(0xA00 + c) || c == 0x4D) {
					continue;
				}
				while (TAKEN.indexOf(code) >= 0) {
					code++;
				}
				charToCode[c] = code;
				boolean sign = c >= 1 && c <= 3 || c >= 0x3C && c <= 0x4C || c == 0x70 || c == 0x71 || c == 0x51 || c == 0x75;
				codeFlags[code] = c == 0x3F ? 0 : sign ? 3 : 2;
				glyphs.put(code++, "" + (char) (0xA00 + c));
			}
			charToCode[0x4D] = 176;
			glyphs.put(160, "\u0a4d");
			glyphs.put(0xC1, "\u25cc");
		}
	}

	/**
	 * LangComposer's table (devctable.dat): charMap gives each character's code, which is its glyph;
	 * a consonant's half form (after a virama) is drawn at code + 64. The codes that the composer
	 * treats specially (placeholders, marks it rewrites, bases it rewrites) are left free.
	 * Indexes of the other three tables stay empty: no ligatures.
	 */
	static class Devanagari extends Script {
		/** Output codes of the composer itself: placeholder base, empty glyph, i-sign, rakar, virama. */
		static final int[] TAKEN = { 0x20, 0x42, 0x43, 0x5A, 0x7F, 0xF0, 0xF1, 0xF3, 0xF8, 0xFD, 0xFF };
		/** Codes that the composer rewrites when they stand as a consonant, or as its half form. */
		static final String NO_CONSONANT = "#@qwyz~\u0080\u0081\u0084\u0086\u0088\u008a\u008b\u008c\u008d\u008f"
				+ "\u0091\u0094\u009a\u009d\u009f\u00a0\u00ad\u00ae\u00b0\u00b1\u00b2\u00b3";
		static final String NO_HALF = "$xyz\u007f\u0084\u0086\u008a\u008b\u008c\u008d\u0091\u00bd\u00be\u00bf\u00e4\u00e5";
		/** Codes that mark positions or that the composer rewrites among the signs. */
		static final String NO_SIGN = "\u00e8\u00e9\u00ea\u00eb\u00ec\u00f4\u00f9\u00fa\u00fb";
		final boolean[] used = new boolean[256];

		Devanagari() {
			super("dev", "Devanagari", 12f, 12);
			for (int t : TAKEN) {
				used[t] = true;
			}
			int[] charMap = table(128);
			table(39);
			table(1);
			table(1);
			// consonants first: they need two free codes, the base and its half form at base + 64
			for (int c = 0x15; c <= 0x5F; c = c == 0x39 ? 0x58 : c + 1) {
				for (int b = 0x44; ; b++) {
					if (!used[b] && !used[b + 64] && NO_CONSONANT.indexOf(b) < 0 && NO_HALF.indexOf(b + 64) < 0) {
						charMap[c] = b;
						put(b, "" + (char) (0x900 + c));
						put(b + 64, "" + (char) (0x900 + c) + '\u094d');
						break;
					}
				}
			}
			for (int i = 0; i < NO_SIGN.length(); i++) {
				used[NO_SIGN.charAt(i)] = true;
			}
			int unknown = free();
			put(unknown, "?");
			for (int c = 1; c < 0x7D; c++) {
				if (charMap[c] == 0 && c != 0x4D) {
					boolean rare = c == 0x3A || c == 0x3B || c == 0x4E || c == 0x4F || (c >= 0x51 && c <= 0x57) || c >= 0x70;
					charMap[c] = rare ? unknown : free();
					if (!rare) {
						put(charMap[c], "" + (char) (0x900 + c));
					}
				}
			}
			put(0x42, "\u25cc");
			put(0x5A, "");
			put(0xF0, "\u093f");
			put(0xF1, "\u093f");
			put(0xF3, "\u0001\u092a\u094d\u0930"); // the ra under a consonant
			put(0xFD, "\u0001\u092a\u094d\u0930");
			put(0xF8, "\u094d");
		}

		int free() {
			for (int b = 0x21; b < 256; b++) {
				if (!used[b]) {
					used[b] = true;
					return b;
				}
			}
			throw new IllegalStateException("no free code left in " + prefix);
		}

		void put(int code, String glyph) {
			used[code] = true;
			glyphs.put(code, glyph);
		}
	}
}
