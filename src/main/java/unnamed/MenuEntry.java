/*
 * Holds a label, value and optional icon; the constructor stores only these three and sets
 * selected and enabled to false.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuEntry {

    String label;
    String value;
    public Image icon;
    public boolean selected = false;
    public boolean enabled = false;

    public MenuEntry(String itemLabel, String itemValue, Image itemIcon, boolean isSubMenu, boolean isDisabled) {
        this.label = itemLabel;
        this.value = itemValue;
        this.icon = itemIcon;
        this.selected = false;
        this.enabled = false;
    }
}
