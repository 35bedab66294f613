package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A command of a screen: its label, an optional hint and icon, its command type (the values of
 * javax.microedition.lcdui.Command) and its priority. Fields are public and mutable.
 */
public final class ListEntry
{
	public String name, hint;
    public Image icon;
    public int commandType, priority;
	 
    public ListEntry(String name, String hint, Image icon, int commandType, int priority)
    {
        this.name = name;
        this.hint = hint;
        this.icon = icon;
        this.commandType = commandType;
        this.priority = priority;
    }
};
// ListEntry
