package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CheckListPanel extends DisplayItem {
    private Vector rowTexts;
    private String title;
    Vector listData;
    /** One "0" or "1" literal per row: unchecked or checked. */
    private Vector rowStates;
    /** The line layout of each row, made by load. */
    private Vector rowLayouts = new Vector();
    int selectedIndex;
    int[] rowTops;
    int[] rowHeights;
    private int[] rowLineCounts;
    int totalHeight;
    private int lineHeight;

    public CheckListPanel(String title, Vector listData, Vector rowStates) {
        this.title = title;
        this.listData = listData;
        this.rowStates = rowStates;
    }

    /**
     * Lays out the bold title first, then each row. Panel height becomes the title height plus
     * every row's height.
     */
    public final void load() {
        this.rowTops = new int[this.listData.size()];
        this.rowHeights = new int[this.listData.size()];
        this.rowLineCounts = new int[this.listData.size()];
        char[] text = this.title.toCharArray();
        this.owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize,
                Font.STYLE_BOLD, ScreenLayout.leftSoftKey.color);
        this.owner.upperBounds.setBounds(ScreenLayout.bodyArea.x,
                ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width
                        - ScreenLayout.selectionBar.width - 2,
                ScreenLayout.bodyArea.height);

        // The width leaves room for the selection bar plus 2 pixels.
        this.rowTexts = this.owner.upperBounds.layoutText(text, text.length);
        this.totalHeight = this.owner.upperBounds.lineCount
                * this.owner.upperBounds.lineSpacing();
        this.lineHeight = this.owner.upperBounds.lineCount;

        this.height = this.totalHeight;
        // Restores the regular style after the bold title so the rows use it.
        this.owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize,
                ScreenLayout.leftSoftKey.fontStyle, ScreenLayout.leftSoftKey.color);
        this.rowLayouts.removeAllElements();

        for (int i = 0; i < this.listData.size(); i++) {
            this.owner.upperBounds.setBounds(ScreenLayout.scrollThumb.x,
                    ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width
                            - ScreenLayout.selectionBar.width - 2,
                    ScreenLayout.bodyArea.height);
            char[] rowText = ((String) this.listData.elementAt(i))
                    .toCharArray();
            this.owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize,
                    ScreenLayout.leftSoftKey.fontStyle,
                    ScreenLayout.leftSoftKey.color);

            this.rowLayouts
                    .addElement(this.owner.upperBounds.layoutText(rowText,
                            rowText.length));

            // Line counts are kept per row so paint can reuse the layout without measuring again.
            this.rowLineCounts[i] = this.owner.upperBounds.lineCount;

            this.height += this.owner.upperBounds.lineCount
                    * this.owner.upperBounds.lineSpacing();
            // Row height is lines times spacing. For example, 2 lines at a spacing of 14 gives 28.
            this.rowHeights[i] = this.owner.upperBounds.lineCount
                    * this.owner.upperBounds.lineSpacing();

        }
    }

    public final void onKey(int key) {
        // Only this key toggles the selected row. Row states are compared with ==, so they must be
        // the "0" and "1" literals.
        if (key == PlatformDetector.keySelect) {
            int index = this.selectedIndex;
            if (this.rowStates.elementAt(index) == "1") {
                this.rowStates.setElementAt("0", index);
            } else {
                this.rowStates.setElementAt("1", index);
            }

            // Releases the soft keys and redraws after the toggle.
            this.owner.releaseSoftKeys();
            this.owner.flush();

            return;
        }

    }

    /**
     * Draws the title, then each row's text, its box and, when checked, the icon.
     */
    public final void paint(Graphics g, int focus) {
        Image icon = MenuScreen.highlightImage;
        char[] title = this.title.toCharArray();
        this.owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize,
                Font.STYLE_BOLD, ScreenLayout.leftSoftKey.color);
        this.owner.upperBounds.setLayout(title, this.rowTexts,
                this.lineHeight);
        this.owner.upperBounds.setBounds(ScreenLayout.bodyArea.x, this.top,
                ScreenLayout.bodyArea.width - ScreenLayout.selectionBar.width
                        - 2, this.top + this.totalHeight
                        + this.owner.upperBounds.lineSpacing());
        this.owner.upperBounds.paint(g);
        this.owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize,
                ScreenLayout.leftSoftKey.fontStyle, ScreenLayout.leftSoftKey.color);

        for (int i = 0; i < this.listData.size(); i++) {
            char[] rowText = ((String) this.listData.elementAt(i))
                    .toCharArray();
            this.owner.upperBounds.setLayout(rowText,
                    (Vector) this.rowLayouts.elementAt(i),
                    this.rowLineCounts[i]);
            this.owner.upperBounds.setBounds(ScreenLayout.scrollThumb.x,
                    this.rowTops[i], ScreenLayout.bodyArea.width
                            - ScreenLayout.selectionBar.width - 2,
                    this.rowTops[i] + this.rowHeights[i]);
            this.owner.upperBounds.paint(g);
            this.owner.upperBounds.setFont(ScreenLayout.leftSoftKey.fontSize,
                    ScreenLayout.leftSoftKey.fontStyle,
                    ScreenLayout.leftSoftKey.color);

            // The highlight square is drawn only for the selected row, and only while this panel
            // holds the menu focus.
            if (i == this.selectedIndex && focus == ((ScrollMenu) this.owner).focusIndex) {
                g.fillRoundRect(ScrollMenu.rowHeight, this.rowTops[i],
                        ScrollMenu.lineHeight, ScrollMenu.lineHeight, 0, 0);
            }

            // The inner box is inset 2 pixels on every side, so it is 4 pixels smaller than the
            // highlight.
            g.setColor(-7689256);
            g.fillRoundRect(2 + ScrollMenu.rowHeight, 2 + this.rowTops[i],
                    ScrollMenu.lineHeight - 4, ScrollMenu.lineHeight - 4, 0,
                    0);

            if (this.rowStates.elementAt(i) == "1") {
                g.setColor(-16777216);
                // The icon is centred in the box at half of ScrollMenu.lineHeight on both axes.
                g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(),
                        Sprite.TRANS_NONE,
                        ScrollMenu.rowHeight + (ScrollMenu.lineHeight >> 1),
                        this.rowTops[i] + (ScrollMenu.lineHeight >> 1),
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }

    }
}
