/*
 * Shows a vertical list of DisplayItems inside ScreenLayout.bodyArea and scrolls it in steps of
 * itemGap pixels. layoutItems stacks items top to bottom from just below the body top, raised by
 * pendingShift steps. onCommand moves focus among selectable items, meaning anything but TextItem,
 * BlankPanel and ColorBar, and among rows inside a CheckListPanel, or changes pendingShift to
 * scroll. Any other key goes to the focused item. paintContent re-lays out after add/clear, a
 * shift change or a forwarded key, draws the visible items clipped to the body, and writes the
 * thumb into the shared ScreenLayout.scrollBar.
 */
package unnamed;

import java.util.Vector;

public class ScrollMenu extends MenuScreen {
	
	
    // ─── Fields ─────────────────────────────────────────────────
    private Vector items = new Vector(1,1);
    /**
     * Number of itemGap steps the content is scrolled up. lastShift records the value used by the
     * last layout, so paint re-lays out only when it changes.
     */
    private int pendingShift = 0;
    private int lastShift = 0;
    /**
     * When true, the first layout and onEnter focus the first selectable item, provided it starts
     * at least itemGap above the body's bottom edge.
     */
    private boolean autoSelect = true;
    /**
     * Sum of all item and checklist row heights from the last layout. A scroll bar is drawn only
     * while this exceeds the body height.
     */
    private int totalHeight = 0;
    /**
     * These three are static, so every constructor call overwrites them for all instances. itemGap
     * is the scroll step in pixels.
     */
    static int checkBoxX;
    static int checkBoxSize;
    static int itemGap;
    public int focusIndex = 0;
    /**
     * Set when a key is forwarded to an item, which may change its size. The next paint then
     * re-lays out.
     */
    private boolean keyForwarded = false;
    /**
     * True after add or clear. The next layout also calls load on each item, and then this is
     * cleared.
     */
    private boolean needsLayout = true;
    TextArea textArea;
    TextArea editorTextArea;
    
    private String label = "";
    private boolean hasFocus = false;

    public ScrollMenu (String title)
    {
        super(title);
        checkBoxX = 20;
        checkBoxSize = 18;
        itemGap = ScreenLayout.formText.lineHeight;
        // Both areas cover bodyArea one pixel narrower and differ only in the renderer they take.
        textArea = new TextArea(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width - 1, ScreenLayout.bodyArea.height, ScreenLayout.formText.renderer);
        editorTextArea = new TextArea(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width - 1, ScreenLayout.bodyArea.height, ScreenLayout.editorText.renderer);
    }

    /**
     * Takes ownership of the item and resets focus and scroll to the top. A full layout follows on
     * the next paint.
     */
    public final void addItem(DisplayItem item)
    {
        item.owner = this;
        this.items.addElement(item);
        this.focusIndex = 0;
        this.pendingShift = 0;
        needsLayout = true;
    }

    public final void clearItems()
    {
        this.items.removeAllElements();
        this.focusIndex = 0;
        this.pendingShift = 0;
        needsLayout = true;
    }

