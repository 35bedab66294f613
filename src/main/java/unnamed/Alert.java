/*
 * Shows a message in a rounded panel anchored to the bottom of the dialog area, with an optional
 * animated gauge row above the text. The constructor calls layoutText, which sizes both the
 * TextPager and the panel rectangle kept in bounds; paintContent then draws them, and in mode 1
 * with a gauge it slides a shadow image across the gauge row. onEnter records the screen to return
 * to and starts run on a new thread. In mode 2 that thread waits two seconds and shows the
 * recorded screen; in mode 1 it repaints every 20 ms while this alert is current. Up and down
 * commands page through the text.
 */
package unnamed;

import javax.microedition.lcdui.Gauge;

public final class Alert extends MenuScreen implements Runnable {
    private Rect bounds;
    private TextPager textView;
    private Gauge gauge;
    private String text;
    /**
     * Left x of the sliding shadow image in the gauge row; paintContent moves it 5 pixels per
     * paint and wraps it back to the left.
     */
    private int scrollX;
    /**
     * Distance from the panel top to the gauge row, set from gaugeRow.y on each layout.
     */
    private int offsetY;
    private boolean skipDefault = false;
    private boolean done;
    /**
     * Selects what run does: 2 returns to nextDisplay after two seconds, and 1 with a gauge keeps
     * repainting; for any other value the started thread ends at once.
     */
    private int mode;
    /**
     * Screen shown when a mode 2 alert times out; onEnter takes it from
     * DisplayHolder.previousScreen.
     */
    private MenuScreen nextDisplay;

    public Alert(String title, String text, int mode) {
        this(title, text, null, mode);
    }

    public Alert(String title, String text, Gauge gauge, int mode) {
        super(title);
        this.gauge = gauge;
        this.text = text;
        layoutText(text);
        if (gauge != null) {
            this.gauge = gauge;
            // Starts the shadow image at the left edge of the gauge row, measured from the panel
            // that the first layout computed.
            scrollX = bounds.x + ScreenLayout.gaugeRow.x;
            layoutText(this.text);
        }
        this.mode = mode;
    }

    public final void setMenuOpen(boolean open) {
        done = false;
    }

    final boolean isDone() {
        return done;
    }

    /**
     * Builds the pager from dialogInner and dialogText, wraps the text, then sizes the panel to
     * the wrapped height. The panel starts as a copy of dialogBox and only its y and height are
     * replaced, so its x, width and styling come from dialogBox.
     */
    private void layoutText(String text) {
        Rect splashPanel = new Rect(
            ScreenLayout.dialogBox.x,
            ScreenLayout.dialogBox.y,
            ScreenLayout.dialogBox.width,
            ScreenLayout.dialogBox.height,
            ScreenLayout.dialogBox.arc,
            ScreenLayout.dialogBox.borderWidth,
            ScreenLayout.dialogBox.borderColor,
            ScreenLayout.dialogBox.borderDepth,
            ScreenLayout.dialogBox.fillColor,
            ScreenLayout.dialogBox.filled
        );
        int splashX = ScreenLayout.dialogInner.x;
        int contentBottom = ScreenLayout.dialogInner.y + ScreenLayout.dialogInner.height;
        int splashRight = splashX + ScreenLayout.dialogInner.width;
        int splashBottom = contentBottom;
        textView = new TextPager(
            ScreenLayout.dialogInner.x + ScreenLayout.dialogText.offsetX,
            ScreenLayout.dialogInner.y,
            (ScreenLayout.dialogInner.x + ScreenLayout.dialogInner.width) - ScreenLayout.dialogText.offsetX,
            ScreenLayout.dialogInner.y + ScreenLayout.dialogInner.height,
            ScreenLayout.dialogText.renderer
        );
        textView.setFontStyle(ScreenLayout.dialogText.fontSize, ScreenLayout.dialogText.fontStyle, ScreenLayout.dialogText.color);
        char[] charArray = text.toCharArray();
        int length = text.length();
        textView.layoutText(charArray, length);
        int lines;
        // the panel grows upwards from the bottom of the content area, at most to its full height
        if ((lines = textView.lineCount) * textView.getLineSpan() >= ScreenLayout.dialogInner.height) {
            // Example: inner height 100 and line span 20 with 7 lines gives 140 >= 100, so lines
            // becomes 5 and the pager starts 100 pixels above the bottom; the remaining lines are
            // reached by paging.
            lines = ScreenLayout.dialogInner.height / textView.getLineSpan();
        }
        int splashY = contentBottom - (lines * textView.getLineSpan());
        textView.setBounds(splashX, splashY, splashRight, splashBottom);
        if (gauge != null) {
            // With a gauge the panel also covers the gauge row, with gaugeRow.y of margin above
            // and below it, and stretches upward from the text.
            splashPanel.y = splashY - ScreenLayout.gaugeRow.height - 2 * ScreenLayout.gaugeRow.y;
            splashPanel.height = splashBottom - splashY + ScreenLayout.gaugeRow.height + ScreenLayout.dialogText.offsetY + 2 * ScreenLayout.gaugeRow.y;
        } else {
            // Without a gauge the panel adds a dialogText.offsetY margin above and below the text.
            splashPanel.y = splashY - ScreenLayout.dialogText.offsetY;
            splashPanel.height = (splashBottom - splashY) + 2 * ScreenLayout.dialogText.offsetY;
        }
        bounds = splashPanel;
        offsetY = ScreenLayout.gaugeRow.y;
    }

