package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item of a ScrollMenu form: the form sets its owner and its top, the item sets its height when
 * it is loaded, takes the keys sent to it while focused, and paints itself.
 */
public abstract class DisplayItem {
	public ScrollMenu owner;
	public int top, height;

	public abstract void load();

	public abstract void onKey(int keyCode);

	public abstract void paint(Graphics g, int index);
}
