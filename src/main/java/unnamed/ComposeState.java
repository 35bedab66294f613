package unnamed;

/*
 * Position and layout values of the composer.
 */
public final class ComposeState {

    int x = 0;
    int y = 0;
    int z = 0;

    int rows;
    int columns;
    int spacing;

    public ComposeState(int ILBound, int ICBound, int XBound, 
			int YBound, int ZBound, 
			int InputMaxLine, int InputMaxCol, int TabSize) {
	// The position starts at 0,0,0. Only the line and column limits are kept, and spacing is
	// always 3.
	// columns is read as the x offset and rows as the y offset: (32, 20) centres an icon above
	// its label.
	columns = InputMaxLine;
	rows = InputMaxCol;
	spacing = 3;
    }
}
