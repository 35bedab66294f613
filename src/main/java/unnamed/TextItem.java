/*
 * Represents one text block of a form. load lays out its characters through the form's shared
 * textArea and keeps the line table, line count and pixel height. paint puts that layout back onto
 * the same shared area and draws it at the item's top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One text block laid out through the form's shared text area. load must run before paint.
 */
public final class TextItem extends DisplayItem
{
	private char[] text;
	private int color;
	private int lineCount = 0;
	private Vector lines;
	private boolean wrapped = false;
	
	public TextItem(String s, int color)
	{
		if (s != null)
		{
			this.text = s.toCharArray();
		}
		else
		{
			this.text = new char[]{};
		}
		this.color = color;		
	}
	public final void load()
	{
		owner.textArea.setFont(ScreenLayout.formText.fontSize, ScreenLayout.formText.fontStyle, ScreenLayout.formText.color);
		TextArea area = owner.textArea;
		// The width excludes the scroll bar plus 2 px.
		area.setBounds(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, ScreenLayout.bodyArea.height);
		// The lines and lineCount are kept so that paint can restore them instead of laying the
		// text out again; the height is lineCount times the line spacing, so 5 lines at 14 px give
		// 70.
		this.lines = area.layoutText(text, text.length);
		super.height = area.lineCount * area.lineSpacing();
		lineCount = area.lineCount;
	}
	public final void onKey(int keyCode)
	{		
	}
	public final void paint(Graphics graphics, int index)
	{
		TextArea area;
        // A color of -1 uses the form text color; any other value replaces only the color.
        if (color == -1)
        {
			owner.textArea.setFont(ScreenLayout.formText.fontSize, ScreenLayout.formText.fontStyle, ScreenLayout.formText.color);
            area = owner.textArea;
        }
        else
        {
			owner.textArea.setFont(ScreenLayout.formText.fontSize, ScreenLayout.formText.fontStyle, color);
            area = owner.textArea;            
        }
        area.setLayout(text, lines, lineCount);
        area.setBounds(ScreenLayout.bodyArea.x, top, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width - 2, top + height + ScrollMenu.itemGap);
        area.paint(graphics);
	}
};
// TextItem
