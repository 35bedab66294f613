/*
 * Non-selectable horizontal rule that takes 3 px of list height and is painted as a 1 px bar
 * across the content width less the scroll bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends FormItem {

    private int color;

    public SeparatorItem(int lineColor, int thickness) {
        this.color = lineColor;
        this.height = 3;
    }

    public final void layout() {
    }

    public final void handleKey(int keyCode) {
    }

    public final void paintItem(Graphics graphics, int index) {
        // A colour of -1 selects a built-in default instead of the given colour.
        if (this.color == -1) {
            graphics.setColor(-8357196);
        } else {
            graphics.setColor(this.color);
        }
        graphics.fillRect(LayoutConstants.contentArea.x, this.y, LayoutConstants.contentArea.width - LayoutConstants.scrollBar.width, this.height - 2);
    }
}
