/*
 * Lays out a char array into lines that fit a pixel width and paints one page of them, using
 * either a MIDP Font or a GlyphRenderer chosen once at construction. layout drives findBreak,
 * which scans word by word and measures through measureWidth, and calls backtrackBreak when a word
 * overflows. Each break is stored in lines as an offset plus flag bits that tell how many
 * separator chars the next line skips. The same scan records the row and pixel span of the word
 * that holds the cursor location, and paint later underlines it. paint reads lines, topLine and
 * visibleLines, and scroll moves topLine a page at a time while keeping pageNumber for the label.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * This class holds all info of a text area including the text.
 */
public class TextArea {

    // Start offset of each line; bits 29-30 hold the number of separator chars to skip
    Vector lines;
    Font font;
    /**
     * Black with a full alpha byte; setFont replaces it, and paint uses it for both the text and
     * the cursor line.
     */
    private int color = 0xff000000;
    public int topLine = 0, // Index of the topline to be drawn
            visibleLines, // Lines visible at a given time
            lineCount, // Total lines of this object
            fontHeight; // Height of the font

    private int leading; // Space between successive lines
    /**
     * One past the index of the line that holds the cursor word, so paint puts the underline at
     * the bottom edge of that line.
     */
    private int cursorRow;
    /**
     * Width in pixels of the line's text before the cursor word.
     */
    private int cursorStartX;
    /**
     * Width of the line's text up to the end of the cursor word; the underline runs from
     * cursorStartX to here.
     */
    private int cursorEndX;
    private boolean cursorSet; // Has the position of cursor been determined?
    int left, // Left boundary of the area
            top, // Top boundary of the area
            right, // Right boundary of the area
            bottom; // Bottom boundary of the area
    /**
     * Usable line width: the inclusive width minus 2 pixels of margin on each side, which matches
     * x = left + 2 in paint; left 0 and right 239 give 236.
     */
    private int maxLineWidth;
    /**
     * Zero selects the MIDP Font path and any other value selects GlyphRenderer, for the life of
     * the object.
     */
    private final int renderMode;

    private GlyphRenderer renderer;

    public char[] text;
    public int textLength;


    /**
     * One-based page shown in pageLabel; only scroll changes it, so a new layout does not reset
     * it.
     */
    private int pageNumber = 1;
    public String pageLabel;

    // Setting correct parameters
    public TextArea(int left, int top, int right, int bottom, int font) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        maxLineWidth = (right - left) + 1 - 4;
        renderMode = font;

