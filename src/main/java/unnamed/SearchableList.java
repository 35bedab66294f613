package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * List screen that keeps every added item in items2 and the shown order in itemIndices, so
 * filtering rebuilds only the indices. selected and topIndex are positions in itemIndices, not in
 * items2.
 */
public class SearchableList extends MenuScreen {
    private Vector items2, itemIndices;
    Metrics itemStyle;
    private Metrics subItemStyle;
    private ComposeState cursor;
    private Timer timer = new Timer();
    private RefreshTask refreshTask;
    private int listType;
    private boolean multiSelect = false, searchMode = false;
    int textHash;	// measured width of the selected item's text
    int textX;
    private int selected, itemCount, topIndex, visibleCount, rowHeight;
    private Image checkImage = MenuScreen.highlightImage;
    private Rect scrollStyle;
    private String emptyText = "No Items";
    private static Command2 selectCommand2 = new Command2("", null, null, 4, 0);
    private static Command2 clearCommand = new Command2("Clear", null, null, 3, 0);
    private static Command2 wrapCommand = new Command2("", null, null, 1, 9);
    private TextEditor2 searchBox = null;
    private boolean addEnabled = true;

    /**
     * typeConst picks the row count, row height and skin styles. Type 5 is a two-column grid of
     * four cells. A type not listed in the switch leaves visibleCount, rowHeight and itemStyle
     * unset.
     */
    public SearchableList(String title, int typeConst, boolean multiChoice, boolean numered) {
        super(title);
        this.listType = typeConst;
        switch (typeConst) {
            case 0:
            case 1:
                visibleCount = 8;
                rowHeight = Skin.searchBar.height;
                itemStyle = Skin.searchButton;
                scrollStyle = Skin.bullet;
                break;
            case 2:
                visibleCount = 9;
                rowHeight = Skin.headerBar.height;
                itemStyle = Skin.headerText;
                cursor = Skin.progressBar;
                scrollStyle = Skin.checkBullet;
                break;
            case 4:
                visibleCount = 5;
                rowHeight = Skin.statusBar.height;
                itemStyle = Skin.statusLeftText;
                subItemStyle = Skin.statusRightText;
                cursor = Skin.progressLabel;
                scrollStyle = Skin.closeButton;
                break;
            case 5:
                visibleCount = 4;
                cursor = Skin.helpPanel;
                itemStyle = Skin.backSoftKey;
                break;
        }
        if (searchMode) {
            searchBox = new TextEditor2(Skin.menuBody.x + Skin.listPanel.x + 2,
                    Skin.menuBody.y + Skin.listPanel.y,
                    Skin.menuBody.x + Skin.listPanel.x + Skin.listPanel.width,
                    Skin.menuBody.y + Skin.listPanel.y + Skin.listPanel.height);
            searchBox.setStyle(8, 0, 0xff000000);
            // The search box takes one row of the list area, so one fewer item row fits.
            visibleCount--;
        }
        this.items2 = new Vector(1, 1);
        this.itemIndices = new Vector(1, 1);
        this.selected = 0;
        this.itemCount = 0;
        this.topIndex = 0;
    }

