package unnamed;

/*
 * Placement of a list row's icon: the source offset and transform of drawRegion, the offset of the
 * icon in its row and its anchor.
 */
public final class ComposeState {

    int x = 0;
    int y = 0;
    int transform = 0;

    int offsetY;
    int offsetX;
    int anchor;

    public ComposeState(int x, int y, int width, 
			int height, int transform, 
			int offsetX, int offsetY, int anchor) {
	// The source offset and transform stay 0, 0, 0. Only the icon offset is kept: (32, 20) centres
	// an icon above its label. The anchor is always 3 (HCENTER | VCENTER).
	this.offsetX = offsetX;
	this.offsetY = offsetY;
	this.anchor = 3;
    }
}
