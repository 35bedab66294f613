/*
 * Keyboard-driven list screen that draws ListItem2 rows (or a two-by-two grid for type 5), moves a
 * selection with the keys, and can filter by a typed prefix and check items in multi-select mode.
 * Items live in items for their whole life, while itemIndices holds the items positions currently
 * shown, so filterItems only rebuilds itemIndices and itemCount; selected and topIndex must then
 * be reset, which both filtering callers do. paintContent reads items through itemIndices for the
 * page from topIndex to topIndex + visibleCount. Up and Down restart a java.util.Timer task that
 * drives the horizontal offset textX of the selected row's text, and onExit and onEnter stop and
 * restart it.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * List screen that keeps every added item in items and the shown order in itemIndices, so
 * filtering rebuilds only the indices. selected and topIndex are positions in itemIndices, not in
 * items.
 */
public class SearchableList extends MenuScreen {
    private Vector items, itemIndices;
    /**
     * Main-text style of every row; paintContent also uses it for the empty-list message, so it
     * has to be set even when nothing is shown.
     */
    Metrics itemStyle;
    private Metrics subItemStyle;
    /**
     * Null for types 0 and 1. Read for the icon on types 2, 4 and 5, for the check mark, and for
     * the icon redrawn on the selected row.
     */
    private ComposeState iconLayout;
    /**
     * stopScrolling swaps in a new Timer, because a cancelled java.util.Timer refuses further
     * schedule calls.
     */
    private Timer timer = new Timer();
    /**
     * Set by startScrolling. While it is null, paintContent pins textX to the normal text offset,
     * and onEnter checks it to decide whether to restart scrolling.
     */
    private RefreshTask refreshTask;
    private int listType;
    private boolean multiSelect = false, searchMode = false;
    int selectedTextWidth;	// measured width of the selected item's text
    /**
     * Left edge of the selected row's main text, which moves away from the row's text offset while
     * scrolling runs.
     */
    int textX;
    /**
     * itemCount is the number of shown entries (itemIndices.size()), not items.size().
     * visibleCount is the number of rows or cells per page.
     */
    private int selected, itemCount, topIndex, visibleCount, rowHeight;
    private Image checkImage = MenuScreen.checkImage;
    private Rect checkBoxStyle;
    private String emptyText = "No Items";
    private static ListEntry selectCommand2 = new ListEntry("", null, null, Command.OK, 0);
    /**
     * onCommand and filterItems add it while the search box holds text and remove it when the box
     * is empty.
     */
    private static ListEntry clearCommand = new ListEntry("Clear", null, null, Command.CANCEL, 0);
    /**
     * Sent to the command listener when Down wraps from the last row to the first outside search
     * mode.
     */
    private static ListEntry wrapCommand = new ListEntry("", null, null, Command.SCREEN, 9);
    /**
     * Created in the constructor only for searchable lists, and left null otherwise.
     */
    private TextEditor2 searchBox = null;
    /**
     * When false, addItem never adds the select command.
     */
    private boolean addEnabled = true;