    /**
     * Types other than 5 draw rows from topIndex for up to visibleCount rows, type 5 draws the
     * grid, and an empty list shows a centred message.
     */
    public final synchronized void paintContent() {
        int rowNum = 0;
        int tfa;
        String s1, s2;
        int x, y;
        drawBackgroundRegion(Skin.menuBody.x, Skin.menuBody.y, Skin.menuBody.width, Skin.menuBody.height);
        if (searchMode || itemCount > 0 && listType != 5) {
            if (itemCount > 0) {
                drawTitle(String.valueOf(selected + 1) + "/" + itemCount);
            }
            rowNum = 0;
            // Clamps the window to the list end: topIndex 6, visibleCount 8 and itemCount 10 draw
            // positions 6 to 9.
            int endIndex = topIndex + visibleCount > itemCount ? itemCount : topIndex + visibleCount;
            Image selImage = null, itemImage = null;
            if (listType < 4) {
                selImage = MenuScreen.selectorImage;
                itemImage = MenuScreen.topImage;
            } else if (listType < 5) {
                selImage = MenuScreen.cornerImage;
                itemImage = MenuScreen.edgeImage;
            }
            if (Skin.menuBody.rowHeight != 0)
                drawRoundedBox(Skin.menuBody.x, Skin.menuBody.y,
                        Skin.menuBody.width, Skin.menuBody.height, Skin.menuBody.arcSize,
                        Skin.menuBody.rowHeight, Skin.menuBody.borderColor, Skin.menuBody.fillColor,
                        Skin.menuBody.shadowColor, Skin.menuBody.filled);
            for (int i = topIndex; i < endIndex; i++) {
                // Each shown position is mapped through itemIndices to the stored item.
                int index = ((Integer) itemIndices.elementAt(i)).intValue();
                ListItem2 item = (ListItem2) items2.elementAt(index);
                String itemText = item.text;
                String itemSubText = item.subText;
                Image itemIcon = item.icon;
                boolean itemChecked = item.checked;
                boolean itemHighlighted = item.highlighted;
                x = Skin.menuBody.x;
                y = Skin.menuBody.y + rowNum * rowHeight;
                tfa = itemStyle.width;
                int subOutline = 0, subColor = 0;
                int selectAllColor, textOutline, textColor, detailOutline, detailColor;
                if (i == selected) {
                    selectAllColor = Skin.selectionIcon.color;
                    detailOutline = subOutline = textOutline = Skin.selectionIcon.outlineColor;
                    detailColor = subColor = textColor = Skin.selectionIcon.color;
                    graphics.drawRegion(selImage, 0, 0, selImage.getWidth(),
                            selImage.getHeight(), 0, x, y, 0);
                } else {
                    // Unselected rows draw the Select All or Unselect All header in this fixed
                    // colour instead of the item style colour.
                    selectAllColor = 5082354;
                    textOutline = itemStyle.outlineColor;
                    detailOutline = Skin.menuSoftKey.outlineColor;
                    textColor = itemStyle.color;
                    detailColor = Skin.menuSoftKey.color;
                    if (subItemStyle != null) {
                        subOutline = subItemStyle.outlineColor;
                        subColor = subItemStyle.color;
                    }
                    if (itemImage != null) {
                        graphics.drawRegion(itemImage, 0, 0, itemImage.getWidth(),
                                itemImage.getHeight(), 0, x, y, 0);
                    }
                }
                if (itemIcon != null && listType == 0)
                    graphics.drawRegion(itemIcon, 0, 0, itemIcon.getWidth(),
                            itemIcon.getHeight(), 0, x, y + rowHeight / 2, 6);

                // Types 2 and 4 (single choice) draw the icon at the cursor offset. Otherwise a
                // multi-select row gets a check box, with the check image drawn only while the
                // item is checked.
                if (itemIcon != null && (listType == 2 || listType == 4 && !multiSelect)) {
                    graphics.drawRegion(itemIcon, 0, 0, itemIcon.getWidth(),
                            itemIcon.getHeight(), cursor.z,
                            x + cursor.columns, y + cursor.rows,
                            cursor.spacing);
                } else if (multiSelect) {
                    drawRoundedBox(x + scrollStyle.x, y + scrollStyle.y,
                            scrollStyle.width, scrollStyle.height, scrollStyle.arcSize,
                            scrollStyle.rowHeight, scrollStyle.borderColor, scrollStyle.fillColor,
                            scrollStyle.shadowColor, false);
                    if (itemChecked) {
                        graphics.drawRegion(checkImage, 0, 0, checkImage.getWidth(),
                                checkImage.getHeight(), cursor.z, x + cursor.columns,
                                y + cursor.rows, cursor.spacing);
                    }
                }

                if (itemHighlighted)
                    detailOutline = subOutline = textOutline = Skin.selectionIcon.outlineColor;
                if (itemText != null && !itemText.equals("")) {
                    // A tab splits the text into a main part and a detail column, and the main
                    // part narrows by the detail width. "Name\tSize" gives s1 "Name" and s2
                    // "Size".
                    int bar = itemText.indexOf("\t");
                    if (bar != -1) {
                        s1 = itemText.substring(0, bar);
                        s2 = itemText.substring(bar + 1);
                        tfa = itemStyle.width - Skin.menuSoftKey.width;
                    } else {
                        s1 = itemText;
                        s2 = "";
                    }
                    // The header is recognised only at shown position 0.
                    if((s1.equals("Select All") || s1.equals("Unselect All")) && i==0){
                    drawText(s1, s1.length(),
                            x + itemStyle.x,
                            y + scrollStyle.y, itemStyle.fontFace,
                            itemStyle.fontSize, textOutline,
                            selectAllColor, tfa, itemStyle.fontStyle, itemStyle.anchor);
                    }else{
                      // the selected row is drawn from textX, which is reset when the refresh timer starts
                      textHash = textRenderer.charsWidth(this.getSelectedText().toCharArray(),0,this.getSelectedText().toCharArray().length);
                      // The first row keeps its normal text offset while no refresh task is
                      // pending. Once render() has scheduled one, textX comes from the task.
                      if(i == selected){
                          if(i == 0 && this.refreshTask == null){
                              textX =  x + itemStyle.x;
                          }
                          drawText(s1, s1.length(),
                                textX,
                                y + itemStyle.y, itemStyle.fontFace,
                                itemStyle.fontSize, textOutline,
                                textColor, tfa, itemStyle.fontStyle, itemStyle.anchor);
                          textRenderer.drawChars(graphics,s1.toCharArray(),0,s1.length(),textX,y + itemStyle.y,0);
                          // Redraws only the first x + itemStyle.x pixels of the selector image,
                          // covering anything drawn left of the text column.
                          graphics.drawRegion(selImage, 0, 0,x+itemStyle.x,selImage.getHeight(),
                            0, x, y, 0);
                          if (itemIcon != null && cursor != null)
                              graphics.drawRegion(itemIcon, 0, 0, itemIcon.getWidth(),
                                itemIcon.getHeight(), cursor.z, x + cursor.columns,
                                y + cursor.rows, cursor.spacing);
                      }else{
                        drawText(s1, s1.length(),
                            x + itemStyle.x,
                            y + itemStyle.y, itemStyle.fontFace,
                            itemStyle.fontSize, textOutline,
                            textColor, tfa, itemStyle.fontStyle, itemStyle.anchor);
                        drawText(s2, s2.length(), x
                                + Skin.menuSoftKey.x,
                                y + Skin.menuSoftKey.y,
                                Skin.menuSoftKey.fontFace, Skin.menuSoftKey.fontSize,
                                detailOutline, detailColor,
                                Skin.menuSoftKey.width, Skin.menuSoftKey.fontStyle,
                                Skin.menuSoftKey.anchor);
                        }
                    }
                }
                // Sub text is drawn only for types above 2. subItemStyle is set only for type 4.
                if (itemSubText != null && !itemSubText.equals("")
                        && listType > 2) {
                    drawText(itemSubText, itemSubText.length(),
                            x
                                    + subItemStyle.x,
                            y + subItemStyle.y,
                            subItemStyle.fontFace, subItemStyle.fontSize,
                            subOutline, subColor,
                            subItemStyle.width, subItemStyle.fontStyle,
                            subItemStyle.anchor);
                }
                rowNum++;
            }

            // search box and scroll bar
            if (searchMode) {
                drawRoundedBox(Skin.menuBody.x + Skin.listPanel.x,
                        Skin.menuBody.y + Skin.listPanel.y, Skin.listPanel.width,
                        Skin.listPanel.height, Skin.listPanel.arcSize, Skin.listPanel.rowHeight,
                        Skin.listPanel.borderColor, Skin.listPanel.fillColor, Skin.listPanel.shadowColor,
                        Skin.listPanel.filled);
                if (searchBox.textLength2 > 0) {
                    searchBox.draw(graphics);
                } else
                    drawText("Type To Search", "Type To Search".length(),
                            Skin.menuBody.x + Skin.listPanel.x + 5, Skin.menuBody.y + Skin.listPanel.y + 2,
                            0, 8, 0, -3947581,
                            Skin.listPanel.width - 10,
                            4, 0);
            }

            if (itemCount > 1) {
                // In search mode the search row's height comes off the scroll track.
                int listHeight = !searchMode ? Skin.menuBody.height : Skin.menuBody.height - rowHeight;
                // Thumb size is the track per item with a floor of 4. With listHeight 159, 20
                // items give 8, and 50 items give 3, which becomes 4.
                Skin.selectionBar.thumbSize = (listHeight + 1) / itemCount < 5 ? 4 : (listHeight + 1) / itemCount;
                // Integer arithmetic gives listHeight + 1 here, for example 160.
                Skin.selectionBar.trackLength = itemCount * (listHeight + 1) / itemCount;
                // Thumb offset is proportional to the selection: selected 10 of 20 with listHeight
                // 159 gives menuBody.y + 80.
                Skin.selectionBar.thumbPos = Skin.menuBody.y + selected * (listHeight + 1) / itemCount;
                drawScrollBar(Skin.menuBody, Skin.selectionBar);
            }
        } else if (itemCount > 0 && listType == 5) {
            // two-column grid of cells
            int cellWidth = Skin.menuBody.width / 2;
            int cellHeight = Skin.menuBody.height / 2;
            // The grid always shows four cells, two per row.
            visibleCount = 4;
            int endIndex = topIndex + visibleCount > itemCount ? itemCount : topIndex + visibleCount;
            x = Skin.menuBody.x;
            y = Skin.menuBody.y;
            for (int i = topIndex; i < endIndex; i++) {
                int index = ((Integer) itemIndices.elementAt(i)).intValue();
                ListItem2 item = (ListItem2) items2.elementAt(index);
                Image itemIcon = item.icon;
                String itemText = item.text;
                if (i == selected) {
                    graphics.drawRegion(MenuScreen.selectedCellImage, 0, 0, MenuScreen.selectedCellImage.getWidth(),
                            MenuScreen.selectedCellImage.getHeight(), Skin.helpPanel.z, x + Skin.helpPanel.columns,
                            y + Skin.helpPanel.rows, Skin.helpPanel.spacing);
                } else if (MenuScreen.cellImage != null) {
                    graphics.drawRegion(MenuScreen.cellImage, 0, 0, MenuScreen.cellImage.getWidth(),
                            MenuScreen.cellImage.getHeight(), Skin.helpPanel.z, x + Skin.helpPanel.columns,
                            y + Skin.helpPanel.rows, Skin.helpPanel.spacing);
                }
                if (itemIcon != null) {
                    graphics.drawRegion(itemIcon, Skin.helpPanel.srcX, Skin.helpPanel.srcY, itemIcon.getWidth(),
                            itemIcon.getHeight(), Skin.helpPanel.z, x + Skin.helpPanel.columns,
                            y + Skin.helpPanel.rows, Skin.helpPanel.spacing);
                }
                drawText(itemText, itemText.length(), x + Skin.backSoftKey.x, y + Skin.backSoftKey.y,
                        Skin.backSoftKey.fontFace, Skin.backSoftKey.fontSize, Skin.backSoftKey.outlineColor,
                        Skin.backSoftKey.color, Skin.backSoftKey.width, Skin.backSoftKey.fontStyle,
                        Skin.backSoftKey.anchor);
                // Moves one cell right. Past the width it wraps to the left column and down a row,
                // and past the height back to the top.
                if ((x += cellWidth) >= Skin.menuBody.width) {
                    x = Skin.menuBody.x;
                    if ((y += cellHeight) >= Skin.menuBody.height) {
                        y = Skin.menuBody.y;
                    }
                }
            }
        }
        // "No Matches" replaces the empty text when items exist but the filter hides them all.
        String disp = emptyText;
        if (searchMode && items2.size() > 0)
            disp = "No Matches";
        if (itemCount <= 0)
            drawText(disp, disp.length(), Skin.menuBody.width / 2, Skin.menuBody.height / 2,
                    itemStyle.fontFace, itemStyle.fontSize,
                    itemStyle.outlineColor, itemStyle.color,
                    Skin.menuBody.width, itemStyle.fontStyle,
                    17);
    }

