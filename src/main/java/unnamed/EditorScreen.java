/*
 * Phonetic text entry screen: keys typed into the lower TextEditor2 build Latin text with one
 * attribute byte per character, and after each key IndicPhoneticEncoder re-encodes the whole input
 * into displayBuffer. The upper TextArea shows that buffer when editMode is not 0, and its length
 * charCount is checked against maxChars. Key events pass from onKeyPressed to onCommand, which
 * also learns typed words into the static wordStore and asks it for suggestions for the current
 * word. These are shown in a bar and inserted with the select key. Soft keys are mirrored in
 * commandList so they can be rebuilt after suggestion or multi-key mode replaces them. wordStore
 * must be set before keys arrive.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;


public final class EditorScreen extends MenuScreen implements ActionHandler
{
	private TextArea textArea			= null;
	TextEditor2 inputPanel				= null;
	private IndicPhoneticEncoder encoder			= null;

	/**
	 * Shared by all editor screens and used with no null check.
	 */
	public static LangDictionary wordStore;

	/**
	 * The command entries are static and are matched by identity in commandAction, so
	 * setCommandLabels renames them for every screen.
	 */
	private static ListEntry clearCommand = new ListEntry("Clear", null, null,
			Command.CANCEL, 1);

	private static ListEntry clearTextCommand = new ListEntry("Clear Text",
			null, null, Command.OK, 3);

	private static ListEntry typingHelpCommand = new ListEntry("Typing Help",
			null, null, Command.OK, 4);

	private static ListEntry okCommand = new ListEntry("Ok", null, null,
			Command.OK, 1);

	private static ListEntry tableSelectCommand = new ListEntry("Select", null, null,
			Command.OK, 1);

	private static ListEntry backCommand = new ListEntry("Back", null, null,
			Command.BACK, 1);

	private static ListEntry continueCommand = new ListEntry("Continue", null, null,
			Command.OK, -1);

	/**
	 * True while the Clear commands are off the soft keys; the first key that leaves text in the
	 * input re-adds them.
	 */
	private boolean commandsHidden = true;

	// chars to be displayed
	private char[] displayBuffer;
	// chars in display buffer
	private int charCount;
	/**
	 * Limit on charCount, the encoded length, not on the typed length.
	 */
	private int maxChars;
	private boolean showRemaining		= false;
	private Vector commandList = new Vector(1, 1);
	/**
	 * Height in pixels of the lower panel when there is an upper area, else 0. paintContent draws
	 * topHeight / lineSpacing ruled lines, so without an upper area none are drawn.
	 */
	private int topHeight;
	private int editMode;
	/**
	 * suggestions is the list in the bar, and previousSuggestions is the list it replaced, kept
	 * for isRejectedWord.
	 */
	private String[] suggestions;
	private String[] previousSuggestions;
	private int suggestionIndex;

	/**
	 * Room kept below the input panel for the suggestion bar.
	 */
	private int bottomMargin;
	public static String helpText;
	/**
	 * The bar shows suggestions from pageStart up to pageEnd, exclusive; pageStart is also the
	 * selected index.
	 */
	private int pageStart					= 0;
	private int pageEnd					= 0;

	public EditorScreen(String title, int mode, int maxChars)
	{

		// The title argument is used as the initial input text; the screen title is the language
		// name followed by Editor.
		super(Language.getLanguageName(mode) + " " + "Editor");
		this.maxChars = maxChars;
		encoder = new IndicPhoneticEncoder();
		displayBuffer = new char[1000];
		editMode = mode;
		bottomMargin = ScreenLayout.suggestionBar.height;

		if (editMode != 0)
		{
			// With body height 200 and a 20-pixel bar, the upper half is 100 and topHeight is 200
			// - 100 - 20 = 80.
			topHeight = (ScreenLayout.bodyBackground.height) - ScreenLayout.bodyBackground.height / 2
					- bottomMargin;

			textArea = new TextArea(
				ScreenLayout.bodyBackground.x,
				ScreenLayout.bodyBackground.y,
				ScreenLayout.bodyBackground.x + ScreenLayout.bodyBackground.width,
				ScreenLayout.bodyBackground.y + ScreenLayout.bodyBackground.height / 2,
				1);
			textArea.setText("".toCharArray(), 0);
			inputPanel = new TextEditor2(
			ScreenLayout.bodyBackground.x, ScreenLayout.bodyBackground.y + ScreenLayout.bodyBackground.height / 2 + 1,
					ScreenLayout.bodyBackground.x + ScreenLayout.bodyBackground.width, ScreenLayout.bodyBackground.y
							+ ScreenLayout.bodyBackground.height - bottomMargin);
			inputPanel.setText("".toCharArray(), 0);
		}
		else
		{
			inputPanel = new TextEditor2(ScreenLayout.bodyBackground.x, ScreenLayout.bodyBackground.y,
					ScreenLayout.bodyBackground.x + ScreenLayout.bodyBackground.width, ScreenLayout.bodyBackground.y + ScreenLayout.bodyBackground.height);
			inputPanel.setTextLength(0);
		}
		inputPanel.screen = this;
		inputPanel.setMode(PlatformKeys.platformId, (byte) editMode);

		// load the text if any
		int len = encoder.transliterate(title.toCharArray(), title.length(),
				inputPanel.text2, inputPanel.attributes);
		// transliterate has already written the initial text and its attributes into the panel's
		// buffers, so only the length is set here. The upper area gets the raw title text until
		// the next re-encode.
		inputPanel.setTextLength(len);
		if (textArea != null)
		{
			textArea.setText(title.toCharArray(), title.length());
		}
		addCommand(typingHelpCommand);
		setCommandListener(this);
	}

	/**
	 * Renames the shared entries in place, so the labels change on every screen.
	 */
	public static void setCommandLabels(String clear, String clearText,
			String typingHelp, String ok, String select, String back,
			String cont)
	{

		clearCommand.name = clear;
		clearTextCommand.name = clearText;
		typingHelpCommand.name = typingHelp;
		okCommand.name = ok;
		tableSelectCommand.name = select;
		backCommand.name = back;
		continueCommand.name = cont;
	}

	/**
	 * Returns the encoded text when there is an upper area, else the raw input.
	 */
	public final String getText()
	{
		if (textArea != null)
		{
			return new String(textArea.text, 0, textArea.textLength);
		}
		return new String(inputPanel.text2, 0, inputPanel.textLength2);
	}

	public final void setFont(int size, int style, int color)
	{
		if (editMode != 0)
		{
			textArea.setFont(size, style, color);
		}
		// The input panel is always given size 0; the size argument goes only to the upper area.
		inputPanel.setFont(0, style, color);
		inputPanel.updateCaret();
	}

	protected final void paintContent()
	{
		drawBackgroundRegion(ScreenLayout.bodyBackground.x, ScreenLayout.bodyBackground.y, 
				ScreenLayout.bodyBackground.width, ScreenLayout.bodyBackground.height);		

		// During multi-key entry only the character table is painted.
		if (!inputPanel.multiKeyPending)
		{
			String counter;
			String mode;

			String platform = null;
			int segmentSize = 64;
			int firstSegmentSize = 66;
			platform = System.getProperty("microedition.platform");
			// Nokia platforms use segment sizes two smaller, 62 and 64; the property may be missing.
			if (platform != null && platform.indexOf("Nokia") != -1)
			{
				segmentSize = 62;
				firstSegmentSize = 64;
			}

			int usedInSegment;
			int remChars;
			int segments;
			// In this mode the title shows maxChars - charCount, so 160 and 40 show 120.
			if (showRemaining)
			{
				remChars = maxChars - charCount;
				counter = String.valueOf(remChars);
			}
			else
			{

				// The counter shows remaining(segments). Up to firstSegmentSize chars fit in one
				// segment, and beyond that each segment holds segmentSize. With segmentSize = 64, 100
				// chars gives 100 % 64 = 36, so 28 remain in segment 2 and the counter shows "28(2)".
				// 128 chars shows "0(2)", and 40 chars shows "26(1)".
				if (charCount <= firstSegmentSize)
				{
					usedInSegment = charCount;
					remChars = firstSegmentSize - usedInSegment;
					segments = 1;
				}
				else
				{
					if ((charCount % segmentSize) != 0)
					{
						usedInSegment = charCount % segmentSize;
						remChars = segmentSize - usedInSegment;
						segments = (charCount / segmentSize) + 1;
					}
					else
					{
						usedInSegment = charCount % segmentSize;
						remChars = 0;
						segments = charCount / segmentSize;
					}
				}

				counter = remChars + "(" + segments + ")";
			}

			mode = null;

			// On Motorola and Samsung, number mode is labelled Num; elsewhere only the attribute
			// picks between the language name and English.
			if (PlatformKeys.platformId == PlatformDetector.PLATFORM_MOTOROLA
					|| PlatformKeys.platformId == PlatformDetector.PLATFORM_SAMSUNG)
			{
				if (inputPanel.inputMode == 1)
				{
					mode = "Num";
				}
				else if (inputPanel.currentAttribute != 0)
				{
					mode = Language.getLanguageName(editMode);
				}
				else
				{
					mode = "English";
				}
			}
			else
			{
				if (inputPanel.currentAttribute != 0)
				{
					mode = Language.getLanguageName(editMode);
				}
				else
				{
					mode = "English";
				}
			}

			String caps = null;
			// Number mode shows 123 whatever the shift state.
			if (inputPanel.inputMode == 1)
			{
				caps = "123";
			} else if (inputPanel.shiftState == 0)
			{
				caps = "abc";
			} else if (inputPanel.shiftState == 1)
			{
				caps = "ABC";
			}

			mode = mode + " " + caps;

			if (showRemaining)
			{
				drawTitle(("  " + remChars + "  " + mode));
			}
			else
			{
				drawTitle(("  " + counter + "  " + mode));
			}

			// One ruled line per text line of the lower panel, each one pixel below a line
			// boundary under the midline.
			int si = topHeight / inputPanel.lineSpacing();
			for (int i = 1; i <= si; i++)
			{
				graphics.drawLine(
					ScreenLayout.bodyBackground.x,
						(ScreenLayout.bodyBackground.height / 2 + ScreenLayout.bodyBackground.y +
							inputPanel.lineSpacing() * i
						) + 1,
					ScreenLayout.bodyBackground.width, 
						(ScreenLayout.bodyBackground.height / 2 + ScreenLayout.bodyBackground.y +
							inputPanel.lineSpacing() * i
						) + 1
				);								
																																
			}

			if (editMode != 0)
			{
				textArea.paint(graphics);
			}

			inputPanel.paintEdge(graphics, true);

			drawSuggestions();
		}
		else
		{
			inputPanel.paintTable(graphics);
		}
	}

	final void setShowRemaining(boolean showRemaining)
	{
		this.showRemaining = showRemaining;
	}

	protected final void onKeyPressed(int keyCode)
	{
		// Clear deletes only when there is text, while back always goes through the same delete
		// path.
		if (keyCode == PlatformKeys.keyClear  && inputPanel.textLength2 != 0)
		{
			commandAction(clearCommand);
		}
		else if (keyCode == PlatformKeys.keyBack)
		{
			commandAction(clearCommand);
		}
		else if (keyCode == inputPanel.hashKey && PlatformKeys.platformId != PlatformDetector.PLATFORM_MOTOROLA)
		{
			// a double press of the hash key toggles between letters and numbers
			if (inputPanel.lastKeyCode == inputPanel.hashKey)
			{
				if (inputPanel.lastKeyCode != 1)
				{
					// The marker 1 stored next blocks further toggles until onKeyReleased resets
					// lastKeyCode to -1.
					inputPanel.inputMode = (inputPanel.inputMode == 0) ? 1 : 0;
					inputPanel.lastKeyCode = 1;
				}
			}
			else
			{
				if (inputPanel.lastKeyCode != 1)
					inputPanel.lastKeyCode = inputPanel.hashKey;
			}
		}
		else
		{
			onCommand(keyCode);
		}
		flush();
	}

	/**
	 * Resetting lastKeyCode to -1 ends any hash sequence, so the next hash press starts over.
	 */
	protected final void onKeyReleased(int keyCode)
	{
		inputPanel.lastKey = keyCode;
		inputPanel.lastKeyCode = -1;
	}

	/**
	 * Select either goes to the multi-key table or inserts the highlighted suggestion. Other keys
	 * are refused at the limit, page the suggestion bar, or go to the input panel. Afterwards the
	 * soft keys and the encoded text are updated for every key except back.
	 */
	protected final void onCommand(int keyCode)
	{
		if (keyCode == PlatformKeys.keyBack)
		{
			commandAction(clearCommand);
			return;
		}
		if (keyCode == PlatformKeys.keySelect)
		{
			if (inputPanel.multiKeyPending)
			{
				inputPanel.handleKey(keyCode, canvas
						.getGameAction(keyCode));
			}
			else if (inputPanel.selectionFlag && suggestions != null
					&& suggestions.length > 0)
			{
				// The suggestion replaces the word around the cursor. The new text is the text up
				// to and including the last space before the cursor, then the encoded suggestion,
				// then the text from the next space on.
				String word = suggestions[suggestionIndex];
				int prefixLength = 0;
				String newText = "";
				int wordEnd = 0;
				int restStart = 0;
				// Attributes are saved first because transliterate below writes the suggestion's
				// attributes from index 0 over the live array. The shift to prefixLength must then
				// run before the prefix is restored, since restoring overwrites the indexes below
				// prefixLength.
				byte[] savedAttributes = new byte[1000];

				System.arraycopy(inputPanel.attributes, 0, savedAttributes, 0,
						inputPanel.textLength2);

				int oldTextLength = inputPanel.textLength2;
				// compute first word

				for (int i = (inputPanel.cursor - 1); i > 0; i--)
				{
					if (inputPanel.text2[i] == ' ')
					{
						// Trace: for text "ab cd ef" with the cursor at 5, the space at 2 gives
						// the prefix "ab " and prefixLength 3. The loop stops above index 0, so a
						// space at 0 is not found and the prefix stays empty.
						prefixLength = i;
						newText = String.valueOf(inputPanel.text2, 0, prefixLength + 1);
						prefixLength = newText.length();
						break;
					}
				}

				// inflate the selected word into the attribute tag
				char[] typedWord = new char[suggestions[suggestionIndex].length() * 4];
				int typedLength = encoder.transliterate(word.toCharArray(),
						word.toCharArray().length, typedWord, inputPanel.attributes);

				newText = newText + String.valueOf(typedWord, 0, typedLength);

				// compute second word
				for (int i = inputPanel.cursor; i < inputPanel.textLength2; i++)
				{
					if (inputPanel.text2[i] == ' ')
					{
						// wordEnd is the offset just after the inserted word, where the cursor is
						// placed.
						wordEnd = newText.length();
						// In the same trace the space at 5 gives restStart 5, so " ef" is appended
						// after the new word.
						restStart = i;
						newText = newText
								+ String.valueOf(inputPanel.text2, i,
										inputPanel.textLength2 - i);
						break;
					}
				}

				// write back the displays text
				System.arraycopy(newText.toCharArray(), 0, inputPanel.text2, 0,
						newText.toCharArray().length);
				inputPanel.setTextLength(newText.toCharArray().length);

				// shift the attributes of the inserted word to its position
				System.arraycopy(inputPanel.attributes, 0,
						inputPanel.attributes, prefixLength, typedLength);

				// restore the first part
				System.arraycopy(savedAttributes, 0, inputPanel.attributes, 0, prefixLength);

				// write the second part, from the space that followed the old word
				if (wordEnd > 0)
				{
					// Without a following space wordEnd stays 0, so no attributes are copied after
					// the word and the cursor is not moved.
					System.arraycopy(savedAttributes, restStart, inputPanel.attributes, prefixLength
							+ typedLength, oldTextLength - restStart);
				}

				// phonetically recompute the display text
				if (textArea != null)
				{
					charCount = encoder.phoneticEncode(inputPanel.text2,
							inputPanel.textLength2, inputPanel.attributes,
							inputPanel.cursor, displayBuffer);
					textArea.setTextAndScroll(displayBuffer, charCount,
							encoder.mappedOffset);
				}
				// clean up
				if (wordEnd > 0)
				{
					inputPanel.setCursor(wordEnd);
				}
				removeCommand(continueCommand);
				restoreCommands();
				addCommand(clearCommand);
				addCommand(clearTextCommand);
				wordStore.learnSuggestion(suggestionIndex);

				// Clearing suggestions hides the bar, so left and right then go to the input
				// panel.
				suggestions = null;
			}
		}
		else
		{
			// The limit counts encoded chars: with maxChars 160 and charCount 160, 161 > 160, so
			// any editing key shows the alert and changes nothing, while the arrow keys still
			// work.
			if ((charCount) + 1 > maxChars && keyCode != PlatformKeys.keyUp
					&& keyCode != PlatformKeys.keyDown && keyCode != PlatformKeys.keyLeft
					&& keyCode != PlatformKeys.keyRight && keyCode != PlatformKeys.keySelect)
			{
				Alert alert = new Alert(null,
						"Maximum characters limit reached.", 2);
				canvas.show(alert);
				return;
			}

			if (keyCode == PlatformKeys.keyLeft && suggestions != null && suggestions.length > 0)
			{
				// Paging stops at the first and last suggestion, and the selected word is always
				// the first one on the page.
				if (pageStart > 0)
				{
					setSelectedIndex(--pageStart);
				}
			}
			else if (keyCode == PlatformKeys.keyRight && suggestions != null && suggestions.length > 0)
			{
				if (pageStart < suggestions.length - 1)
				{
					setSelectedIndex(++pageStart);
				}
			}
			else
			{
				inputPanel.selectionFlag = false;
				inputPanel.handleKey(keyCode, canvas.getGameAction(keyCode));

				if (!isRejectedWord())
				{
					// The pending word is encoded with every attribute set to editMode and passed
					// to wordStore with its encoding.
					byte[] wordAttributes = new byte[100];
					char[] encodedPending = new char[100];
					for (int i = 0; i < inputPanel.pendingWord.length(); i++)
					{
						wordAttributes[i] = (byte) editMode;
					}

					int len = encoder.phoneticEncode(
							inputPanel.pendingWord.toCharArray(),
							inputPanel.pendingWord.toCharArray().length, wordAttributes,
							inputPanel.cursor - 1, encodedPending);
					wordStore.addWord(inputPanel.pendingWord, String.valueOf(encodedPending,
							0, len));
					previousSuggestions = null;
				}

				refreshSuggestions();
			}
		}

		if (keyCode != PlatformKeys.keyBack)
		{
			// During multi-key entry the soft keys become Select and Back. They go through
			// super.addCommand, so commandList keeps the normal set for restoreCommands() to restore.
			if (inputPanel.multiKeyPending)
			{
				clearCommands();
				super.addCommand(tableSelectCommand);
				super.addCommand(backCommand);
				commandsHidden = true;
			}
			else
			{
				if (inputPanel.textLength2 != 0 && commandsHidden)
				{
					restoreCommands();
					addCommand(clearCommand);
					addCommand(clearTextCommand);
					commandsHidden = false;
				}

				// The whole input is re-encoded after each key, also without an upper area, as
				// charCount counts against the limit; the upper area scrolls to mappedOffset.
				charCount = encoder.phoneticEncode(inputPanel.text2,
						inputPanel.textLength2, inputPanel.attributes,
						inputPanel.cursor, displayBuffer);
				if (textArea != null)
				{
					textArea.setTextAndScroll(displayBuffer, charCount,
							encoder.mappedOffset);
				}
			}
		}
		flush();
	}

	/**
	 * Dispatches by identity on the static entries; any other entry does nothing.
	 */
	public final void commandAction(ListEntry command)
	{
		// Deletes one char. When the input becomes empty, the Clear commands are dropped from both
		// the soft keys and commandList.
		if (command == clearCommand)
		{
			inputPanel.deleteChar();
			if (inputPanel.textLength2 == 0)
			{
				inputPanel.setTextLength(0);
				removeCommand(clearCommand);
				removeCommand(clearTextCommand);
				commandsHidden = true;
			}
			charCount = encoder.phoneticEncode(inputPanel.text2,
					inputPanel.textLength2, inputPanel.attributes,
					inputPanel.cursor, displayBuffer);
			if (textArea != null)
			{
				textArea.setTextAndScroll(displayBuffer, charCount,
						encoder.mappedOffset);
			}

			refreshSuggestions();
			flush();
			return;
		}
		else if (command == clearTextCommand)
		{
			// With charCount 0, the upper area is set to show no text.
			inputPanel.setTextLength(0);
			charCount = 0;
			if (textArea != null)
			{
				textArea.setTextAndScroll(displayBuffer, charCount,
						encoder.mappedOffset);
			}
			removeCommand(clearCommand);
			removeCommand(clearTextCommand);
			commandsHidden = true;
			flush();
			return;
		}
		else if (command == backCommand)
		{
			// Leaves the multi-key table without choosing; restoreCommands brings back the normal
			// soft keys kept in commandList.
			inputPanel.multiKeyPending = false;
			restoreCommands();
			flush();
			return;
		}
		else if (command == tableSelectCommand)
		{
			// Handled as a select key press, which goes to the table while multiKeyPending is set.
			this.onCommand(PlatformKeys.keySelect);
			return;
		}
		else if (command == typingHelpCommand)
		{
			try
			{
				// Errors while building or showing the help are ignored, and the editor stays
				// shown.
				Alert helpScreen = new Alert(null, helpText, null, 1);
				helpScreen.addCommand(okCommand);
				helpScreen.setCommandListener(this);
				canvas.show(helpScreen);
			}
			catch (Exception e)
			{

			}
			return;
		}
		else if (command == okCommand)
		{

			canvas.show(this);

			return;
		}
		else if (command == continueCommand)
		{
			suggestions = null;
			removeCommand(continueCommand);
			// Clear Text is added before restoreCommands so that it is in commandList and survives
			// the rebuild.
			if (inputPanel.textLength2 != 0)
				addCommand(clearTextCommand);
			restoreCommands();
			canvas.show(this);
		}
	}

	/**
	 * commandList mirrors the commands added here, without duplicates, so restoreCommands() can rebuild the
	 * soft keys after clearCommands().
	 */
	public final void addCommand(ListEntry command)
	{
		if (!commandList.contains(command))
		{
			commandList.addElement(command);
		}
		super.addCommand(command);
	}

	/**
	 * Removing the entry from commandList too keeps restoreCommands from bringing it back.
	 */
	public final void removeCommand(ListEntry command)
	{
		commandList.removeElement(command);
		super.removeCommand(command);
	}

	/**
	 * Puts the Clear commands back when the screen is entered with text already typed.
	 */
	public final void onEnter()
	{
		if (inputPanel != null && inputPanel.textLength2 > 0)
		{
			addCommand(clearCommand);
			addCommand(clearTextCommand);
		}
	}

	/**
	 * addCommand finds each entry already listed, so the rebuild leaves commandList unchanged.
	 */
	private void restoreCommands()
	{
		clearCommands();
		for (int i = 0; i < commandList.size(); i++)
		{
			addCommand((ListEntry) commandList.elementAt(i));
		}
		needsRedraw = true;
	}

	/**
	 * The list being replaced is kept for isRejectedWord. continueCommand is removed first, so it
	 * is present only while suggestions exist. With suggestions, the soft keys are reduced to
	 * Clear and Continue, and both also enter commandList.
	 */
	private void refreshSuggestions()
	{
		previousSuggestions = suggestions;
		suggestions = wordStore.suggest(inputPanel.currentWord);

		removeCommand(continueCommand);
		if (suggestions != null && suggestions.length > 0)
		{
			suggestionIndex = 0;
			setSelectedIndex(suggestionIndex);
			clearCommands();
			commandsHidden = false;
			addCommand(clearCommand);
			addCommand(continueCommand);
			return;
		}

		// Without suggestions, the normal soft keys come back and commandsHidden is set, so the
		// next key re-adds the Clear commands if there is text.
		commandsHidden = true;
		restoreCommands();
	}

	/**
	 * Returns true when the pending word must not be learned: there is none, there is no earlier
	 * list, or its encoding matches an earlier suggestion. In the last case the pending word and
	 * the list are cleared. False lets onCommand store the word.
	 */
	private boolean isRejectedWord()
	{
		String word = inputPanel.pendingWord;
		if (word == null)
		{
			return true;
		}
		if (previousSuggestions == null)
		{
			return true;
		}
		// The suggestions are in the script, so the typed word is compared in its encoding.
		char[] encoded = new char[word.length() * 4];
		byte[] attributes = new byte[word.length()];
		for (int i = 0; i < attributes.length; i++)
		{
			attributes[i] = (byte) editMode;
		}
		word = new String(encoded, 0, encoder.phoneticEncode(word.toCharArray(), word.length(), attributes,
				word.length(), encoded));
		for (int j = 0; j < previousSuggestions.length; j++)
		{
			if (word.equals(previousSuggestions[j]))
			{
				inputPanel.pendingWord = null;
				previousSuggestions = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects index and lays out the page from it. pageEnd ends up one past the last word whose
	 * running width stays within maxWidth less 5 per word already placed. With maxWidth 200 and
	 * widths 60, 70 and 80, the sums 60, 130 and 210 meet limits 200, 195 and 190, so pageEnd is
	 * 2. An index past the list only sets suggestionIndex.
	 */
	private void setSelectedIndex(int index)
	{
		suggestionIndex = index;
		if (index < suggestions.length)
		{
			pageStart = index;
			int accWidth = 0;

			textRenderer.setFont(ScreenLayout.suggestionText.fontSize,
				ScreenLayout.suggestionText.fontStyle,
				ScreenLayout.suggestionText.color
			);

			for (int i = index; i < suggestions.length; i++)
			{
				accWidth += textRenderer.charsWidth(suggestions[i].
					toCharArray(), 0, suggestions[i].length());

				pageEnd = i;
				// If the first word alone is too wide, pageEnd equals index and the page shows no
				// word.
				if (accWidth > ScreenLayout.suggestionText.maxWidth - ((i - index) * 5))
				{
					break;
				}
				else
				{
					pageEnd = i + 1;
				}
			}
		}
	}

	/**
	 * Draws the bar only while there are suggestions. It shows "<" when earlier words exist, the
	 * page of words with the first on a black box in color -1, and ">" unless the page starts at
	 * the last word.
	 */
	private void drawSuggestions()
    {
        if(suggestions != null && suggestions.length > 0)
        {
			drawRoundedBox(0, ScreenLayout.suggestionBar.y,
					240, ScreenLayout.suggestionBar.height,
					ScreenLayout.suggestionBar.arc,
					ScreenLayout.suggestionBar.borderWidth,
					ScreenLayout.suggestionBar.borderColor,
					ScreenLayout.suggestionBar.borderDepth,
					ScreenLayout.suggestionBar.fillColor,
					ScreenLayout.suggestionBar.filled
			);

			textRenderer.setFont(ScreenLayout.suggestionText.fontSize,
					ScreenLayout.suggestionText.fontStyle,
					ScreenLayout.suggestionText.color
			);


            if(pageStart > 0)
            {			
				drawText("<", 1, ScreenLayout.suggestionBar.x,
					ScreenLayout.suggestionBar.y + ScreenLayout.suggestionText.offsetY,
					ScreenLayout.suggestionText.renderer,
					ScreenLayout.suggestionText.fontSize,
					ScreenLayout.suggestionText.fontStyle,
					ScreenLayout.suggestionText.color,
					ScreenLayout.suggestionText.maxWidth,
					ScreenLayout.suggestionText.wrapMode,
					24
				);
            }

            int horizontalPointer = ScreenLayout.suggestionBar.x + ScreenLayout.suggestionText.offsetX;

            for(int index = pageStart; index < pageEnd; index++)
            {
				int currentWordWidth = textRenderer.
					charsWidth(
						suggestions[index].toCharArray(),
						0,
						suggestions[index].length()
					);

                if(index == pageStart)
                {
                    graphics.setColor(0);
                    graphics.fillRect(horizontalPointer - 1, ScreenLayout.suggestionBar.y, 
						currentWordWidth + 2, ScreenLayout.suggestionBar.height);			

					drawText(suggestions[index], suggestions[index].length(),
						horizontalPointer,
						ScreenLayout.suggestionBar.y + ScreenLayout.suggestionText.offsetY,
						ScreenLayout.suggestionText.renderer,
						ScreenLayout.suggestionText.fontSize,
						ScreenLayout.suggestionText.fontStyle,
						-1,
						ScreenLayout.suggestionText.maxWidth,
						ScreenLayout.suggestionText.wrapMode,
						ScreenLayout.suggestionText.anchor
					);
                }
                else
				{
					drawText(suggestions[index], suggestions[index].length(),
						horizontalPointer,
						ScreenLayout.suggestionBar.y + ScreenLayout.suggestionText.offsetY,
						ScreenLayout.suggestionText.renderer,
						ScreenLayout.suggestionText.fontSize,
						ScreenLayout.suggestionText.fontStyle,
						ScreenLayout.suggestionText.color,
						ScreenLayout.suggestionText.maxWidth,
						ScreenLayout.suggestionText.wrapMode,
						ScreenLayout.suggestionText.anchor
					);
				}
				            
				// The 5-pixel gap per word matches the 5 per word used in setSelectedIndex.
				horizontalPointer += currentWordWidth + 5;
            }

            if(pageStart != suggestions.length -1 )
            {
                drawText(">", 1, ScreenLayout.suggestionBar.x +
						ScreenLayout.suggestionBar.width,
						ScreenLayout.suggestionBar.y + ScreenLayout.suggestionText.offsetY,
						ScreenLayout.suggestionText.renderer,
						ScreenLayout.suggestionText.fontSize,
						ScreenLayout.suggestionText.fontStyle,
						ScreenLayout.suggestionText.color,
						ScreenLayout.suggestionText.maxWidth,
						ScreenLayout.suggestionText.wrapMode,
						ScreenLayout.suggestionText.anchor
				);
            }
        }
    }
}