    /**
     * Synchronized with paintContent, so layout and painting never interleave with a half-applied
     * focus or scroll change.
     */
    public final synchronized void onCommand(int key)
    {
        DisplayItem item = null;
        // With no items, every key is ignored. keyClear is ignored as well.
        if(this.items.size() == 0) return;
        if(key == PlatformKeys.keyClear)
        	return;

        if (key == PlatformKeys.keyDown)
        {
            if(this.focusIndex < this.items.size() - 1)
            {
                item = (DisplayItem)this.items.elementAt(this.focusIndex);
                CheckListPanel panel = null;
                if(item instanceof CheckListPanel)
                    panel = (CheckListPanel)item;

                // Leave the current item only if it isn't a checklist or its last row is already
                // selected.
                if((!(item instanceof CheckListPanel) || panel.selectedIndex >= panel.listData.size() - 1))
                {
                    panel = null;
                    if(item instanceof CheckListPanel)
                        panel = (CheckListPanel)item;
                    
                    // If the selected row's bottom lies below the body, scroll one step to reveal
                    // it instead of moving on.
                    if (!(item instanceof CheckListPanel) || panel.selectedIndex > panel.listData.size() - 1 || 
                    (panel.rowTops[panel.selectedIndex] + panel.rowHeights[panel.selectedIndex]) <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                    {
                        

                        // If the bottom edge is 291 and itemGap is 20, an item lying fully inside
                        // gets focus. One with top 265 (at most 271) gets focus unscrolled, and
                        // one with top 280 gets focus plus one scroll step. One with top 291 or
                        // more is only scrolled toward.
                        for(int i = this.focusIndex + 1; i < this.items.size(); i++)
                        {
                            item = (DisplayItem)this.items.elementAt(i);
                            if((item instanceof TextItem) || (item instanceof BlankPanel) || (item instanceof ColorBar))
                            {
                                // non-selectable items are skipped unless they reach past the bottom edge
                                if((item.top + item.height) > ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                                {
                                    this.pendingShift++;
                                    break;
                                }
                                continue;
                            }
                            

                            if((item.top + item.height) <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                            {
                                this.focusIndex = i;
                                break;
                            }
                                
                            if(item.top <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height - itemGap)
                            {
                                this.focusIndex = i;
                                break;
                            }
                            if(item.top >= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                            {
                                // Scroll now, so the next press can move to the item that is coming into view.
                                this.pendingShift++;
                                break;
                            }
                            this.pendingShift++;
                            this.focusIndex = i;
                            break;
                        }

                    } else {
                        this.pendingShift++;
                    }
                }
                else
                {
                    // Move to the next row only if it starts inside the body; otherwise scroll first.
                    if(panel.rowTops[panel.selectedIndex + 1] <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height - itemGap)
                    {
                        panel.selectedIndex++;
                    }
                    else if(panel.rowTops[panel.selectedIndex]+panel.rowHeights[panel.selectedIndex] > ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height) {
                        this.pendingShift++;
                    }
                    else
                    {
                        // Scroll the row near the bottom edge fully into view.
                        this.pendingShift++;
                        panel.selectedIndex++;
                    }
                }
            }
            else {
                // Focus is already on the last item.
                item = (DisplayItem)this.items.elementAt(this.focusIndex);
                CheckListPanel panel = null;
                if(item instanceof CheckListPanel)
                    panel = (CheckListPanel)item;

                if((item instanceof CheckListPanel) && panel.selectedIndex < panel.listData.size() -1 )
                {
                    // Move to the next row only if it starts inside the body; otherwise scroll first.
                    if (panel.rowTops[panel.selectedIndex + 1] <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height - itemGap)
                    {
                        // The row moved to lies inside the body.
                        ((CheckListPanel)item).selectedIndex++;
                    }
                    else if (panel.rowTops[panel.selectedIndex]+panel.rowHeights[panel.selectedIndex] > ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                    {
                        this.pendingShift++;
                    }
                    else
                    {
                        // Scroll the row near the bottom edge fully into view.
                        this.pendingShift++;
                        ((CheckListPanel)item).selectedIndex++;
                    }
                }
                else
                {
                    // A non-checklist last item scrolls only while its bottom extends past the
                    // body, so scrolling stops once it fits.
                    if((item.top + item.height) > ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                        this.pendingShift++;
                }
            }
        }
        else if (key == PlatformKeys.keyUp)
        {
            if(this.focusIndex > 0)
            {
            	item = (DisplayItem)this.items.elementAt(this.focusIndex);
            	// Moving up within a checklist: a row top inside the body just moves the
            	// selection. A row top within itemGap above the body also scrolls one step, and
            	// anything higher only scrolls.
            	if ((item instanceof CheckListPanel) && ((CheckListPanel)item).selectedIndex >0)
                {
            		CheckListPanel panel = (CheckListPanel)item;
                    if (panel.rowTops[panel.selectedIndex - 1] >= ScreenLayout.bodyArea.y)
                    {
                        panel.selectedIndex--;
                    }
                    else if (panel.rowTops[panel.selectedIndex - 1] >= ScreenLayout.bodyArea.y - itemGap)
                    {
                        this.pendingShift--;
                        panel.selectedIndex--;
                    }
                    else
                    {
                        this.pendingShift--;
                    }
                }
                else
                {
                	// Scan backwards for the previous selectable item. A non-selectable one
                	// starting above the top edge costs a scroll step and ends the scan.
                	for(int i = this.focusIndex - 1; i >= 0; i--)
                   	{
                       	item = (DisplayItem)this.items.elementAt(i);
                       	if((item instanceof TextItem) || (item instanceof BlankPanel) || (item instanceof ColorBar))
                       	{
                           	// non-selectable items are skipped unless they start above the top edge
                           	if(item.top < ScreenLayout.bodyArea.y)
                           	{
                               	this.pendingShift--;
                               	break;
                           	}
                           	continue;
                       	}

                       	if (item instanceof CheckListPanel)
                       	{
                       		// A checklist's own selectedIndex is kept. Focus moves to it only if
                       		// that row is already at or below the top edge; otherwise the key only
                       		// scrolls.
                       		CheckListPanel panel = (CheckListPanel)item;
                       		if (panel.rowTops[panel.selectedIndex] >= ScreenLayout.bodyArea.y)
                       		{
                       			this.focusIndex = i;
                       			break;
                       		}
                       		else {
                       			this.pendingShift--;
                       			break;}
                       	}

                       	if(item.top >= ScreenLayout.bodyArea.y) {
                           	this.focusIndex = i;
                           	break;
                       	}
                       	if(item.top >= ScreenLayout.bodyArea.y - itemGap) {
                           	this.pendingShift--;
                           	this.focusIndex = i;
                           	break;
                       	}
                       	this.pendingShift--;
                       	break;
                   	}               	
                }
            }
            else {
            	// Focus is on the first item.
            	item = (DisplayItem)this.items.elementAt(this.focusIndex);
            	if ((item instanceof CheckListPanel) && ((CheckListPanel)item).selectedIndex >0)
                {
            		CheckListPanel panel = (CheckListPanel)item;
                    if (panel.rowTops[panel.selectedIndex - 1] >= ScreenLayout.bodyArea.y)
                    {
                        panel.selectedIndex--;
                    }
                    else if (panel.rowTops[panel.selectedIndex - 1] >= ScreenLayout.bodyArea.y - itemGap)
                    {
                        this.pendingShift--;
                        ((CheckListPanel)item).selectedIndex--;
                    }
                    else
                    {
                        this.pendingShift--;
                    }
                }
            	else 
            	{
            		// Outside a checklist, scrolling up here stops at zero.
            		if (this.pendingShift > 0)
            			this.pendingShift--;
            	}
            }
            
        }
        else
        {
            // Any other key goes to the focused item. It returns before the soft keys are released
            // and before flush.
            item = (DisplayItem)this.items.elementAt(this.focusIndex);
            keyForwarded = true;
            item.onKey(key);
            return;
        }

        // After navigation, the select, unselect and edit commands are removed.
        this.releaseSoftKeys();
        this.flush();
    }

    public final void onKeyReleased(int key)
    {

    }

    public final void onKeyPressed(int key)
    {
        // Every press goes through onCommand.
        this.onCommand(key);
    }

    public final synchronized void paintContent()
    {
        if(this.items.size() == 0) return;

        // The first paint after add or clear does a full layout, which includes load. It then
        // applies autoSelect.
        if(needsLayout)
        {
            this.totalHeight = this.layoutItems();

            // Only the first selectable item is checked, and the loop breaks either way. If that
            // item starts too low, focusIndex stays at 0.
            if(this.autoSelect) {
                for(int i = 0; i < this.items.size(); i++){
                    DisplayItem item = (DisplayItem)this.items.elementAt(i);
                    if((item instanceof TextItem) || (item instanceof BlankPanel) || (item instanceof ColorBar))
                        continue;
                    if(item.top <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height - itemGap)
                        this.focusIndex = i;

                    break;
                }
            }

            needsLayout = false;
        }
        else
        {
            // A later paint re-lays out only after a forwarded key or a scroll change, and records
            // the shift it used.
            if(keyForwarded || pendingShift != lastShift)
            {
                this.totalHeight = this.layoutItems();
                lastShift = pendingShift;
                keyForwarded = false;
            }
        }

        // Clear the body, then clip to it, so items lying partly outside are cut at its edges.
        this.drawBackgroundRegion(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width, ScreenLayout.bodyArea.height);
        graphics.setClip(ScreenLayout.bodyArea.x, ScreenLayout.bodyArea.y, ScreenLayout.bodyArea.width, ScreenLayout.bodyArea.height);

        for(int i = 0; i < this.items.size(); i++)
        {
            DisplayItem item = (DisplayItem)this.items.elementAt(i);
            // Only items that overlap the body vertically are painted. The list index goes to
            // paint.
            if((item.top + item.height) >= ScreenLayout.bodyArea.y && item.top <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height)
                item.paint(graphics, i);
        }

        // With a body height of 240, a total of 480, an itemGap of 20 and a shift of 3: thumbStart
        // = 60*240/480 = 30 and thumbEnd = 300*240/480 = 150. That puts the thumb 30 below the
        // body top, 120 tall. Integer division truncates.
        if(ScreenLayout.bodyArea.height < this.totalHeight)
        {
            // thumb start and end, scaled from content height to body height
            int thumbStart = (this.pendingShift * itemGap) * ScreenLayout.bodyArea.height / totalHeight;
            int thumbEnd = ((ScreenLayout.bodyArea.height ) + (this.pendingShift * itemGap)) * ScreenLayout.bodyArea.height / totalHeight;
            ScreenLayout.scrollBar.thumbY = ScreenLayout.bodyArea.y + thumbStart;
            ScreenLayout.scrollBar.thumbHeight = thumbEnd - thumbStart;
            ScreenLayout.scrollBar.trackHeight = ScreenLayout.bodyArea.height;
            this.drawScrollBar(ScreenLayout.bodyArea, ScreenLayout.scrollBar);
        }

        // Restore the clip to a full 240 by 320 area.
        graphics.setClip(0, 0, 240, 320);
    }

    private int layoutItems()
    {

        // Items start 3 pixels below the body top, raised by the scroll. With a body top of 51, a
        // shift of 2 and an itemGap of 20, the first item's top is 51 + 3 - 40 = 14. The returned
        // total does not depend on the shift.
        int yoff = ScreenLayout.bodyArea.y + 3 - this.pendingShift * itemGap;
        int total = 0;
        for(int i = 0; i < this.items.size(); i++)
        {
            DisplayItem item = (DisplayItem)this.items.elementAt(i);
            // needsLayout is still true during the first call from paintContent, so load runs only
            // then.
            if (needsLayout)
            	item.load();
            if(item instanceof CheckListPanel)
            {
                CheckListPanel panel = (CheckListPanel)item;
                // The panel's title takes titleHeight and its rows follow. rowTops and rowHeights
                // must hold at least listData.size() entries. The returned total counts the header
                // and all rows.
                panel.top = yoff;
                yoff += panel.titleHeight;
                total += panel.titleHeight;
                for(int j = 0; j < panel.listData.size(); j++)
                {
                    panel.rowTops[j] = yoff;
                    yoff += panel.rowHeights[j];
                    total += panel.rowHeights[j];
                }

            }
            else {
                item.top = yoff;
                yoff += item.height;
                total += item.height;
            }
        }

        return total;
    }

    public final void addToList(ListEntry command)
    {
    	// Select, unselect and edit become keySelect, which onCommand forwards to the focused
    	// item. Other commands are ignored.
    	if(command == MenuScreen.selectCommand || command == MenuScreen.unselectCommand || command == MenuScreen.editCommand)
    	{
    		this.onCommand(PlatformKeys.keySelect);
    		return;
    	}
    	
    }

    final void releaseSoftKeys() 
    {
        this.removeCommand(MenuScreen.selectCommand);
        this.removeCommand(MenuScreen.unselectCommand);
        this.removeCommand(MenuScreen.editCommand);
    }

    /**
     * Repeats paintContent's autoSelect focusing using the item tops from the last layout, then
     * removes the select, unselect and edit commands.
     */
    public final void onEnter()
    {

        if(this.autoSelect) {
            for(int i = 0; i < this.items.size(); i++){
                DisplayItem item = (DisplayItem)this.items.elementAt(i);
                if((item instanceof TextItem) || (item instanceof BlankPanel) || (item instanceof ColorBar))
                    continue;
                if(item.top <= ScreenLayout.bodyArea.y + ScreenLayout.bodyArea.height - itemGap)
                    this.focusIndex = i;

                break;
            }
        }

        this.releaseSoftKeys();
    }

    




}
