package unnamed;

import javax.microedition.lcdui.Gauge;

/**
 * Popup that shows text in a panel anchored to the bottom of the content area, with an optional
 * scrolling gauge strip above the text. Mode 2 leaves after two seconds. Mode 1 with a gauge
 * animates until another screen is shown.
 */
public final class SplashScreen extends MenuScreen implements Runnable {
    private Panel bounds;
    private TextPager textView;
    private Gauge gauge;
    private String text;
    private int scrollX;
    private int offsetY;
    private boolean skipDefault = false;
    private boolean done;
    private int mode;
    private MenuScreen nextDisplay;

    public SplashScreen(String title, String text, int mode) {
        this(null, text, null, 2);
    }

    public SplashScreen(String title, String text, Gauge gauge, int mode) {
        super(title);
        this.gauge = gauge;
        this.text = text;
        layoutText(text);
        if (gauge != null) {
            this.gauge = gauge;
            // This reads bounds, so it must come after layoutText. The strip starts at the left
            // edge of the icon area.
            scrollX = bounds.x + LayoutConstants.iconLayout.x;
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

    private void layoutText(String text) {
        Panel splashPanel = new Panel(
            LayoutConstants.popupStyle.x,
            LayoutConstants.popupStyle.y,
            LayoutConstants.popupStyle.width,
            LayoutConstants.popupStyle.height,
            LayoutConstants.popupStyle.borderWidth,
            LayoutConstants.popupStyle.paddingX,
            LayoutConstants.popupStyle.paddingY,
            LayoutConstants.popupStyle.cornerSize,
            LayoutConstants.popupStyle.shadowSize,
            LayoutConstants.popupStyle.roundCorners
        );
        int splashX = LayoutConstants.contentRect.x;
        int contentBottom = LayoutConstants.contentRect.y + LayoutConstants.contentRect.height;
        int splashRight = splashX + LayoutConstants.contentRect.width;
        int splashBottom = contentBottom;
        // Complex-script text in font 0 uses the native style's font id and face, but keeps the
        // text style's style and size.
        if (TextCheck.hasComplexScript(text) && LayoutConstants.textStyle.fontId == 0) {
            textView = new TextPager(
                LayoutConstants.contentRect.x + LayoutConstants.textStyle.marginX,
                LayoutConstants.contentRect.y,
                (LayoutConstants.contentRect.x + LayoutConstants.contentRect.width) - LayoutConstants.textStyle.marginX,
                LayoutConstants.contentRect.y + LayoutConstants.contentRect.height,
                LayoutConstants.nativeStyle.fontId
            );
            textView.setFontStyle(LayoutConstants.nativeStyle.fontFace, LayoutConstants.textStyle.fontStyle, LayoutConstants.textStyle.fontSize);
        } else {
            textView = new TextPager(
                LayoutConstants.contentRect.x + LayoutConstants.textStyle.marginX,
                LayoutConstants.contentRect.y,
                (LayoutConstants.contentRect.x + LayoutConstants.contentRect.width) - LayoutConstants.textStyle.marginX,
                LayoutConstants.contentRect.y + LayoutConstants.contentRect.height,
                LayoutConstants.textStyle.fontId
            );
            textView.setFontStyle(LayoutConstants.textStyle.fontFace, LayoutConstants.textStyle.fontStyle, LayoutConstants.textStyle.fontSize);
        }
        char[] charArray = text.toCharArray();
        int length = text.length();
        textView.layoutText(charArray, length);
        int lines;
        // the panel grows upwards from the bottom of the content area, at most to its full height
        if ((lines = textView.lineCount) * textView.getLineSpan() >= LayoutConstants.contentRect.height) {
            // With a height of 200 and a line span of 18, 12 lines (216 px) are cut to 11. The
            // panel top then lands 198 px above the bottom.
            lines = LayoutConstants.contentRect.height / textView.getLineSpan();
        }
        int splashY = contentBottom - (lines * textView.getLineSpan());
        textView.setBounds(splashX, splashY, splashRight, splashBottom);
        if (gauge != null) {
            // With a gauge, the panel also reserves the icon height plus iconLayout.y of space
            // above and below the icon.
            splashPanel.y = splashY - LayoutConstants.iconLayout.height - 2 * LayoutConstants.iconLayout.y;
            splashPanel.height = splashBottom - splashY + LayoutConstants.iconLayout.height + LayoutConstants.textStyle.marginY + 2 * LayoutConstants.iconLayout.y;
        } else {
            splashPanel.y = splashY - LayoutConstants.textStyle.marginY;
            splashPanel.height = (splashBottom - splashY) + 2 * LayoutConstants.textStyle.marginY;
        }
        bounds = splashPanel;
        // The gauge row is drawn iconLayout.y below the panel top.
        offsetY = LayoutConstants.iconLayout.y;
    }

    public final void run() {
        try {
            if (mode == 2) {
                // In mode 2, the screen switches to nextDisplay after two seconds; onShow sets
                // nextDisplay.
                Thread.sleep(2000);
                canvas.showScreen(nextDisplay);
            } else if (gauge != null && mode == 1) {
                // This repaints about every 20 ms while this screen stays current, and leaving the
                // screen ends the thread. Any exception, including an interrupt, ends it silently.
                while (DisplayManager.currentScreen == this) {
                    flush();
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void paintContent() {
        setPanel(bounds.x, bounds.y, bounds.width, bounds.height, bounds.borderWidth, bounds.paddingX, bounds.paddingY, bounds.cornerSize, bounds.shadowSize, bounds.roundCorners);
        TextPager textPainter = this.textView;
        textPainter.paint(this.graphics);
        // text spans more than one page
        if (((textPainter.lineCount + textPainter.linesPerPage) - 1) / textPainter.linesPerPage > 1) {
            handleOtherKey(this.textView.pageLabel);
        }
        if (gauge != null && mode == 1) {
            int clipX = bounds.x + LayoutConstants.iconLayout.x;
            int clipY = bounds.y + offsetY;
            int clipW = LayoutConstants.iconLayout.width;
            int clipH = LayoutConstants.iconLayout.height;
            graphics.setClip(clipX, clipY, clipW, clipH);
            // Anchor 6 is LEFT | VCENTER, so both images are centred vertically on the gauge row.
            graphics.drawRegion(shadowImage, 0, 0, shadowImage.getWidth(), shadowImage.getHeight(), 0, scrollX, bounds.y + offsetY + (LayoutConstants.iconLayout.height / 2), 6);
            graphics.drawRegion(dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 0, bounds.x + LayoutConstants.iconLayout.x, bounds.y + offsetY + (LayoutConstants.iconLayout.height / 2), 6);
            // The strip moves 5 px per paint. Once past the right edge, it restarts one image
            // width left of the strip so it slides back in.
            scrollX += 5;
            if (scrollX >= bounds.x + LayoutConstants.iconLayout.x + LayoutConstants.iconLayout.width) {
                scrollX = (bounds.x + LayoutConstants.iconLayout.x) - shadowImage.getWidth();
            }
            // This restores a full 240x320 clip for later drawing.
            graphics.setClip(0, 0, 240, 320);
        }
    }

    public final void onShow() {
        // nextDisplay falls back to the main screen unless skipDefault is set. The flag is then
        // cleared, so it applies to one show only.
        if (!skipDefault) {
            nextDisplay = DisplayManager.mainScreen;
        }
        skipDefault = false;
        // Each show starts a new thread running run().
        new Thread(this).start();
    }

    public final void onHide() {
        // The main screen is refreshed only while the display manager is busy.
        if (!DisplayManager.busy) {
            return;
        }
        DisplayManager.mainScreen.reset(true);
        DisplayManager.mainScreen.flush();
        DisplayManager.mainScreen.reset(false);
    }

    public final void handleMainKey(int key) {
    }

    public final void handleOtherKey(int key) {
        if (key == PlatformKeys.keyDown) {
            // Argument 1 scrolls a page forward and 2 scrolls a page back; both repaint.
            textView.scrollPage(1);
            flush();
        } else if (key == PlatformKeys.keyUp) {
            textView.scrollPage(2);
            flush();
        }
    }

    public final void handleDirectKey(int key) {
    }
}
