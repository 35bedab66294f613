package unnamed;

/**
 * Look of a scroll bar: its width, colours, and the thumb and track that each paint sets.
 */
public final class BorderStyle {
	public int width, cornerWidth, thumbHeight, trackHeight, borderColor, fillColor, thumbY;

	public BorderStyle(int width, int cornerWidth, int thumbHeight, int trackHeight,
			int borderColor, int fillColor, int thumbY) {
		this.width = width;
		this.cornerWidth = cornerWidth;
		this.thumbHeight = thumbHeight;
		this.trackHeight = trackHeight;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.thumbY = thumbY;
	}
}
