/*
 * Hosts whichever MenuScreen is current on a single full-screen canvas, forwarding key events to
 * it and switching between screens. Construction loads every image from a packed data file
 * described by an index text file, then moves the images MenuScreen draws with into its static
 * fields. show swaps screens while holding the canvas's lock, deactivating the old one and
 * activating the new, and keeps a finished Alert in front. showNotify and hideNotify keep the
 * current screen's active state matched to the canvas's visibility. The static display must be
 * assigned before show or showNotify runs.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class DisplayHolder extends GameCanvas {
	public static Display display;
	private Graphics graphics;
	static boolean visible;
	private static DisplayHolder instance = null;
	public static MenuScreen currentScreen;
	public static MenuScreen previousScreen;
	public static Hashtable images;

	private DisplayHolder() {
		super(false);
		setFullScreenMode(true);
		new PlatformKeys();
		new PlatformDetector();
		images = new Hashtable();
		loadImages();
		// Each remove hands the image to MenuScreen and drops it from the table; a name absent
		// from the index leaves that field null.
		MenuScreen.shadowImage = (Image) images.remove("alertguage1");
		MenuScreen.dividerImage = (Image) images.remove("alertguage2");
		MenuScreen.backgroundImage = (Image) images.remove("back");
		MenuScreen.selectedCellImage = (Image) images.remove("gridselect");
		MenuScreen.cellImage = (Image) images.remove("gridunselect");

		MenuScreen.selectedRowImage = (Image) images.remove("listHlt11");
		MenuScreen.rowImage = (Image) images.remove("listHlt12");
		MenuScreen.selectedDetailRowImage = (Image) images.remove("listHlt21");
		MenuScreen.detailRowImage = (Image) images.remove("listHlt22");

		MenuScreen.checkImage = (Image) images.remove("checkbox");
		MenuScreen.radioImage = (Image) images.remove("radio");

	}

	/**
	 * The first call builds the canvas and loads all images; later calls return the same instance.
	 */
	public static DisplayHolder getInstance() {
		if (instance == null) {
			instance = new DisplayHolder();
		}

		return instance;
	}

	public final Graphics getClippedGraphics() {
		if (graphics == null) {
			graphics = getGraphics();
		}
		// The clip is reset to a fixed 240 by 320 area on every call, so a clip set by earlier
		// drawing does not carry over.
		graphics.setClip(0, 0, 240, 320);
		return graphics;
	}

	public final void show(MenuScreen screen) {

		synchronized (this) {

			if (visible == false) {
				display.setCurrent(this);
			}

			MenuScreen front = null;

			// previousScreen is only updated when the current screen is not an Alert; a finished
			// Alert is kept aside so it can be redrawn over the new screen.
			if (!(currentScreen instanceof Alert)) {
				previousScreen = currentScreen;
			} else if (((Alert) currentScreen).isDone()) {
				front = currentScreen;
			}

			// Showing the screen that is already current and active only repaints it, skipping
			// deactivate and activate.
			if (currentScreen == screen && currentScreen.active) {
				currentScreen.flush();
				return;
			}

			if (currentScreen != null) {
				currentScreen.setActiveState(false);
				currentScreen.deactivate();
			}

			currentScreen = screen;
			screen.setActiveState(true);
			screen.activate();
			currentScreen.flush();
			// The finished alert is reactivated, repainted on top and made current again, so keys
			// keep going to it while the new screen stays inactive underneath.
			if (front != null) {
				front.setActiveState(true);
				front.flush();
				currentScreen.setActiveState(false);
				currentScreen = front;
			}

		}
	}

	protected final void showNotify() {

		setFullScreenMode(true);
		synchronized (this) {
			visible = true;

			if (currentScreen != null) {
				currentScreen.setActiveState(true);
				currentScreen.activate();
				// Before the first screen is current there is nothing to repaint yet; show() has
				// drawn it already.
				if (display.getCurrent() != null) {
					currentScreen.flush();
				}
			}
		}
	}

	protected final void hideNotify() {
		synchronized (this) {
			visible = false;
			if (currentScreen != null) {
				currentScreen.setActiveState(false);
				currentScreen.deactivate();
			}
		}
	}

	/**
	 * Key presses go to handleKey, releases to resetState and repeats to onKey; with no current
	 * screen every key event is dropped.
	 */
	protected final void keyPressed(int keyCode) {

		if (currentScreen != null) {
			currentScreen.handleKey(keyCode);
		}
	}

	protected final void keyReleased(int keyCode) {

		if (currentScreen != null) {
			currentScreen.resetState(keyCode);
		}

	}

	protected final void keyRepeated(int keyCode) {

		if (currentScreen != null) {
			currentScreen.onKey(keyCode);
		}

	}

	private void loadImages() {
		InputStream imagestream = null;
		InputStream inputstream = null;
		try {
			// Each stream is read to its end and closed before the next one opens.
			imagestream = this.getClass().getResourceAsStream(
					"/images/images.dat");
			byte[] byteimages = StringUtils.readAll(imagestream);
			inputstream = this.getClass().getResourceAsStream(
					"/images/IconsInfo.txt");
			byte[] byteinfo = StringUtils.readAll(inputstream);

			// Reads IconsInfo.txt and creates the
			// respective image from the extracted data

			String infos = new String(byteinfo);

			// Entries read as offset, length and name, each ending in a comma; for
			// "0,120,back,120,80,radio," cur stops on the third comma and cur++ moves it to the
			// next offset. Any exception ends loading, keeping the images already stored.
			for (int cur = 0; cur < infos.length(); cur++) {
				int comma1, comma2, comma3, offset, len;
				String name;
				comma1 = infos.indexOf(",", cur);
				comma2 = infos.indexOf(",", comma1 + 1);
				comma3 = infos.indexOf(",", comma2 + 1);

				offset = Integer.parseInt(infos.substring(cur, comma1));
				len = Integer.parseInt(infos.substring(comma1 + 1, comma2));
				name = infos.substring(comma2 + 1, comma3);
				cur = comma3;

				Image img = Image.createImage(byteimages, offset, len);
				images.put(name, img);

			}

		}

		catch (Exception e) {
		}
	}

	/**
	 * The text starts two characters after where "$" plus the section id begins, just past the marker for a
	 * one-digit id, and ends before the next "$".
	 */
	public final String[] loadStrings(String filename, int sectionId) {

		InputStream is = null;
		String text = null;
		try {

			is = this.getClass().getResourceAsStream(filename);
			byte[] data = StringUtils.readAll(is);
			String content = new String(data, 0, data.length, "UTF-8");

			// build section id
			String marker = new StringBuffer().append("$").append(sectionId)
					.toString();
			// If the marker is missing, indexOf gives -1, so start becomes 1 and text runs from
			// there to the first "$".
			int start = content.indexOf(marker) + 2;
			int end = content.indexOf("$", start);
			text = content.substring(start, end);

		} catch (Exception e) {
		}
		
		return StringUtils.split(text, "\r\n");
	}
}
