/*
 * Scrollable vertical list of form items that handles keypad navigation, layout and painting for a
 * menu screen. computeContentHeight stacks the items and writes each item's y (and each
 * CheckListPanel row's rowY), shifted up by scrollOffset2 whole scroll steps. handleOtherKey reads
 * those positions to decide whether an up or down press moves the selection, scrolls, or does
 * both. paintContent recomputes the positions on the next paint. Header, label and separator items
 * are never selected, and key handling and painting both synchronize on this instance, so a press
 * cannot change selection or scroll in the middle of a paint.
 */
package unnamed;

import java.util.Vector;

public class ListContainer extends MenuScreen {
    /**
     * Children in display order; addItem sets each one's owner so items can reach this list's
     * shared renderers.
     */
    public Vector items = new Vector(1, 1);
    /**
     * Number of scroll steps the content is lifted; each step is scrollStep pixels, so an offset
     * of 3 with an 18 px step moves every item up 54 px at the next re-stack.
     */
    private int scrollOffset2 = 0;
    /**
     * Offset at the last re-stack; paintContent compares against it so positions are recomputed
     * only after a scroll or a forwarded key.
     */
    private int lastScrollOffset = 0;
    private boolean needsSelection = true;
    /**
     * Summed height of all items and panel rows, used as the denominator of the scroll bar thumb
     * math.
     */
    private int contentHeight = 0;
    /**
     * These statics are shared by every instance and reassigned by each constructor, so all lists
     * use the values of the most recently built one.
     */
    static int itemGap;
    static int lineSpacing;
    /**
     * Also read by TextFieldItem for the horizontal margins of its pills.
     */
    static int padding;
    /**
     * Scroll unit in pixels, taken from the text line height, so one step moves the content by one
     * text line.
     */
    static int scrollStep;
    /**
     * Index in items of the focused entry; TextFieldItem compares its paint index against it to
     * decide whether to draw its focus border.
     */
    public int selectedIndex2 = 0;
    /**
     * Set when a key is forwarded to the focused item, because that item may change height; the
     * next paint then re-stacks positions.
     */
    private boolean dirty2 = false;
    /**
     * While true, the next paint calls layout() on every item before stacking them and picks the
     * initial selection; addItem and clearItems set it again.
     */
    private boolean firstLayout = true;
    /**
     * Shared wrapper and painter; TextFieldItem resets its font, bounds and text before each use,
     * so its state only holds right after such a call.
     */
    TextPager textRenderer;
    TextPager headerRenderer;
    private String title2 = "";
    private boolean scrollbarVisible = false;

    public ListContainer(String title) {
        super(title);
        padding = 4;
        itemGap = 20;
        lineSpacing = 18;
        scrollStep = LayoutConstants.textStyle.lineHeight;
        // Both renderers cover the content area less one pixel of width and differ only in text
        // colour.
        this.textRenderer = new TextPager(LayoutConstants.contentArea.x, LayoutConstants.contentArea.y, LayoutConstants.contentArea.width - 1, LayoutConstants.contentArea.height, LayoutConstants.textStyle.color);
        this.headerRenderer = new TextPager(LayoutConstants.contentArea.x, LayoutConstants.contentArea.y, LayoutConstants.contentArea.width - 1, LayoutConstants.contentArea.height, LayoutConstants.headerStyle.color);
    }

    /**
     * Selection and scroll go back to the top and a full relayout is forced, since existing
     * positions do not account for the new item.
     */
    public final void addItem(FormItem formItem) {
        formItem.owner = this;
        this.items.addElement(formItem);
        this.selectedIndex2 = 0;
        this.scrollOffset2 = 0;
        this.firstLayout = true;
    }

    /**
     * With no items, key handling and painting do nothing until items are added again.
     */
    public final void clearItems() {
        this.items.removeAllElements();
        this.selectedIndex2 = 0;
        this.scrollOffset2 = 0;
        this.firstLayout = true;
    }

