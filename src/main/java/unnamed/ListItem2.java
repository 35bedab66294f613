/*
 * Holds one list row: main and secondary text, an optional icon, and checked and highlighted
 * flags, all public and set by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ListItem2
  {

    public String text;
    public String subText;
    public Image icon;
    public boolean checked = false;
    public boolean highlighted = false;

    public ListItem2(String text, String subText, Image icon, boolean checked, boolean highlighted)
    {
        this.text = text;
        this.subText = subText;
        this.icon = icon;
       
        this.checked = checked;
        this.highlighted = highlighted;
    }
}