    /**
     * listType picks the row count, row height and skin styles. Type 5 is a two-column grid of
     * four cells. A type not listed in the switch leaves visibleCount, rowHeight and itemStyle
     * unset.
     */
    public SearchableList(String title, int listType, boolean multiChoice, boolean searchable) {
        super(title);
        this.listType = listType;
        this.multiSelect = multiChoice;
        this.searchMode = searchable;
        // Types 0 and 1 share the plain-row settings. Type 5 sets no rowHeight, because
        // paintContent sizes its cells from halves of menuBody.
        switch (listType) {
            case 0:
            case 1:
                visibleCount = 8;
                rowHeight = ScreenLayout.plainRow.height;
                itemStyle = ScreenLayout.plainRowText;
                checkBoxStyle = ScreenLayout.plainCheckBox;
                break;
            case 2:
                visibleCount = 9;
                rowHeight = ScreenLayout.iconRow.height;
                itemStyle = ScreenLayout.iconRowText;
                iconLayout = ScreenLayout.iconRowIcon;
                checkBoxStyle = ScreenLayout.iconRowCheckBox;
                break;
            case 4:
                visibleCount = 5;
                rowHeight = ScreenLayout.detailRow.height;
                itemStyle = ScreenLayout.detailRowText;
                subItemStyle = ScreenLayout.detailRowSubText;
                iconLayout = ScreenLayout.detailRowIcon;
                checkBoxStyle = ScreenLayout.detailRowCheckBox;
                break;
            case 5:
                visibleCount = 4;
                iconLayout = ScreenLayout.gridCellIcon;
                itemStyle = ScreenLayout.gridCellText;
                break;
        }
        if (searchMode) {
            // The editor's bounds are the searchField rectangle, offset into menuBody and inset 2
            // pixels on the left.
            searchBox = new TextEditor2(ScreenLayout.menuBody.x + ScreenLayout.searchField.x + 2,
                    ScreenLayout.menuBody.y + ScreenLayout.searchField.y,
                    ScreenLayout.menuBody.x + ScreenLayout.searchField.x + ScreenLayout.searchField.width,
                    ScreenLayout.menuBody.y + ScreenLayout.searchField.y + ScreenLayout.searchField.height);
            searchBox.setFont(8, 0, 0xff000000);
            // The search field takes one row's place, so type 0, for example, shows 7 rows instead
            // of 8.
            visibleCount--;
        }
        // Both vectors start with capacity 1 and grow by one slot at a time.
        this.items = new Vector(1, 1);
        this.itemIndices = new Vector(1, 1);
        this.selected = 0;
        this.itemCount = 0;
        this.topIndex = 0;
    }

