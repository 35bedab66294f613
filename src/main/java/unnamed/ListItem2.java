package unnamed;

import javax.microedition.lcdui.Image;

/**
 * List entry with a name, a label, an optional image and press and highlight states.
 */
public final class ListItem2
  {

    public String text;
    public String subText;
    public Image icon;
    public boolean checked = false;
    public boolean highlighted = false;

    public ListItem2(String name, String label, Image image, boolean pressed, boolean highlighted)
    {
        this.text = name;
        this.subText = label;
        this.icon = image;
       
        this.checked = pressed;
        this.highlighted = highlighted;
    }
}
