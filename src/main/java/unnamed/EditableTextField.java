/*
 * Keeps a form field's label and value as char arrays, breaks them into lines, and paints them
 * either stacked (mode 3) or in side-by-side columns (mode 4). openEditor shows either a
 * RichEditor on the menu canvas (inputMode 1) or a platform TextBox. The Done command returns
 * through commandAction, which copies the edited text back, lays the field out again and shows the
 * owning screen. layoutField must run after any value change and before paintField, because
 * painting reuses the stored line layouts, line counts and heights.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

//FEATURE: TextField
public final class EditableTextField extends FormItem implements CommandListener2, CommandListener {
	/**
	 * Platform TextField constraint bits, passed to every TextBox that is built; the password bit
	 * also masks the painted text.
	 */
	private int constraints;

	/**
	 * Lower bound, in lines, on the value box height; it applies even when the text is shorter or
	 * empty.
	 */
	private int minLines;

	/**
	 * 3 stacks the label over the value and 4 places them in columns; any other value leaves
	 * layout and painting unchanged.
	 */
	private int layoutMode;

	/**
	 * Requested capacity, lowered to the TextBox's reported maximum on the first open and used to
	 * cut longer values before editing.
	 */
	private int maxChars;

	private int inputMode;

	private int editorType;

	/**
	 * Cleared by the first openEditor, so the capacity probe with an empty TextBox runs only once.
	 */
	private boolean firstOpen = true;

	private int maxSize;

	private TextBox textBox;

	private RichEditor richEditor;

	private Command doneCommand;

	/**
	 * Shared by all instances, so commandAction(MenuCommand) recognises Done by reference.
	 */
	public static MenuCommand doneSoftKey = new MenuCommand("Done", null, null, 4, 0);

	private int labelHeight = 0;

	private int valueHeight = 0;

	private int labelLines = 0;

	private int valueLines = 0;

	private char[] labelChars = "".toCharArray();

	private char[] valueChars = "".toCharArray();

	private Vector labelLayout;

	private Vector valueLayout;

	private boolean modified = false;

	private boolean editing = false;

	/**
	 * label and initialValue must be non-null because both are turned into arrays at once; nothing
	 * is laid out yet.
	 */
	public EditableTextField(String label, String initialValue, int maxChars, int constraints, int layoutMode, int minLines, int inputMode, int editorType) {
		this.constraints = constraints;
		this.layoutMode = layoutMode;
		this.maxChars = maxChars;
		this.minLines = minLines;
		this.inputMode = inputMode;
		this.editorType = editorType;
		labelChars = label.toCharArray();
		valueChars = initialValue.toCharArray();
	}

	public final String getText() {
		return String.valueOf(valueChars);
	}

	public final String getContent() {
		return String.valueOf(valueChars);
	}

	public final void commandAction(Command c, Displayable ddd) {
		// Only Done is handled, and the editor built by the last openEditor must still exist
		// because the chosen branch dereferences it.
		if (c == doneCommand) {
			if (inputMode == 1) {
				valueChars = richEditor.getText().toCharArray();
				String textContent = new String(richEditor.buffer.chars, 0, richEditor.buffer.length);
				richEditor = null;

			} else {
				valueChars = textBox.getString().toCharArray();
				String textContent = textBox.getString();
				textBox = null;
			}

			// The field is laid out again before the screen is shown, so the next paint uses the
			// new line counts and height.
			layoutField();
			MenuScreen.canvas.show(screen);
		}
	}

	public final void commandAction(MenuCommand mc) {
		if (mc == doneSoftKey) {
			// The soft key goes through the same Command path, so both kinds of editor finish the
			// same way.
			commandAction(doneCommand, null);
		} else if (richEditor != null) {
			richEditor.commandAction(mc);
		}
	}

	/**
	 * Each height is line count times line span: 3 lines at span 14 give 42, and with minLines 4
	 * this rises to 56. Mode 3 adds the label height, while mode 4 counts only the value because
	 * the label sits beside it. lineCount is read after each layoutLines call because it holds
	 * only the latest result.
	 */
	public final void layoutField() {
		screen.textRenderer.setFontStyle(Theme.fieldFont.fontFace, Theme.fieldFont.fontStyle, Theme.fieldFont.fontSize);
		TextPager r = screen.textRenderer;
		if (layoutMode == 3) {
			r.setBounds(Theme.contentArea.x, Theme.contentArea.y, (Theme.contentArea.width - Theme.scrollBar.x) - 2, Theme.contentArea.height);
			labelLayout = r.layoutLines(labelChars, labelChars.length);
			labelHeight = r.lineCount * r.getLineSpan();
			labelLines = r.lineCount;
			valueLayout = r.layoutLines(valueChars, valueChars.length);
			valueHeight = r.lineCount * r.getLineSpan();
			valueLines = r.lineCount;
			if (valueHeight < minLines * r.getLineSpan()) {
				valueHeight = minLines * r.getLineSpan();
			}
			height = labelHeight + valueHeight + 4;
		} else if (layoutMode == 4) {
			r.setBounds(Theme.labelColumn.x, Theme.contentArea.y, Theme.labelColumn.x + Theme.labelColumn.width, Theme.contentArea.height);
			labelLayout = r.layoutLines(labelChars, labelChars.length);
			labelLines = r.lineCount;
			// The value uses its own column bounds, so it wraps at a different width than the
			// label.
			r.setBounds(Theme.valueColumn.x, Theme.contentArea.y, (Theme.valueColumn.x + Theme.valueColumn.width) - 1, Theme.contentArea.height);
			valueLayout = r.layoutLines(valueChars, valueChars.length);
			valueLines = r.lineCount;
			valueHeight = r.lineCount * r.getLineSpan();
			if (valueHeight < minLines * r.getLineSpan()) {
				valueHeight = minLines * r.getLineSpan();
			}
			height = valueHeight + 4;
		}
	}

	public final void openEditor(int i) {
		// Left and right keys are ignored and open no editor.
		if (i == PlatformKeys.keyLeft || i == PlatformKeys.keyRight) {
			return;
		}
		if (firstOpen) {
			// This empty TextBox exists only to read the platform maximum: with maxChars 500 and a
			// maximum of 256, maxChars becomes 256.
			textBox = new TextBox(String.valueOf(labelChars), "", maxChars, constraints);
			maxSize = textBox.getMaxSize();

			if (maxChars > maxSize) {
				maxChars = maxSize;
			}
			firstOpen = false;
		}
		int count;
		// A value longer than the capacity is cut: 300 characters with maxChars 256 hands the
		// first 256 to the editor.
		if (valueChars.length > maxChars) {
			count = maxChars;
		} else {
			count = valueChars.length;
		}
		if (inputMode == 1) {
			richEditor = new RichEditor(String.valueOf(valueChars, 0, count), editorType, maxChars);
			richEditor.setActive(false);
		} else {
			textBox = new TextBox(String.valueOf(labelChars), String.valueOf(valueChars, 0, count), maxChars, constraints);
		}
		// A new OK-type command is created on each open, and commandAction compares by reference,
		// so only the latest one is recognised.
		doneCommand = new Command("Done", 4, 1);
		if (inputMode == 1) {
			richEditor.addCommand(doneSoftKey);
			richEditor.setFontStyle(Theme.editorFont.fontFace, Theme.editorFont.fontStyle, Theme.editorFont.fontSize);
			richEditor.setCommandListener(this);
			MenuScreen.canvas.show(richEditor);
		} else {
			((Displayable) textBox).addCommand(doneCommand);
			((Displayable) textBox).setCommandListener(this);
			DisplayManager.setCurrent(textBox);
		}

	}

	/**
	 * Uses the layouts stored by layoutField; selector is compared with the list's selected index
	 * to decide whether to draw the highlight border.
	 */
	public final void paintField(Graphics g, int selector) {
		EditableTextField td = this;
		char[] tempCard = String.valueOf(valueChars).toCharArray();
		// The TextField.PASSWORD flag masks the text, whatever other flags go with it. The copy
		// keeps the same length, so the computed layout still fits.
		if ((constraints & 65536) != 0) {
			int i = 0;
			for (i = 0; i < valueChars.length; i++) {
				tempCard[i] = 'x';
			}
		}
		screen.textRenderer.setFontStyle(Theme.fieldFont.fontFace, Theme.fieldFont.fontStyle, Theme.fieldFont.fontSize);
		TextPager r = screen.textRenderer;

		int offset = 0;
		// Half the spare space between line span and glyph height, rounded up, centres the text;
		// span 16 and height 13 give 2.
		int heightGap = (r.getLineSpan() - r.lineHeight + 1) / 2;
		if (layoutMode == 3) {
			r.setBounds(Theme.contentArea.x, top + heightGap, (Theme.contentArea.width - Theme.scrollBar.x) - 2, top
					+ heightGap + height + ListContainer.scrollStep);
			r.setLineData(labelChars, labelLayout, labelLines);
			r.paint(g);
			r.setBounds(Theme.contentArea.x, (top + labelHeight) + 1 + heightGap, (Theme.contentArea.width - Theme.scrollBar.x) - 2, top + height + 1
					+ heightGap + ListContainer.scrollStep);
			r.setLineData(tempCard, valueLayout, valueLines);
			g.setColor(-7689256);
			// The value background is filled before the text is painted, so the text stays on top;
			// the fill uses valueHeight, so minLines keeps an empty field visible.
			g.fillRect(Theme.contentArea.x, top + labelHeight + 1, (Theme.contentArea.width - Theme.scrollBar.x) - 2, valueHeight);
			// Highlight current field.
			if (selector == ((ListContainer) screen).selectedIndex2) {
				g.setColor(0xFF000000);
				g.drawRect(Theme.contentArea.x, top + labelHeight, (Theme.contentArea.width - Theme.scrollBar.x) - 2, valueHeight + 1);
			}
			r.paint(g);
		} else if  (layoutMode == 4) {
			r.setBounds(Theme.labelColumn.x, top + 1 + heightGap, Theme.labelColumn.x + Theme.labelColumn.width, top + 1 + heightGap + ListContainer.scrollStep);
			r.setLineData(labelChars, labelLayout, labelLines);
			r.paint(g);
			r.setBounds(Theme.valueColumn.x, top + 1 + heightGap, (Theme.valueColumn.x + Theme.valueColumn.width) - 1, top + 1 + heightGap + height
					+ ListContainer.scrollStep);
			r.setLineData(tempCard, valueLayout, valueLines);
			g.setColor(-7689256);
			// The same fill-then-paint order as the stacked mode, limited to the value column.
			g.fillRect(Theme.valueColumn.x, top + 1, Theme.valueColumn.width - 1, valueHeight);
			// Highlight current field.
			if (selector == ((ListContainer) screen).selectedIndex2) {
				g.setColor(0xFF000000);
				g.drawRect(Theme.valueColumn.x, top, Theme.valueColumn.width - 1, valueHeight + 1);
			}
			r.paint(g);
		}
	}
}
