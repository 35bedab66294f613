package unnamed;

/**
 * Text style of the layout: offset, renderer (1 = GlyphRenderer, 0 = MIDP font), font size, style
 * and colour, background colour, maximum width, anchor, wrap mode (4 = ellipsis) and line height.
 * Fields are public and mutable.
 */
public final class Metrics {
   public int offsetX, offsetY, renderer;
   public int fontSize, fontStyle, color, bgColor;
   public int maxWidth, anchor, wrapMode, lineHeight;

   public Metrics(int offsetX, int offsetY, int renderer, int fontSize, int fontStyle,
                  int color, int bgColor, int maxWidth, int anchor, int wrapMode) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.renderer = renderer;
      this.fontSize = fontSize;
      this.fontStyle = fontStyle;
      this.color = color;
      this.bgColor = bgColor;
      this.maxWidth = maxWidth;
      this.anchor = anchor;
      this.wrapMode = wrapMode;
      // The line height is the font size plus the leading for that size.
      this.lineHeight = fontSize + TextArea.leadingForHeight(fontSize);
   }
}