        if (font == 0) {
            this.font = Font.getFont(0, Font.STYLE_BOLD, 0);
            fontHeight = this.font.getHeight();
            leading = leadingForSize(this.font.getSize());
            // Counts the whole lines that fit in the inclusive height: top 0, bottom 299 and a
            // spacing of 19 give 300 / 19 = 15, and the remainder stays blank.
            visibleLines = ((bottom - top) + 1) / (lineSpacing());
        } else {
            renderer = GlyphRenderer.create();
            renderer.setFont(17, Font.STYLE_PLAIN, 0xff000000);
            fontHeight = 17;
            leading = leadingForHeight(17);
            visibleLines = ((bottom - top) + 1) / (lineSpacing());
        }
    }


    /**
     * Recomputes fontHeight, leading and visibleLines; text already laid out keeps its old breaks
     * until it is laid out again.
     */
    public final void setFont(int size, int style, int fColor) {
        color = fColor;

        if (renderMode == 0) {
            font = Font.getFont(0, style, size);
            fontHeight = font.getHeight();
            leading = leadingForSize(font.getSize());
            visibleLines = ((bottom - top) + 1) / (lineSpacing());
        } else {
            renderer.setFont(size, style, fColor);
            fontHeight = size;
            leading = leadingForHeight(size);
            visibleLines = ((bottom - top) + 1) / (lineSpacing());
        }
    }

    // Measure
    private int measureWidth(char[] text, int offset, int length) {
        if (renderMode == 0) {
            return font.charsWidth(text, offset, length);
        } else {
            return renderer.charsWidth(text, offset, length);
        }
    }

    // Perform layout of the text
    public final void setText(char text[], int _limit) {
        layout(text, _limit, 0);
        cursorSet = false;

        if (!StringUtils.hasWideChar(new String(text)) && renderMode != 0) {
            leading = 0;
        }
    }

    public final void setTextAndScroll(char text[], int _limit, int _cursorLoc) {
        layout(text, _limit, _cursorLoc);
        topLine = cursorRow - visibleLines;

        if (topLine < 0) {
            topLine = 0;
        }

        if (!StringUtils.hasWideChar(new String(text)) && renderMode != 0) {
            leading = 0;
        }
    }

    /* Performs layout of the text and returns the line offsets. */
    final Vector layoutText(char text[], int _limit) {
        layout(text, _limit, 0);
        cursorSet = false;

        if (!StringUtils.hasWideChar(new String(text)) && renderMode != 0) {
            leading = 0;
        }

        // Returns the Vector that was just built; a later layout call makes a new one instead of
        // changing this one.
        return lines;
    }

    /**
     * Installs a layout built earlier without measuring again; the caller must pass matching text
     * and lineCount, because paint indexes lines up to lineCount. textLength is left as it was.
     */
    final void setLayout(char text[], Vector lines, int lineCount) {
        this.text = text;
        this.lines = lines;
        this.lineCount = lineCount;

        if (!StringUtils.hasWideChar(new String(text)) && renderMode != 0) {
            leading = 0;
        }
    }

    private final void layout(char text[], int _limit, int _cursorLoc) {
        this.text = text;
        this.textLength = _limit;

        int line_start = 0,
                _xlimit = _limit,
                start = 0;
        cursorRow = 0;
        cursorSet = false;
        cursorStartX = 0;
        cursorEndX = 0;

        // Entry i is the start of line i and entry i+1 is its end, so the vector holds lineCount +
        // 1 entries.
        lines = new Vector(1, 1);
        lineCount = 0;
        lines.insertElementAt(boxInt(0), lineCount);

        if (_xlimit != 0) {
            // A leading space is dropped from the first line by giving entry 0 a skip of one.
            if (text[0] == 32) {
                lines.setElementAt(boxInt(((Integer) lines.elementAt(lineCount)).intValue() | 0x20000000), lineCount);
            }
        }

        // Break the string into lines and save them on the fly
        while (_xlimit != 0) {
            // Each call returns where the current line ends: at a separator, at the space before
            // an overflowing word, at a cut inside a word, or at _limit, which ends the loop.
            line_start = findBreak(text, start, _limit, _cursorLoc);
            _xlimit = _limit - line_start;
            lineCount++;
            lines.insertElementAt(boxInt(line_start), lineCount);
            // The separator belongs to neither line: the previous line ends before it, and the
            // flag makes the next line start after it.
            if (_xlimit != 0 && (text[line_start] == '\r' || text[line_start] == '\n')) {

                if (_xlimit > 1) {
                    // A CR LF or LF CR pair counts as one break with a skip of two (0x40000000 >>
                    // 29 = 2); a lone CR or LF gets a skip of one.
                    if (text[line_start] == '\r' && text[line_start + 1] == '\n' || text[line_start] == '\n' && text[line_start + 1] == '\r') {
                        start = line_start + 2;
                        lines.setElementAt(boxInt(((Integer) lines.elementAt(lineCount)).intValue() | 0x40000000), lineCount);
                    } else {
                        start = line_start + 1;
                        lines.setElementAt(boxInt(((Integer) lines.elementAt(lineCount)).intValue() | 0x20000000), lineCount);
                    }
                } else {
                    // A separator as the last char still gets a skip of one, so the text ends with
                    // an empty line.
                    start = line_start + 1;
                    lines.setElementAt(boxInt(((Integer) lines.elementAt(lineCount)).intValue() | 0x20000000), lineCount);
                }
            } else if (_xlimit != 0 && text[line_start] == ' ') {
                start = line_start + 1;
                lines.setElementAt(boxInt(((Integer) lines.elementAt(lineCount)).intValue() | 0x20000000), lineCount);
            } else {
                start = line_start;
            }

        }
    }

    /**
     * Scans from lastGoodPosition and returns the end of one line. Width builds up over segments
     * that each begin at the previous space, so each space between words is counted once. The
     * first measured word whose end is at or past _curLoc fixes the cursor's row and span;
     * cursorSet then stays true for later lines.
     */
    private final int findBreak(char text[], int lastGoodPosition, int _limit, int _curLoc) {
        int i = lastGoodPosition;
        int start = lastGoodPosition;
        int _maxWidth = 0;

        if (lastGoodPosition > _limit) {
            return -1;
        }

        while (i < _limit) {
            scan:
            {
                try {
                    // Advance word by word until a line separator is met
                    while (text[i] != '\n' && text[i] != '\r' && text[i] != '\u2029') {
                        // i stops at the next space or at _limit; any other char continues the
                        // word.
                        if (++i < _limit && text[i] != ' ') {
                            continue;
                        }

                        if (!cursorSet) {
                            cursorStartX = _maxWidth;
                        }

                        _maxWidth += measureWidth(text, start, i - start);

                        if (_maxWidth > maxLineWidth) {
                            // The word that pushed the width past maxLineWidth is not kept on this
                            // line.
                            return backtrackBreak(i, start, lastGoodPosition, text);
                        }

                        if (!cursorSet) {
                            if (i >= _curLoc) {
                                cursorSet = true;
                                cursorRow = lineCount + 1;
                                cursorEndX = _maxWidth;
                            }
                        }
                        // The word fits; leaving the block moves start to the space at i, so the
                        // next word is measured from there.
                        break scan;
                    }

                    // A paragraph separator is written back as '\n' in the caller's array, so
                    // layout handles it like a newline.
                    if (text[i] == '\u2029') {
                        text[i] = '\n';
                    }

                    if (!cursorSet) {
                        cursorStartX = _maxWidth;
                    }

                    _maxWidth += measureWidth(text, start, i - start);

                    if (_maxWidth > maxLineWidth) {
                        return backtrackBreak(i, start, lastGoodPosition, text);
                    }

                    if (!cursorSet) {
                        if (i >= _curLoc) {
                            cursorSet = true;
                            cursorRow = lineCount + 1;
                            cursorEndX = _maxWidth;
                        }
                    }

                    // The separator's offset ends the line, and layout decides how many chars to
                    // skip.
                    return i;
                } catch (Exception e) {
                }
            }

            if (_maxWidth <= maxLineWidth) {
                start = i;
            }
        }

        // A cursor past the text sits after the last word: its row is this line and its end is the
        // line's full width.
        if (_curLoc > _limit) {

            cursorRow = lineCount + 1;
            cursorEndX = _maxWidth;
        }

        if (start >= _limit) {
            return start;
        }

        return start + 1;
    }

    /**
     * If the overflowing word is the first on the line, i steps back one char at a time until the
     * span fits, so the word is cut; if 7 of its chars fit, the result is the line start + 7.
     * Otherwise the line ends at the space before the word.
     */
    private final int backtrackBreak(int i, int lastGoodPosition, int lastTryPosition, char text[]) {
        if (lastGoodPosition == lastTryPosition) {
            for (; measureWidth(text, lastGoodPosition, --i - lastGoodPosition) > maxLineWidth;) {
                ;
            }
            return i;
        } else {
            return lastGoodPosition;
        }
    }

    /*
     * The final drawing routine.
     */
    public final void paint(Graphics g) {
        if (visibleLines == 0) {
            return;
        }
        int x = left + 2;
        int y = top;
        // In glyph mode there is no MIDP font; MicroEmulator rejects setFont(null).
        if (font != null) {
        	g.setFont(font);
        }
        g.setColor(color);

        // The page count is lineCount divided by visibleLines, rounded up: 11 lines at 5 per page
        // give (11 + 4) / 5 = 3, shown as "1/3" on the first page.
        pageLabel = new StringBuffer().append(pageNumber).append("/").append((lineCount + visibleLines - 1) / visibleLines).toString();

        // Draw the visibleLines lines
        for (int i = 0; i < visibleLines; i++) {
            int line = topLine + i;

            // Rows whose y falls outside 0 to 320 are not drawn but still advance y.
            if (y < 0 || y > 320) {
                y += lineSpacing();
            } else {
                if (line >= lineCount) {
                    break;
                }
                // Start is the offset in the low 29 bits plus the skip count in bits 29-30, and
                // the end is the next entry's offset without flags; an entry p|0x40000000 starts
                // its line at p + 2.
                int start = ((((Integer) lines.elementAt(line)).intValue() & 0x1fffffff) + ((((Integer) lines.elementAt(line)).intValue() & 0x60000000) >> 29)),
                        len = (((Integer) lines.elementAt(line + 1)).intValue() & 0x1fffffff) - start;

                if (renderMode == 0) {
                    g.drawChars(text, start, len, x, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    renderer.drawChars(g, text, start, len, x, y, Graphics.TOP | Graphics.LEFT);
                }

                y += lineSpacing();
            }
        }


        if (cursorSet) {
            // With cursorRow one past the line index, this is the line's top plus fontHeight, so
            // the underline sits just below the glyphs.
            int cursorY = (cursorRow - topLine) * lineSpacing() - leading;

            // Away from the line start the underline begins 2 pixels further right; at x 0 it
            // starts at the margin.
            int startX = cursorStartX != 0 ? cursorStartX + 2 : cursorStartX;


            g.drawLine(left + startX + 1, top + cursorY, left + cursorEndX + 1, top + cursorY);
        }

    }

    public final void scroll(int direction) {
        if (direction == 1) {
            // Moves forward only while lines remain below the view; a partial last page still
            // counts as a page.
            if (lineCount - topLine > visibleLines) {
                topLine += visibleLines;
                pageNumber++;
            }
        } else if (topLine != 0) {
            // setTextAndScroll may leave topLine off a page boundary, so the view stops at 0.
            topLine = Math.max(topLine - visibleLines, 0);
            pageNumber = Math.max(pageNumber - 1, 1);
        }
    }

    /*
     * Set the bounding rectangle for this text area.
     */
    public final void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        maxLineWidth = (right - left) + 1 - 4;
        visibleLines = ((bottom - top) + 1) / (lineSpacing());
    }

    private static Integer boxInt(int i) {
        return new Integer(i);
    }

    public final int lineSpacing() {
        return fontHeight + leading;
    }

    /**
     * Extra pixels between GlyphRenderer rows; heights other than 14, 17, 21 and 26 get none.
     */
    public static int leadingForHeight(int height) {
        int leading = 0;

        switch (height) {
            case 14:
                leading = 1;
                break;

            case 17:
                leading = 2;
                break;

            case 21:
                leading = 2;
                break;

            case 26:
                leading = 3;
                break;
        }

        return leading;
    }

    /**
     * Leading for MIDP sizes: SIZE_MEDIUM (0) and SIZE_LARGE (16) get 3, SIZE_SMALL (8) gets 2,
     * and any other size gets none.
     */
    public static int leadingForSize(int size) {
        int leading = 0;

        switch (size) {
            case 0:
                leading = 3;
                break;

            case 8:
                leading = 2;
                break;

            case 16:
                leading = 3;
                break;

        }

        return leading;
    }

}