    /**
     * Draws the rows, or the grid for type 5, and then the empty message when itemCount is 0.
     * Every read goes through itemIndices, so only filtered entries appear.
     */
    public final synchronized void paintContent() {
        int rowNum = 0;
        int textWidth;
        String mainText, detailText;
        int x, y;
        drawBackgroundRegion(ScreenLayout.menuBody.x, ScreenLayout.menuBody.y, ScreenLayout.menuBody.width, ScreenLayout.menuBody.height);
        // Because of operator precedence, search mode always takes the row branch, even for type 5
        // or an empty result, so the search box is still drawn.
        if (searchMode || itemCount > 0 && listType != 5) {
            if (itemCount > 0) {
                // Shows a 1-based position among the shown items: selected 2 of 10 gives "3/10".
                drawTitle(String.valueOf(selected + 1) + "/" + itemCount);
            }
            rowNum = 0;
            // Clamps the page end: topIndex 6, visibleCount 8 and itemCount 10 give an endIndex of
            // 10 rather than 14.
            int endIndex = topIndex + visibleCount > itemCount ? itemCount : topIndex + visibleCount;
            Image selImage = null, itemImage = null;
            // Types below 4 use the plain row images and type 4 the detail ones. For type 5 in
            // search mode, both stay null.
            if (listType < 4) {
                selImage = MenuScreen.selectedRowImage;
                itemImage = MenuScreen.rowImage;
            } else if (listType < 5) {
                selImage = MenuScreen.selectedDetailRowImage;
                itemImage = MenuScreen.detailRowImage;
            }
            if (ScreenLayout.menuBody.borderWidth != 0)
                drawRoundedBox(ScreenLayout.menuBody.x, ScreenLayout.menuBody.y,
                        ScreenLayout.menuBody.width, ScreenLayout.menuBody.height, ScreenLayout.menuBody.arc,
                        ScreenLayout.menuBody.borderWidth, ScreenLayout.menuBody.borderColor, ScreenLayout.menuBody.borderDepth,
                        ScreenLayout.menuBody.fillColor, ScreenLayout.menuBody.filled);
            for (int i = topIndex; i < endIndex; i++) {
                // Converts the shown position i into the item's position in items.
                int index = ((Integer) itemIndices.elementAt(i)).intValue();
                ListItem2 item = (ListItem2) items.elementAt(index);
                String itemText = item.text;
                String itemSubText = item.subText;
                Image itemIcon = item.icon;
                boolean itemChecked = item.checked;
                boolean itemHighlighted = item.highlighted;
                x = ScreenLayout.menuBody.x;
                // y comes from rowNum, the row on the page, and not from i, so the first visible
                // row sits at the top of menuBody.
                y = ScreenLayout.menuBody.y + rowNum * rowHeight;
                textWidth = itemStyle.maxWidth;
                int subOutline = 0, subColor = 0;
                int selectAllColor, textOutline, textColor, detailOutline, detailColor;
                // The selected row takes the selected text style for its main, detail and sub
                // text, and its selector image is drawn first so the text lands on top.
                if (i == selected) {
                    selectAllColor = ScreenLayout.selectedText.color;
                    detailOutline = subOutline = textOutline = ScreenLayout.selectedText.fontStyle;
                    detailColor = subColor = textColor = ScreenLayout.selectedText.color;
                    graphics.drawRegion(selImage, 0, 0, selImage.getWidth(),
                            selImage.getHeight(), 0, x, y, 0);
                } else {
                    // Fixed literal colour for an unselected "Select All" or "Unselect All" row.
                    selectAllColor = 5082354;
                    textOutline = itemStyle.fontStyle;
                    detailOutline = ScreenLayout.detailColumnText.fontStyle;
                    textColor = itemStyle.color;
                    detailColor = ScreenLayout.detailColumnText.color;
                    if (subItemStyle != null) {
                        subOutline = subItemStyle.fontStyle;
                        subColor = subItemStyle.color;
                    }
                    if (itemImage != null) {
                        graphics.drawRegion(itemImage, 0, 0, itemImage.getWidth(),
                                itemImage.getHeight(), 0, x, y, 0);
                    }
                }
                // Type 0 draws the icon at the row's left edge. Anchor 6 is Graphics.LEFT |
                // Graphics.VCENTER, centred on the row's middle.
                if (itemIcon != null && listType == 0)
                    graphics.drawRegion(itemIcon, 0, 0, itemIcon.getWidth(),
                            itemIcon.getHeight(), 0, x, y + rowHeight / 2, 6);

                // Types 2 and 4 (single choice) draw the icon at the icon offset. Otherwise a
                // multi-select row gets a check box, with the check image drawn only while the
                // item is checked.
                if (itemIcon != null && (listType == 2 || listType == 4 && !multiSelect)) {
                    graphics.drawRegion(itemIcon, 0, 0, itemIcon.getWidth(),
                            itemIcon.getHeight(), iconLayout.transform,
                            x + iconLayout.offsetX, y + iconLayout.offsetY,
                            iconLayout.anchor);
                } else if (multiSelect) {
                    drawRoundedBox(x + checkBoxStyle.x, y + checkBoxStyle.y,
                            checkBoxStyle.width, checkBoxStyle.height, checkBoxStyle.arc,
                            checkBoxStyle.borderWidth, checkBoxStyle.borderColor, checkBoxStyle.borderDepth,
                            checkBoxStyle.fillColor, false);
                    if (itemChecked) {
                        graphics.drawRegion(checkImage, 0, 0, checkImage.getWidth(),
                                checkImage.getHeight(), iconLayout.transform, x + iconLayout.offsetX,
                                y + iconLayout.offsetY, iconLayout.anchor);
                    }
                }

                // Highlighted rows take the selected font style but keep their unselected colours.
                if (itemHighlighted)
                    detailOutline = subOutline = textOutline = ScreenLayout.selectedText.fontStyle;
                if (itemText != null && !itemText.equals("")) {
                    // A tab splits the text into a main part and a detail column, and the main
                    // part narrows by the detail width. "Name\tSize" gives mainText "Name" and detailText
                    // "Size".
                    int bar = itemText.indexOf("\t");
                    if (bar != -1) {
                        mainText = itemText.substring(0, bar);
                        detailText = itemText.substring(bar + 1);
                        textWidth = itemStyle.maxWidth - ScreenLayout.detailColumnText.maxWidth;
                    } else {
                        mainText = itemText;
                        detailText = "";
                    }
                    // The Select All label is drawn this way only at shown position 0. It is
                    // placed at the check box's y, uses selectAllColor and draws no detail column.
                    if((mainText.equals("Select All") || mainText.equals("Unselect All")) && i==0){
                    drawText(mainText, mainText.length(),
                            x + itemStyle.offsetX,
                            y + checkBoxStyle.y, itemStyle.renderer,
                            itemStyle.fontSize, textOutline,
                            selectAllColor, textWidth, itemStyle.wrapMode, itemStyle.anchor);
                    }else{
                      // the selected row is drawn from textX, which is reset when the refresh timer starts
                      selectedTextWidth = textRenderer.charsWidth(this.getSelectedText().toCharArray(),0,this.getSelectedText().toCharArray().length);
                      // The selected row keeps its normal text offset while no refresh task is
                      // pending. Once startScrolling() has scheduled one, textX comes from the task.
                      if(i == selected){
                          if(this.refreshTask == null){
                              textX =  x + itemStyle.offsetX;
                          }
                          // The selected row draws only the main text at textX, with no detail
                          // column, so the text can move sideways while a refresh task runs.
                          drawText(mainText, mainText.length(),
                                textX,
                                y + itemStyle.offsetY, itemStyle.renderer,
                                itemStyle.fontSize, textOutline,
                                textColor, textWidth, itemStyle.wrapMode, itemStyle.anchor);
                          // Draws the same main text a second time through textRenderer at textX,
                          // with anchor 0.
                          textRenderer.drawChars(graphics,mainText.toCharArray(),0,mainText.length(),textX,y + itemStyle.offsetY,0);
                          // Redraws only the first x + itemStyle.offsetX pixels of the selector image,
                          // covering anything drawn left of the text column.
                          graphics.drawRegion(selImage, 0, 0,x+itemStyle.offsetX,selImage.getHeight(),
                            0, x, y, 0);
                          // The icon is drawn again after the selector strip so it stays above
                          // that strip.
                          if (itemIcon != null && iconLayout != null)
                              graphics.drawRegion(itemIcon, 0, 0, itemIcon.getWidth(),
                                itemIcon.getHeight(), iconLayout.transform, x + iconLayout.offsetX,
                                y + iconLayout.offsetY, iconLayout.anchor);
                      }else{
                        // Unselected rows draw the main text at the style offset and the detail
                        // text in its own column. detailText is empty when the text has no tab.
                        drawText(mainText, mainText.length(),
                            x + itemStyle.offsetX,
                            y + itemStyle.offsetY, itemStyle.renderer,
                            itemStyle.fontSize, textOutline,
                            textColor, textWidth, itemStyle.wrapMode, itemStyle.anchor);
                        drawText(detailText, detailText.length(), x
                                + ScreenLayout.detailColumnText.offsetX,
                                y + ScreenLayout.detailColumnText.offsetY,
                                ScreenLayout.detailColumnText.renderer, ScreenLayout.detailColumnText.fontSize,
                                detailOutline, detailColor,
                                ScreenLayout.detailColumnText.maxWidth, ScreenLayout.detailColumnText.wrapMode,
                                ScreenLayout.detailColumnText.anchor);
                        }
                    }
                }
                // Sub text is drawn only for types above 2. Of the listed types, only type 4 sets
                // subItemStyle.
                if (itemSubText != null && !itemSubText.equals("")
                        && listType > 2) {
                    drawText(itemSubText, itemSubText.length(),
                            x
                                    + subItemStyle.offsetX,
                            y + subItemStyle.offsetY,
                            subItemStyle.renderer, subItemStyle.fontSize,
                            subOutline, subColor,
                            subItemStyle.maxWidth, subItemStyle.wrapMode,
                            subItemStyle.anchor);
                }
                rowNum++;
            }

            // search box and scroll bar
            if (searchMode) {
                drawRoundedBox(ScreenLayout.menuBody.x + ScreenLayout.searchField.x,
                        ScreenLayout.menuBody.y + ScreenLayout.searchField.y, ScreenLayout.searchField.width,
                        ScreenLayout.searchField.height, ScreenLayout.searchField.arc, ScreenLayout.searchField.borderWidth,
                        ScreenLayout.searchField.borderColor, ScreenLayout.searchField.borderDepth, ScreenLayout.searchField.fillColor,
                        ScreenLayout.searchField.filled);
                // The "Type To Search" placeholder shows only while the search box holds no
                // characters.
                if (searchBox.textLength2 > 0) {
                    searchBox.paint(graphics);
                } else
                    drawText("Type To Search", "Type To Search".length(),
                            ScreenLayout.menuBody.x + ScreenLayout.searchField.x + 5, ScreenLayout.menuBody.y + ScreenLayout.searchField.y + 2,
                            0, 8, 0, -3947581,
                            ScreenLayout.searchField.width - 10,
                            4, 0);
            }

            if (itemCount > 1) {
                // In search mode, one row's height is taken off for the search field.
                int listHeight = !searchMode ? ScreenLayout.menuBody.height : ScreenLayout.menuBody.height - rowHeight;
                // The thumb height is the list height spread over the items, with a minimum of 4.
                // For a height of 159 and 20 items, 160 / 20 gives 8, while 100 items would give
                // 1, raised to 4.
                ScreenLayout.scrollBar.thumbHeight = (listHeight + 1) / itemCount < 5 ? 4 : (listHeight + 1) / itemCount;
                // This is itemCount * (listHeight + 1) / itemCount, so it equals listHeight + 1,
                // for example 160.
                ScreenLayout.scrollBar.trackHeight = itemCount * (listHeight + 1) / itemCount;
                // The thumb moves in proportion to the selection: selected 10 of 20 with 160 gives
                // menuBody.y + 80. These values are written into the shared ScreenLayout.scrollBar
                // before drawing.
                ScreenLayout.scrollBar.thumbY = ScreenLayout.menuBody.y + selected * (listHeight + 1) / itemCount;
                drawScrollBar(ScreenLayout.menuBody, ScreenLayout.scrollBar);
            }
        } else if (itemCount > 0 && listType == 5) {
            // two-column grid of cells
            int cellWidth = ScreenLayout.menuBody.width / 2;
            int cellHeight = ScreenLayout.menuBody.height / 2;
            // The grid always pages four cells at a time, whatever the constructor set.
            visibleCount = 4;
            int endIndex = topIndex + visibleCount > itemCount ? itemCount : topIndex + visibleCount;
            x = ScreenLayout.menuBody.x;
            y = ScreenLayout.menuBody.y;
            for (int i = topIndex; i < endIndex; i++) {
                int index = ((Integer) itemIndices.elementAt(i)).intValue();
                ListItem2 item = (ListItem2) items.elementAt(index);
                Image itemIcon = item.icon;
                String itemText = item.text;
                if (i == selected) {
                    graphics.drawRegion(MenuScreen.selectedCellImage, 0, 0, MenuScreen.selectedCellImage.getWidth(),
                            MenuScreen.selectedCellImage.getHeight(), ScreenLayout.gridCellIcon.transform, x + ScreenLayout.gridCellIcon.offsetX,
                            y + ScreenLayout.gridCellIcon.offsetY, ScreenLayout.gridCellIcon.anchor);
                } else if (MenuScreen.cellImage != null) {
                    graphics.drawRegion(MenuScreen.cellImage, 0, 0, MenuScreen.cellImage.getWidth(),
                            MenuScreen.cellImage.getHeight(), ScreenLayout.gridCellIcon.transform, x + ScreenLayout.gridCellIcon.offsetX,
                            y + ScreenLayout.gridCellIcon.offsetY, ScreenLayout.gridCellIcon.anchor);
                }
                if (itemIcon != null) {
                    // The icon is cut from source offset gridCellIcon.x, gridCellIcon.y and placed
                    // with the same transform and anchor as the cell background.
                    graphics.drawRegion(itemIcon, ScreenLayout.gridCellIcon.x, ScreenLayout.gridCellIcon.y, itemIcon.getWidth(),
                            itemIcon.getHeight(), ScreenLayout.gridCellIcon.transform, x + ScreenLayout.gridCellIcon.offsetX,
                            y + ScreenLayout.gridCellIcon.offsetY, ScreenLayout.gridCellIcon.anchor);
                }
                drawText(itemText, itemText.length(), x + ScreenLayout.gridCellText.offsetX, y + ScreenLayout.gridCellText.offsetY,
                        ScreenLayout.gridCellText.renderer, ScreenLayout.gridCellText.fontSize, ScreenLayout.gridCellText.fontStyle,
                        ScreenLayout.gridCellText.color, ScreenLayout.gridCellText.maxWidth, ScreenLayout.gridCellText.wrapMode,
                        ScreenLayout.gridCellText.anchor);
                // Cells fill left to right, then down. x steps by half the body width; once it
                // reaches menuBody.width it returns to the left edge and y steps by half the
                // height, wrapping back to the top at menuBody.height.
                if ((x += cellWidth) >= ScreenLayout.menuBody.width) {
                    x = ScreenLayout.menuBody.x;
                    if ((y += cellHeight) >= ScreenLayout.menuBody.height) {
                        y = ScreenLayout.menuBody.y;
                    }
                }
            }
        }
        // The message is "No Matches" when a search hides every stored item, and emptyText
        // otherwise. It is centred horizontally at half the body size with anchor 17, which is
        // Graphics.HCENTER | Graphics.TOP.
        String disp = emptyText;
        if (searchMode && items.size() > 0)
            disp = "No Matches";
        if (itemCount <= 0)
            drawText(disp, disp.length(), ScreenLayout.menuBody.width / 2, ScreenLayout.menuBody.height / 2,
                    itemStyle.renderer, itemStyle.fontSize,
                    itemStyle.fontStyle, itemStyle.color,
                    ScreenLayout.menuBody.width, itemStyle.wrapMode,
                    17);
    }

