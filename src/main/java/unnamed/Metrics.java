package unnamed;

/**
 * Fields are public and mutable; the constructor fixes height at 1, face at 17 and kind at 4.
 */
public final class Metrics {
   public int x, y, width, height;
   public int face, style, size, fontSize;
   public int anchor, kind, margin;

   public Metrics(int x, int y, int originX, int originY, int style,
                  int size, int fontSize, int anchor, int width, int origin) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = 1;
      this.face = 17;
      this.style = style;
      this.size = size;
      this.fontSize = fontSize;
      this.anchor = anchor;
      this.kind = 4;
      // The margin is 17 plus the leading for a 17-unit height, the same 17 used for face.
      this.margin = 17 + TextPaginator.leadingForHeight(17);
   }
}
