/*
 * Holds one shared set of screen geometry and style constants, built once when the interface is
 * initialized: Panel, Indicator, Icon and LayoutSpec objects, several sized from fields declared
 * above them. Fields are initialized in the order written, and the four static helpers run during
 * that pass, so each may read only fields declared before the field that calls it. Because the
 * fields are implicitly static and final, every reader shares the same instances, but LayoutSpec's
 * own public fields stay writable.
 */
package unnamed;

public interface Layout { 
	public Panel titleBox = new Panel(0, 0, 128, 21, 10, 0, -16777216, 1,
			16777215, false);

	public LayoutSpec titleText = new LayoutSpec(15, 1, 1, 14, 0, -16777216,
			-16777216, 113, 20, 4);

	/**
	 * Reads titleBox.height, so it must stay below titleBox; moved above it, titleBox would still
	 * be null and initialization would fail.
	 */
	public Panel inputBox = new Panel(0, titleBox.height, 128, 13, 0, 0, -16777216, 1,
			16777215, false);

	public LayoutSpec inputText = new LayoutSpec(2, 0, 1, 14, 0, -1, -16777216, 128,
			20, 4);

	public Panel helpBox = new Panel(0, 139, 128, 21, 8, 0, -65281, 0,
			16777215, false);

	public LayoutSpec helpLabel = new LayoutSpec(3, 3, 1, 14, 0, -1, -16777216,
			helpBox.width, 20, 4);

	public LayoutSpec clearLabel = new LayoutSpec(3, 2, 1, 17, 1, -1, -16777216,
			helpBox.width, 17, 4);

	public Panel scrollBar = new Panel(1, 139, 70, 0, 5, 2, -8357196, 1,
			16777215, false);

	public LayoutSpec scrollText = new LayoutSpec(5, 5, 1, 14, 0, -16777216,
			-16777216, 118, 20, 4);

	public LayoutSpec pageLabel = new LayoutSpec(5, 5, 1, 14, 0, -16777216,
			-16777216, scrollBar.width, 24, 4);

	public Indicator cursor = new Indicator(3, 3, 0, 0, -11434810,
			-3484676, 0);

	public Panel editorArea = new Panel(0, 34, 128, 105, 0, 0, -16777216, 0,
			-16777216, false);

	public Panel editorFrame = new Panel(1, 34, 126, 105, 0, 0, -65281, 1,
			16777215, false);

	public Panel cursorBox = new Panel(2, 0, 30, 0, 8, 0, -65281, 1, 8421504,
			false);

	public Panel shiftBox = new Panel(33, 0, 91, 0, 8, 0, -65281, 1, 16777215,
			false);

	public LayoutSpec shiftLabel = new LayoutSpec(0, 0, 1, 17, 0, -16777216, -16777216,
			128, 20, 4);

	public LayoutSpec modeLabel = new LayoutSpec(0, 0, 1, 17, 0, -16777216,
			-16777216, 128, 20, 4);

	public Panel predictionBox = new Panel(10, 120, 108, 19, 8, 0, -5839364,
			0, -5839364, true);

	public LayoutSpec predictionText = new LayoutSpec(5, 1, 1, 17, 0, -16777216, -16777216,
			98, 20, 4);

	public Panel popupBox = new Panel(1, 34, 125, 105, 10, 2, -8357196, 1, -1,
			true);

	/**
	 * Derived from popupBox's fields, so it follows any change to popupBox's constructor
	 * arguments.
	 */
	public Panel popupInner = new Panel(popupBox.x + 2, popupBox.y + 2,
			popupBox.width - 4, popupBox.height - 4, 10, 2, -65281, 1, 16777215, false);

	public LayoutSpec popupText = new LayoutSpec(3, 3, 1, 14, 0, -16777216, 16775883,
			popupBox.width, 20, 4);

	public Panel popupHeader = new Panel(7, 3, popupBox.width - 14, 14, 15, 0,
			-8357196, 1, -8357196, false);

	/**
	 * The helper reads cursor, titleBox, popupHeader, inputBox and popupBox, all declared above,
	 * which is why this line must stay after them.
	 */
	public Panel menuBox = createMenuBox();

	public Indicator menuCursor = new Indicator(3, 3, 30, menuBox.height, -11434810,
			-3484676, 0);

	public LayoutSpec menuText = new LayoutSpec(0, 0, 1, 14, 1, -1, -1, 123, 20,
			4);