    /**
     * Appends the item to items and adds a shown entry holding itemCount before the increment, so
     * a new item appears at the end of the current order.
     */
    public final void addItem(ListItem2 item) {
        this.items.addElement(item);
        this.itemIndices.addElement(new Integer(itemCount++));
        // Single-choice lists get the select command once they hold an item. addCommand is called
        // again on every add.
        if (itemCount > 0 && !multiSelect && addEnabled)
            addCommand(MenuScreen.selectCommand);
        // If items are added while search text exists, the clear command is offered again.
        if (searchMode && searchBox.textLength2 > 0)
            addCommand(clearCommand);
    }

    /**
     * index is a position in items, not a shown position.
     */
    public final void setItem(ListItem2 item, int index) {
        items.setElementAt(item, index);
    }

    /**
     * Returns the items position of the selection, or 0 when nothing is shown.
     */
    public final int getSelectedIndex() {
        // selected must be below itemIndices.size(), or elementAt throws.
        if (itemIndices.isEmpty())
            return 0;
        else
            return ((Integer) itemIndices.elementAt(selected)).intValue();
    }

    /**
     * Clamps the requested shown position and moves topIndex so that it is on the page. With
     * visibleCount 8, topIndex 0 and a request for 12 out of 20 items, 12 is off the page and not
     * below 8, so topIndex becomes 5 and rows 5 to 12 show.
     */
    public final void setSelectedIndex(int selectedIndex) {
        // A position past the end is set to the last shown item, which is placed on the bottom row
        // of the page.
        if (selectedIndex > itemCount - 1) {
            selectedIndex = itemCount - 1;
            topIndex = selectedIndex - visibleCount + 1;
        }
        if (selectedIndex < topIndex || selectedIndex >= topIndex + visibleCount) {
            if (selectedIndex < visibleCount)
                topIndex = 0;
            else
                topIndex = selectedIndex - visibleCount + 1;
        }
        // Negative requests end at 0, as does an empty list, where itemCount - 1 is -1. The
        // topIndex that goes negative in that case is then lifted to 0.
        if (selectedIndex <= 0)
            selectedIndex = 0;
        if (topIndex <= 0)
            topIndex = 0;
        selected = selectedIndex;
    }

