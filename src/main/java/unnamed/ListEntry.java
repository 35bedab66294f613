package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Plain data holder for one list row, with public mutable fields.
 */
public final class ListEntry
{
	public String name, hint;
    public Image icon;
    public int width, height;
	 
    public ListEntry(String name, String hint, Image icon, int width, int height)
    {
        this.name = name;
        this.hint = hint;
        this.icon = icon;
        this.width = width;
        this.height = height;
    }
};
// ListEntry
