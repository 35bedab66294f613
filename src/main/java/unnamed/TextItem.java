package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One text block laid out through the screen's shared converter. layoutText must run before
 * paintText.
 */
public final class TextItem extends DisplayItem
{
	private char[] text;
	private int colorIndex;
	private int lineHeight = 0;
	private Vector lines;
	private boolean wrapped = false;
	
	public TextItem(String s, int colorIndex)
	{
		if (s != null)
		{
			this.text = s.toCharArray();
		}
		else
		{
			this.text = new char[]{};
		}
		this.colorIndex = colorIndex;		
	}
	public final void load()
	{
		owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize, ScreenLayout.leftSoftKey.fontStyle, ScreenLayout.leftSoftKey.color);
		TextArea converter = owner.upperBounds;
		// The width excludes the selection bar plus 2 px.
		converter.setBounds(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width - ScreenLayout.selectionBar.width - 2, ScreenLayout.bodyArea.height);
		this.lines = converter.layoutText(text, text.length);
		super.height = converter.lineCount * converter.lineSpacing();
		// Holds the line count, not pixels.
		lineHeight = converter.lineCount;
	}
	public final void onKey(int width)
	{		
	}
	public final void paint(Graphics graphics, int y)
	{
		TextArea converter;
        if (colorIndex == -1)
        {
			owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize, ScreenLayout.leftSoftKey.fontStyle, ScreenLayout.leftSoftKey.color);
            converter = owner.upperBounds;
        }
        else
        {
			// colorIndex is the colour of the text.
			owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize, ScreenLayout.leftSoftKey.fontStyle, colorIndex);
            converter = owner.upperBounds;            
        }
        converter.setLayout(text, lines, lineHeight);
        converter.setBounds(ScreenLayout.bodyArea.x, top, ScreenLayout.bodyArea.width - ScreenLayout.selectionBar.width - 2, top + height + ScrollMenu.itemGap);
        converter.paint(graphics);
	}
};
// TextItem