    /**
     * Positions come from the last paint, so a scroll step taken by one press only moves items on
     * screen after the next paint. Tops and bottoms are compared against the area bottom, and
     * against the bottom less one scrollStep as the "far enough in view" threshold.
     */
    public final synchronized void handleOtherKey(int keyCode) {
        if (this.items.size() != 0) {
            if (keyCode == PlatformKeys.keyClear) {
                return;
            }
            if (keyCode == PlatformKeys.keyDown) {
                // Breaking out of this block ends down-key handling and goes straight to
                // refreshCommands and flush.
                moveDown: {
                    if (this.selectedIndex2 < this.items.size() - 1) {
                        Object current;
                        // Inside a panel that has a next row, down moves within the panel: the
                        // next row is selected if its top is at or above the threshold; otherwise
                        // the view only scrolls if the current row is still cut off, and in the
                        // remaining case it scrolls and selects. With area y 20, height 260 and
                        // step 18 the threshold is 262, so a next row at 250 is selected directly
                        // while one at 270 needs a scroll.
                        if ((current = this.items.elementAt(this.selectedIndex2)) instanceof CheckListPanel) {
                            CheckListPanel panel = (CheckListPanel) current;
                            if (panel.selectedIndex < panel.listData.size() - 1) {
                                if (panel.rowY[panel.selectedIndex + 1] <= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height - scrollStep) {
                                    panel.selectedIndex++;
                                    break moveDown;
                                }
                                if (panel.rowY[panel.selectedIndex] + panel.rowHeight[panel.selectedIndex] > LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                                    this.scrollOffset2++;
                                    break moveDown;
                                }
                                this.scrollOffset2++;
                                panel.selectedIndex++;
                                break moveDown;
                            }
                        }
                        CheckListPanel focusedPanel = null;
                        if (current instanceof CheckListPanel) {
                            focusedPanel = (CheckListPanel) current;
                        }
                        // A panel on its last row whose row is still cut off at the bottom scrolls
                        // instead of moving to the next item.
                        if (current instanceof CheckListPanel) {
                            int rowIndex = focusedPanel.selectedIndex;
                            if (rowIndex <= focusedPanel.listData.size() - 1 && focusedPanel.rowY[focusedPanel.selectedIndex] + focusedPanel.rowHeight[focusedPanel.selectedIndex] > LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                                this.scrollOffset2++;
                                break moveDown;
                            }
                        }
                        // Searches forward for the next selectable item; a non-selectable item is
                        // passed over unless it overhangs the bottom, in which case one step is
                        // scrolled and the search stops.
                        for (int i = this.selectedIndex2 + 1; i < this.items.size(); i++) {
                            Object next;
                            FormItem formItem = (FormItem) (next = this.items.elementAt(i));
                            if (!(next instanceof HeaderItem) && !(next instanceof LabelItem) && !(next instanceof SeparatorItem)) {
                                // Cases in order: fully visible, select it; top at or above the
                                // threshold, select it; top at or below the area bottom, scroll
                                // only, so a later press can reach it; otherwise its top lies in
                                // the last step, so scroll and select.
                                if (formItem.y + formItem.height <= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                                    this.selectedIndex2 = i;
                                    break;
                                }
                                if (formItem.y <= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height - scrollStep) {
                                    this.selectedIndex2 = i;
                                    break;
                                }
                                if (formItem.y >= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                                    this.scrollOffset2++;
                                    break;
                                }
                                this.scrollOffset2++;
                                this.selectedIndex2 = i;
                                break;
                            }
                            // If every remaining item fits and none is selectable, the loop ends
                            // with selection and scroll unchanged.
                            if (formItem.y + formItem.height > LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                                this.scrollOffset2++;
                                break;
                            }
                        }
                    } else {
                        // On the last item only movement inside a panel or scrolling a cut-off
                        // bottom is possible; a fully visible last item leaves the state
                        // unchanged.
                        Object current;
                        FormItem formItem = (FormItem) (current = this.items.elementAt(this.selectedIndex2));
                        CheckListPanel panel = null;
                        if (current instanceof CheckListPanel) {
                            panel = (CheckListPanel) current;
                        }
                        if (current instanceof CheckListPanel) {
                            int rowIndex = panel.selectedIndex;
                            if (rowIndex < panel.listData.size() - 1) {
                                if (panel.rowY[panel.selectedIndex + 1] <= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height - scrollStep) {
                                    ((CheckListPanel) current).selectedIndex++;
                                    break moveDown;
                                }
                                if (panel.rowY[panel.selectedIndex] + panel.rowHeight[panel.selectedIndex] > LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                                    this.scrollOffset2++;
                                    break moveDown;
                                }
                                this.scrollOffset2++;
                                ((CheckListPanel) current).selectedIndex++;
                                break moveDown;
                            }
                        }
                        if (formItem.y + formItem.height > LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                            this.scrollOffset2++;
                        }
                    }
                }
                // Runs after every up or down press, whether or not anything changed.
                refreshCommands();
                flush();
                return;
            }
            if (keyCode == PlatformKeys.keyUp) {
                if (this.selectedIndex2 > 0) {
                    Object current;
                    // The selection only leaves the current item when it is not a panel or its
                    // panel is already on row 0; otherwise the move stays inside the panel.
                    if (!((current = this.items.elementAt(this.selectedIndex2)) instanceof CheckListPanel) || ((CheckListPanel) current).selectedIndex <= 0) {
                        int i = this.selectedIndex2 - 1;
                        while (true) {
                            if (i < 0) {
                                break;
                            }
                            Object previous;
                            FormItem formItem = (FormItem) (previous = this.items.elementAt(i));
                            if (!(previous instanceof HeaderItem) && !(previous instanceof LabelItem) && !(previous instanceof SeparatorItem)) {
                                // A panel is entered at its own selected row, which is chosen only
                                // if that row's top is not above the area; otherwise one step is
                                // scrolled.
                                if (previous instanceof CheckListPanel) {
                                    CheckListPanel panel;
                                    if ((panel = (CheckListPanel) previous).rowY[panel.selectedIndex] >= LayoutConstants.contentArea.y) {
                                        this.selectedIndex2 = i;
                                        break;
                                    }
                                    this.scrollOffset2--;
                                    break;
                                }
                                // Top visible, select it; top within one step above the area,
                                // scroll and select; further above, scroll only.
                                if (formItem.y >= LayoutConstants.contentArea.y) {
                                    this.selectedIndex2 = i;
                                    break;
                                }
                                if (formItem.y >= LayoutConstants.contentArea.y - scrollStep) {
                                    this.scrollOffset2--;
                                    this.selectedIndex2 = i;
                                    break;
                                }
                                this.scrollOffset2--;
                                break;
                            }
                            // A non-selectable item cut off at the top is scrolled toward view and
                            // ends the search; otherwise the search goes on upward, and running
                            // past index 0 leaves the state unchanged.
                            if (formItem.y < LayoutConstants.contentArea.y) {
                                this.scrollOffset2--;
                                break;
                            }
                            i--;
                        }
                    } else {
                        CheckListPanel panel;
                        // Moving up inside the panel: the previous row is selected if visible; if
                        // it is within one step above, the view scrolls and selects it; if further
                        // above, it scrolls only.
                        if ((panel = (CheckListPanel) current).rowY[panel.selectedIndex - 1] >= LayoutConstants.contentArea.y) {
                            panel.selectedIndex--;
                        } else if (panel.rowY[panel.selectedIndex - 1] >= LayoutConstants.contentArea.y - scrollStep) {
                            this.scrollOffset2--;
                            panel.selectedIndex--;
                        } else {
                            this.scrollOffset2--;
                        }
                    }
                } else {
                    Object current;
                    // With the first item focused, only panel rows remain to move through;
                    // otherwise up scrolls back one step while the offset is positive.
                    if ((current = this.items.elementAt(this.selectedIndex2)) instanceof CheckListPanel && ((CheckListPanel) current).selectedIndex > 0) {
                        CheckListPanel panel;
                        if ((panel = (CheckListPanel) current).rowY[panel.selectedIndex - 1] >= LayoutConstants.contentArea.y) {
                            panel.selectedIndex--;
                        } else if (panel.rowY[panel.selectedIndex - 1] >= LayoutConstants.contentArea.y - scrollStep) {
                            this.scrollOffset2--;
                            ((CheckListPanel) current).selectedIndex--;
                        } else {
                            this.scrollOffset2--;
                        }
                    } else if (this.scrollOffset2 > 0) {
                        this.scrollOffset2--;
                    }
                }
                refreshCommands();
                flush();
                return;
            }
            // Every other key goes to the focused item, and dirty2 makes the next paint re-stack
            // positions in case the item changed height.
            FormItem formItem = (FormItem) this.items.elementAt(this.selectedIndex2);
            this.dirty2 = true;
            formItem.handleKey(keyCode);
        }
    }