    /**
     * Appends to both vectors, and the new index is the previous itemCount. The select command is
     * added unless the list is multi-select or adding is disabled.
     */
    public final void addItem(ListItem2 item) {
        this.items2.addElement(item);
        this.itemIndices.addElement(new Integer(itemCount++));
        if (itemCount > 0 && !multiSelect && addEnabled)
            addCommand(MenuScreen.selectCommand);
        if (searchMode && searchBox.textLength2 > 0)
            addCommand(clearCommand);
    }

    /**
     * index is a position in items2, not a shown position.
     */
    public final void setItem(ListItem2 item, int index) {
        items2.setElementAt(item, index);
    }

    /**
     * Returns the items2 position of the selection, or 0 when nothing is shown.
     */
    public final int getSelectedIndex() {
        if (itemIndices.isEmpty())
            return 0;
        else
            return ((Integer) itemIndices.elementAt(selected)).intValue();
    }

    /**
     * Clamps to the last item and scrolls the window to contain the selection. With visibleCount
     * 8, asking for 12 from topIndex 0 gives topIndex 5. Negative values clamp to 0.
     */
    public final void setSelectedIndex(int selectedIndex) {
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
        if (selectedIndex <= 0)
            selectedIndex = 0;
        if (topIndex <= 0)
            topIndex = 0;
        selected = selectedIndex;
    }

