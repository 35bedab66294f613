/*
 * A thin divider item of fixed height 3 that ignores keys and paints a bar in its colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBar extends DisplayItem 
{

	private int color;
	
	public ColorBar(int color, int unused) 
	{
		this.color = color;
		height = 3;
	}

	public final void load() 
	{
	}

	public final void onKey(int unused) {
	}

	public final void paint(Graphics g, int index) 
	{
		// -1 selects the default bar colour
		if ( color == -1 )
			g.setColor( -8357196 );
		else
			g.setColor(color);
		
		// height - 2 makes the bar one pixel tall; it stops short of the scroll bar.
		g.fillRect(ScreenLayout.bodyArea.x, top, ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width, height - 2);
	}
}
