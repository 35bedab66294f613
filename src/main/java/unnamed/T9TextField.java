/*
 * Implements multi-tap phone-keypad text entry over parallel character and mode buffers, laid out
 * and drawn through the inherited pager. handleKey routes each key press. Digit keys reach
 * writeChar, which inserts at the cursor on a first press and overwrites on repeats of the same
 * key. A different key first steps past the pending character, and commitChar ends one explicitly.
 * While multiTapPending is set, keys steer a highlight over the symbol grid drawn by paintGrid.
 * After each edit layoutText rebuilds the line offsets, updateLineIndex maps the cursor to a line
 * and column, and updateCursor recomputes the caret that paintText draws.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class T9TextField extends TextPager implements LayoutConstants {
   /**
    * Key number of the character still open for repeats, or -1 when none is pending.
    */
   private int lastKey;
   /**
    * Index into the pending key's character list, wrapped to its length.
    */
   private int repeatCount;
   private Timer timer;
   /**
    * Key code minus 48 ('0'), so digit keys give 0 to 9, while 42 ('*') gives -6 and 35 ('#')
    * gives -13.
    */
   private int keyNumber;
   /**
    * Text buffer with a fixed capacity of 1000; modes[i] holds the mode in effect when chars[i]
    * was written.
    */
   public char[] chars = new char[1000];
   public byte[] modes = new byte[1000];
   public int textLength2 = 0;
   public byte mode;
   /**
    * Upper bound for the cursor; it lags textLength2 by one while a character is pending and
    * catches up in commitChar.
    */
   private int textEnd = 0;
   public int cursor = 0;
   /**
    * Line holding the cursor and the cursor's column within that line, kept in step by
    * updateLineIndex.
    */
   private int lineIndex = 0;
   private int lineOffset = 0;
   /**
    * One character list per digit key; entry 1 is swapped by setKeyMap between a short multi-tap
    * list and the grid's symbol list.
    */
   private String[] keyMaps;
   /**
    * Characters cycled by the hash key, which has no keyMaps entry of its own.
    */
   private String keyChars;
   int upperCase = 0;
   public int spellMode = 0;
   int lastKeyCode = -1;
   private int toggleState = 0;
   int pendingKey = -1;
   /**
    * End points of the vertical caret line, recomputed by updateCursor.
    */
   private int cursorX;
   private int cursorStartX;
   private int lineTop;
   private int lineBottom;
   public int starKey;
   private int hashKey;
   private int inputMode;
   private byte defaultMode;
   public boolean multiTapPending = false;
   private int cellWidth;
   private int cellHeight;
   /**
    * Grid size, set only by paintGrid and read by the grid keys in handleKey and by cursorIndex.
    */
   private int columns;
   private int rows;
   private int cursorColumn;
   private int cursorRow;
   /**
    * Position in the five-step star cycle used on platforms 2 and 3.
    */
   private int caseState = 0;
   /**
    * Set by wordAt to the previous currentWord when the cursor no longer follows a word.
    */
   public String wordOverride;
   public EditorScreen linkedEditor;
   private int savedLength = 0;
   boolean dirty;
   public String currentWord;

   public T9TextField(int left, int top, int right, int bottom) {
      super(left, top, right, bottom, 0);
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.lastKey = -1;
      this.repeatCount = 0;
      this.lineIndex = 0;
      this.lineOffset = 0;
      this.cursorRow = 0;
      this.cursorColumn = 0;
      // Starts in mode 7, which also becomes defaultMode, the mode the star-key cycles return to.
      this.setMode(PlatformKeys.platformId, (byte)7);
   }

   /**
    * Stores newMode as both the current and the default mode. It then picks, per platform, the
    * hash key's character list, the star and hash key codes, and the per-digit lists. For other
    * platform values these fields keep their earlier values, which are null before the first call.
    */
   public final void setMode(int platform, byte newMode) {
      this.mode = newMode;
      this.defaultMode = newMode;
      this.inputMode = platform;
      // Platforms 2, 0 and 4 swap the roles, giving the case key code 35 ('#') and the cycling key
      // code 42 ('*').
      if(platform == 2) {
         this.keyChars = " ";
         this.starKey = 35;
         this.hashKey = 42;
         this.keyMaps = new String[]{"0+", ".|,\'?!\"-()@/:_;+&%*=<>$[]{}\\~^i#`.|,", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
      } else if(platform == 1) {
         this.keyChars = " #";
         this.starKey = 42;
         this.hashKey = 35;
         this.keyMaps = new String[]{"0+", ".|,\'?!\"-()@/:_;+&%*=<>$[]{}\\~^i#`.|,", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
      } else if(platform == 3) {
         this.keyChars = " ";
         this.starKey = 42;
         this.hashKey = 35;
         this.keyMaps = new String[]{"0+=<>{}$%&", ".,-!?@~_()<{}>[]=%+*#$/\"\'\\:;|^,", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
      } else if(platform == 0 || platform == 4) {
         this.keyChars = ".,\'?!\"-()@/:_;+&%*=<>$[]{}\\~^i#";
         this.starKey = 35;
         this.hashKey = 42;
         this.keyMaps = new String[]{" 0", "1.|-\'\"?!|@:*()[]=_%", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
      }

   }

   /**
    * Dispatches one key press. The symbol grid takes every key while it is open; digit and hash
    * keys enter characters; any other key moves the cursor or changes case and mode.
    */
   public final void handleKey(int keyCode, int gameAction) {
      this.keyNumber = keyCode - 48;
      if(this.multiTapPending) {
         // symbol grid is open: fire inserts the highlighted symbol, the other keys move the highlight
         if(gameAction == 8) {
            // writeChar reads keyMaps[lastKey].charAt(repeatCount), so lastKey 1 and the grid
            // index select the highlighted symbol. keyNumber -53 with multiTapPending still set
            // sends writeChar down that branch and forces an insert.
            this.repeatCount = this.cursorIndex();
            this.lastKey = 1;
            this.keyNumber = -53;
            this.writeChar(0, keyCode);
            // The symbol is committed at once: textEnd grows first so that moveRight can step past
            // it.
            this.textEnd++;
            this.moveRight();
            this.updateLineIndex();
            this.updateCursor();
            // multiTapPending is cleared only after writeChar, which reads it.
            this.multiTapPending = false;
            this.lastKey = -1;
            return;
         }

         // Keys 4, 6, 2 and 8 move the highlight like the arrows, and it stops at the grid edges
         // and at the list's end.
         if(gameAction == 2 || keyCode == 52) {
            if(this.cursorColumn - 1 >= 0) {
               --this.cursorColumn;
            }
         } else if(gameAction == 5 || keyCode == 54) {
            // Right also stops at the last symbol: with 8 columns and 20 symbols, index 19 (row 2,
            // column 3) stays put.
            if(this.cursorColumn + 1 < this.columns && this.cursorIndex() + 1 < this.keyMaps[1].length()) {
               ++this.cursorColumn;
            }
         } else if(gameAction == 1 || keyCode == 50) {
            if(this.cursorRow - 1 >= 0) {
               --this.cursorRow;
            }
         } else if(gameAction == 6 || keyCode == 56) {
            // Down needs a symbol below: with 8 columns and 20 symbols, index 11 moves to 19, but
            // index 13 stays because 21 does not exist.
            if(this.cursorRow + 1 < this.rows && this.cursorIndex() + this.columns < this.keyMaps[1].length()) {
               ++this.cursorRow;
            }
         }

         return;
      } else if(this.keyNumber >= 0 && this.keyNumber < this.keyMaps.length || keyCode == this.hashKey) {
         // Each platform has its own key that opens the symbol grid. It is '1' (49) on platforms 1
         // and 3 and '0' (48) on platform 2, in both cases outside spell mode, and '*' (42) on
         // platforms 0 and 4.
         if(this.inputMode == 1 && keyCode == 49 && this.spellMode != 1 || this.inputMode == 4 && keyCode == 42 || this.inputMode == 0 && keyCode == 42 || this.inputMode == 2 && keyCode == 48 && this.spellMode != 1 || this.inputMode == 3 && keyCode == 49 && this.spellMode != 1) {
            this.setKeyMap(1);
            this.multiTapPending = true;
            return;
         }

         if(this.lastKey == -1) {
            // Outside platform 1, key 1 is reset to the short punctuation list here, replacing the
            // grid list or the one from setMode.
            if(this.inputMode != 1) {
               this.setKeyMap(0);
            }

            this.lastKey = this.keyNumber;
            this.repeatCount = 0;
            this.writeChar(0, keyCode);
         } else {
            // Cancelling keeps the pending character open while this key is handled.
            if(this.timer != null) {
               this.timer.cancel();
            }

            // A different key closes the pending character by stepping past it, then inserts the
            // new character at the advanced cursor.
            if(this.keyNumber != this.lastKey) {
               this.repeatCount = 0;
               this.lastKey = this.keyNumber;
               ++this.textEnd;
               this.moveRight();
               this.updateLineIndex();
               this.updateCursor();
               this.writeChar(0, keyCode);
            } else {
               // The same key again moves to its next character and overwrites the pending one,
               // wrapping around. For example, key 2 with "abc2" gives a, b, c, 2, a.
               ++this.repeatCount;
               // The hash key cycles keyChars because its negative key number has no keyMaps
               // entry.
               if(keyCode == this.hashKey) {
                  if(this.repeatCount >= this.keyChars.length()) {
                     this.repeatCount = 0;
                  }
               } else if(this.repeatCount >= this.keyMaps[this.lastKey].length()) {
                  this.repeatCount = 0;
               }

               this.writeChar(1, keyCode);
            }
         }

         // In spell mode each press yields exactly one character, committed at once without a
         // timer.
         if(this.spellMode == 1) {
            this.commitChar();
            return;
         }

         // the pending character is committed if no key follows within 750 ms; a timer whose
         // task has fired is ended first
         if(this.timer != null) {
            this.timer.cancel();
         }
         this.timer = new Timer();
         this.timer.schedule(new BlinkTask(this), 750L);
         return;
      }

      if(gameAction == 2) {
         this.moveLeft();
         this.updateLineIndex();
         this.updateCursor();
      } else if(gameAction == 5) {
         this.moveRight();
         this.updateLineIndex();
         this.updateCursor();
      } else {
         int previous;
         if(gameAction == 6) {
            // Moves one line down, clamping the column to the new line's length. The cursor is
            // then rebuilt from line start plus column even if the line did not change.
            if(this.lineIndex < this.lineCount - 1) {
               // previous gets the old line through the post-increment, which scrollTo needs to
               // scroll by the distance moved.
               previous = this.lineIndex++;
               this.recalcLineOffset();
               this.scrollTo(previous, this.lineIndex);
            }

            previous = this.cursor;
            this.syncCursorFromLine();
            // The caret is recomputed only when the cursor actually moved.
            if(this.cursor != previous) {
               this.updateCursor();
            }
         } else if(gameAction == 1) {
            if(this.lineIndex > 0) {
               previous = this.lineIndex--;
               this.recalcLineOffset();
               this.scrollTo(previous, this.lineIndex);
            }

            previous = this.cursor;
            this.syncCursorFromLine();
            if(previous != this.cursor) {
               this.updateCursor();
            }
         } else if(keyCode == this.starKey && this.spellMode != 1 && this.inputMode != 2 && this.inputMode != 3) {
            this.upperCase = this.upperCase == 0?1:0;
            // When lastKeyCode equals starKey, toggleState alternates, and each press that finds
            // it at 0 swaps mode between 0 and defaultMode.
            if(this.lastKeyCode == this.starKey) {
               if(this.toggleState == 0) {
                  this.mode = (byte)(this.mode == 0?this.defaultMode:0);
                  this.toggleState = 1;
               } else {
                  this.toggleState = 0;
               }
            }
         } else if(keyCode == this.starKey && (this.inputMode == 2 || this.inputMode == 3)) {
            // Star steps through a five-state cycle: 0 is lower case in the default mode, 1 is
            // upper case, 2 is lower case in mode 0, 3 is upper case, and 4 is spell mode, which
            // state 0 turns off again.
            ++this.caseState;
            this.caseState %= 5;
            switch(this.caseState) {
            case 0:
               this.spellMode = 0;
               this.upperCase = 0;
               this.mode = this.defaultMode;
               break;
            case 1:
               this.upperCase = 1;
               break;
            case 2:
               this.upperCase = 0;
               this.mode = 0;
               break;
            case 3:
               this.upperCase = 1;
               break;
            case 4:
               this.spellMode = 1;
            }
         }
      }

      // Navigation and star keys end by dropping the current word, while the entry paths return
      // earlier and keep the word that writeChar found.
      this.currentWord = null;
   }

   /**
    * Computes the character for the current key and writes it at the cursor, with no cursor move.
    * It inserts on a first press with overwrite 0 or for a grid symbol, and otherwise replaces the
    * pending character in place.
    */
   private void writeChar(int overwrite, int keyCode) {
      // Indexed by lastKey, so in spell mode a key types its own digit; the star and hash keys
      // (negative lastKey) type themselves.
      String[] digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};
      char ch;
      if(this.spellMode == 1) {
         // On platform 2 the hash key keeps cycling keyChars even in spell mode.
         if(this.inputMode == 2 && keyCode == this.hashKey) {
            ch = this.keyChars.charAt(this.repeatCount);
         } else {
            ch = this.lastKey < 0 ? (char) keyCode : digits[this.lastKey].charAt(0);
         }
      } else if(this.keyNumber >= 0 || this.multiTapPending && this.keyNumber == -53) {
         ch = this.keyMaps[this.lastKey].charAt(this.repeatCount);
      } else {
         ch = this.keyChars.charAt(this.repeatCount);
      }

      if(this.upperCase == 1) {
         ch = Character.toUpperCase(ch);
      }

      if(this.repeatCount == 0 && overwrite == 0 || this.multiTapPending) {
         // insert: shift the tail one place to the right
         for(int index = this.textEnd; index >= this.cursor + 1; --index) {
            this.chars[index] = this.chars[index - 1];
            this.modes[index] = this.modes[index - 1];
         }

         this.chars[this.cursor] = ch;
         this.modes[this.cursor] = this.mode;
         ++this.textLength2;
      } else {
         this.chars[this.cursor] = ch;
         this.modes[this.cursor] = this.mode;
      }

      // Layout is rebuilt on every keystroke. wordAt is given cursor + 1 because the new character
      // sits at cursor and the cursor has not yet moved past it.
      this.layoutText(this.chars, this.textLength2);
      this.currentWord = this.wordAt(this.cursor + 1);
   }

   /**
    * With 0, key 1 gets the short list cycled by multi-tap; any other value gives the long list
    * shown in the grid, whose length fixes the grid's size.
    */
   private void setKeyMap(int symbols) {
      this.keyMaps[1] = null;
      if(symbols == 0) {
         this.keyMaps[1] = ".|~,\'?!\"1-()@/:_";
      } else {
         this.keyMaps[1] = ".|,\'?!\"-()@/:_;+&%*=<>$[]{}\\~^#`¡¢£¤\n";
      }

   }

   /**
    * Removes the character before the cursor by shifting the tail left and stepping the cursor
    * back. It does nothing while the grid is open or when the cursor is at position 0.
    */
   public final void deleteChar() {
      if(!this.multiTapPending) {
         if(this.cursor > 0) {
            --this.textEnd;

            // The loop runs to the already decremented textEnd and reads one past it. For example,
            // cursor 3 with textEnd 5, now 4, copies indices 3, 4 and 5 into 2, 3 and 4.
            for(int index = this.cursor - 1; index <= this.textEnd; ++index) {
               this.chars[index] = this.chars[index + 1];
               this.modes[index] = this.modes[index + 1];
            }

            --this.textLength2;
            --this.savedLength;
            // Relayout must come before updateLineIndex, which reads the rebuilt line offsets.
            this.layoutText(this.chars, this.textLength2);
            this.moveLeft();
            this.updateLineIndex();
            this.updateCursor();
         }

      }
   }

   /**
    * Paints the pager's text, then the caret as a vertical line from the last updateCursor; flag
    * is not used.
    */
   public final void paintText(Graphics g, boolean flag) {
      super.paint(g);
      g.drawLine(this.cursorX, this.lineTop, this.cursorStartX, this.lineBottom);
   }

   /**
    * Fills the 240-pixel-wide screen with the symbol picker: grid lines, each symbol of keyMaps[1]
    * row by row, and the highlighted cell. It also sets columns and rows for the grid keys.
    */
   public final void paintGrid(Graphics g) {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, 240, LayoutConstants.screen.height);
      g.setColor(0);
      int lineY = 24;
      int innerWidth = this.right - 4;
      this.cellWidth = this.font.charWidth('@') + 6;
      this.cellHeight = this.font.getHeight() + 4;
      // Cells are sized from the width of '@'. For example, right 240 gives innerWidth 236, and
      // cells 14 wide give (236 - 4) / 14 = 16 columns.
      this.columns = (innerWidth - 4) / this.cellWidth;
      // a partial last row counts as a row
      this.rows = this.keyMaps[1].length() / this.columns;
      int rowCount;
      // For example, 38 symbols in 16 columns give 38 / 16 = 2 full rows plus a partial one, so
      // rows becomes 3.
      if(this.keyMaps[1].length() % this.columns == 0) {
         rowCount = this.rows;
      } else {
         rowCount = this.rows;
         this.rows = rowCount + 1;
      }

      // A grid of n rows needs n + 1 horizontal lines, as the columns need columns + 1 vertical
      // lines.
      for(int row = 0; row < this.rows + 1; ++row) {
         g.drawLine(4, lineY, 4 + this.cellWidth * this.columns, lineY);
         lineY += this.cellHeight;
      }

      int lineX = 4;
      int gridBottom = 24 + this.cellHeight * this.rows;

      for(int column = 0; column < this.columns + 1; ++column) {
         g.drawLine(lineX, 24, lineX, gridBottom);
         lineX += this.cellWidth;
      }

      int charX = 4 + this.cellWidth / 5;
      int charY = 26;
      int charIndex = 0;

      for(int row = 0; row < this.rows; ++row) {
         // The symbol count bounds the inner loop, so cells after the last symbol in a partial row
         // stay empty.
         for(int column = 0; column < this.columns && charIndex < this.keyMaps[1].length(); ++column) {
            g.drawChar(this.keyMaps[1].charAt(charIndex), charX, charY, 0);
            ++charIndex;
            charX += this.cellWidth;
         }

         charX = 7;
         charY += this.cellHeight;
      }

      // highlight the selected symbol
      int cellX = this.cursorColumn * this.cellWidth + 4;
      int cellY = this.cursorRow * this.cellHeight + 24;
      g.setColor(192, 192, 192);
      g.fillRect(cellX, cellY, this.cellWidth, this.cellHeight);
      g.setColor(0);
      int selected = this.cursorIndex();
      // The selected symbol is drawn again on top of the grey fill, which covered it.
      g.drawChar(this.keyMaps[1].charAt(selected), cellX + 3, cellY + 1, 0);
   }

   /**
    * Treats the first length entries of chars as the text, lays them out, and places both cursor
    * and textEnd after the last one.
    */
   public final void setTextLength(int length) {
      this.textLength2 = length;
      this.layoutText(this.chars, this.textLength2);
      this.cursor = this.textEnd = this.textLength2;
      this.updateLineIndex();
      this.updateCursor();
   }

   /**
    * position is used as given; the line, column and caret are then derived from it.
    */
   public final void setCursor(int position) {
      this.cursor = position;
      this.updateLineIndex();
      this.updateCursor();
   }

   final void updateCursor() {
      // For example, lineIndex 5 with topLine 3 and a line span of 12 puts lineTop at top + 24.
      int visibleLine = this.lineIndex - this.topLine;
      this.lineTop = this.top + this.getLineSpan() * visibleLine;
      this.lineBottom = this.lineTop + this.getLineSpan();
      // the low 29 bits of a line entry hold the offset of its first character
      int lineStart = ((Integer)this.lineOffsets.elementAt(this.lineIndex)).intValue() & 536870911;
      // Empty text puts the caret just inside the left edge.
      if(this.textLength2 != 0) {
         int skipped = 0;
         // A leading newline or space on the line is not measured, so the column counts one
         // character fewer.
         if(this.chars[lineStart] == '\n' || this.chars[lineStart] == 32) {
            ++skipped;
            ++lineStart;
         }

         // For example, column 4 on a line starting with a space measures the width of the 3
         // characters after the space.
         if(this.lineOffset > skipped) {
            this.cursorX = this.left + this.font.charsWidth(this.chars, lineStart, this.lineOffset - skipped) + 2;
         } else {
            this.cursorX = this.left + 1;
         }
      } else {
         this.cursorX = this.left + 1;
      }

      // Both ends share one x, so the caret is vertical.
      this.cursorStartX = this.cursorX;
      this.currentWord = this.wordAt(this.cursor);
   }

   /**
    * Ends the pending character by growing textEnd and stepping the cursor past it. Upper case
    * stays on only when spell mode is active, or when the last two characters share a mode and are
    * both capitals; 'AB' keeps it, while 'Ab' or a mode change turns it off. A linked editor is
    * then repainted at once.
    */
   final synchronized void commitChar() {
      this.lastKey = -1;
      ++this.textEnd;
      this.moveRight();
      this.updateLineIndex();
      this.updateCursor();
      if(this.textLength2 >= 2) {
         if(this.spellMode == 0) {
            if(this.modes[this.textLength2 - 2] == this.modes[this.textLength2 - 1]) {
               if(!Character.isUpperCase(this.chars[this.textLength2 - 2]) || !Character.isUpperCase(this.chars[this.textLength2 - 1])) {
                  this.resetCase();
               }
            } else {
               this.resetCase();
            }
         }
      } else {
         this.resetCase();
      }

      if(this.linkedEditor != null) {
         this.paintText(this.linkedEditor.graphics, true);
         this.linkedEditor.flush();
      }

   }

   /**
    * Turns upper case off and aligns caseState with the last character's mode: state 2 (lower
    * case, mode 0) when it was written in mode 0, otherwise state 0. It reads modes[textLength2 -
    * 1], so it needs at least one character.
    */
   private void resetCase() {
      this.upperCase = 0;
      if(this.modes[this.textLength2 - 1] != 0) {
         this.caseState = 0;
      } else {
         this.caseState = 2;
      }

   }

   /**
    * Clamps lineOffset to the length of the current line without its break characters. It reads
    * the entry after lineIndex, so lineOffsets must hold one entry beyond each line.
    */
   private void recalcLineOffset() {
      int nextStart = ((Integer)this.lineOffsets.elementAt(this.lineIndex + 1)).intValue() & 536870911;
      int lineStart = ((Integer)this.lineOffsets.elementAt(this.lineIndex)).intValue() & 536870911;
      // bits 29-30 hold the length of the line break
      int breakLength = ((Integer)this.lineOffsets.elementAt(this.lineIndex)).intValue() & 1610612736;
      // For example, the next line at 20, this line at 10 and a break length of 1 give a maximum
      // column of 9, so column 15 becomes 9.
      int maxOffset = nextStart - (lineStart + (breakLength >> 29));
      if(maxOffset < this.lineOffset) {
         this.lineOffset = maxOffset;
      }

   }

   /**
    * Scrolls topLine by the distance moved only when newLine leaves the visible page, limiting it
    * to between 0 and lineCount - linesPerPage. For example, with 4 lines per page and topLine 0,
    * moving from 3 to 4 sets topLine to 1.
    */
   private void scrollTo(int oldLine, int newLine) {
      if(newLine > oldLine) {
         if(newLine >= this.topLine + this.linesPerPage) {
            this.topLine += newLine - oldLine;
            if(this.topLine > this.lineCount - this.linesPerPage) {
               this.topLine = this.lineCount - this.linesPerPage;
            }
         }
      } else if(newLine < this.topLine) {
         this.topLine -= oldLine - newLine;
         if(this.topLine < 0) {
            this.topLine = 0;
         }
      }

   }

   private void syncCursorFromLine() {
      this.cursor = ((Integer)this.lineOffsets.elementAt(this.lineIndex)).intValue() & 536870911;
      this.cursor += this.lineOffset;
   }

   /**
    * The cursor never goes past textEnd, so a pending character can be passed only after textEnd
    * grows.
    */
   private void moveRight() {
      if(this.cursor < this.textEnd) {
         ++this.cursor;
      } else {
         this.cursor = this.textEnd;
      }

   }

   private void moveLeft() {
      if(this.cursor > 0) {
         --this.cursor;
      } else {
         // At position 0 the cursor wraps to textEnd.
         this.cursor = this.textEnd;
      }

   }

   private void updateLineIndex() {
      int previousLine = this.lineIndex;
      int line;

      for(line = 0; line < this.lineCount; ++line) {
         if((((Integer)this.lineOffsets.elementAt(line + 1)).intValue() & 536870911) >= this.cursor) {
            break;
         }
      }

      this.lineIndex = line;
      this.lineOffset = this.cursor - (((Integer)this.lineOffsets.elementAt(line)).intValue() & 536870911);
      this.scrollTo(previousLine, this.lineIndex);
   }

   /**
    * Row-major index; for example, row 2, column 3 with 8 columns gives 19.
    */
   private int cursorIndex() {
      return this.cursorColumn + this.cursorRow * this.columns;
   }

   /**
    * Returns the word ending just before end, scanning back to the previous space or the start of
    * the text. For example, "go to" with end 5 gives "to". The result is null if any character
    * scanned was written in mode 0. When end is 0 or follows a space, it returns null and keeps
    * the old currentWord in wordOverride.
    */
   private String wordAt(int end) {
      this.wordOverride = null;
      if(end != 0 && this.chars[end - 1] != 32) {
         int index = end - 1;

         while(index >= 0) {
            if(this.modes[index] == 0) {
               return null;
            }

            if(this.chars[index] == 32) {
               return String.valueOf(this.chars, index + 1, end - index - 1);
            }

            if(index == 0) {
               return String.valueOf(this.chars, 0, end);
            }

            --index;
         }

         return null;
      } else {
         if(this.currentWord != null) {
            this.wordOverride = this.currentWord;
         }

         return null;
      }
   }
}
