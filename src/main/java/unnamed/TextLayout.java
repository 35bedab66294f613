/*
 * Renders mixed-script text into a shared int pixel buffer using bitmap fonts, one script at a
 * time. The one instance comes from getInstance, and setup must run first to size pixels and set
 * the width and height that line breaking checks against. drawText splits the input into
 * single-script runs, maps each character to a font glyph code and passes each run to renderRun.
 * renderRun picks a lazily created shaper and a cached font, draws glyphs, and wraps or stops at
 * the bottom edge. lineState carries overflow and line flags between the runs of one call, and the
 * cursor carries the pen.
 */
package unnamed;

public final class TextLayout {
    private static TextLayout instance;

    public int width;

    public int height;

    /**
     * When true, runs still wrap at the right edge even if drawText was called with noWrap.
     */
    public boolean forceWrap = false;

    /**
     * Output buffer with width pixels per row; fonts write glyphs into it directly.
     */
    public int[] pixels = null;

    /**
     * Entries currently allocated in pixels, so setup can reuse a larger buffer.
     */
    private int pixelCapacity = 0;

    /**
     * Shared by the runs of one drawText call: overflow stops further runs, and positioned tells
     * renderRun the pen has left the first line.
     */
    private LayoutState lineState;

    private char[] wordBuffer;

    private char[] glyphBuffer;

    /**
     * When false, a run that cannot fit is rolled back and reported as 0 rather than drawn in
     * part.
     */
    private boolean allowPartial;

    /**
     * One shaper per script id from 0 to 9, filled on first use in renderRun.
     */
    private ScriptShaper[] shapers;

    private BitmapFont font;

    private ScriptShaper shaper;

    private LatinShaper englishShaper;

    /**
     * Script id of the current run, from scriptOf; renderRun turns 24 into 0.
     */
    private int script;

    /**
     * Forty slots: four sizes for each of ten script ids, indexed by script * 4 + size slot.
     */
    private BitmapFont[] fontCache;

    /**
     * Top y of the first line: the target y minus the font ascent.
     */
    private int startY;

    /**
     * Creates the shared instance on first call; every caller then shares its buffer, fonts and
     * shapers.
     */
    public static TextLayout getInstance() {
        if (instance == null) {
            instance = new TextLayout();
        }
        return instance;
    }

    /**
     * Pixels stay unallocated until setup is called.
     */
    private TextLayout() {
        this.pixels = null;
        this.pixelCapacity = 0;
        this.fontCache = new BitmapFont[40];
        this.shapers = new ScriptShaper[10];
        this.lineState = new LayoutState();
    }

    /**
     * The buffer only grows: after setup(240, 320), a later setup(100, 50) keeps the 76800-entry
     * array and just records the new size, so rows are laid out with the current width as stride.
     * Old contents are not cleared.
     */
    public final void setup(int width, int height, boolean allowPartial) {
        if (this.pixelCapacity < width * height) {
            this.pixels = null;
            this.pixels = new int[(width * height)];
            this.pixelCapacity = width * height;
        }
        this.width = width;
        this.height = height;
        this.allowPartial = allowPartial;
    }

