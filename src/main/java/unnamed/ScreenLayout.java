/*
 * Holds the screen's shared layout constants, each built from a Rect, Metrics, BorderStyle or
 * ComposeState, grouped into title, footer, body, dialog and menu areas. Interface fields are
 * implicitly public static final and start in textual order, so a constant can read only constants
 * declared above it. Several sizes derive from earlier ones, such as dialogInner from dialogBox
 * and the list-row widths from scrollBar. Apart from scrollBar, whose thumb fields ScrollMenu
 * rewrites on each scrolled paint, the shown code only reads these objects.
 */
package unnamed;

/**
 * ScreenLayout — shared UI layout constants built from Rect, Metrics, BorderStyle and ComposeState.
 */
public interface ScreenLayout {

    // ═══════════════════════════════════════════════════════════════
    //  TITLE
    // ═══════════════════════════════════════════════════════════════

    Rect titleBar = new Rect(
        0, 0, 240, 29,
        10, 0, 0xFF000000,
        1, 0x00FFFFFF,
        false
    );

    Metrics titleText = new Metrics(
        20, 7, 1, 17, 0,
        0xFF000000, 0xFF000000,
        225, 20, 4
    );

    /**
     * The y argument reads titleBar.height, so a change to the title bar's height also moves this
     * bar.
     */
    Rect subtitleBar = new Rect(
        0, titleBar.height, 240, 22,
        0, 0, 0xFF000000,
        1, 0x00FFFFFF,
        false
    );

    Metrics subtitleText = new Metrics(
        2, 4, 1, 17, 0,
        0xFFFFFFFF, 0xFF000000,
        240, 20, 4
    );

    // ═══════════════════════════════════════════════════════════════
    //  FOOTER
    // ═══════════════════════════════════════════════════════════════

    Rect footerBar = new Rect(
        0, 291, 240, 29,
        8, 0, 0xFFFF00FF,
        0, 0x00FFFFFF,
        false
    );

    /**
     * The width argument follows footerBar.width, so the soft-key text stays as wide as the
     * footer.
     */
    Metrics softKeyText = new Metrics(
        3, 7, 1, 17, 0,
        0xFFFFFFFF, 0xFF000000,
        footerBar.width, 20, 4
    );

    /**
     * Differs from softKeyText in its second, fifth and ninth arguments. Its width also tracks
     * footerBar.width.
     */
    Metrics centerSoftKeyText = new Metrics(
        3, 2, 1, 17, 1,
        0xFFFFFFFF, 0xFF000000,
        footerBar.width, 17, 4
    );

    Rect menuFrame = new Rect(
        1, 291, 105, 0, 5,
        2, 0xFF807AB4, 1, 0x00FFFFFF,
        false
    );

    Metrics menuText = new Metrics(
        5, 5, 1, 17, 0,
        0xFF000000, 0xFF000000,
        230, 20, 4
    );

    /**
     * The width follows menuFrame.width.
     */
    Metrics menuHintText = new Metrics(
        5, 5, 1, 17, 0,
        0xFF000000, 0xFF000000,
        menuFrame.width, 24, 4
    );

    /**
     * A separate BorderStyle from scrollBar. ScrollMenu's scrolled paint draws with and writes
     * scrollBar, not this instance.
     */
    BorderStyle menuScrollBar = new BorderStyle(3, 3, 0, 0, 0xFF5184C6, 0xFFCAD3FC, 0);

    // ═══════════════════════════════════════════════════════════════
    //  BODY
    // ═══════════════════════════════════════════════════════════════

    Rect bodyBackground = new Rect(
        0, 51, 240, 240,
        0, 0, 0xFF000000,
        0, 0xFF000000,
        false
    );

    /**
     * ScrollMenu treats this as its viewport. Its y and height give the top and bottom edges for
     * focus and scroll decisions, the clip rectangle, and the scroll-bar track.
     */
    Rect bodyArea = new Rect(
        1, 51, 238, 240,
        0, 0, 0xFFFF00FF,
        1, 0x00FFFFFF,
        false
    );

    Rect labelColumn = new Rect(
        2, 0, 60, 0, 8,
        0, 0xFFFF00FF, 1, 0x00808080,
        false
    );

    Rect valueColumn = new Rect(
        90, 0, 91, 0, 8,
        0, 0xFFFF00FF, 1, 0x00FFFFFF,
        false
    );

    /**
     * ScrollMenu takes its scroll step itemGap from this lineHeight, and its textArea uses this
     * renderer.
     */
    Metrics formText = new Metrics(0, 0, 1, 17, 0, 0xFF000000, 0xFF000000, 240, 20, 4);

    /**
     * ScrollMenu's editorTextArea uses this renderer. The arguments match formText's.
     */
    Metrics editorText = new Metrics(0, 0, 1, 17, 0, 0xFF000000, 0xFF000000, 240, 20, 4);

    Rect suggestionBar = new Rect(
        10, 270, 220, 21, 8,
        0, 0xFFA6E5FC, 0, 0xFFA6E5FC,
        true
    );

    Metrics suggestionText = new Metrics(5, 2, 1, 17, 0, 0xFF000000, 0xFF000000, 210, 20, 4);

    // ═══════════════════════════════════════════════════════════════
    //  DIALOG
    // ═══════════════════════════════════════════════════════════════

    Rect dialogBox = new Rect(
        1, 51, 237, 239, 10,
        2, 0xFF807AB4, 1, 0xFFFFFFFF,
        true
    );

    /**
     * Inset by 2 on every side of dialogBox: x and y plus 2, width and height minus 4. It must
     * therefore follow dialogBox.
     */
    Rect dialogInner = new Rect(
        dialogBox.x + 2, dialogBox.y + 2,
        dialogBox.width - 4, dialogBox.height - 4,
        10, 2, 0xFFFF00FF, 1, 0x00FFFFFF,
        false
    );

