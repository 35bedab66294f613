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
	public final void layoutText()
	{
		screen.converter.setFont(Layout.leftSoftKey.fontFace, Layout.leftSoftKey.fontStyle, Layout.leftSoftKey.fontSize);
		TextArea converter = screen.converter;
		// The width excludes the selection bar plus 2 px.
		converter.setBounds(Layout.bodyArea.left, Layout.bodyArea.top, Layout.bodyArea.width - Layout.selectionBar.width - 2, Layout.bodyArea.height);
		this.lines = converter.layoutText(text, text.length);
		super.height = converter.lineCount * converter.lineSpacing();
		// Holds the line count, not pixels.
		lineHeight = converter.lineCount;
	}
	public final void onResize(int width)
	{		
	}
	public final void paintText(Graphics graphics, int y)
	{
		TextArea converter;
        if (colorIndex == -1)
        {
			screen.converter.setFont(Layout.leftSoftKey.fontFace, Layout.leftSoftKey.fontStyle, Layout.leftSoftKey.fontSize);
            converter = screen.converter;
        }
        else
        {
			// colorIndex is passed in the font size position.
			screen.converter.setFont(Layout.leftSoftKey.fontFace, Layout.leftSoftKey.fontStyle, colorIndex);
            converter = screen.converter;            
        }
        converter.setLayout(text, lines, lineHeight);
        converter.setBounds(Layout.bodyArea.left, top, Layout.bodyArea.width - Layout.selectionBar.width - 2, top + height + ScrollMenu.itemGap);
        converter.paint(graphics);
	}
};
// TextItem
