/*
 * Stores one text box's settings, keeping constructor arguments by position rather than by
 * parameter name and adding a derived bottom.
 */
package unnamed;

public final class LayoutSpec {
	public int x, y, width, flags, textSize, textAlign, textColor, backColor,
			borderColor, padding;

	public int bottom;

	public LayoutSpec(int x, int y, int fontFace, int fontSize, int wordWrapMode,
			int paddingX, int paddingY, int paddingWidth, int paddingHeight,
			int paddingBorder) {
		this.x = x;
		this.y = y;
		// The ninth argument becomes width. For Layout.titleText (..., 113, 20, 4), width is 20
		// and borderColor is 113.
		this.width = paddingHeight;
		this.flags = 1;
		this.textSize = fontSize;
		this.textAlign = wordWrapMode;
		this.textColor = paddingX;
		this.backColor = paddingY;
		this.borderColor = paddingWidth;
		this.padding = 4;

		this.bottom = this.textSize + MultiLineField.fontHeight(this.textSize);
	}
}
