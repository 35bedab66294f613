package unnamed;

/**
 * A box of the screen layout: position, size, corner arc and border, and an optional fill.
 */
public final class Rect {
	public int x, y, width, height;
	public int arc, borderWidth, borderColor, borderDepth, fillColor;
	public boolean filled;

	public Rect(int x, int y, int width, int height, int arc, int borderWidth, int borderColor,
			int borderDepth, int fillColor, boolean filled) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.arc = arc;
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		this.borderDepth = borderDepth;
		this.fillColor = fillColor;
		this.filled = filled;
	}
}