    /**
     * Throws when nothing is shown, because selected indexes itemIndices directly. paintContent
     * calls it only for rows it is drawing.
     */
    public final String getSelectedText() {
        return ((ListItem2) items.elementAt(((Integer) itemIndices.elementAt(selected)).intValue())).text;
    }

    /**
     * itemIndex is an items position. Returns null at or beyond itemCount.
     */
    public final ListItem2 getItem(int itemIndex) {
        if (itemIndex < itemCount)
            return (ListItem2) items.elementAt(itemIndex);
        else
            return null;
    }

    /**
     * Empties both vectors and resets the position. The search text and the commands already added
     * are left as they are.
     */
    public final void clear() {
        selected = 0;
        itemCount = 0;
        topIndex = 0;
        itemIndices.removeAllElements();
        items.removeAllElements();
    }

    /**
     * Handles navigation, selection and search keys, then flushes. Rows move one step and grid
     * cells move two for Up and Down, one for Left and Right, wrapping at either end.
     */
    public final void onCommand(int keyCode) {
        if (keyCode == PlatformKeys.keyDown) {
            if (listType == 5) {
                // Down moves one grid row, two cells, when that stays within the list.
                if (selected + 2 < itemCount)
                    selected += 2;
                else {
                    // i is the number of grid rows and j the next row's index. With 7 items and
                    // selected 5, i is 4 and j is 3, so selected becomes 6. From 6, j is 4, which
                    // is not below 4, so selected becomes 0 in the same column and the page
                    // returns to the top.
                    int i = itemCount / 2 + (itemCount % 2 != 0 ? 1 : 0);
                    int j = (selected + 1) / 2 + ((selected + 1) % 2 != 0 ? 1 : 0);
                    if (j < i)
                        selected = j << 1;
                    else {
                        selected %= 2;
                        topIndex = 0;
                    }
                }
                // Scrolls by one grid row when the selection leaves the four-cell page.
                if (selected >= topIndex + visibleCount) {
                    topIndex += 2;
                }
            } else {
                // The scrolling task is restarted, so textX goes back to the row's text offset
                // before the selection moves.
                startScrolling();
                // Down from the last row wraps to the top. With no items, neither branch changes
                // selected, since it is not equal to -1 and not below it.
                if (selected == itemCount - 1) {
                    selected = 0;
                    topIndex = 0;
                    if (commandListener != null) {
                        if (searchMode)
                            ;
                        else
                            commandListener.commandAction(wrapCommand);
                    }
                } else if (selected < itemCount - 1)
                    selected++;
                if (selected >= topIndex + visibleCount) {
                    topIndex++;
                }
            }
        } else if (keyCode == PlatformKeys.keyUp) {
            startScrolling();
            if (listType == 5) {
                if (selected - 2 >= 0) {
                    selected -= 2;
                } else {
                    // Up from the top grid row jumps to the same column in the last grid row; the
                    // shift applies to the whole sum. With 7 items and selected 1, (4 - 1) << 1 is
                    // 6, plus 1 gives 7, which is clamped to 6, and topIndex becomes 7 - 4 + 1 =
                    // 4.
                    selected = (itemCount / 2 + (itemCount % 2 != 0 ? 1 : 0) - 1 << 1) + selected;
                    if (selected > itemCount - 1)
                        selected = itemCount - 1;
                    if (itemCount <= visibleCount)
                        topIndex = 0;
                    else
                        topIndex = itemCount - visibleCount + itemCount % 2;
                }
                // If the selection is now above the page, the page moves up one grid row, but
                // never below 0.
                if (topIndex > selected) {
                    topIndex -= 2;
                    if (topIndex < 0)
                        topIndex = 0;
                }
            } else {
                // Up from the first row wraps to the last and shows the final page: with 20 items
                // and 8 rows, topIndex becomes 12.
                if (selected == 0 && itemCount > 0) {
                    selected = itemCount - 1;
                    if (itemCount <= visibleCount)
                        topIndex = 0;
                    else
                        topIndex = itemCount - visibleCount;
                } else if (selected > 0)
                    selected--;
                if (topIndex > selected) {
                    topIndex--;
                }
            }
        } else if (listType == 5 && keyCode == PlatformKeys.keyLeft) {
            // Left from the first cell wraps to the last and shows the final page, using the same
            // topIndex rule as the grid's Up wrap.
            if (selected == 0) {
                selected = itemCount - 1;
                if (itemCount <= visibleCount)
                    topIndex = 0;
                else
                    topIndex = itemCount - visibleCount + itemCount % 2;
            } else if (selected > 0)
                selected--;
            if (topIndex > selected) {
                topIndex -= 2;
                if (topIndex < 0)
                    topIndex = 0;
            }
        } else if (listType == 5 && keyCode == PlatformKeys.keyRight) {
            // Right from the last cell wraps to the first cell and the top page.
            if (selected == itemCount - 1) {
                selected = 0;
                topIndex = 0;
            } else if (selected < itemCount - 1)
                selected++;
            if (selected >= topIndex + visibleCount)
                topIndex += 2;
        } else if (keyCode == PlatformKeys.keySelect) {
            stopScrolling();
            // In multi-select mode, Select flips the checked flag of the item under the selection,
            // found by its items position, rather than notifying the listener.
            if (multiSelect) {
                stopScrolling();
                if (selectCommand2 == selectCommand2 && multiSelect && itemCount > 0) {
                    int i = getSelectedIndex();
                    ListItem2 o = (ListItem2) items.elementAt(i);
                    if (o.checked)
                        o.checked = false;
                    else
                        o.checked = true;
                    items.setElementAt(o, i);
                    // Checking "Select All" at items position 0 checks every other item and
                    // renames it. Unchecking "Unselect All" reverses this.
                    if (i == 0 && "Select All".equals(o.text) && o.checked == true) {
                        for (int j = 1; j < itemCount; j++) {
                            ListItem2 tmp = (ListItem2) items.elementAt(j);
                            tmp.checked = true;
                            items.setElementAt(tmp, j);
                        }
                        o.text = "Unselect All";
                        o.checked = true;
                        items.setElementAt(o, i);
                    } else if (i == 0 && "Unselect All".equals(o.text) && o.checked == false) {
                        for (int j = 1; j < itemCount; j++) {
                            ListItem2 tmp = (ListItem2) items.elementAt(j);
                            tmp.checked = false;
                            items.setElementAt(tmp, j);
                        }
                        o.text = "Select All";
                        o.checked = false;
                        items.setElementAt(o, i);
                    }
                } else if (selectCommand2 == clearCommand) {
                    if (searchBox.multiKeyPending)
                        searchBox.multiKeyPending = false;
                    searchBox.deleteChar();
                    filterItems(new String(searchBox.text2,0,searchBox.textLength2));
                    selected = 0;
                    topIndex = 0;
                }
                flush();
            } else {
                // Single-choice lists send the select command to the listener whenever any item is
                // stored.
                if (!multiSelect && commandListener != null) {
                    if (!items.isEmpty())
                        this.commandListener.commandAction(MenuScreen.selectCommand);
                }
            }
        } else if (searchMode && keyCode != PlatformKeys.keyLeft && keyCode != PlatformKeys.keyRight) {
            if (searchBox.multiKeyPending)
                searchBox.multiKeyPending = false;
            searchBox.handleKey(keyCode, MenuScreen.canvas.getGameAction(keyCode));
            filterItems(new String(searchBox.text2,0,searchBox.textLength2));
            selected = 0;
            topIndex = 0;
        }
        // Runs for every key, including the multi-select path, which has already flushed once.
        flush();
    }