	public Panel menuHighlight = new Panel(10, 78, 108, 19, 7, 2, -16777216, 1,
			-1, true);

	/**
	 * Width is computed from menuCursor, so menuCursor must be initialized first; the same holds
	 * for the frames and labels below that subtract menuCursor.width.
	 */
	public Panel wordBox = new Panel(0, 0, 128 - menuCursor.width - 1, 21, 0,
			0, -65281, 0, 16777215, false);

	/**
	 * LayoutSpec stores its eighth argument as borderColor and its ninth as width, so this
	 * computed value ends up in borderColor while width becomes 20.
	 */
	public LayoutSpec wordText = new LayoutSpec(4, 3, 1, 17, 0, -16777216, -1,
			(wordBox.width - 4 - menuCursor.width - 1), 20, 4);

	public Panel selectBox = new Panel(2, 5, 10, 10, 0, 1, -8750470, 1,
			7303023, false);

	public Panel selectFrame = new Panel(0, 0, 128 - menuCursor.width - 1, 21,
			0, 0, -65281, 1, 16777215, false);

	public LayoutSpec selectText = new LayoutSpec(24, 3, 1, 17, 0, -16777216, -1,
			(selectFrame.width - 24 - menuCursor.width - 1), 20, 4);

	public Icon selectIcon = new Icon(0, 0, 18, 18, 0, 10, 10, 3);

	public Panel selectMarker = new Panel(2, 5, 10, 10, 0, 1, -8750470, 1,
			7303023, false);

	public Panel helpFrame = new Panel(0, 0, 128 - menuCursor.width - 1, 35,
			0, 0, -65281, 1, 16777215, false);

	public LayoutSpec helpTitle = new LayoutSpec(24, 1, 1, 17, 0, -16777216, -1,
			(helpFrame.width - 24 - menuCursor.width - 1), 20, 4);

	public LayoutSpec helpBody = new LayoutSpec(24, 20, 1, 14, 0, -16777216, -1,
			(helpFrame.width - 24 - menuCursor.width - 1), 20, 4);

	public Icon helpIcon = new Icon(0, 0, 0, 0, 0, 10, 17, 3);

	public Panel helpMarker = new Panel(2, 12, 10, 10, 0, 2, -16777216, 1,
			-4144960, false);

	/**
	 * createExitText reads menuCursor.width, which is declared above.
	 */
	public LayoutSpec exitText = createExitText();

	public Icon exitIcon = new Icon(0, 0, 46, 36, 0, 32, 20, 3);

	/**
	 * createExitLabel reads menuBox and menuCursor, both declared above.
	 */
	public LayoutSpec exitLabel = createExitLabel();

	/**
	 * initDefaults always returns true, so this flag is true once the interface has been
	 * initialized; because it comes from a method call rather than a constant, reading it triggers
	 * that initialization.
	 */
	public boolean defaultsReady = initDefaults();

	// The extra objects built in these helpers are not kept.
	static Panel createMenuBox() {
		new Indicator(220, 200, 0, 0, -11434810, -8357196, 15);
		new Panel(128 - cursor.width - 17, titleBox.height + popupHeader.height + 5,
				20, 30, 15, 0, -65281, 1, 16777215, false);
		new Panel(0, titleBox.height + inputBox.height, 128, 15, 5, 0, -65281, 1,
				-983056, true);
		new LayoutSpec(5, 2, 1, 14, 0, -16777216, -198272, popupBox.width, 20, 4);
		return new Panel(0, 34, 128, 105, 0, 0, -65281, 0, 16777215, false);
	}

	static LayoutSpec createExitText() {
		new Panel(0, 0, 128 - menuCursor.width - 1, 30, 15, 2, -8357196, 3,
				-2894893, true);
		return new LayoutSpec(32, 40, 1, 14, 0, -16777216, -16777216, 62, 17, 4);
	}

	static LayoutSpec createExitLabel() {
		new LayoutSpec(64, 0, 1, 14, 0, -1610612736, -16777216, 128, 17, 4);
		return new LayoutSpec(menuBox.width - menuCursor.width - 1, 2, 1, 14, 0,
				-16777216, -1, 38, 24, 4);
	}

	static boolean initDefaults() {
		new Panel(0, 0, 57, 18, 0, 1, 16711680, 1, 0, false);
		new LayoutSpec(5, 1, 1, 17, 0, -16777216, -16777216, 55, 20, 4);
		return true;
	}
}