    /**
     * Draws one single-script run of glyph codes at the cursor and moves the cursor along. It
     * returns the shaper index minus one, and drawText adds that to its total. Wrapping, line
     * breaks and early stops depend on width, height, allowPartial, noWrap and forceWrap.
     */
    private int renderRun(char[] glyphs, int count, TextCursor cursor, int size, int style, LayoutState state, int y, boolean noWrap, int color) {
        int lastIndex = 0;
        if (this.script == 24) {
            this.script = 0;
        }
        String prefix;
        // script shapers are loaded by class name on first use
        switch (this.script) {
            case 1:
                if (shapers[1] == null) {
                    try {
                        // If loading fails, the exception is swallowed and the slot stays null, so
                        // the next run of this script tries again.
                        shapers[1] = (ScriptShaper) Class.forName("aj").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[1];
                prefix = "dev";
                break;
            case 4:
                if (shapers[4] == null) {
                    try {
                        shapers[4] = (ScriptShaper) Class.forName("am").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[4];
                prefix = "ban";
                break;
            case 2:
                if (shapers[2] == null) {
                    try {
                        shapers[2] = (ScriptShaper) Class.forName("bf").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[2];
                prefix = "guj";
                break;
            case 3:
                if (shapers[3] == null) {
                    try {
                        shapers[3] = (ScriptShaper) Class.forName("bh").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[3];
                prefix = "pun";
                break;
            case 6:
                if (shapers[6] == null) {
                    try {
                        shapers[6] = (ScriptShaper) Class.forName("e").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[6];
                prefix = "kan";
                break;
            case 9:
                if (shapers[9] == null) {
                    try {
                        shapers[9] = (ScriptShaper) Class.forName("ag").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[9];
                prefix = "mal";
                break;
            case 8:
                if (shapers[8] == null) {
                    try {
                        shapers[8] = (ScriptShaper) Class.forName("s").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[8];
                prefix = "tam";
                break;
            case 7:
                if (shapers[7] == null) {
                    try {
                        shapers[7] = (ScriptShaper) Class.forName("u").newInstance();
                    } catch (Exception e) {
                    }
                }
                shaper = shapers[7];
                prefix = "tel";
                break;
            // Script 0, and any id without its own case, uses one LatinShaper created once.
            default:
                if (englishShaper == null) {
                    englishShaper = new LatinShaper();
                }
                shaper = englishShaper;
                prefix = "eng";
                break;
        }
        int fontSize;
        int sizeSlot;
        // The requested size is rounded up to 14, 17, 21 or 26; for example, size 16 uses the 17
        // font in slot 0, and anything above 21 uses 26.
        if (size <= 14) {
            fontSize = 14;
            sizeSlot = 2;
        } else if (size <= 17) {
            fontSize = 17;
            sizeSlot = 0;
        } else if (size <= 21) {
            fontSize = 21;
            sizeSlot = 3;
        } else {
            fontSize = 26;
            sizeSlot = 1;
        }
        // four cached font sizes per script
        if (fontCache[(script << 2) + sizeSlot] == null) {
            // Example: script 9 at size 26 uses slot (9 << 2) + 1 = 37. Style is not part of the
            // key, so each script and size is loaded with the first style requested for it.
            fontCache[(script << 2) + sizeSlot] = new BitmapFont();
            fontCache[(script << 2) + sizeSlot].load(script, prefix, fontSize, style);
        }
        font = fontCache[(script << 2) + sizeSlot];
        // The font is shared by every run of its script and size, so its buffer, layout and pen
        // are set again on each run.
        font.pixels = pixels;
        font.clipWidth = width;
        font.scanline = width;
        font.lineStartX = 0;
        font.penX = cursor.x;
        font.penY = cursor.y;
        font.cursor = cursor;
        font.color = color;
        font.style = style;
        // Resets the shaper for this run and gives it the chosen font's offsets, widths and
        // composites.
        shaper.finished = false;
        shaper.clusterStart = true;
        shaper.index = 0;
        font.noWrap = noWrap;
        // Until a line break has happened in this drawText call, each run puts the pen back at y
        // minus its own font's ascent. Runs in fonts with different ascents therefore share one
        // baseline at y.
        if (!state.positioned) {
            startY = y - font.ascent;
            font.penY = startY;
        }
        shaper.offsetY = font.offsetY;
        shaper.glyphWidth = font.glyphWidth;
        shaper.composites = font.composites;
        shaper.reset();
        shaper.text = glyphs;
        shaper.length = count;
        shaper.advance();
        font.currentChar = shaper.current;
        font.startLine();
        // Each pass handles one shaper position. Script 0 gets special handling for spaces and
        // line ends, any glyph with a non-zero advance is drawn, and zero-width positions are
        // skipped.
        while (!shaper.finished) {
            int advance = shaper.nextWidth();
            // In script 0 a space draws nothing and only moves the pen by spaceWidth.
            if (script == 0 && shaper.current == ' ') {
                shaper.clusterStart = true;
                font.penX = font.penX + font.spaceWidth;
                cursor.x = font.penX;
                shaper.advance();
                font.currentChar = shaper.current;
                continue;
            }
            // A line end moves down only if another full line fits, that is penY + 2 * lineHeight
            // < height. A CR LF pair, or any two consecutive line-end characters, counts as one
            // break.
            if (script == 0 && shaper.current == '\r' || script == 0 && shaper.current == '\n') {
                shaper.clusterStart = true;
                if (font.penY + (font.lineHeight << 1) < height) {
                    font.penY = font.penY + font.lineHeight;
                    font.startLine();
                    state.positioned = true;
                    shaper.advance();
                    if (script == 0 && shaper.current == '\r' || script == 0 && shaper.current == '\n') {
                        shaper.advance();
                    }
                    font.currentChar = shaper.current;
                    continue;
                }
                // With no room below, overflow is set so drawText stops. Without allowPartial, the
                // run is rolled back and 0 is returned unless it is still at its first position.
                state.overflow = true;
                if (!allowPartial && shaper.index != 0) {
                    font.rollback();
                    return 0;
                }
                return shaper.index - 1;
            }
            if (advance != 0) {
                shaper.clusterStart = false;
                // Wraps when the glyph does not fit in the remaining width; noWrap suppresses this
                // unless forceWrap is set. Example: width 240, penX 230 and advance 12 give 10 <
                // 12, so the pen goes to x 0 on the next line.
                if (width - font.penX < advance && (!noWrap || forceWrap)) {
                    font.lineStartX = 0;
                    font.penX = 0;
                    // With no room for another line, this is overflow and the result is lastIndex
                    // - 1, which is -1 if nothing was drawn yet.
                    if (font.penY + (font.lineHeight << 1) >= height) {
                        state.overflow = true;
                        if (!allowPartial && shaper.index != 0) {
                            font.rollback();
                            return 0;
                        }
                        return lastIndex - 1;
                    }
                    font.penY = font.penY + font.lineHeight;
                    state.positioned = true;
                    // Without allowPartial, the run is rolled back and redrawn from its first
                    // character on the new line, so the word moves as a whole instead of
                    // splitting.
                    if (!allowPartial && shaper.index != 0) {
                        font.rollback();
                        shaper.index = 0;
                        shaper.advance();
                        font.currentChar = shaper.current;
                        continue;
                    }
                    font.startLine();
                }
                // Records before drawing whether the shaper has gone past the run end; below, this
                // pushes the pen past a final composite.
                boolean pastEnd = shaper.index > shaper.length;
                font.drawn = true;
                int maxX = font.penX;
                if (font.compositeMode == 0) {
                    // Glyph tables are indexed from code 32, so every glyph code drawn must be at
                    // least 32.
                    font.drawGlyph(font.offsetX[font.currentChar - 32], font.offsetY[font.currentChar - 32], font.glyphWidth[font.currentChar - 32], font.glyphHeight[font.currentChar - 32], font.currentChar);
                } else {
                    // draw every part of the composite glyph, tracking its right edge
                    int part = -1;
                    // Parts are drawn in order until one has bit 0 of its flags set, which ends
                    // the composite.
                    do {
                        part++;
                        char glyph = font.composites[part].glyph;
                        int partX = font.penX;
                        font.drawGlyph(font.offsetX[glyph - 32], font.offsetY[glyph - 32], font.glyphWidth[glyph - 32], font.glyphHeight[glyph - 32], glyph);
                        int right;
                        // A part's right edge is the pen x before that part, plus its offset and
                        // width, plus one pixel for style 1.
                        if ((right = partX + font.offsetX[glyph - 32] + font.glyphWidth[glyph - 32] + (font.style == 1 ? 1 : 0)) > maxX) {
                            maxX = right;
                        }
                    } while ((font.composites[part].flags & 1) == 0);
                }
                // Style 1 adds one pixel of spacing after each glyph.
                if (font.style == 1) {
                    font.penX++;
                }
                // At the end of the run the pen moves to the composite's rightmost edge, so the
                // next run starts after the widest part.
                if (pastEnd && font.compositeMode != 0 && maxX > font.penX) {
                    font.penX = maxX;
                }
                // The cursor follows the pen so the next run and the caller continue where drawing
                // stopped; lastIndex marks this glyph for the overflow return.
                font.cursor.x = font.penX;
                font.cursor.y = font.penY;
                lastIndex = shaper.index;
                // Only script 0 advances here after drawing; other scripts go on to the next
                // nextWidth call without an explicit advance.
                if (script == 0) {
                    shaper.advance();
                    font.currentChar = shaper.current;
                }
                continue;
            }
            // Positions with zero advance draw nothing and just move on.
            shaper.advance();
            font.currentChar = shaper.current;
        }
        // Normal end, reached when the shaper has finished the whole run.
        return shaper.index - 1;
    }

    /**
     * Draws length characters of text starting at offset and returns the sum of the renderRun
     * results. length must be at least 1, because the first pass reads text[offset] before any
     * check. The buffers hold length + 1 entries to fit a terminating zero. Once a run overflows,
     * later runs are skipped and the total so far is returned.
     */
    public final int drawText(char[] text, int offset, int length, TextCursor cursor, int size, int style, boolean noWrap, int color) {
        this.wordBuffer = new char[(length + 1)];
        this.glyphBuffer = new char[(length + 1)];
        int total = 0;
        this.lineState.overflow = false;
        this.lineState.positioned = false;
        int y = cursor.y;
        int pos = 0;
        do {
            int count = 0;
            // U+FEFF is skipped without being drawn.
            if (text[pos + offset] != '\ufeff') {
                int runScript = scriptOf(text[pos + offset]);
                this.script = runScript;
                // collect one word of a single script; joiners stay with it
                while (runScript == this.script) {
                    this.wordBuffer[count] = text[pos + offset];
                    count++;
                    if (pos < length) {
                        pos++;
                    }
                    if (pos == length) {
                        break;
                    }
                    if (text[pos + offset] != '\u200c' && text[pos + offset] != '\u200d') {
                        runScript = scriptOf(text[pos + offset]);
                    }
                    // Whitespace ends the word but is not consumed, so the next pass starts a new
                    // run with it. Example: "ab cd" gives the runs "ab" and " cd", both script 0,
                    // so the space is drawn at the start of the second run.
                    if (text[pos + offset] == ' ' || text[pos + offset] == '\r' || text[pos + offset] == '\n' || text[pos + offset] == '\t') {
                        break;
                    }
                }
                this.wordBuffer[count] = '\0';
                char[] out = this.glyphBuffer;
                char[] in = this.wordBuffer;
                int runType = this.script;
                int outIndex = 0;
                // map the characters to the font's glyph codes
                for (int k = 0; k < count; k++) {
                    switch (runType) {
                        case 0:
                            // In script 0, characters in the U+20xx range go through a fixed table
                            // to font codes, and unlisted ones become 0. Any other character keeps
                            // only its low byte, so 'A' stays 65.
                            if (((in[k] >> 8) & 0xff) == 32) {
                                switch (in[k] & 0xff) {
                                    case 2:
                                        out[outIndex] = '\u00c0';
                                        break;
                                    case 3:
                                        out[outIndex] = '\u00c1';
                                        break;
                                    case 12:
                                        out[outIndex] = '|';
                                        break;
                                    case 13:
                                        out[outIndex] = '\u0089';
                                        break;
                                    case 19:
                                        out[outIndex] = '\u0096';
                                        break;
                                    case 20:
                                        out[outIndex] = '\u0097';
                                        break;
                                    case 24:
                                        out[outIndex] = '\u0091';
                                        break;
                                    case 25:
                                        out[outIndex] = '\u0092';
                                        break;
                                    case 26:
                                        out[outIndex] = '\u0082';
                                        break;
                                    case 28:
                                        out[outIndex] = '\u0093';
                                        break;
                                    case 29:
                                        out[outIndex] = '\u0094';
                                        break;
                                    case 30:
                                        out[outIndex] = '\u0084';
                                        break;
                                    case 32:
                                        out[outIndex] = '\u0086';
                                        break;
                                    case 33:
                                        out[outIndex] = '\u0087';
                                        break;
                                    case 38:
                                        out[outIndex] = '\u0085';
                                        break;
                                    case 48:
                                        out[outIndex] = '\u0089';
                                        break;
                                    case 57:
                                        out[outIndex] = '\u008b';
                                        break;
                                    case 58:
                                        out[outIndex] = '\u009b';
                                        break;
                                    case 172:
                                        out[outIndex] = '\u0080';
                                        break;
                                    default:
                                        out[outIndex] = (char) 0;
                                        break;
                                }
                                break;
                            }
                            out[outIndex] = (char) (in[k] & 0xff);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            // Indic scripts keep the low seven bits of each character, e.g. U+0915
                            // becomes 0x15; the two joiners map to '}' and '~'.
                            switch (in[k]) {
                                case '\u200c':
                                    out[outIndex] = '}';
                                    break;
                                case '\u200d':
                                    out[outIndex] = '~';
                                    break;
                                default:
                                    out[outIndex] = (char) (in[k] & 0x7f);
                                    break;
                            }
                            break;
                        // Unsupported script 24 draws every character as glyph 127, using the
                        // script 0 font that renderRun switches to.
                        default:
                            out[outIndex] = '\u007f';
                            break;
                    }
                    outIndex++;
                }
                out[outIndex] = '\0';
                // Once a run has overflowed, no further runs are drawn.
                if (this.lineState.overflow) {
                    return total;
                }
                total += renderRun(this.glyphBuffer, count, cursor, size, style, this.lineState, y, noWrap, color);
            } else {
                // A U+FEFF at the very end returns immediately.
                if (pos < length) {
                    pos++;
                }
                if (pos == length) {
                    return total;
                }
            }
        } while (pos < length);
        return total;
    }

    // maps a character's 128-code block to a script id; 24 means unsupported
    private static int scriptOf(int ch) {
        // Example: 'A' (65) >> 7 = 0 gives 0, U+0915 >> 7 = 18 gives 1, and U+0A15 >> 7 = 20 gives
        // 3. Blocks 0, 1, 64 and 65 all count as script 0.
        switch (ch >> 7) {
            case 0:
            case 1:
            case 64:
            case 65:
                return 0;
            case 18:
                return 1;
            case 19:
                return 4;
            case 20:
                return 3;
            case 21:
                return 2;
            case 23:
                return 8;
            case 24:
                return 7;
            case 25:
                return 6;
            case 26:
                return 9;
            default:
                return 24;
        }
    }
}
