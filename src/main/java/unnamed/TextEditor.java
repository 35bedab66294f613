/*
 * An editable form field drawn with the owner's shared TextArea. load lays out the label and value
 * into line lists and sets the item height; paint reuses those lists, so load must run before
 * paint and again whenever the value changes. Any key but left or right opens a platform TextBox
 * or, when mode is 1, an EditorScreen. Its Done command copies the edited text back, lays it out
 * again and returns to the owner screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextEditor extends DisplayItem implements
		ActionHandler, CommandListener 

{

	public final String getText() 
	{
		return String.valueOf(valueChars);
	}

	/**
	 * Gives the same result as getText.
	 */
	public final String getContent() 
	{
		return String.valueOf(valueChars);
	}

	private int constraints;
	private int minRows;
	private int kind;
	private int capacity;
	/**
	 * Shared by all editors and matched by identity in commandAction(ListEntry); it is the Done
	 * entry added to each EditorScreen.
	 */
	public static ListEntry doneMarker = new ListEntry(
			"Done", null, null, Command.OK, 0);

	/**
	 * 1 selects an EditorScreen; any other value selects a TextBox.
	 */
	private int mode;
	private int language;
	/**
	 * The first key press builds a throwaway TextBox only to read the platform's maximum size and
	 * clamp capacity to it.
	 */
	private boolean firstShow = true;
	private int maxSizeLimit;

	private TextBox textBox;
	private EditorScreen form;
	private Command doneCommand;

	/**
	 * Pixel height of the label block in kind 3; the value box starts this far below top.
	 */
	private int textOffset = 0;
	/**
	 * Pixel height of the value box, never less than minRows lines.
	 */
	private int barHeight = 0;
	private int labelLineHeight = 0;
	private int valueLineHeight = 0;
	private char labelChars[] = "".toCharArray();
	private char valueChars[] = "".toCharArray();
	/**
	 * Line data from TextArea.layoutText, which stays null until load runs; paint hands it back to
	 * the TextArea.
	 */
	private Vector labelLines;
	private Vector valueLines;
	private boolean dirty = false;
	private boolean locked = false;

    /**
     * Parameters in order: initial value, capacity, TextBox constraints, kind (only 3 and 4 are
     * laid out), minimum rows, mode, and the language of the EditorScreen.
     */
    public TextEditor(String labelText, String value, int capacity,
			int constraints, int kind, int minRows, int mode,
			int language) 
	{

		this.constraints = constraints;
		this.kind = kind;
		this.capacity = capacity;
		this.minRows = minRows;
		this.mode = mode;
		this.language = language;
		labelChars = labelText.toCharArray();
		valueChars = value.toCharArray();
	}

	/**
	 * Only the current doneCommand is handled. load runs before the owner is shown, so a value
	 * whose line count changed gets its new height before repainting.
	 */
	public final void commandAction(Command command, Displayable displayable) 
	{
		if (command == doneCommand) 
		{
			if (mode == 1) 
			{
				valueChars = form.getText().toCharArray();
				form = null;
			} 
			else 
			{
				valueChars = textBox.getString().toCharArray();
				textBox = null;
			}
			
			load();
			MenuScreen.canvas.show(super.owner);
		}
	}

	public final void commandAction(ListEntry command) 
	{
		// Passing doneCommand makes the identity check at the top of the other commandAction
		// succeed. Other entries go to the open form.
		if (command == doneMarker) 
			commandAction(doneCommand, null);
		else if (form != null) 
		{
			form.commandAction(command);
		}
	}

	public final void load() 
	{

		// The font is set before measuring because lineSpacing depends on it; paint sets the same
		// font so drawing matches the layout.
		super.owner.textArea.setFont(ScreenLayout.formText.fontSize, ScreenLayout.formText.fontStyle, ScreenLayout.formText.color);
		TextArea area = super.owner.textArea;
		if (kind == 3) 
		{
			area.setBounds(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, ScreenLayout.bodyArea.height);
			labelLines = area.layoutText(labelChars, labelChars.length);
			// lineCount describes the text laid out by the latest layoutText call, so it must be
			// read before the next call.
			textOffset = area.lineCount * area.lineSpacing();
			labelLineHeight = area.lineCount;
			
			valueLines = area.layoutText(valueChars, valueChars.length);
			barHeight = area.lineCount * area.lineSpacing();
			valueLineHeight = area.lineCount;
			
			// With lineSpacing 15, a 2-line label and a 1-line value where minRows is 3,
			// textOffset is 30 and barHeight becomes 45, so height is 30 + 45 + 4 = 79.
			if (barHeight < minRows * area.lineSpacing())
				barHeight = minRows * area.lineSpacing();
			super.height = textOffset + barHeight + 4;
		} 
		else if (kind == 4) 
		{
			area.setBounds(ScreenLayout.labelColumn.x, ScreenLayout.bodyArea.y, ScreenLayout.labelColumn.x + ScreenLayout.labelColumn.width, ScreenLayout.bodyArea.height);
			labelLines = area.layoutText(labelChars, labelChars.length);
			labelLineHeight = area.lineCount;
			
			area.setBounds(ScreenLayout.valueColumn.x, ScreenLayout.bodyArea.y, ScreenLayout.valueColumn.x + ScreenLayout.valueColumn.width - 1, ScreenLayout.bodyArea.height);
			valueLines = area.layoutText(valueChars, valueChars.length);
			valueLineHeight = area.lineCount;
			barHeight = area.lineCount * area.lineSpacing();
			if (barHeight < minRows * area.lineSpacing())
				barHeight = minRows * area.lineSpacing();
			// Label and value sit side by side here, so only the value box sets the height. Kinds
			// other than 3 and 4 leave the height unchanged.
			super.height = barHeight + 4;
		}
	}

	public final void onKey(int keyCode) 
	{
		if (keyCode == PlatformDetector.keyLeft || keyCode == PlatformDetector.keyRight)
			return;
		
		if (firstShow) 
		{
			textBox = new TextBox(String.valueOf(labelChars), "", capacity, constraints);
			maxSizeLimit = textBox.getMaxSize();
			if (capacity > maxSizeLimit) 
				capacity = maxSizeLimit;
			firstShow = false;
		}
		// Opens the editor with at most capacity characters; a 50-character value with capacity 32
		// shows its first 32.
		int count = 0;
		if (valueChars.length > capacity)
			count = capacity;
		else
			count = valueChars.length;
		
		if (mode == 1) 
		{
			form = new EditorScreen(String.valueOf(valueChars, 0, count), language, capacity);
			form.setShowRemaining(false);
		} 
		else 
		{
			textBox = new TextBox(String.valueOf(labelChars), String.valueOf(valueChars, 0, count), capacity, constraints);
		}
		// A new Command is made on each opening, and commandAction compares against this latest
		// one.
		doneCommand = new Command("Done", Command.OK, 1);
		
		if (mode == 1) 
		{
			form.addCommand(doneMarker);
			form.setFont(ScreenLayout.editorText.fontSize, ScreenLayout.editorText.fontStyle, ScreenLayout.editorText.color);
			form.setCommandListener(this);
			MenuScreen.canvas.show(form);
		} 
		else 
		{
			textBox.addCommand(doneCommand);
			textBox.setCommandListener(this);
			// The current canvas screen is deactivated before the display switches to the native
			// TextBox.
			if (DisplayHolder.currentScreen != null)
				DisplayHolder.currentScreen.setActiveState(false);
			DisplayHolder.display.setCurrent(textBox);
		}
	}

	public final void paint(Graphics g, int index) 
	{

		// A copy, so masking leaves valueChars intact; masking happens only when constraints
		// equals TextField.PASSWORD exactly.
		char[] fgArray = String.valueOf(valueChars).toCharArray();
		if (constraints == TextField.PASSWORD) 
		{
			for (int i = 0; i < valueChars.length; i++) 
				fgArray[i] = 'x';
		}
		super.owner.textArea.setFont(ScreenLayout.formText.fontSize, ScreenLayout.formText.fontStyle, ScreenLayout.formText.color);
		TextArea area = super.owner.textArea;
		// centres the font inside the line height
		int textInset = (area.lineSpacing() - area.fontHeight + 1) / 2;
		if (kind == 3) 
		{
			area.setBounds(ScreenLayout.bodyArea.x, super.top + textInset, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, super.top + textInset + super.height + ScrollMenu.itemGap);
			area.setLayout(labelChars, labelLines, labelLineHeight);
			area.paint(g);
			
			area.setBounds(ScreenLayout.bodyArea.x, super.top + textOffset + 1 + textInset, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, super.top + super.height + 1 + textInset + ScrollMenu.itemGap);
			area.setLayout(fgArray, valueLines, valueLineHeight);
			// The box is filled before the value text is painted, so the text lands on top; the
			// focus border starts one pixel higher and is one pixel taller than the fill.
			g.setColor(-7689256);
			g.fillRect(ScreenLayout.bodyArea.x, super.top + textOffset + 1, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, barHeight);
			if (index == super.owner.focusIndex) 
			{
				g.setColor(-16777216);
				g.drawRect(ScreenLayout.bodyArea.x, super.top + textOffset, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, barHeight + 1);
			}
			area.paint(g);
		} 
		else if (kind == 4) 
		{
			// The label and value columns share the same top, so the label is drawn on the first
			// row of the value box.
			area.setBounds(ScreenLayout.labelColumn.x, super.top + 1 + textInset, ScreenLayout.labelColumn.x + ScreenLayout.labelColumn.width, super.top + 1 + textInset + ScrollMenu.itemGap);
			area.setLayout(labelChars, labelLines, labelLineHeight);
			area.paint(g);
			
			area.setBounds(ScreenLayout.valueColumn.x, super.top + 1 + textInset, ScreenLayout.valueColumn.x + ScreenLayout.valueColumn.width - 1, super.top + 1 + textInset + super.height + ScrollMenu.itemGap);
			area.setLayout(fgArray, valueLines, valueLineHeight);
			g.setColor(-7689256);
			g.fillRect(ScreenLayout.valueColumn.x, super.top + 1, ScreenLayout.valueColumn.width - 1, barHeight);
			if (index == super.owner.focusIndex) 
			{
				g.setColor(-16777216);
				g.drawRect(ScreenLayout.valueColumn.x, super.top, ScreenLayout.valueColumn.width - 1, barHeight + 1);
			}
			area.paint(g);
		}
	}

}
