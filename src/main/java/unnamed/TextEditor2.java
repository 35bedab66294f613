/*
 * Multi-tap keypad text editor built on TextArea: handleKey turns key presses into characters in
 * the parallel text2 and attributes arrays. A pending character is cycled in place until a
 * different key or finishInput commits it. textEnd counts committed characters, while textLength2
 * also counts the pending one, and cursor points at the pending slot until it is committed. After
 * an edit the code calls setText, then updateLine to find the caret's line and offset in the lines
 * vector, then updateCaret to compute the caret line that paintEdge draws. When a symbol key opens
 * the grid (multiKeyPending), paintTable draws keyTable[1] as a grid, the arrow keys move a
 * highlight over it, and FIRE inserts the highlighted symbol.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextEditor2 extends TextArea implements ScreenLayout
{	
	/**
	 * Capacity is 1000 characters; insertChar and deleteChar shift both arrays in step, so each
	 * attribute stays with its character.
	 */
	public char[] text2 = new char[1000];
	public byte[] attributes = new byte[1000];	
	public int textLength2 = 0;
	public int cursor = 0;
	
	public byte currentAttribute;	
	private byte defaultAttribute;
	
	/**
	 * textEnd counts committed characters; keyIndex is the key being multi-tapped, or -1 when
	 * nothing is pending; cellOffset selects the character within that key's string; digit is the
	 * last key minus '0', which is negative for '*' and '#'.
	 */
	private int textEnd = 0, keyIndex, cellOffset, digit;
	/**
	 * lineIndex is the caret's line in the lines vector and lineOffset its distance from that
	 * line's start; updateLine derives both from cursor, and setCursorFromLine goes the other way.
	 */
	private int lineIndex = 0, lineOffset = 0;
	private String[] keyTable;
	private String specialChars;
	private int editorKind;
	
	private Timer timer; // for timeout events
	
	public MenuScreen screen;
	
	/**
	 * paintTable sets cellWidth, cellHeight, columns and rows; column and row hold the highlighted
	 * grid cell.
	 */
	private int cellWidth, cellHeight, columns, rows, column, row;
	public boolean multiKeyPending = false;
			
	/**
	 * A shiftState of 1 upper-cases each inserted character.
	 */
	int shiftState = 0;
	/**
	 * The 0 to 4 cycle that the hash key steps through for kinds 2 and 3.
	 */
	private int caseState = 0;
	public int inputMode = 0; // 1 for number
				
	boolean selectionFlag;
	private int startX, endX, startY, endY; // caret line
	public int hashKey;
	private int starKey;	
	int lastKey = -1;
	
	public String currentWord, pendingWord;
	private int keyToggle = 0, pendingDelete = 0;
	int lastKeyCode = -1;
					
	public TextEditor2(int left, int top, int right, int bottom)
	{
		super(left, top, right, bottom, 0);
		
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		keyIndex = -1;
		cellOffset = 0;
		lineIndex = 0;
		lineOffset = 0;
		row = 0;
		column = 0;				
		
		setMode(PlatformKeys.platformId, (byte) 7);		
	}
	/**
	 * Kinds 1 and 3 swap the roles of '*' and '#'. An unlisted kind (a generic phone, Siemens) has
	 * the keypad of kind 0, whose key codes it shares. Each call builds a new keyTable, because
	 * setSpecialKeys later overwrites entry 1.
	 */
	public final void setMode(int editorKind, byte defaultAttribute)
	{
		if (editorKind < 0 || editorKind > 4)
		{
			editorKind = 0;
		}
		// Both attributes start at the given value; the hash key later switches currentAttribute
		// between it and 0.
		this.currentAttribute = defaultAttribute;
		this.defaultAttribute = defaultAttribute;
		this.editorKind = editorKind;
		if (editorKind == 2)
		{
			specialChars = " ";
			hashKey = '#';
			starKey = '*';
			keyTable = new String[] {"0+", ".|,'?!\"-()@/:_;+&%*=<>$[]{}\\~^i#`.|,",
				"abc2", "def3", "ghi4", "jkl5",
				"mno6", "pqrs7", "tuv8", "wxyz9"};	
		}
		else if (editorKind == 1)
		{
			specialChars = " #";
			hashKey = '*';
			starKey = '#';
			keyTable = new String[] {"0+", ".|,'?!\"-()@/:_;+&%*=<>$[]{}\\~^i#`.|,",
			"abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9"};
		}
		else if (editorKind == 3)
		{
			specialChars = " ";
			hashKey = '*';
			starKey = '#';
			keyTable = new String[]	{"0+=<>{}$%&", ".,-!?@~_()<{}>[]=%+*#$/\"'\\:;|^,",
			"abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9"};
		}
		else if ((editorKind == 0) || (editorKind == 4))
		{
			specialChars = ".,'?!\"-()@/:_;+&%*=<>$[]{}\\~^i#";
			hashKey = '#';
			starKey = '*';
			keyTable = new String[] {" 0", "1.|-'\"?!|@:*()[]=_%",
			"abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9"};
		}
	}
	/**
	 * k is the key's character and gameAction its Canvas game action. Digits and starKey go to
	 * multi-tap input, and other keys move the caret or change the case. While the grid is open,
	 * only FIRE and the grid moves have any effect.
	 */
	public final void handleKey(int k, int gameAction)
	{
		digit = k - '0'; // digit is in range of 0-9 if correct
						
		if (multiKeyPending)
		{	
			if (gameAction == Canvas.FIRE)
			{
				cellOffset = cursorIndex();
				keyIndex = 1;
				// -53 is a marker for insertChar: with multiKeyPending set, it makes insertChar
				// read keyTable[1].charAt(cellOffset), which is the highlighted cell, instead of
				// specialChars.
				digit = -53;
				insertChar(0, k);
				// A grid symbol is committed at once: textEnd and the cursor move past it and
				// keyIndex returns to -1.
				textEnd++;
				moveRight();
				updateLine();
				updateCaret();
				multiKeyPending = false;
				keyIndex = -1;
				return;
			}
			else if (gameAction == Canvas.LEFT || k == '4')
			{
				if ((column - 1) >= 0)
				{
					column--;
				}
				return;
			}
			else if (gameAction == Canvas.RIGHT || k == '6')
			{
				// The second test keeps the highlight on a filled cell; with 14 columns and a
				// 40-symbol list, column 11 of row 2 is index 39 and cannot move right.
				if ((column + 1) < columns && cursorIndex() + 1 < keyTable[1].length())
				{
					column++;
				}
				return;
			}
			else if (gameAction == Canvas.UP || k == '2')
			{
				if ((row - 1) >= 0)
				{
					row--;
				}
				return;
			}
			else if (gameAction == Canvas.DOWN || k == '8')
			{
				if ((row + 1) < rows && cursorIndex() + columns < keyTable[1].length())
				{
					row++;
				}
				return;
			}
			return;
		}		
		// '*' gives digit -6 and '#' gives -13, so apart from 0 to 9 only starKey enters this
		// branch; hashKey falls through to the case handling below.
		if (((digit >= 0) && (digit < keyTable.length)) || (k == starKey))
		{
			// These kind and key pairs open the symbol grid instead of multi-tapping; in number
			// mode '1' and '0' stay digits, while '*' opens the grid for kinds 0 and 4 in any
			// mode.
			if (((editorKind == 1) && (k == '1') && (inputMode != 1))
				|| ((editorKind == 4) && (k == '*'))
				|| ((editorKind == 0) && (k == '*')) 
				|| ((editorKind == 2) && (k == '0') && (inputMode != 1))
				|| ((editorKind == 3) && (k == '1') && (inputMode != 1)))
			{
				setSpecialKeys(1);
				multiKeyPending = true;
				return;
			}			
			// A first press inserts a new character. For every kind but 1, key 1's entry is reset
			// to the short list, because opening the grid had replaced it with the long one.
			if (keyIndex == -1) 
			{
				// first press
				if (editorKind != 1)
									setSpecialKeys(0);
				keyIndex = digit;				
				cellOffset = 0;
				insertChar(0, k);
			}
			else
			{
				// additional press
				if (timer != null)
				{
					timer.cancel();
				}
				// A different key commits the pending character by moving textEnd and the cursor
				// past it, then inserts the new key's first character in the next slot.
				if (digit != keyIndex)
				{
					// digit is different from key index
					cellOffset = 0;
					keyIndex = digit;
					textEnd++;
					moveRight();					
					updateLine();
					updateCaret();
					insertChar(0, k);
				}
				else
				{
					// same digit is pressed
					cellOffset++;
					// Repeated presses cycle through the key's string and wrap to its start; on
					// "abc2" the fifth press gives 'a' again. insertChar(1, k) overwrites the
					// pending slot.
					if (k == starKey)
					{
						if (cellOffset >= specialChars.length())
									cellOffset = 0;
					}                 
					else
					{
						if (cellOffset >= keyTable[keyIndex].length())
									cellOffset = 0;
					}
					insertChar(1, k);
				}				
			}
			// In letter mode, a RepaintTask is scheduled 750 ms out, and the next press cancels
			// it, or ends its timer once it has fired. In number mode each press is committed
			// immediately.
			if (inputMode != 1)
			{
				// start timer, 750 ms
				if (timer != null)
				{
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new RepaintTask(this), 750L);				
			}
			else
			{
				finishInput();
			}		
			return;
		}
		else
		{
			if (gameAction == Canvas.LEFT)
			{
				moveLeft();
				updateLine();
				updateCaret();
			}
			else if (gameAction == Canvas.RIGHT)
			{
				moveRight();
				updateLine();
				updateCaret();
			}
			else if (gameAction == Canvas.UP)
			{
				// move one line up
				if (lineIndex > 0)
				{
					// updateLineWidth shortens lineOffset to the new line's length, so the cursor
					// lands no further than that line's end; scrollTo keeps the new line visible.
					int oldLine = lineIndex;
					lineIndex--;
					updateLineWidth();
					scrollTo(oldLine, lineIndex);
				}
				// The caret is recomputed only if setCursorFromLine changed the cursor; on the top
				// line the cursor is still rebuilt from the line start and offset.
				int oldCursor = this.cursor;
				setCursorFromLine();
				if (oldCursor != this.cursor)
				{
					updateCaret();
				}
			}
			else if (gameAction == Canvas.DOWN)
			{
				// move one line down
				if (lineIndex < (lineCount - 1))
				{
					// Same as UP, bounded by the last line, lineCount - 1.
					int oldLine = lineIndex;
					lineIndex++;
					updateLineWidth();
					scrollTo(oldLine, lineIndex);
				}
				int oldCursor = this.cursor;
				setCursorFromLine();
				if (cursor != oldCursor)
				{
					updateCaret();
				}			
			}
			else if ((k == hashKey) && (inputMode != 1) && (editorKind != 2) && (editorKind != 3))
			{
				// toggle upper/lower case
				shiftState = (shiftState == 0) ? 1 : 0;                
				
				// pressing hashKey again toggles the attribute
				if (lastKey == hashKey)
				{
					// With consecutive hash presses, every second one switches currentAttribute
					// between 0 and defaultAttribute; keyToggle skips the presses in between.
					if (keyToggle == 0)
					{
						currentAttribute = (currentAttribute == 0) ? defaultAttribute : 0;
						keyToggle = 1;
					}
					else
					{
						keyToggle = 0;						
					}
				}
			}
			else if ((k == hashKey) && ((editorKind == 2) || (editorKind == 3)))
			{
				// The five states are: lower case with defaultAttribute; upper case; lower case
				// with attribute 0; upper case with attribute 0; then number mode. The next press
				// returns to state 0 and letter mode. shiftState is still 1 in state 4.
				caseState++;
				caseState %= 5; // 0 to 4 only
				switch (caseState)
				{
					case 0:
						shiftState = 0;
						currentAttribute = defaultAttribute;
						inputMode = 0;
						break;
					case 1:
						shiftState = 1;
						break;
					case 2:
						shiftState = 0;
						currentAttribute = 0;
						break;
					case 3:
						shiftState = 1;
						break;
					case 4:
						inputMode = 1; // number mode						
				}				
			}
		}
		// Only keys that reach this point clear currentWord; the multi-tap and grid branches
		// return earlier and keep the word that insertChar set.
		currentWord = null;
	}
	/**
	 * With forced 0 and cellOffset 0, a new character is inserted at cursor; otherwise the pending
	 * one is replaced. While the grid is open, every call inserts.
	 */
	private void insertChar(int forced, int k)
	{		
		String initialKeys [] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};		
		char ins;
		if (inputMode == 1) 
		{
			// direct numeric entries
			if ((editorKind == 2) && (k == starKey))
			{
				ins = specialChars.charAt(cellOffset);				
			}
			else
			{
				// In number mode keyIndex is the digit 0 to 9, which selects its own character; the
				// star and hash keys (negative keyIndex) insert themselves.
				ins = keyIndex < 0 ? (char) k : initialKeys[keyIndex].charAt(0);
			}
		}
		else
		{
			// A negative digit means starKey, whose characters come from specialChars; the -53
			// marker with the grid open reads keyTable[1] through keyIndex 1 instead.
			if ((digit < 0) && ((!multiKeyPending) || (digit != -53)))
			{
				ins = specialChars.charAt(cellOffset);
			}        
			else
			{
				ins = keyTable[keyIndex].charAt(cellOffset);
			}
		}
			
		// toUpperCase leaves digits and symbols unchanged.
		if (shiftState == 1)
		{
			ins = Character.toUpperCase(ins);
		}
		// Insertion shifts slots cursor to textEnd - 1 one place right; for example, textEnd 3 and
		// cursor 1 copy slot 2 to 3 and slot 1 to 2, which frees slot 1.
		if (((cellOffset == 0) && (forced == 0)) || multiKeyPending) 
		{
			// insert char
			for (int i = textEnd; i >= (cursor + 1); i--)
			{
				text2[i] = text2[i - 1];
				attributes[i] = attributes[i - 1];
			}
			text2[cursor] = ins;
			attributes[cursor] = currentAttribute;
			textLength2++;
		}
		else
		{
			// replace char
			text2[cursor] = ins;
			attributes[cursor] = currentAttribute;
		}
		setText(text2, textLength2);			
		
		// pos is cursor + 1, so the word ends with the character just written.
		currentWord = currentWordAt(cursor + 1);
	}
	/**
	 * Overwrites entry 1 of the current keyTable: kind 0 installs the short list that key 1
	 * multi-taps, and any other kind installs the long list that the grid shows.
	 */
	private void setSpecialKeys(int kind)
	{
		keyTable[1] = null;
		if (kind == 0)
		{
			keyTable[1] = ".|~,'?!\"1-()@/:_";
			return;
		}
		keyTable[1] = ".|,'?!\"-()@/:_;+&%*=<>$[]{}\\~^#`\u00a1\u00a2\u00a3\u00a4\n";
	}
	/**
	 * Removes the character before the cursor by shifting later ones left, then steps the caret
	 * back; "abc" with cursor 2 becomes "ac" with cursor 1. Does nothing while the grid is open or
	 * at position 0.
	 */
	public final void deleteChar()
    {
		if (multiKeyPending) return;         
		if (cursor > 0)
		{
			textEnd--;
			for (int i = (cursor - 1); i <= textEnd; i++)
			{
				text2[i] = text2[i + 1];
				attributes[i] = attributes[i + 1];
			}
			textLength2--;
			pendingDelete--;
			setText(text2, textLength2);
			moveLeft();
			updateLine();
			updateCaret();
		}
    }
	/**
	 * Draws the text through TextArea, then the caret line that updateCaret computed.
	 */
	public final void paintEdge(Graphics g, boolean topOrBottom)
	{
		super.paint(g);
		g.drawLine(startX, startY, endX, endY);
	}
	/**
	 * The grid starts 24 px down, 4 px in from each side, with one cell per keyTable[1] symbol.
	 */
	public final void paintTable(Graphics g)
    {
		// clear before drawing
		g.setColor(255, 255, 255);
        g.fillRect(0, 0, 240, ScreenLayout.footerBar.height);
		g.setColor(0);

        int x1 = 4;
        int x2 = right - 4; 
        int y1 = 24;
        cellWidth = font.charWidth('@') + 6;
        cellHeight = font.getHeight() + 4;
        // For example, right 240 and an '@' 10 px wide give cellWidth 16 and columns (236 - 4) /
        // 16 = 14.
        columns = (x2 - x1) / cellWidth;
        // columns and rows are set only here, so grid navigation and cursorIndex depend on one
        // prior paint. Navigation keeps cursorIndex below the list length.
        rows = keyTable[1].length() / columns;
        // a partial last row counts as a row
        int numRows;
        if (keyTable[1].length() % columns == 0)
        {
            numRows = rows;
        }
        else
        {
            numRows = rows;
            rows = numRows + 1;
        }
       
        // These locals shadow the caret fields startX and startY, so drawing the grid does not
        // move the caret.
        int startY = y1;
        for (int j = 0; j < rows + 1; j++)
        {
            g.drawLine(x1, startY, x1 + cellWidth * columns, startY);
            startY = startY + cellHeight;
        }

        int bottomY = y1 + cellHeight * rows;
        int startX = x1;                
        for (int i = 0; i < columns + 1; i++)
        {
            g.drawLine(startX, y1, startX, bottomY);
            startX = startX + cellWidth;
        }
		
        startX = x1 + cellWidth / 5;
        startY = 26;
		int cell = 0;
		   
        for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns && cell < keyTable[1].length(); j++)
			{
				char letter = (char) keyTable[1].charAt(cell);
				g.drawChar(letter, startX, startY, 0);
				cell++;
				startX = startX + cellWidth;
			}
			startX = x1 + 3;
			startY = startY + cellHeight;
		}
		
		// draw kbd cursor code
		int x = (column * cellWidth) + x1;
		int y = (row * cellHeight) + y1;
		
		g.setColor(192, 192, 192);            
		g.fillRect(x, y, cellWidth, cellHeight);
		g.setColor(0);
		
		char letter = keyTable[1].charAt(cursorIndex());
		g.drawChar(letter, x + 3, y + 1, 0);
    }		
	/**
	 * For text already placed in text2: textLength2 and textEnd both become textLength, so nothing
	 * is pending, and the cursor goes to the end.
	 */
	public final void setTextLength(int textLength)
    {
		this.textLength2 = textLength;
		setText(text2, textLength2);
		textEnd = textLength2;
		cursor = textEnd;
		updateLine();
		updateCaret();
	}	
	/**
	 * The cursor is taken as given, without a range check; line and caret are then recomputed.
	 */
	public final void setCursor(int cursor)
    {
		this.cursor = cursor;
		updateLine();
		updateCaret();                
    }	
	/**
	 * Row-major index into keyTable[1]; column 3 of row 2 with 14 columns is 31.
	 */
	private int cursorIndex()
    {
        return column + row * columns;
    }
	/**
	 * Bits 0 to 28 of a lines entry hold the line's start index. A leading space or newline at
	 * that start is not measured: with start 10, a space at 10 and lineOffset 4, the caret sits 2
	 * px past the width of text2[11..14).
	 */
	final void updateCaret()
    {
		startY = top + (lineIndex - topLine) * lineSpacing();
		endY = startY + lineSpacing();
		int start = ((Integer) lines.elementAt(lineIndex)).intValue() & 0x1fffffff;
		int skipped = 0;

		if (textLength2 != 0)
		{
            if (text2[start] == '\n' || text2[start] == ' ')
            {
				skipped++;
				start++;
            }						
		
			if (lineOffset > skipped)
			{
				startX = left + font.charsWidth(text2, start, lineOffset - skipped) + 2;
			}
			else
			{
				startX = left + 1;
			}
		}
		else
		{
			startX = left + 1;
		}
		endX = startX;
		currentWord = currentWordAt(cursor);
	}	
	/**
	 * Commits the pending character: keyIndex -1 makes the next key a first press, and textEnd and
	 * the cursor move past the character.
	 */
	synchronized final void finishInput()
	{
		keyIndex = -1;		
		textEnd++;
		moveRight();
		updateLine();
		updateCaret();					

		// If the last two characters share an attribute and are both upper case, shift stays on
		// like caps lock; otherwise resetCase turns it off. In number mode with two or more
		// characters, the case is left as it is.
		if (textLength2 >= 2)
		{
			if (inputMode == 0)
			{
				if (attributes[textLength2 - 2] == attributes[textLength2 - 1])
				{
					if ((Character.isUpperCase(text2[textLength2 - 2])) && (Character.isUpperCase(text2[textLength2 - 1])))
					{
						// do nothing because we're in all Caps!
					}
					else resetCase();
				}
				else
				{
					resetCase();
				}
			}
		}					
		else resetCase();
		
		// Repaints the text and the caret at once through the screen's graphics.
		if (screen != null)
		{
			paintEdge(screen.graphics, true);     
			screen.flush();
		}
	}	
    /**
     * Picks the caseState that matches the last character's attribute, 0 if it is nonzero and 2 if
     * it is 0, so the hash-key cycle continues from there.
     */
    private void resetCase()
    {
        shiftState = 0;
		if (attributes[textLength2 - 1] != 0)
		{
			caseState = 0; //lowercase
		}
		else
		{
			caseState = 2;
		}
    }
	/**
	 * Bits 29 and 30 of an entry count the characters skipped at the line start. For example,
	 * start 20, skip 1 and next start 35 give a length of 14, so a lineOffset of 18 becomes 14.
	 */
	private void updateLineWidth()
	{    
		Integer next = (Integer) lines.elementAt(lineIndex + 1);
        int nextStart = next.intValue() & 0x1fffffff;
		Integer l = (Integer) lines.elementAt(lineIndex);
        int thisStart = l.intValue() & 0x1fffffff;		
        Integer elt = (Integer)lines.elementAt(lineIndex);
        int skip = (elt.intValue() & 0x60000000) >> 29;
        int len = nextStart - (thisStart + skip);

        if (len < lineOffset)
		{
            lineOffset = len;
		}
	}
	private void scrollTo(int oldLine, int newLine)
    {
        // Scroll down
        if (newLine > oldLine)
        {
            // Cursor is below the display
            if (newLine >= (topLine + visibleLines))
            {
                // Move topline the same number of lines
                topLine = topLine + (newLine - oldLine);
                if (topLine > (lineCount - visibleLines))
                {
                    topLine = lineCount - visibleLines;
                }
            }
        }
        else
        {
            // Scroll up
            if (newLine < topLine)
            {
                topLine = topLine - oldLine + newLine;              
                if (topLine < 0)
                {
                    topLine = 0;
                }
            }
        }
    }	
    private void setCursorFromLine()
    {
        int thisStart = ((Integer) lines.elementAt(lineIndex)).intValue() & 0x1fffffff;
        
        cursor = thisStart + lineOffset;        
    }
    private void moveRight()
    {
        if (cursor < textEnd)
        {
            cursor++;            
        }
        else
            cursor = textEnd;
    }
	/**
	 * Unlike moveRight, which stops at textEnd, moving left from 0 wraps to textEnd.
	 */
	private void moveLeft()
    {
        if (cursor > 0)
        {
            cursor--;            
        }
        else
            cursor = textEnd;
    }
	private void updateLine()
    {
        int oldLine = lineIndex;

        int i;
        for (i = 0; i < lineCount; i++) 
        {
            Integer nextLineLocationInt = (Integer)lines.elementAt(i + 1);
            int nextStart = nextLineLocationInt.intValue() & 0x1fffffff;
               
            if (nextStart >= cursor)
            {
                break;               
            }
        }                
        lineIndex = i;
        int thisStart = ((Integer) lines.elementAt(lineIndex)).intValue() & 0x1fffffff;
        lineOffset = cursor - thisStart;    
        
        scrollTo(oldLine, lineIndex);
    }	
	/**
	 * currentWordAt - to figure out current word to select.
	 */
	private String currentWordAt(int pos)
	{
		// Returns the word from the last space before pos up to pos; for "hi yo" with pos 5 it
		// returns "yo". If pos is 0 or follows a space, the previous currentWord moves to
		// pendingWord and null is returned.
		pendingWord = null;
			if ((pos != 0) && (text2[(pos - 1)] != (char) 32))
			{
				// scan backwards
				for (int i = (pos - 1); i >= 0; i--)
				{
					if (attributes[i] == 0)
					{
						return null; // an unattributed character ends the search
					}
					if (text2[i] == (char) 32)
					{
						String word = String.valueOf(text2, i + 1, ((pos - (i + 1))));
						return word;
					}
					else if (i == 0)
					{
						String word = String.valueOf(text2, 0, pos);
						return word;						
					}
				}
			}
			else
			{
				if (currentWord != null)
				{
					pendingWord = currentWord;
				}
				return null;
			}
		return null;	
	}
};
// TextEditor2
