package unnamed;

import javax.microedition.lcdui.Image;

/**
 * List entry with a name, a label, an optional image and press and highlight states.
 */
public final class ListItem2
  {

    String name;
    String label;
    public Image image;
    public boolean pressed = false;
    public boolean highlighted = false;

    public ListItem2(String name, String label, Image image, boolean pressed, boolean highlighted)
    {
        this.name = name;
        this.label = label;
        this.image = image;
       
        this.pressed = false;
        this.highlighted = false;
    }
}
