/*
 * Shows a bold title above a list of text rows, each row with a square checkbox that the select
 * key toggles. load wraps the title and each row through the owner's shared textArea. It stores
 * each wrapped layout, line count and pixel height, and sums them into the panel height. paint
 * replays those saved layouts with setLayout instead of wrapping again, so load must run before
 * paint. paint takes each row's y from rowTops and the highlighted row from selectedIndex. onKey
 * flips the selected row's entry in the caller's rowStates vector between "0" and "1".
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CheckListPanel extends DisplayItem {
    /**
     * Wrapped lines of the title, built by load and replayed by paint.
     */
    private Vector titleLines;
    private String title;
    /**
     * Row texts as Strings, one per row; its size fixes the length of every per-row array.
     */
    Vector listData;
    /** One "0" or "1" literal per row: unchecked or checked. */
    private Vector rowStates;
    /** The line layout of each row, made by load. */
    private Vector rowLayouts = new Vector();
    /**
     * Row that onKey toggles and that paint highlights while this panel has focus.
     */
    int selectedIndex;
    /**
     * Top y of each row, used both for the row's text bounds and for its checkbox.
     */
    int[] rowTops;
    /**
     * Pixel height of each row, its line count times the line spacing; for example, 2 lines at a
     * 14 px spacing give 28.
     */
    int[] rowHeights;
    private int[] rowLineCounts;
    int titleHeight;
    private int titleLineCount;

    /**
     * Only the references are kept, so toggles made by onKey land in the caller's rowStates
     * vector.
     */
    public CheckListPanel(String title, Vector listData, Vector rowStates) {
        this.title = title;
        this.listData = listData;
        this.rowStates = rowStates;
    }

    public final void load() {
        this.rowTops = new int[this.listData.size()];
        this.rowHeights = new int[this.listData.size()];
        this.rowLineCounts = new int[this.listData.size()];
        char[] text = this.title.toCharArray();
        // The title is wrapped in bold so that its line breaks match the bold font paint draws it
        // with.
        this.owner.textArea.setFont(ScreenLayout.formText.fontSize,
                Font.STYLE_BOLD, ScreenLayout.formText.color);
        this.owner.textArea.setBounds(ScreenLayout.bodyArea.x,
                ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width
                        - ScreenLayout.scrollBar.width - 2,
                ScreenLayout.bodyArea.height);

        // The width leaves room for the scroll bar plus 2 pixels.
        this.titleLines = this.owner.textArea.layoutText(text, text.length);
        this.titleHeight = this.owner.textArea.lineCount
                * this.owner.textArea.lineSpacing();
        this.titleLineCount = this.owner.textArea.lineCount;

        this.height = this.titleHeight;
        this.owner.textArea.setFont(ScreenLayout.formText.fontSize,
                ScreenLayout.formText.fontStyle, ScreenLayout.formText.color);
        // Clearing first keeps element i aligned with rowLineCounts[i] when load runs again;
        // otherwise a second load would append after the old layouts.
        this.rowLayouts.removeAllElements();

        for (int i = 0; i < this.listData.size(); i++) {
            this.owner.textArea.setBounds(ScreenLayout.valueColumn.x,
                    ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width
                            - ScreenLayout.scrollBar.width - 2,
                    ScreenLayout.bodyArea.height);
            char[] rowText = ((String) this.listData.elementAt(i))
                    .toCharArray();
            this.owner.textArea.setFont(ScreenLayout.formText.fontSize,
                    ScreenLayout.formText.fontStyle,
                    ScreenLayout.formText.color);

            this.rowLayouts
                    .addElement(this.owner.textArea.layoutText(rowText,
                            rowText.length));

            // Saved per row because the next layoutText call overwrites textArea.lineCount.
            this.rowLineCounts[i] = this.owner.textArea.lineCount;

            // The panel height grows by each row's height, so it ends as titleHeight plus the sum
            // of rowHeights.
            this.height += this.owner.textArea.lineCount
                    * this.owner.textArea.lineSpacing();
            this.rowHeights[i] = this.owner.textArea.lineCount
                    * this.owner.textArea.lineSpacing();

        }
    }

    public final void onKey(int key) {
        // Any key other than the select key is ignored.
        if (key == PlatformDetector.keySelect) {
            int index = this.selectedIndex;
            if (this.rowStates.elementAt(index) == "1") {
                this.rowStates.setElementAt("0", index);
            } else {
                this.rowStates.setElementAt("1", index);
            }

            this.owner.releaseSoftKeys();
            this.owner.flush();

            return;
        }

    }

    /**
     * focus is compared with owner.focusIndex, so the highlight shows only when this panel is the
     * focused item.
     */
    public final void paint(Graphics g, int focus) {
        Image icon = MenuScreen.checkImage;
        char[] title = this.title.toCharArray();
        this.owner.textArea.setFont(ScreenLayout.formText.fontSize,
                Font.STYLE_BOLD, ScreenLayout.formText.color);
        this.owner.textArea.setLayout(title, this.titleLines,
                this.titleLineCount);
        // The title is drawn at this panel's top, with one extra line spacing below its measured
        // height.
        this.owner.textArea.setBounds(ScreenLayout.bodyArea.x, this.top,
                ScreenLayout.bodyArea.width - ScreenLayout.scrollBar.width
                        - 2, this.top + this.titleHeight
                        + this.owner.textArea.lineSpacing());
        this.owner.textArea.paint(g);
        this.owner.textArea.setFont(ScreenLayout.formText.fontSize,
                ScreenLayout.formText.fontStyle, ScreenLayout.formText.color);

        for (int i = 0; i < this.listData.size(); i++) {
            char[] rowText = ((String) this.listData.elementAt(i))
                    .toCharArray();
            this.owner.textArea.setLayout(rowText,
                    (Vector) this.rowLayouts.elementAt(i),
                    this.rowLineCounts[i]);
            this.owner.textArea.setBounds(ScreenLayout.valueColumn.x,
                    this.rowTops[i], ScreenLayout.bodyArea.width
                            - ScreenLayout.scrollBar.width - 2,
                    this.rowTops[i] + this.rowHeights[i]);
            this.owner.textArea.paint(g);
            this.owner.textArea.setFont(ScreenLayout.formText.fontSize,
                    ScreenLayout.formText.fontStyle,
                    ScreenLayout.formText.color);

            // The highlight is a full-size checkbox square drawn in the current colour before the
            // inner square is filled.
            if (i == this.selectedIndex && focus == this.owner.focusIndex) {
                g.fillRoundRect(ScrollMenu.checkBoxX, this.rowTops[i],
                        ScrollMenu.checkBoxSize, ScrollMenu.checkBoxSize, 0, 0);
            }

            g.setColor(-7689256);
            // The inner square is inset by 2 px on each side; for example, a box size of 16 gives
            // a 12x12 fill at +2, +2, which leaves a 2 px ring of the outer square.
            g.fillRoundRect(2 + ScrollMenu.checkBoxX, 2 + this.rowTops[i],
                    ScrollMenu.checkBoxSize - 4, ScrollMenu.checkBoxSize - 4, 0,
                    0);

            // The check icon is drawn only for rows whose state is "1"; other rows show the empty
            // box.
            if (this.rowStates.elementAt(i) == "1") {
                g.setColor(-16777216);
                // The icon is centred in the box at half of ScrollMenu.checkBoxSize on both axes.
                g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(),
                        Sprite.TRANS_NONE,
                        ScrollMenu.checkBoxX + (ScrollMenu.checkBoxSize >> 1),
                        this.rowTops[i] + (ScrollMenu.checkBoxSize >> 1),
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }

    }
}