    /**
     * Requires at least one shown item, since elementAt on an empty vector throws.
     */
    public final String getSelectedText() {
        return ((ListItem2) items2.elementAt(((Integer) itemIndices.elementAt(selected)).intValue())).text;
    }

    /**
     * itemIndex is an items2 position. Returns null at or beyond itemCount.
     */
    public final ListItem2 getItem(int itemIndex) {
        if (itemIndex < itemCount)
            return (ListItem2) items2.elementAt(itemIndex);
        else
            return null;
    }

    /**
     * Empties both vectors and resets positions. The search text and the commands are left as they
     * are.
     */
    public final void clear() {
        selected = 0;
        itemCount = 0;
        topIndex = 0;
        itemIndices.removeAllElements();
        items2.removeAllElements();
    }

    /**
     * Handles navigation, selection and search typing. Every path ends with refresh().
     */
    public final void onCommand(int keyCode) {
        if (keyCode == KeyCodes.DOWN) {
            if (listType == 5) {
                // In the grid, down moves one row, that is two cells.
                if (selected + 2 < itemCount)
                    selected += 2;
                else {
                    // i is the row count and j is the row after the selection. With itemCount 5, i
                    // is 3: selected 3 gives j 2, so selection goes to 4. Selected 4 gives j 3, so
                    // selection wraps to column 0 at the top.
                    int i = itemCount / 2 + (itemCount % 2 != 0 ? 1 : 0);
                    int j = (selected + 1) / 2 + ((selected + 1) % 2 != 0 ? 1 : 0);
                    if (j < i)
                        selected = j << 1;
                    else {
                        selected %= 2;
                        topIndex = 0;
                    }
                }
                // Scrolls the grid by one row of two cells.
                if (selected >= topIndex + visibleCount) {
                    topIndex += 2;
                }
            } else {
                // Each vertical move restarts the refresh task, which resets textX to the text
                // column.
                render();
                // Down on the last item wraps to the first and reports wrapCommand, except in
                // search mode.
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
        } else if (keyCode == KeyCodes.UP) {
            render();
            if (listType == 5) {
                if (selected - 2 >= 0) {
                    selected -= 2;
                } else {
                    // Up from the top row goes to the same column in the last row: (rows - 1) * 2
                    // + column. With 5 items and selected 1 this gives 5, which is clamped to 4.
                    selected = (itemCount / 2 + (itemCount % 2 != 0 ? 1 : 0) - 1 << 1) + selected;
                    if (selected > itemCount - 1)
                        selected = itemCount - 1;
                    if (itemCount <= visibleCount)
                        topIndex = 0;
                    else
                        topIndex = itemCount - visibleCount + itemCount % 2;
                }
                if (topIndex > selected) {
                    topIndex -= 2;
                    if (topIndex < 0)
                        topIndex = 0;
                }
            } else {
                // Up on the first item wraps to the last and scrolls to the final page.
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
        } else if (listType == 5 && keyCode == KeyCodes.LEFT) {
            // Left on the first cell wraps to the last, with the same even topIndex as up.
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
        } else if (listType == 5 && keyCode == KeyCodes.RIGHT) {
            if (selected == itemCount - 1) {
                selected = 0;
                topIndex = 0;
            } else if (selected < itemCount - 1)
                selected++;
            if (selected >= topIndex + visibleCount)
                topIndex += 2;
        } else if (keyCode == KeyCodes.FIRE) {
            // Selection stops the refresh task before the item changes.
            stopTimer();
            if (multiSelect) {
                stopTimer();
                // Toggles the selected item's check mark.
                if (selectCommand2 == selectCommand2 && multiSelect && itemCount > 0) {
                    int i = getSelectedIndex();
                    ListItem2 o = (ListItem2) items2.elementAt(i);
                    if (o.checked)
                        o.checked = false;
                    else
                        o.checked = true;
                    items2.setElementAt(o, i);
                    // Checking "Select All" at items2 position 0 checks every other item and
                    // renames it. Unchecking "Unselect All" reverses this.
                    if (i == 0 && "Select All".equals(o.text) && o.checked == true) {
                        for (int j = 1; j < itemCount; j++) {
                            ListItem2 tmp = (ListItem2) items2.elementAt(j);
                            tmp.checked = true;
                            items2.setElementAt(tmp, j);
                        }
                        o.text = "Unselect All";
                        o.checked = true;
                        items2.setElementAt(o, i);
                    } else if (i == 0 && "Unselect All".equals(o.text) && o.checked == false) {
                        for (int j = 1; j < itemCount; j++) {
                            ListItem2 tmp = (ListItem2) items2.elementAt(j);
                            tmp.checked = false;
                            items2.setElementAt(tmp, j);
                        }
                        o.text = "Select All";
                        o.checked = false;
                        items2.setElementAt(o, i);
                    }
                } else if (selectCommand2 == clearCommand) {
                    // Deletes a search character and refilters. Old positions no longer apply, so
                    // selection returns to the top.
                    if (searchBox.multiKeyPending)
                        searchBox.multiKeyPending = false;
                    searchBox.deleteChar();
                    filterItems(new String(searchBox.text2,0,searchBox.textLength2));
                    selected = 0;
                    topIndex = 0;
                }
                refresh();
            } else {
                // Single choice reports the select command only when items exist.
                if (!multiSelect && commandListener != null) {
                    if (!items2.isEmpty())
                        this.commandListener.commandAction(MenuScreen.selectCommand);
                }
            }
        } else if (searchMode && keyCode != KeyCodes.LEFT && keyCode != KeyCodes.RIGHT) {
            // Clears the pending flag before the key reaches the search box.
            if (searchBox.multiKeyPending)
                searchBox.multiKeyPending = false;
            searchBox.handleKey(keyCode, ((Canvas) MenuScreen.platform).getGameAction(keyCode));
            // Refilters after every key and resets the selection, since shown positions change.
            filterItems(new String(searchBox.text2,0,searchBox.textLength2));
            selected = 0;
            topIndex = 0;
        }
        refresh();
    }

    public final void onKeyReleased(int keyCode) {

    }

    /**
     * Presses go straight to onCommand, and releases are ignored.
     */
    public final void onKeyPressed(int keyCode) {
        onCommand(keyCode);
    }

    public final void setEmptyText(String empty) {
        emptyText = empty;
    }

    /**
     * Case-insensitive prefix match that rebuilds the indices in items2 order. Empty text matches
     * every item, and each item's text must be non-null. The clear command is shown only while
     * search text exists.
     */
    private void filterItems(String searchText) {
        searchText = searchText.toLowerCase();
        itemIndices.removeAllElements();
        for (int i = 0; i < items2.size(); i++) {
            ListItem2 item = (ListItem2) items2.elementAt(i);
            String itemText = item.text.toLowerCase();
            if (itemText.startsWith(searchText))
                itemIndices.addElement(new Integer(i));
        }
        itemCount = itemIndices.size();
        if (searchBox != null && searchBox.textLength2 > 0)
            addCommand(clearCommand);
        else
            removeCommand(clearCommand);
    }
    
    /**
     * Empties the search text without refiltering.
     */
    protected final void onExit(){
        if(searchBox!=null)
            searchBox.setTextLength(0);
    }

    private void render(){
    if((listType != 0 || listType != 5) && refreshTask!=null){
        refreshTask.cancel();
        refreshTask = null;
    }
    
    // Selected text restarts from the text column whenever the task is rescheduled.
    textX = Skin.menuBody.x + itemStyle.x;
      
    refreshTask = new RefreshTask(this);
    // Waits 2000 ms, then runs every 100 ms.
    timer.schedule(refreshTask, 2000, 100);
      
    System.out.println("timer started");
    }
    
    /**
     * A cancelled Timer cannot schedule again, so a new one replaces it.
     */
    private void stopTimer(){
   if((listType != 0 || listType != 5) && refreshTask!=null){
        timer.cancel();
        refreshTask.cancel();
	timer = null;
	timer = new Timer();
    }
    }
}
