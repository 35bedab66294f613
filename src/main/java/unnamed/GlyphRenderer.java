package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and measures Latin and Indic text with the bundled bitmap fonts: the text is laid out by
 * IndicTextLayout into its pixel buffer, which is then drawn as an image with alpha.
 */
public final class GlyphRenderer {
	private static GlyphRenderer instance;
	private final IntPair pen = new IntPair(0, 12);
	private int size = 17;
	private int style;
	private int color = 0xff000000;

	/** The renderer shared by the screens, which set its font before each use. */
	public static GlyphRenderer getInstance() {
		if (instance == null) {
			instance = new GlyphRenderer();
		}
		return instance;
	}

	/** A renderer of its own, for a text area that sets its font once. */
	public static GlyphRenderer create() {
		return new GlyphRenderer();
	}

	/** Sets the pixel size, the style (1 = bold) and the ARGB colour of the text. */
	public void setFont(int size, int style, int color) {
		this.size = size;
		this.style = style;
		this.color = color;
	}

	/** Width in pixels of the first line of the given characters. */
	public int charsWidth(char[] text, int offset, int length) {
		if (length <= 0) {
			return 0;
		}
		IndicTextLayout layout = IndicTextLayout.getInstance();
		synchronized (layout) {
			layout.setSize(1, lineHeight(), true);
			layout(layout, text, offset, length, true);
			return pen.count;
		}
	}

	/**
	 * How many leading characters fit in maxWidth, up to the first line break. The one caller
	 * passes true for both flags, which change nothing here.
	 */
	public int fitChars(char[] text, int offset, int length, int maxWidth, boolean flag1, boolean flag2) {
		for (int i = 0; i < length; i++) {
			if (text[offset + i] == '\r' || text[offset + i] == '\n') {
				length = i;
			}
		}
		if (charsWidth(text, offset, length) <= maxWidth) {
			return length;
		}
		int low = 0, high = length;
		while (low < high - 1) {
			int mid = (low + high) / 2;
			if (charsWidth(text, offset, mid) <= maxWidth) {
				low = mid;
			} else {
				high = mid;
			}
		}
		return low;
	}

	/** Draws the characters at x, y; the anchor is read as by Graphics.drawChars. */
	public void drawChars(Graphics g, char[] text, int offset, int length, int x, int y, int anchor) {
		int width = charsWidth(text, offset, length);
		if (width == 0) {
			return;
		}
		IndicTextLayout layout = IndicTextLayout.getInstance();
		synchronized (layout) {
			int height = lineHeight();
			// Room to the right for ink past the last advance; the font does not clip.
			layout.setSize(width + size, height, true);
			int[] pixels = layout.scratchBuffer;
			for (int i = layout.lineWidth * height - 1; i >= 0; i--) {
				pixels[i] = 0;
			}
			layout(layout, text, offset, length, false);
			if ((anchor & Graphics.HCENTER) != 0) {
				x -= width / 2;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			}
			if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
				y -= height;
			}
			g.drawImage(Image.createRGBImage(pixels, layout.lineWidth, height, true), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void layout(IndicTextLayout layout, char[] text, int offset, int length, boolean measureOnly) {
		pen.count = 0;
		pen.limit = 12;
		layout.layoutText(text, offset, length, pen, size, style, measureOnly, color);
	}

	/** Rows of a line: the font's pixel size, as the layout rounds it, and two spare rows. */
	private int lineHeight() {
		return (size <= 14 ? 14 : size <= 17 ? 17 : size <= 21 ? 21 : 26) + 2;
	}
}
