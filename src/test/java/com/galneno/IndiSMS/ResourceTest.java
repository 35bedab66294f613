/*
 * Starts the phone once, then checks that each of the ten language slots loads its labels, help,
 * dictionary and, for slots above 0, phonetic letters through the app's own readers.
 */
package com.galneno.IndiSMS;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.DisplayHolder;
import unnamed.IndicPhoneticEncoder;
import unnamed.LangDictionary;
import unnamed.Language;
import unnamed.StringUtils;

/** Each language's files, read by the code that reads them. */
public class ResourceTest {
	@BeforeClass
	public static void phone() {
		Phone.start();
	}

	@Test
	public void everyLanguageHasItsLabelsHelpWordsAndLetters() {
		IndicPhoneticEncoder encoder = new IndicPhoneticEncoder();
		// Indexed by slot; entry 0 is never read, as the encoding check skips slot 0.
		int[] block = { 0, 0x900, 0x900, 0xA80, 0xA00, 0x980, 0xC80, 0xC00, 0xB80, 0xD00 };
		for (int slot = 0; slot <= 9; slot++) {
			String name = Language.getLanguageName(slot);
			String[] labels = DisplayHolder.getInstance().loadStrings("/images/AppLangStrings_" + name + ".txt", slot);
			// Every labels file must give exactly 55 strings, ending with the app name.
			assertEquals(name, 55, labels.length);
			assertEquals(name, "IndiSMS", labels[54]);
			String help = Phone.midlet.getStringFromFile("/help/" + name + ".hlp");
			assertTrue(name, StringUtils.split(help, "$").length >= 4);
			LangDictionary words = new LangDictionary();
			assertTrue(name, words.load(slot));
			if (slot > 0) {
				char[] typed = "kaa".toCharArray();
				char[] written = new char[8];
				// All three typed letters carry the slot's language byte; the encoder returns how
				// many characters it wrote.
				int n = encoder.phoneticEncode(typed, 3, new byte[] { (byte) slot, (byte) slot, (byte) slot }, 3, written);
				assertEquals(name, 2, n); // the consonant ka and the sign aa of the script
				// Each expected character is the slot's block start plus a fixed offset, so one
				// table covers every script.
				assertEquals(name, block[slot] + 0x15, written[0]);
				assertEquals(name, block[slot] + 0x3E, written[1]);
			}
		}
	}
}