    /**
     * Runs on the thread started by onEnter. Any exception, including an interrupted sleep, ends
     * the thread silently without showing another screen.
     */
    public final void run() {
        try {
            if (mode == 2) {
                Thread.sleep(2000);
                canvas.show(nextDisplay);
            } else if (gauge != null && mode == 1) {
                // The loop ends once another screen becomes current, which stops the gauge
                // animation.
                while (DisplayHolder.currentScreen == this) {
                    flush();
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void paintContent() {
        drawRoundedBox(bounds.x, bounds.y, bounds.width, bounds.height, bounds.arc, bounds.borderWidth, bounds.borderColor, bounds.borderDepth, bounds.fillColor, bounds.filled);
        TextPager textPainter = this.textView;
        textPainter.paint(this.graphics);
        // text spans more than one page
        if (((textPainter.lineCount + textPainter.linesPerPage) - 1) / textPainter.linesPerPage > 1) {
            drawTitle(this.textView.pageLabel);
        }
        if (gauge != null && mode == 1) {
            int clipX = bounds.x + ScreenLayout.gaugeRow.x;
            int clipY = bounds.y + offsetY;
            int clipW = ScreenLayout.gaugeRow.width;
            int clipH = ScreenLayout.gaugeRow.height;
            // Clipping to the gauge row cuts the moving image off at the row edges. Anchor 6 is
            // Graphics.LEFT plus VCENTER, so both images are centred vertically on the row.
            graphics.setClip(clipX, clipY, clipW, clipH);
            graphics.drawRegion(shadowImage, 0, 0, shadowImage.getWidth(), shadowImage.getHeight(), 0, scrollX, bounds.y + offsetY + (ScreenLayout.gaugeRow.height / 2), 6);
            graphics.drawRegion(dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 0, bounds.x + ScreenLayout.gaugeRow.x, bounds.y + offsetY + (ScreenLayout.gaugeRow.height / 2), 6);
            scrollX += 5;
            // Once the image's left edge passes the row's right edge, it restarts fully left of
            // the row and slides in again.
            if (scrollX >= bounds.x + ScreenLayout.gaugeRow.x + ScreenLayout.gaugeRow.width) {
                scrollX = (bounds.x + ScreenLayout.gaugeRow.x) - shadowImage.getWidth();
            }
            // Restores a full 240x320 clip so later painting is not confined to the gauge row.
            graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * A new thread is started on every entry; a mode 1 thread from an earlier entry keeps running
     * only while this alert stays current.
     */
    public final void onEnter() {
        if (!skipDefault) {
            nextDisplay = DisplayHolder.previousScreen;
        }
        skipDefault = false;
        new Thread(this).start();
    }

    /**
     * When the display is visible, repaints the previous screen with its active state set during
     * the flush and cleared afterwards.
     */
    public final void onExit() {
        if (!DisplayHolder.visible) {
            return;
        }
        DisplayHolder.previousScreen.setActiveState(true);
        DisplayHolder.previousScreen.flush();
        DisplayHolder.previousScreen.setActiveState(false);
    }

    public final void onKeyPressed(int key) {
    }

    /**
     * Down pages forward with scrollPage(1) and up uses scrollPage(2); each repaints at once, and
     * other keys are ignored.
     */
    public final void onCommand(int key) {
        if (key == PlatformKeys.keyDown) {
            textView.scrollPage(1);
            flush();
        } else if (key == PlatformKeys.keyUp) {
            textView.scrollPage(2);
            flush();
        }
    }

    public final void onKeyReleased(int key) {
    }
}
