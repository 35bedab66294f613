/*
 * Base screen for a 240x320 canvas that draws a title bar, a footer of soft-key captions, and
 * either subclass content or a pop-up options list. addCommand sorts commands into a left slot, a
 * right slot and a priority-sorted list; once the list holds two or more entries, the right slot
 * becomes an Options entry that opens the list. handleKey moves the selection in the open list and
 * hands a chosen entry to the listener through dispatchCommand, which resets the menu state.
 * Painting goes through flush, which renders under a lock only while active and then queues
 * flushGraphics on the event thread. Layout objects such as titleBar, footerBar and menuText are
 * read unqualified through ScreenLayout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuScreen implements ScreenLayout {
	/**
	 * Gates flush: while false, render is skipped and nothing is flushed.
	 */
	boolean active = false;
	/**
	 * Shared by every screen; each constructor sets it again, and FLUSH flushes it.
	 */
	static DisplayHolder canvas;
	public Graphics graphics;
	public GlyphRenderer textRenderer;
	ActionHandler commandListener;
	private String title;
	/**
	 * Options list, sorted by ascending priority. addToList and removeFromList never leave it with
	 * exactly one entry; a lone entry moves into rightCommand.
	 */
	private Vector items;
	/**
	 * Back, Cancel, Exit or Stop command. render draws its caption at the footer's right edge, and
	 * keySoftRight fires it.
	 */
	private ListEntry leftCommand;
	private ListEntry centerCommand;
	/**
	 * Caption drawn at the footer's left edge. keySoftLeft fires it when the list is empty;
	 * otherwise it holds the Options entry and that key opens the list.
	 */
	private ListEntry rightCommand;
	private static String optionsLabel = "Options";
	private static String selectLabel = "Select";
	private static String cancelLabel = "Cancel";
	private static String unselectLabel = "Unselect";
	private static String editLabel = "Edit";
	/**
	 * These entries are shared by all screens, so setLabels renames them in place for every screen
	 * at once.
	 */
	public static ListEntry selectCommand = new ListEntry(selectLabel, null, null, Command.OK, 0);
	public static ListEntry unselectCommand = new ListEntry(unselectLabel, null, null, Command.OK, 0);
	public static ListEntry editCommand = new ListEntry(editLabel, null, null, Command.OK, 0);
	static Image backgroundImage;
	static Image selectedRowImage;
	static Image selectedDetailRowImage;
	static Image detailRowImage;
	static Image rowImage;
	static Image bottomImage;
	static Image leftImage;
	static Image rightImage;
	static Image shadowImage;
	static Image checkImage;
	static Image radioImage;
	static Image cellImage, selectedCellImage, dividerImage;
	private boolean optionsOpen = false;
	/**
	 * Highlighted row and first visible row of the five-row window; drawList recomputes
	 * scrollOffset from the selection on every draw.
	 */
	private int selectedIndex;
	private int scrollOffset;
	/**
	 * List being navigated while options are open. render fills it from items when it is null;
	 * dispatchCommand and setActiveState clear it.
	 */
	private Vector currentList;
	/**
	 * dirty makes render repaint the footer; needsRedraw makes it repaint the title.
	 */
	private boolean dirty = false;
	boolean needsRedraw = false;
	/**
	 * Saved selection indices read when keyLeft returns to the top list; depth shifts the drawn
	 * list 10 px right and 10 px up per level.
	 */
	private int[] history = new int[10];
	private int depth = 0;

	public MenuScreen(String title) {
		this.setTitle(title);
		canvas = DisplayHolder.getInstance();
		this.graphics = canvas.getClippedGraphics();
		this.textRenderer = GlyphRenderer.getInstance();
		// Grows one slot at a time, since menus stay short.
		this.items = new Vector(1, 1);
	}

	public final void setTitle(String title) {
		this.title = title;
		this.needsRedraw = true;
	}

	/**
	 * Closes any open list and sets both redraw flags, so the next render repaints the title, the
	 * footer and the content.
	 */
	final void setActiveState(boolean enabled) {
		this.active = enabled;
		this.optionsOpen = false;
		this.needsRedraw = true;
		this.dirty = true;
		this.currentList = null;
		this.depth = 0;
	}

	/**
	 * Updates the labels that render and addCommand read, and renames the shared entries. Screens
	 * already showing the old captions change only on their next dirty render.
	 */
	public static void setLabels(String options, String select, String cancel, String unselect, String edit) {
		optionsLabel = options;
		selectLabel = select;
		cancelLabel = cancel;
		selectCommand.name = selectLabel;
		unselectCommand.name = unselect;
		editCommand.name = edit;
	}

	final void activate() {
		this.onEnter();
	}

	final void deactivate() {
		this.onExit();
	}

	/**
	 * Flushes immediately, so the list appears or disappears before any command is dispatched.
	 */
	private void setOptionsOpen(boolean optionsOpen) {
		this.optionsOpen = optionsOpen;
		this.needsRedraw = true;
		this.dirty = true;
		this.flush();
	}

	/**
	 * Soft keys are handled first; other keys move through the open list, or go to onCommand when
	 * no list is open.
	 */
	final void handleKey(int keyCode) {
		if (keyCode == PlatformKeys.keySoftRight) {
			if (this.optionsOpen) {
				// Inside a nested list this key acts as keyLeft and steps back one level instead
				// of closing.
				if (this.depth > 0) {
					this.handleKey(PlatformKeys.keyLeft);
					return;
				}

				// With a null entry the listener is not called; only the menu state is reset.
				this.dispatchCommand((ListEntry)null);
				this.setOptionsOpen(false);
			} else {
				this.dispatchCommand(this.leftCommand);
			}

		} else if (keyCode == PlatformKeys.keySelect) {
			if (this.optionsOpen) {
				// currentList must still be set at this point. setOptionsOpen leaves it in place, and
				// dispatchCommand clears it only after the listener has run.
				this.currentList.elementAt(this.selectedIndex);
				this.setOptionsOpen(false);
				this.dispatchCommand((ListEntry)this.currentList.elementAt(this.selectedIndex));
			} else {
				this.onCommand(keyCode);
			}

		} else if (keyCode == PlatformKeys.keySoftLeft) {
			if (this.optionsOpen) {
				this.currentList.elementAt(this.selectedIndex);
				this.setOptionsOpen(false);
				this.dispatchCommand((ListEntry)this.currentList.elementAt(this.selectedIndex));
			} else if (this.items.size() >= 2 && !this.optionsOpen || this.items.size() == 1) {
				// Tints the whole screen with the given ARGB color before the list is drawn over
				// it.
				this.drawBackground(-1879048193, 0, 0, 240, 320);
				this.setOptionsOpen(true);
			} else {
				this.dispatchCommand(this.rightCommand);
			}

		} else if (this.optionsOpen) {
			int maxCount = this.currentList.size();
			if (keyCode == PlatformKeys.keyDown) {
				// Wraps at the end. With 8 entries, Down on index 7 gives index 0 and offset 0;
				// Down from index 4 at offset 0 gives index 5, and offset becomes 1.
				if (this.selectedIndex == maxCount - 1) {
					this.selectedIndex = 0;
					this.scrollOffset = 0;
				} else if (this.selectedIndex < maxCount - 1) {
					++this.selectedIndex;
				}

				if (this.selectedIndex >= this.scrollOffset + 5) {
					++this.scrollOffset;
				}
			} else {
				if (keyCode == PlatformKeys.keyRight) {
					this.currentList.elementAt(this.selectedIndex);
				} else if (keyCode == PlatformKeys.keyLeft) {
					// Renders the screen with the list closed, tints the area between the subtitle
					// and the footer, then reopens the top-level list at the saved selection.
					this.optionsOpen = false;
					this.render();
					this.drawBackground(-2130706433, 0, subtitleBar.y, 240, 320 - 2 * footerBar.height);
					this.optionsOpen = true;
					this.currentList = this.items;
					if (this.depth > 0) {
						--this.depth;
					}

					this.setSelectedIndex(this.history[0]);
					this.drawList(this.currentList, this.history[0], menuFrame);

					for (int i = 1; i < this.depth; ++i) {
						this.currentList.elementAt(this.history[i]);
						this.currentList = null;
						this.setSelectedIndex(this.history[i]);
						this.drawList(this.currentList, this.history[i], menuFrame);
					}
				} else if (keyCode == PlatformKeys.keyUp) {
					// Wraps at the top. With 8 entries, Up on index 0 gives index 7 and offset 3,
					// which shows rows 3 to 7.
					if (this.selectedIndex == 0) {
						this.selectedIndex = maxCount - 1;
						if (maxCount <= 5) {
							this.scrollOffset = 0;
						} else {
							this.scrollOffset = maxCount - 5;
						}
					} else if (this.selectedIndex > 0) {
						--this.selectedIndex;
					}

					if (this.scrollOffset > this.selectedIndex) {
						--this.scrollOffset;
					}
				} else {
					this.onCommand(keyCode);
				}
			}

			// Repaints the list at the new selection.
			this.flush();
		} else {
			this.onCommand(keyCode);
		}

	}

	final void resetState(int keyCode) {
		this.onKeyReleased(keyCode);
	}

	/**
	 * While the list is open, keys go to handleKey and are not seen by onKeyPressed.
	 */
	final void onKey(int keyCode) {
		if (this.optionsOpen) {
			this.handleKey(keyCode);
		} else {
			this.onKeyPressed(keyCode);
		}

	}

	/**
	 * Fills a horizontal band of full screen width from y, drawn as about ten strips that reuse
	 * one pixel buffer. x and width are not used.
	 */
	private void drawBackground(int color, int x, int y, int width, int height) {
		this.graphics.setClip(0, y, 240, height);
		int j;
		// For height 320: row is 33, the buffer holds 7920 pixels, and strips are drawn at j = 0
		// to 9. The last strip is 320 - 297 = 23 rows tall.
		int row = (height + 10) / 10;
		int[] buf = new int[row * 240];

		for (j = 0; j < buf.length; ++j) {
			buf[j] = color;
		}

		// Strips stop at the end of the band: MicroEmulator's drawRGB ignores the clip.
		for (j = 0; j * row < height; ++j) {
			this.graphics.drawRGB(buf, 0, 240, 0, y + j * row, 240, Math.min(row, height - j * row), true);
		}

		// Restores the full-screen clip that later drawing expects.
		this.graphics.setClip(0, 0, 240, 320);
	}

	/**
	 * Fills first, then draws borderDepth nested outlines, each inset 1 px more. With borderDepth
	 * 2, outlines are drawn at offsets 0 and 1.
	 */
	public final void drawRoundedBox(int x, int y, int width, int height, int arcRadius, int borderWidth, int borderColor, int borderDepth, int fillColor, boolean fill) {
		if (fill) {
			this.graphics.setColor(fillColor);
			this.graphics.fillRoundRect(x, y, width, height, arcRadius, arcRadius);
		}

		if (borderWidth != 0) {
			this.graphics.setColor(borderColor);
			int offset = 0;
			for (int i = 0; i < borderDepth; ++i) {
				this.graphics.drawRoundRect(x + offset, y + offset, width - offset * 2 - 1, height - offset * 2 - 1, arcRadius, arcRadius);
				++offset;
			}
		}

	}

	/**
	 * Draws a track style.width wide along the right edge of rect, then fills the thumb at thumbY
	 * in the border color.
	 */
	public final void drawScrollBar(Rect rect, BorderStyle style) {
		this.graphics.setColor(style.fillColor);
		this.graphics.fillRect(rect.x + rect.width - style.width, rect.y, style.width - 1, style.trackHeight);
		this.graphics.setColor(style.borderColor);
		this.graphics.drawRect(rect.x + rect.width - style.width, rect.y, style.width - 1, style.trackHeight - 1);
		this.graphics.fillRect(rect.x + rect.width - style.width, style.thumbY, style.width - 1, style.thumbHeight);
	}

	/**
	 * Draws one line, cut at the first line break or at width pixels. renderer 1 uses
	 * GlyphRenderer; renderer 0 uses a system font. Anchors are MIDP Graphics bits.
	 */
	public final void drawText(String text, int length, int x, int y, int renderer, int fontSize, int fontStyle, int color, int width, int wrapMode, int anchor) {
      int textWidth = 0;

      // vertical centering is replaced by a top anchor shifted up by half the font height
      if ((anchor & 2) != 0) {
         y -= Font.getFont(0, fontStyle, fontSize).getHeight() / 2;
         int horizontal;
         if ((anchor & 4) != 0) {
            horizontal = 4;
         } else if ((anchor & 1) != 0) {
            horizontal = 1;
         } else if ((anchor & 8) != 0) {
            horizontal = 8;
         } else {
            horizontal = 0;
         }

         int centered = horizontal | 16;
         if ((anchor & 64) != 0) {
            centered |= 64;
         } else if ((anchor & 32) != 0) {
            centered |= 32;
         }
         anchor = centered;
      }
      // Empty text draws nothing, which render relies on for its empty center caption.
      if (length == 0) {
			return;
		}

		if (renderer == 1) {
			this.textRenderer.setFont(fontSize, fontStyle, color);
			char[] chars = text.toCharArray();
			int lineCount;
			// fitChars gives the number of characters that fit. When the text is cut and wrapMode
			// is 4, the last kept character becomes character 8230.
			if ((lineCount = this.textRenderer.fitChars(chars, 0, length, width, true, true)) > 0 && lineCount < chars.length && wrapMode == 4) {
				chars[lineCount - 1] = 8230;
			}

			this.textRenderer.drawChars(this.graphics, chars, 0, lineCount, x, y, anchor);
		} else if (renderer == 0) {
			Font font = Font.getFont(0, fontStyle, fontSize);
			this.graphics.setFont(font);
			this.graphics.setColor(color);
			char[] chars = text.toCharArray();
			int maxWidth = width;
			int lineCount = 0;

			// count the characters that fit before a line break or the width limit; each is
			// measured with the characters before it
			char ch;
			// Widths are measured cumulatively, so kerning between characters counts.
			for(int index = 0; index < chars.length && (ch = chars[index]) != '\n' && ch != '\r'; ++index) {
				if ((textWidth = font.charsWidth(chars, 0, index + 1)) > maxWidth) {
					break;
				}

				++lineCount;
			}

			// Trace: chars 10 px wide, width 50, text of 6 characters. Five fit, and the sixth
			// gives textWidth 60. Character 4 becomes character 8230, the first 4 measure 40,
			// which is at most 60, so 5 characters are drawn.
			if (lineCount > 0 && lineCount < chars.length) {
				while (true) {
					chars[lineCount - 1] = 8230;
					if (font.charsWidth(chars, 0, lineCount - 1) <= textWidth) {
						break;
					}
					--lineCount;
				}
			}

			if (lineCount > 0 && lineCount < chars.length && wrapMode == 4) {
				chars[lineCount - 1] = 8230;
			}

			String temp = new String(chars);
			// Only the first lineCount characters are drawn, so the rest of the copy is ignored.
			this.graphics.drawSubstring(temp, 0, lineCount, x, y, anchor);
		}

	}

	public final void flush() {
		boolean drawn = false;
		synchronized("Eterno") {
			// Nothing is drawn while the screen is inactive. Rendering runs under one lock, so
			// renders from different callers do not interleave.
			if (this.active) {
				this.render();
				drawn = true;
			}
		}
		// Flushed on the event thread, outside any lock: MicroEmulator's flushGraphics, called
		// from another thread, waits for the event thread, which may be waiting for a lock that
		// the caller holds.
		if (drawn) {
			DisplayHolder.display.callSerially(FLUSH);
		}
	}

	/**
	 * A single shared instance, so each flush queues the same object.
	 */
	private static final Runnable FLUSH = new Runnable() {
		public void run() {
			canvas.flushGraphics();
		}
	};

	/**
	 * Paints the title, then the footer, then either the list or the subclass content, and clears
	 * both flags. flush calls it under its lock.
	 */
	private void render() {
		if(title != null) {
			if (this.needsRedraw && !title.equals("") && !this.optionsOpen) {
				String text;
				// An Alert repaints only the title bar background. Other screens repaint the whole
				// background and set dirty, because that wipes the footer too.
				if (this instanceof Alert) {
					drawBackgroundRegion(titleBar.x, titleBar.y, titleBar.width, titleBar.height);
					text = this.title;
				} else {
					drawBackgroundRegion(0, 0, 240, 320);
					text = this.title;
					dirty = true;
				}
				drawText(text, text.length(), titleBar.x + titleText.offsetX, titleBar.y + titleText.offsetY, titleText.renderer, titleText.fontSize, titleText.fontStyle, titleText.color, titleText.maxWidth, titleText.wrapMode, titleText.anchor);
			}
		}

		// While the list is open, the captions are Cancel and Select, matching what keySoftRight
		// and keySoftLeft do then.
		if (this.dirty) {
			this.drawBackgroundRegion(footerBar.x, footerBar.y, footerBar.width, footerBar.height);
			String leftCaption = "";
			if (this.optionsOpen) {
				leftCaption = cancelLabel;
			} else if (this.leftCommand != null) {
				leftCaption = this.leftCommand.name;
			}

			// -14 is ~13, so the HCENTER, LEFT and RIGHT bits (1+4+8) are cleared and RIGHT (8) is
			// set; the vertical bits are kept.
			softKeyText.anchor = softKeyText.anchor & -14 | 8;
			this.drawText(leftCaption, leftCaption.length(), footerBar.x + footerBar.width - softKeyText.offsetX, footerBar.y + softKeyText.offsetY, softKeyText.renderer, softKeyText.fontSize, softKeyText.fontStyle, softKeyText.color, softKeyText.maxWidth, softKeyText.wrapMode, softKeyText.anchor);
			// Always empty, so drawText returns before drawing anything.
			String centerCaption = "";

			softKeyText.anchor = softKeyText.anchor & -14 | 1;
			this.drawText(centerCaption, centerCaption.length(), footerBar.width/2, footerBar.y + centerSoftKeyText.offsetY, centerSoftKeyText.renderer, centerSoftKeyText.fontSize, centerSoftKeyText.fontStyle, centerSoftKeyText.color, centerSoftKeyText.maxWidth, centerSoftKeyText.wrapMode, centerSoftKeyText.anchor);
			String rightCaption = "";
			if (this.optionsOpen) {
				rightCaption = selectLabel;
			} else if (this.rightCommand != null) {
				rightCaption = this.rightCommand.name;
			}
			softKeyText.anchor = softKeyText.anchor & -14 | 4;

			this.drawText(rightCaption, rightCaption.length(), footerBar.x + softKeyText.offsetX, footerBar.y + softKeyText.offsetY, softKeyText.renderer, softKeyText.fontSize, softKeyText.fontStyle, softKeyText.color, softKeyText.maxWidth, softKeyText.wrapMode, softKeyText.anchor);
		}

		if (this.optionsOpen) {
			if (this.currentList == null) {
				this.currentList = this.items;
			}

			this.drawList(this.currentList, this.selectedIndex, menuFrame);
		} else {
			this.paintContent();
		}

		this.needsRedraw = false;
		this.dirty = false;
	}

	/**
	 * Draws the screen body when no list is open.
	 */
	protected abstract void paintContent();

	/**
	 * Receives keys from handleKey that the menu does not consume.
	 */
	protected abstract void onCommand(int keyCode);

	/**
	 * Receives key presses while no list is open.
	 */
	protected abstract void onKeyPressed(int keyCode);

	protected abstract void onKeyReleased(int keyCode);

	/**
	 * Hooks run by activate and deactivate; they do nothing by default.
	 */
	protected void onEnter() {
	}

	protected void onExit() {
	}

	/**
	 * Draws up to five 28-px rows in a box whose bottom sits just above bounds.y, with a scroll
	 * bar when there is more than one entry.
	 */
	private void drawList(Vector options, int selectedIndex, Rect bounds) {
		int listSize;
		int visibleItems = (listSize = options.size())>5?5:listSize;
		ListEntry item = null;
		int textW = 0;
		int totalW = 0;
		int maxTextW = 0;
		int maxHintW = 0;
		int hintW = 0;
		this.textRenderer.setFont(menuText.fontSize, menuText.fontStyle, menuText.color);

		int drawnItems;
		// All entries are measured, not just the visible ones, so the box width does not change
		// while scrolling.
		for(drawnItems = 0; drawnItems < options.size(); ++drawnItems) {
			item = (ListEntry)options.elementAt(drawnItems);
			String name = item.name;
			String hint = item.hint;
			textW = 0;
			hintW = 0;
			if (menuText.renderer == 1) {
				textW = this.textRenderer.charsWidth(name.toCharArray(), 0, name.length());
				if (hint != null) {
					hintW = this.textRenderer.charsWidth(hint.toCharArray(), 0, hint.length());
				}
			} else {
				Font font = Font.getFont(0, menuText.fontStyle, menuText.fontSize);
				textW = font.charsWidth(name.toCharArray(), 0, name.length());
				if (hint != null) {
					font = Font.getFont(0, menuHintText.fontStyle, menuHintText.fontSize);
					hintW = font.charsWidth(hint.toCharArray(), 0, hint.length());
				}
			}

			if (textW > maxTextW) {
				maxTextW = textW;
			}

			if (hintW > maxHintW) {
				maxHintW = hintW;
			}
		}

		// The widest name and widest hint plus 25 px of padding, but never narrower than
		// bounds.width.
		totalW += maxTextW + 13 + 2 + maxHintW + 5 * 2;
		if (totalW < bounds.width) {
			totalW = bounds.width;
		}

		int rectWidth = totalW;

		// Wider boxes are capped at 230 px, minus 10 px per nesting level.
		if(rectWidth > 230) {
			rectWidth = 230 - depth*10;
		}
		// Example: 3 entries at depth 0 with bounds.y 300 give a box 84 px tall at y 215.
		Rect listRect = new Rect(bounds.x + depth * 10, bounds.y - visibleItems * 28 - 1 - depth * 10, rectWidth, visibleItems * 28, 5, bounds.borderWidth, bounds.borderColor, bounds.borderDepth, bounds.fillColor, bounds.filled);
		this.drawBackgroundRegion(listRect.x, listRect.y, listRect.width, listRect.height);
		item = null;
		String label = null;
		int listIndex = 0;
		// Keeps the selection on the last visible row: selecting index 7 of 10 gives offset 3 and
		// draws rows 3 to 7.
		this.scrollOffset = selectedIndex < visibleItems ? 0 : selectedIndex - visibleItems + 1;
		int end = scrollOffset + visibleItems > listSize?listSize:scrollOffset + visibleItems;
		for(int row = this.scrollOffset; row < end; ++row) {
			item = (ListEntry)options.elementAt(row);
			label = item.name;
			int rowY = listIndex * 28;
			// Centers text in the 28-px row. For lineHeight 16 this is rowY + 6; with a BASELINE
			// anchor, 11 more is added, giving rowY + 17.
			menuHintText.offsetY = menuText.offsetY = rowY + (28 - menuText.lineHeight) / 2;
			if ((menuText.anchor & 64) != 0) {
				menuHintText.offsetY += menuText.lineHeight * 70 / 100;
				menuText.offsetY += menuText.lineHeight * 70 / 100;
			}

			if (selectedIndex == row) {
				// Anchor 10 is VCENTER|RIGHT, so the highlight ends at the scroll bar and is
				// centered on the row at rowY + 14. The border is drawn again afterwards so the
				// highlight does not cover it.
				this.graphics.drawRegion(selectedRowImage, 0, 0, listRect.width - menuScrollBar.width, selectedRowImage.getHeight(), 0, listRect.x + listRect.width - menuScrollBar.width, listRect.y + rowY + 14, 10);
				this.drawRoundedBox(listRect.x, listRect.y - 1, listRect.width, listRect.height + 2, listRect.arc, listRect.borderWidth, listRect.borderColor, listRect.borderDepth, listRect.fillColor, listRect.filled);
			}

			this.drawText(label, label.length(), listRect.x + menuText.offsetX, listRect.y + menuText.offsetY, menuText.renderer, menuText.fontSize, menuText.fontStyle, menuText.color, maxTextW, menuText.wrapMode, menuText.anchor);
			if (item.icon != null) {
				// An icon replaces the hint, anchored TOP|RIGHT.
				this.graphics.drawImage(item.icon, listRect.x + listRect.width - menuText.offsetX, listRect.y + rowY, 24);
			} else if (item.hint != null) {
				this.drawText(item.hint, item.hint.length(), listRect.x + listRect.width - menuText.offsetX, listRect.y + menuHintText.offsetY, menuHintText.renderer, menuHintText.fontSize, menuHintText.fontStyle, menuHintText.color, maxHintW, menuHintText.wrapMode, menuHintText.anchor);
			}
			++listIndex;
		}

		if (listSize > 1) {
			// Example: 10 entries in a 140-px box give a thumb 141/10 = 14 px tall, at y +
			// selected * 14.1. Thumbs under 5 px are drawn 4 px tall.
			menuScrollBar.thumbHeight = (listRect.height + 1) / listSize < 5 ? 4 : (listRect.height + 1) / listSize;
			menuScrollBar.trackHeight = listSize * (listRect.height + 1) / listSize;
			menuScrollBar.thumbY = listRect.y + selectedIndex * (listRect.height + 1) / listSize;
			this.drawScrollBar(listRect, menuScrollBar);
		}

	}

	/**
	 * Repaints the subtitle bar background, then draws the text; a null title just clears the bar.
	 */
	public final void drawTitle(String title) {
		this.drawBackgroundRegion(subtitleBar.x, subtitleBar.y, subtitleBar.width, subtitleBar.height);
		if (title != null) {
			this.drawText(title, title.length(), subtitleBar.x + subtitleText.offsetX, subtitleBar.y + subtitleText.offsetY, subtitleText.renderer, subtitleText.fontSize, subtitleText.fontStyle, subtitleText.color, subtitleText.maxWidth, subtitleText.wrapMode, subtitleText.anchor);
		}

	}

	/**
	 * Null entries and ones already in a soft-key slot are ignored.
	 */
	public void addCommand(ListEntry command) {
		if (command != null && this.leftCommand != command && this.rightCommand != command) {
			// Back, Cancel, Stop and Exit commands compete for the leftCommand slot. The one with the
			// lower priority value wins, leaving the list, and the displaced one moves into the list.
			if (command.commandType == Command.BACK || command.commandType == Command.CANCEL || command.commandType == Command.EXIT || command.commandType == Command.STOP) {
				if (this.leftCommand == null) {
					this.leftCommand = command;
					this.removeFromList(command);
				} else if (command.priority < this.leftCommand.priority) {
					this.addToList(this.leftCommand);
					this.leftCommand = command;
					this.removeFromList(command);
				} else {
					this.addToList(command);
				}
			} else {
				this.addToList(command);
			}

			// Example: adding OK entry Save moves it to rightCommand. Adding Load then pushes Save
			// into the list next to Load, and the right slot becomes Options.
			if (this.items.size() >= 2) {
				this.rightCommand = new ListEntry(optionsLabel, null, null, Command.OK, 1);
			}

			// A back-type command left in the right slot moves into the list, and Options takes
			// its place.
			if (this.rightCommand != null && (this.rightCommand.commandType == Command.BACK || this.rightCommand.commandType == Command.CANCEL || this.rightCommand.commandType == Command.STOP || this.rightCommand.commandType == Command.STOP)) {
				this.items.addElement(this.rightCommand);
				this.rightCommand = new ListEntry(optionsLabel, null, null, Command.OK, 1);
			}

			this.dirty = true;
		}
	}

	/**
	 * Adds the entry only if it is absent, then keeps the list in priority order.
	 */
	private void addToList(ListEntry command) {
		if (!this.items.contains(command)) {
			// On the first entry, a command already in the right slot joins the list so that it is
			// not lost when Options replaces it.
			if (this.items.isEmpty() && this.rightCommand != null) {
				this.items.addElement(this.rightCommand);
			}

			this.items.addElement(command);
			sortByPriority(this.items);
		}

		// A single entry does not need a list, so it becomes the right soft key.
		if (this.items.size() == 1) {
			this.rightCommand = (ListEntry)this.items.elementAt(0);
			this.items.removeAllElements();
		}

	}

	/**
	 * Ascending bubble sort by priority. It swaps only on strictly greater values, so equal priorities
	 * keep their insertion order.
	 */
	private static void sortByPriority(Vector list) {
		// Each outer pass moves the smallest remaining priority to index i: [3,1,2] becomes
		// [1,3,2], then [1,2,3].
		for(int i = 0; i < list.size(); ++i) {
			for(int k = list.size() - 1; k > i; --k) {
				if(((ListEntry)list.elementAt(k - 1)).priority > ((ListEntry)list.elementAt(k)).priority) {
					ListEntry item = (ListEntry)list.elementAt(k - 1);
					list.setElementAt(list.elementAt(k), k - 1);
					list.setElementAt(item, k);
				}
			}
		}

	}

	/**
	 * Clears whichever slot holds the command, or removes it from the list; a null argument clears
	 * centerCommand.
	 */
	public void removeCommand(ListEntry command) {
		if (this.leftCommand == command) {
			this.leftCommand = null;
		} else if (null == command) {
			this.centerCommand = null;
		} else if (this.rightCommand == command) {
			this.rightCommand = null;
		} else {
			this.removeFromList(command);
		}

		// Each remaining entry is passed through addCommand again, so the slot rules are applied
		// to the new set.
		for(int k = 0; k < this.items.size(); ++k) {
			this.addCommand((ListEntry)this.items.elementAt(k));
		}

		// Options is dropped when no list remains for it to open.
		if (this.rightCommand != null && this.rightCommand.name.equals(optionsLabel) && this.items.size() == 0) {
			this.rightCommand = null;
		}

		sortByPriority(this.items);
		this.dirty = true;
	}

	private void removeFromList(ListEntry command) {
		if (this.items.contains(command)) {
			this.items.removeElement(command);
		}

		// Same collapse as in addToList: a lone remaining entry becomes the right soft key.
		if (this.items.size() == 1) {
			this.rightCommand = (ListEntry)this.items.elementAt(0);
			this.items.removeAllElements();
		}

	}

	/**
	 * Leaves dirty unset, so the old captions stay until something else marks the footer.
	 */
	public final void clearCommands() {
		this.rightCommand = null;
		this.leftCommand = null;
		this.centerCommand = null;
		this.items.removeAllElements();
	}

	public final void setCommandListener(ActionHandler listener) {
		this.commandListener = listener;
	}

	/**
	 * Copies the same rectangle from backgroundImage to the screen, so the image acts as a
	 * full-screen backdrop.
	 */
	public final void drawBackgroundRegion(int x, int y, int width, int height) {
		this.graphics.drawRegion(backgroundImage, x, y, width, height, 0, x, y, 20);
	}

	/**
	 * The listener runs only for a non-null entry and a set listener, and an Alert closes its own
	 * menu first. The menu state is always reset and both redraw flags set.
	 */
	private void dispatchCommand(ListEntry command) {
		if (this.commandListener != null && command != null) {
			if (this instanceof Alert) {
				((Alert)this).setMenuOpen(false);
			}

			this.commandListener.commandAction(command);
		}

		this.needsRedraw = true;
		this.dirty = true;
		this.optionsOpen = false;
		this.currentList = null;
		this.selectedIndex = 0;
		this.scrollOffset = 0;
		this.depth = 0;
	}

	/**
	 * Clamps to the last entry and scrolls so the index is the bottom visible row: index 7 gives
	 * offset 3; indexes below 5 give offset 0.
	 */
	private void setSelectedIndex(int idx) {
		if (idx > this.currentList.size() - 1) {
			idx = this.currentList.size() - 1;
		}

		if (idx < 5) {
			this.scrollOffset = 0;
		} else {
			this.scrollOffset = idx - 5 + 1;
		}

		this.selectedIndex = idx;
	}
}
