/*
 * Wraps a char array into lines that fit the box width and draws one page at a time, using a MIDP
 * Font when nativeMode is 0 and a GlyphRenderer otherwise. layout calls findBreak for each line;
 * findBreak measures word by word and falls back to backtrackBreak on overflow, and layout stores
 * each result in lineOffsets. paint decodes those entries for the rows from topLine on, while
 * scrollPage and layoutPage move topLine. A cursor position passed to layoutPage is located during
 * the same scan and drawn as an underline.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {
	public int linesPerPage;
	public int lineCount;

	/**
	 * Holds lineCount + 1 Integers; entry i holds in its low 29 bits the break that ends line i -
	 * 1, with 0x20000000 meaning skip one separator and 0x40000000 meaning skip two.
	 */
	Vector lineOffsets;
	Font font;
	private int color;
	public int topLine = 0;

	public int lineHeight;
	private int extraSpace;

	/**
	 * One-based line of the cursor's word; cursorOffset and cursorEnd are pixel widths before and
	 * after that word.
	 */
	private int cursorLine;
	private int cursorOffset;
	private int cursorEnd;

	private boolean cursorFound;

	int left;
	int top;
	int right;
	int bottom;

	private int wrapWidth;

	private final int nativeMode;

	private GlyphRenderer renderer;

	public char[] text;
	public int textLength;

	private int pageNumber = 1;
	public String pageLabel;

	public TextPager(int left, int top, int right, int bottom, int nativeMode) {
		this.color = 0xff000000;

		this.left = left;
		this.top = top;

		this.right = right;
		this.bottom = bottom;

		// Subtracting 4 leaves 2 pixels on each side, matching paint's left + 2.
		wrapWidth = ((this.right - this.left) + 1) - 4;

		this.nativeMode = nativeMode;

		if (this.nativeMode == 0) {
			// Face 0, style 1 and size 0 are the MIDP system face, bold and medium.
			font = Font.getFont(0, 1, 0);
			lineHeight = font.getHeight();
			extraSpace = paddingForFace(font.getSize());
			// A box 200 pixels high with a 17 + 2 span holds 200 / 19 = 10 lines.
			linesPerPage = ((this.bottom - this.top) + 1) / getLineSpan();
		} else {
			renderer = GlyphRenderer.create();
			renderer.setFont(17, 0, 0xff000000);
			lineHeight = 17;
			extraSpace = spacingForSize(17);
			linesPerPage = ((this.bottom - this.top) + 1) / getLineSpan();
		}
	}
	public final void setFontStyle(int size, int style, int color) {
		this.color = color;
		if (nativeMode == 0) {
			font = Font.getFont(0, style, size);
			lineHeight = font.getHeight();
			extraSpace = paddingForFace(font.getSize());
			linesPerPage = ((bottom - top) + 1) / getLineSpan();
		} else {
			renderer.setFont(size, style, color);
			lineHeight = size;
			extraSpace = spacingForSize(size);
			linesPerPage = ((bottom - top) + 1) / getLineSpan();
		}
	}

	final int measureWidth(char buffer[], int start, int length) {
		if (nativeMode == 0) {
			return font.charsWidth(buffer, start, length);
		}
		return renderer.charsWidth(buffer, start, length);
	}
	public final void layoutText(char[] data, int limit) {
		layout(data, limit, 0);
		cursorFound = false;
		// In glyph mode, text without wide characters drops the extra row spacing.
		if (!StringUtils.hasWideChar(new String(data)) && nativeMode != 0) {
			extraSpace = 0;
		}
	}
	public final void layoutPage(char[] data, int limit, int cursorPos) {
		layout(data, limit, cursorPos);
		topLine = cursorLine - linesPerPage;
		if (topLine < 0) {
			topLine = 0;
		}

		if (!StringUtils.hasWideChar(new String(data)) && nativeMode != 0) {
			extraSpace = 0;
		}
	}
	final Vector layoutLines(char[] data, int limit) {
		layout(data, limit, 0);
		cursorFound = false;

		if (!StringUtils.hasWideChar(new String(data)) && nativeMode != 0) {
			extraSpace = 0;
		}
		return lineOffsets;
	}
	/**
	 * Reuses offsets from layoutLines without rescanning, and pageTotal becomes lineCount.
	 */
	final void setLineData(char[] data, Vector offsets, int pageTotal) {
		text = data;
		lineOffsets = offsets;
		lineCount = pageTotal;
		if (!StringUtils.hasWideChar(new String(data)) && nativeMode != 0) {
			extraSpace = 0;
		}
	}

	private final void layout(char[] text, int limit, int cursorPos) {
		this.text = text;
		textLength = limit;
		int consumed = limit;

		cursorLine = 0;
		cursorFound = false;
		cursorOffset = 0;
		cursorEnd = 0;

		lineOffsets = new Vector(1, 1);

		int end = 0;

		int start = 0;
		this.lineCount = 0;
		// Entry 0 starts at 0 and is flagged to skip a leading space.
		lineOffsets.insertElementAt(boxInt(0), this.lineCount);
		if (consumed != 0) {
			if (text[0] == ' ') {
				int v = ((Integer)lineOffsets.elementAt(this.lineCount)).intValue();
				v |= 0x20000000;
				lineOffsets.setElementAt(boxInt(v), this.lineCount);
			}
		}
		int breakPos;
		// Stops when findBreak returns limit.
		while (consumed != 0) {
			breakPos = findBreak(text, start, limit, cursorPos);
			consumed = limit - breakPos;
			this.lineCount++;

			lineOffsets.insertElementAt(boxInt(breakPos), this.lineCount);
			// CRLF or LFCR counts as one break skipping two characters; a lone separator skips
			// one.
			if ((consumed != 0) &&
					((text[breakPos] == '\n') || (text[breakPos] == '\r') || (text[breakPos] == '\u2029'))) {
				if (consumed > 1) {
					if ((text[breakPos] == '\r' && text[breakPos + 1] == '\n') ||
							(text[breakPos] == '\n' && text[breakPos + 1] == '\r')) {
						start = breakPos + 2;
						int v = ((Integer)lineOffsets.elementAt(this.lineCount)).intValue();

						v |= 0x40000000;

						lineOffsets.setElementAt(boxInt(v), this.lineCount);
					} else {
						start = breakPos + 1;
						int v = ((Integer)lineOffsets.elementAt(this.lineCount)).intValue();

						v |= 0x20000000;

						lineOffsets.setElementAt(boxInt(v), this.lineCount);
					}
				} else {
					start = breakPos + 1;
					int v = ((Integer)lineOffsets.elementAt(this.lineCount)).intValue();
					v |= 0x20000000;
					lineOffsets.setElementAt(boxInt(v), this.lineCount);
				}
			} else if ((consumed != 0) && (text[breakPos] == ' ')) {
				start = breakPos + 1;
				int v = ((Integer)lineOffsets.elementAt(this.lineCount)).intValue();
				v |= 0x20000000;
				lineOffsets.setElementAt(boxInt(v), this.lineCount);
			} else {
				// After a mid-word break, the next line starts at the breaking character.
				start = breakPos;
			}
		}
	}
    /**
     * Returns where the line from begin ends: a newline, the last fitting word boundary, or end.
     * begin advances to each boundary while start keeps the line start, so each measured segment
     * carries its leading space.
     */
    private final int findBreak(char[] text, int begin, int end, int cursorPos) {

        int p = begin; 
        int start = begin;
        int widthSum = 0;
        
        if(begin > end){
        	return -1;
        }

        while (p < end)
        	
        {
        	wordScan: {
        		try{
        			// Advance word by word until a line break or the wrap width
        			while ((text[p] != '\n') && (text[p] != '\r') && (text[p] != '\u2029')) {
        				if ((++p < end) && (text[p] != ' ')) {
        					continue;
        				}
        				if(!cursorFound) {
        					cursorOffset = widthSum;
        				}

        				// Adds only the new segment, so widthSum is the running width of the line.
        				widthSum += measureWidth(text, begin, p - begin);
        				if(widthSum > wrapWidth) {
        					return backtrackBreak(p, begin, start, text);
        				}

        				// cursorLine is lineCount + 1 because layout increments lineCount only
        				// after this call.
        				if(!cursorFound && (p >= cursorPos)) {
        					cursorFound = true;
        					cursorLine = this.lineCount + 1;
        					cursorEnd = widthSum;
        				}
        				break wordScan;
        			}
        			if(!cursorFound) {
        				cursorOffset = widthSum;
        			}

        			widthSum += measureWidth(text, begin, p - begin);
        			if(widthSum > wrapWidth) {
        				return backtrackBreak(p, begin, start, text);
        			}

        			if(!cursorFound && (p >= cursorPos)) {
        				cursorFound = true;
        				cursorLine = this.lineCount + 1;
        				cursorEnd = widthSum;
        			}
        			return p;
        		}
        		catch(Exception e){
        		
        		}
        	}
        	if (widthSum <= wrapWidth)
        		begin = p; 

        }
		// A cursor past the text is placed at the end of the last line.
		if(cursorPos > end) {
			cursorLine = this.lineCount + 1;
			cursorEnd = widthSum;
		}

		return (begin < end) ? ++begin : begin;
	}
	/**
	 * If the first word alone overflows, steps back one character at a time until the prefix fits;
	 * otherwise breaks at the overflowing word's leading space.
	 */
	private final int backtrackBreak(int position, int beginIndex, int breakIndex, char[] text) {
		if (beginIndex == breakIndex) {
			do {
				position--;
			} while (measureWidth(text, beginIndex, position - beginIndex) > wrapWidth);
			breakIndex = position;
		} else {
			breakIndex = beginIndex;
		}
		return breakIndex;
	}
	public final void paint(Graphics graphics) {
		if (linesPerPage == 0) {
			return;
		}

		int xOffset = left + 2;
		int yOffset = top;

		// In glyph mode there is no MIDP font; MicroEmulator rejects setFont(null).
		if (font != null) {
			graphics.setFont(font);
		}
		graphics.setColor(color);

		// Total pages rounds up: 25 lines at 10 per page gives "1/3".
		pageLabel = new StringBuffer().append(pageNumber).append("/").append(
			(lineCount + linesPerPage - 1) / linesPerPage).toString();

		for (int line = 0; line < linesPerPage; line++) {
			int drawLine = topLine + line;

			// Rows outside y 0 to 320 are not drawn but still advance yOffset.
			if (yOffset >= 0 && yOffset <= 320) {
				if (drawLine >= lineCount) {
					break;
				}
				Integer lo = (Integer)lineOffsets.elementAt(drawLine);
				// Flag bits shifted down by 29 give the skip count; 0x20000000 | 12 yields start
				// 13.
				int start = (lo.intValue() & 0x1fffffff) + ((lo.intValue() & 0x60000000) >> 29);
				int length = ((Integer)lineOffsets.elementAt(drawLine + 1)).intValue() & 0x1fffffff;
				length -= start;

				char[] data = text;

				if (nativeMode == 0) {
					// Anchor 20 is TOP | LEFT.
					graphics.drawChars(data, start, length, xOffset, yOffset, 20);
				} else {
					renderer.drawChars(graphics, data, start, length, xOffset, yOffset, 20);
				}
				yOffset += getLineSpan();
			}
			else {
				yOffset += getLineSpan();
			}
		}
		if (cursorFound) {
			// Places the underline at the bottom of the cursor row, lifted by the extra spacing.
			int cursorY = (cursorLine - topLine) * getLineSpan() - extraSpace;
			int cursorX = cursorOffset;
			if (cursorX != 0) {
				cursorX += 2;
			}
			graphics.drawLine(left + cursorX + 1, top + cursorY,
			                  left + cursorEnd + 1, top + cursorY);
		}
	}
	public final void scrollPage(int direction) {
		// Direction 1 moves forward only if more than a page remains; any other value moves back.
		if (direction == 1) {
			if ((lineCount - topLine) > linesPerPage) {
				topLine += linesPerPage;
				pageNumber++;
			}
		} else {
			if (topLine != 0) {
				// layoutPage may leave topLine off a page boundary, so the view stops at 0.
				topLine = Math.max(topLine - linesPerPage, 0);
				pageNumber = Math.max(pageNumber - 1, 1);
			}
		}
	}
	public final void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.wrapWidth = ((this.right - this.left) + 1) - 4;
		this.linesPerPage = ((this.bottom - this.top) + 1) / getLineSpan();
	}
	private static Integer boxInt(int value) {
		return new Integer(value);
	}
	public final int getLineSpan() {
		return lineHeight + extraSpace;
	}
	/**
	 * Extra row spacing in glyph mode for the sizes it knows; other sizes get 0.
	 */
	public static int spacingForSize(int fontSize) {
		int extra = 0;
		switch (fontSize) {
		default:
			break;

		case 17:
			extra = 2;
			break;

		case 14:
			extra = 1;
			break;

		case 26:
			extra = 3;
			break;

		case 21:
			extra = 2;
			break;
		}
		return extra;
	}
	/**
	 * Takes MIDP size constants: medium 0 and large 16 give 3, small 8 gives 2.
	 */
	public static int paddingForFace(int fontSize) {
		int extra = 0;
		switch (fontSize) {
		default:
			break;

		case 0:
			extra = 3;
			break;

		case 8:
			extra = 2;
			break;

		case 16:
			extra = 3;
			break;
		}
		return extra;
	}
}