    /**
     * The width follows dialogBox.width.
     */
    Metrics dialogText = new Metrics(
        3, 3, 1, 17, 0,
        0xFF000000, 0x00FFFACB,
        dialogBox.width, 20, 4
    );

    /**
     * The width is dialogBox.width minus 14. With the x argument of 7, that leaves equal room at
     * both ends.
     */
    Rect gaugeRow = new Rect(
        7, 3, dialogBox.width - 14, 20, 15,
        0, 0xFF807AB4, 1, 0xFF807AB4,
        false
    );

    // ═══════════════════════════════════════════════════════════════
    //  MENU
    // ═══════════════════════════════════════════════════════════════

    Rect menuBody = createMenuBody();
    /**
     * Runs while the interface's fields start, before scrollBar, so menuBody.height is set by the
     * time scrollBar reads it.
     */
    static Rect createMenuBody() {
        return new Rect(
            0, 51, 240, 240, 0,
            0, 0xFFFF00FF, 0, 0x00FFFFFF,
            false
        );
    }

    /**
     * This single instance is shared. ScrollMenu writes thumbY, thumbHeight and trackHeight on
     * every scrolled paint, and those values stay until the next write. It must follow menuBody
     * because it reads menuBody.height.
     */
    BorderStyle scrollBar = new BorderStyle(
        3, 3, 30, menuBody.height,
        0xFF5184C6, 0xFFCAD3FC, 0
    );

    Metrics selectedText = new Metrics(
        0, 0, 1, 17, 1,
        0xFFFFFFFF, 0xFFFFFFFF,
        235, 20, 4
    );

    Rect searchField = new Rect(
        10, 78, 220, 19, 7,
        2, 0xFF000000, 1, 0xFFFFFFFF,
        true
    );

    // ─── List rows ──────────────────────────────────────────────

    Rect plainRow = new Rect(
        0, 0,
        240 - scrollBar.cornerWidth - 1, 30, 0,
        0, 0xFFFF00FF, 0, 0x00FFFFFF,
        false
    );

    /**
     * The width derives from plainRow and scrollBar, which must both be initialized first.
     */
    Metrics plainRowText = new Metrics(
        4, 6, 1, 17, 0,
        0xFF000000, 0xFFFFFFFF,
        plainRow.width - 4 - scrollBar.cornerWidth - 1, 20, 4
    );

    Rect plainCheckBox = new Rect(
        2, 5, 10, 10, 0,
        1, 0xFF7A7A7A, 1, 0x006F6F6F,
        false
    );

    /**
     * Row widths subtract scrollBar.cornerWidth + 1 from 240, so every list row shares the same
     * width.
     */
    Rect iconRow = new Rect(
        0, 0, 240 - scrollBar.cornerWidth - 1, 30,
        0, 0, 0xFFFF00FF, 1, 0x00FFFFFF, false
    );

    /**
     * The width takes 24 off the row width as well as the scroll-bar allowance.
     */
    Metrics iconRowText = new Metrics(
        35, 6, 1, 17, 0,
        0xFF000000, 0xFFFFFFFF,
        iconRow.width - 24 - scrollBar.cornerWidth - 1, 20, 4
    );

    ComposeState iconRowIcon = new ComposeState(0, 0, 0, 0, 0, 20, 15, 3);

    Rect iconRowCheckBox = new Rect(
        2, 5, 10, 10, 0,
        1, 0xFF7A7A7A, 1, 0x006F6F6F,
        false
    );

    Rect detailRow = new Rect(
        0, 0, 240 - scrollBar.cornerWidth - 1, 48,
        0, 0, 0xFFFF00FF, 1, 0x00FFFFFF, false
    );

    /**
     * Shares its width formula with detailRowSubText. Only the second argument differs, 5 here
     * against 25.
     */
    Metrics detailRowText = new Metrics(
        33, 5, 1, 17, 0,
        0xFF000000, 0xFFFFFFFF,
        detailRow.width - 24 - scrollBar.cornerWidth - 1, 20, 4
    );

    /**
     * The second text line of a detail row. It matches detailRowText except for that offset.
     */
    Metrics detailRowSubText = new Metrics(
        33, 25, 1, 17, 0,
        0xFF000000, 0xFFFFFFFF,
        detailRow.width - 24 - scrollBar.cornerWidth - 1, 20, 4
    );


    ComposeState detailRowIcon = new ComposeState(0, 0, 0, 0, 0, 15, 20, 3);

    Rect detailRowCheckBox = new Rect(
        2, 12, 10, 10, 0,
        2, 0xFF000000, 1, 0xFFC0C0C0, false
    );

    /**
     * Built through a static factory, like menuBody and detailColumnText. The width here is a
     * fixed 62, not derived.
     */
    Metrics gridCellText = createGridCellText();
    static Metrics createGridCellText() {
        return new Metrics(
            32, 40, 1, 17, 0,
            0xFF000000, 0xFF000000,
            62, 17, 4
        );
    }

    ComposeState gridCellIcon = new ComposeState(0, 0, 46, 36, 0, 32, 20, 3);

    Metrics detailColumnText = createDetailColumnText();
    static Metrics createDetailColumnText() {
        // The x position reads menuBody and scrollBar, which are declared above.
        return new Metrics(
            menuBody.width - scrollBar.cornerWidth - 1, 2, 1, 17, 0,
            0xFF000000, 0xFFFFFFFF,
            38, 24, 4
        );
    }

    /**
     * Always true, since computeReady returns true unconditionally.
     */
    static boolean ready = computeReady();
    static boolean computeReady() {
        return true;
    }


}
