package unnamed;

import javax.microedition.lcdui.Graphics;

/** This class implements a panel for spaces. */
public final class BlankPanel extends DisplayItem {
    /**
     * Constructs a new {@link BlankPanel} instance with given height.
     * 
     * @param height Height to be set
     */
    public BlankPanel(int height) {
        // Takes only vertical space: it loads nothing, ignores keys and draws nothing, and its
        // height is fixed here.
        this.height = height;
    }

    /** Loads the blank panel. */
    public final void load() {
    }

    /**
     * Ignores key events.
     * 
     * @param keyCode
     *            A value specifying the key events codes.
     */
    public final void onKey(int keyCode) {
    }

    /**
     * Called to indicate that this display element needs repainting and
     * provides a Graphics object for use during the draw.
     * 
     * @param g
     *            A graphic context for draw operations.
     * @param focusIndex
     *            A value indicating the item in the menu that is under focus.
     */
    public final void paint(Graphics g, int focusIndex) {
    }

}