    public final void onKeyReleased(int keyCode) {

    }

    /**
     * Every key press goes straight to onCommand.
     */
    public final void onKeyPressed(int keyCode) {
        onCommand(keyCode);
    }

    public final void setEmptyText(String empty) {
        emptyText = empty;
    }

    /**
     * Case-insensitive prefix match that rebuilds the indices in items order. Empty text matches
     * every item, and each item's text must be non-null. The clear command is shown only while
     * search text exists.
     */
    private void filterItems(String searchText) {
        searchText = searchText.toLowerCase();
        itemIndices.removeAllElements();
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = (ListItem2) items.elementAt(i);
            String itemText = item.text.toLowerCase();
            if (itemText.startsWith(searchText))
                itemIndices.addElement(new Integer(i));
        }
        // itemCount now counts only the matches, so any old selected or topIndex value may lie
        // past the end until the caller resets it.
        itemCount = itemIndices.size();
        if (searchBox != null && searchBox.textLength2 > 0)
            addCommand(clearCommand);
        else
            removeCommand(clearCommand);
    }
    
    /**
     * Empties the search text without refiltering, and stops the scrolling of the selected text.
     */
    protected final void onExit(){
        if(searchBox!=null)
            searchBox.setTextLength(0);
        stopScrolling();
    }

    /**
     * The scrolling of the selected text that onExit stopped starts again.
     */
    protected final void onEnter(){
        if(refreshTask!=null)
            startScrolling();
    }

    /**
     * Cancels any earlier task, moves textX back to the row's text offset, and schedules a new
     * RefreshTask that first runs after 2000 ms and then every 100 ms.
     */
    private void startScrolling(){
    if((listType != 0 || listType != 5) && refreshTask!=null){
        refreshTask.cancel();
        refreshTask = null;
    }
    
    textX = ScreenLayout.menuBody.x + itemStyle.offsetX;
      
    refreshTask = new RefreshTask(this);
    timer.schedule(refreshTask, 2000, 100);
      
    System.out.println("timer started");
    }
    
    /**
     * Cancels the whole timer and replaces it with a new one. refreshTask keeps its reference,
     * which is what lets onEnter restart scrolling.
     */
    private void stopScrolling(){
   if((listType != 0 || listType != 5) && refreshTask!=null){
        timer.cancel();
        refreshTask.cancel();
	timer = null;
	timer = new Timer();
    }
    }
}