    public final void handleDirectKey(int keyCode) {
    }

    /**
     * Main keys get exactly the handling of other keys.
     */
    public final void handleMainKey(int keyCode) {
        handleOtherKey(keyCode);
    }

    public final synchronized void paintContent() {
        if (this.items.size() != 0) {
            // computeContentHeight runs while firstLayout is still true, so it also calls layout()
            // on every item; the flag is cleared only afterwards.
            if (this.firstLayout) {
                this.contentHeight = computeContentHeight();
                // The initial selection is the first selectable item, taken only if its top lies
                // at or above the threshold; the loop stops at that item either way, so a first
                // selectable item further down leaves selectedIndex2 as it was.
                if (this.needsSelection) {
                    for (int i = 0; i < this.items.size(); i++) {
                        Object obj;
                        FormItem formItem = (FormItem) (obj = this.items.elementAt(i));
                        if (!(obj instanceof HeaderItem) && !(obj instanceof LabelItem) && !(obj instanceof SeparatorItem)) {
                            if (formItem.y <= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height - scrollStep) {
                                this.selectedIndex2 = i;
                            }
                            break;
                        }
                    }
                }
                this.firstLayout = false;
            } else if (this.dirty2 || this.scrollOffset2 != this.lastScrollOffset) {
                this.contentHeight = computeContentHeight();
                this.lastScrollOffset = this.scrollOffset2;
                this.dirty2 = false;
            }

            drawArrow(LayoutConstants.contentArea.x, LayoutConstants.contentArea.y, LayoutConstants.contentArea.width, LayoutConstants.contentArea.height);
            // The clip keeps items that straddle the area edges from drawing outside it.
            graphics.setClip(LayoutConstants.contentArea.x, LayoutConstants.contentArea.y, LayoutConstants.contentArea.width, LayoutConstants.contentArea.height);
            for (int i = 0; i < this.items.size(); i++) {
                FormItem formItem = (FormItem) this.items.elementAt(i);
                // Only items that overlap the content area vertically are painted; each gets its
                // index so it can compare it against selectedIndex2.
                if (formItem.y + formItem.height >= LayoutConstants.contentArea.y && formItem.y <= LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) {
                    formItem.paintItem(graphics, i);
                }
            }
            // Scroll bar thumb covers the visible share of the content
            if (LayoutConstants.contentArea.height < this.contentHeight) {
                // Both ends scale the scrolled pixel range by area height over content height,
                // multiplying before dividing to keep integer precision. With height 260, content
                // 520, offset 5 and step 18, the top is 90*260/520 = 45 and the bottom is
                // 350*260/520 = 175, giving a 130 px thumb 45 px below the area top.
                int thumbTop = this.scrollOffset2 * scrollStep * LayoutConstants.contentArea.height / this.contentHeight;
                int thumbBottom = (LayoutConstants.contentArea.height + this.scrollOffset2 * scrollStep) * LayoutConstants.contentArea.height / this.contentHeight;
                LayoutConstants.scrollBar.thumbY = LayoutConstants.contentArea.y + thumbTop;
                LayoutConstants.scrollBar.thumbHeight = thumbBottom - thumbTop;
                LayoutConstants.scrollBar.trackHeight = LayoutConstants.contentArea.height;
                drawScrollBar(LayoutConstants.contentArea, LayoutConstants.scrollBar);
            }
            // Restores a full 240 by 320 clip for later drawing.
            graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Stacks items top-down from 3 px below the area top, lifted by scrollOffset2 steps, and
     * writes each y; the returned total is the summed heights, without the 3 px or the offset.
     */
    private int computeContentHeight() {
        int layoutHeight = 0;
        int nextY = LayoutConstants.contentArea.y + 3 - (this.scrollOffset2 * scrollStep);
        for (int i = 0; i < this.items.size(); i++) {
            Object obj;
            FormItem formItem = (FormItem) (obj = this.items.elementAt(i));
            if (this.firstLayout) {
                formItem.layout();
            }
            // A panel gets its own y and its contentHeight; then each row in turn gets a rowY and
            // adds its rowHeight, so rowY and rowHeight must hold at least listData.size()
            // entries.
            if (obj instanceof CheckListPanel) {
                CheckListPanel checkListPanel;
                (checkListPanel = (CheckListPanel) obj).y = nextY;
                nextY += checkListPanel.contentHeight;
                layoutHeight += checkListPanel.contentHeight;
                for (int row = 0; row < checkListPanel.listData.size(); row++) {
                    checkListPanel.rowY[row] = nextY;
                    nextY += checkListPanel.rowHeight[row];
                    layoutHeight += checkListPanel.rowHeight[row];
                }
            } else {
                formItem.y = nextY;
                nextY += formItem.height;
                layoutHeight += formItem.height;
            }
        }
        return layoutHeight;
    }

    public void onSelect() {
    }

    /**
     * Select, unselect and edit commands all act as a select key press, which handleOtherKey
     * forwards to the focused item.
     */
    public final void addToSelection(MenuCommand command) {
        if (command == MenuScreen.selectCommand || command == MenuScreen.unselectCommand || command == MenuScreen.editCommand) {
            handleOtherKey(PlatformKeys.keySelect);
        }
    }

    /**
     * Removes all three selection commands; nothing in this class adds them back.
     */
    final void refreshCommands() {
        removeCommand(MenuScreen.selectCommand);
        removeCommand(MenuScreen.unselectCommand);
        removeCommand(MenuScreen.editCommand);
    }

    /**
     * Picks the initial selection the same way as the first paint, using whatever y values the
     * items hold at this moment.
     */
    public final void onShow() {
        if (this.needsSelection) {
            for (int i = 0; i < this.items.size(); i++) {
                Object obj;
                FormItem formItem = (FormItem) (obj = this.items.elementAt(i));
                if (!(obj instanceof HeaderItem) && !(obj instanceof LabelItem) && !(obj instanceof SeparatorItem)) {
                    if (formItem.y <= (LayoutConstants.contentArea.y + LayoutConstants.contentArea.height) - scrollStep) {
                        this.selectedIndex2 = i;
                    }
                    break;
                }
            }
        }
        refreshCommands();
    }
}
