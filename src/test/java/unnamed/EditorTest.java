package unnamed;

import static com.galneno.IndiSMS.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The Indic editor and its dictionaries, on the phone. */
public class EditorTest {
	static EditorScreen create() {
		home();
		press(FIRE); // Create message
		waitFor(() -> screen() instanceof EditorScreen);
		return (EditorScreen) screen();
	}

	@Test
	public void lettersTypedByMultiTapAreWrittenInTheScriptAndClearDeletesOne() {
		EditorScreen editor = create();
		type("namaste");
		assertEquals("namaste", new String(editor.inputPanel.text2, 0, editor.inputPanel.textLength2));
		assertEquals("\u0928\u092e\u0938\u094d\u0924\u0947", editor.getText());
		press(CLEAR);
		assertEquals("\u0928\u092e\u0938\u094d\u0924", editor.getText());
	}

	@Test
	public void aSuggestionFromTheDictionaryIsChosenWithFire() {
		EditorScreen editor = create();
		type("dhan");
		press(FIRE);
		assertEquals("\u0927\u0928\u094d\u092f\u0935\u093e\u0926", editor.getText());
	}

	@Test
	public void starOpensTheSymbolGridAndFireInsertsASymbol() {
		EditorScreen editor = create();
		press('*');
		assertTrue(editor.inputPanel.multiKeyPending);
		press(FIRE);
		assertFalse(editor.inputPanel.multiKeyPending);
		assertEquals(1, editor.inputPanel.textLength2);
		press('*'); // the last symbol, the new line, sits in the last row, which is not full
		press('8', '8', '8', '8', '8', '8', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6', '6');
		press(FIRE);
		assertEquals('\n', editor.inputPanel.text2[1]);
	}

	@Test
	public void numberModeTakesTheStarKeyOfPhonesWhereItIsHash() {
		EditorScreen editor = create();
		editor.inputPanel.setMode(1, (byte) 1); // a phone whose star key is '#'
		editor.inputPanel.inputMode = 1;
		press('4', '#', '2');
		assertEquals("4#2", new String(editor.inputPanel.text2, 0, editor.inputPanel.textLength2));
	}

	@Test
	public void usageAndLearnedWordsSurviveAnExit() {
		LangDictionary words = new LangDictionary();
		words.load(1);
		words.saveUsageCounts(); // a store that holds counts already
		String least = words.suggest("k")[3]; // of kaam, kal, keetaab, khaanaa by their counts
		for (int i = 0; i < 20; i++) {
			words.learnSuggestion(java.util.Arrays.asList(words.suggest("k")).indexOf(least));
		}
		words.addWord("Kamal", "\u0915\u092e\u0932"); // typed with a capital
		words.addWord("4u", "4\u0909"); // no dictionary key
		words.saveUsageCounts();

		LangDictionary again = new LangDictionary();
		again.load(1);
		java.util.List<String> now = java.util.Arrays.asList(again.suggest("k"));
		assertEquals("\u0915\u092e\u0932", now.get(0)); // the user's words come first
		assertEquals(least, now.get(1));
		assertEquals("\u0915\u092e\u0932", again.suggest("kam")[0]);
	}

	@Test
	public void aTypedWordAlreadySuggestedIsNotLearnedAgain() {
		EditorScreen editor = create();
		type("kaam ");
		String[] shown = EditorScreen.wordStore.suggest("kaa");
		int count = 0;
		for (int i = 0; i < shown.length; i++) {
			count += shown[i].equals("\u0915\u093e\u092e") ? 1 : 0;
		}
		assertEquals(1, count);
	}
}
