package com.galneno.IndiSMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.ActionHandler;
import unnamed.DisplayHolder;
import unnamed.EditorScreen;
import unnamed.Language;
import unnamed.LangDictionary;
import unnamed.ListEntry;
import unnamed.MenuScreen;
import unnamed.StringUtils;
import unnamed.TextEditor;

/*
 * Startup flow for the application.
 */
public final class IndiSMSMIDlet extends MIDlet implements ActionHandler {
	static Display display;

	// Application level resources
	DisplayHolder resourceManager;

	// Application controller holding references to all "pages"
	AppController appContext;

	public AdsData publicAdsData;

	// Persistent settings
	boolean autoLanguage;
	boolean showAds;

	private boolean startedApp;
	boolean showWelcome;
	int languageIndex; // slot index
	private String langCode; // language code for current language

	String senderId;
	int newMessageCount; // unread messages in inbox
	public String addURL;
	public String addTextValue;

	static Hashtable configHashTable;

	static MIDlet vservMidlet;

	static boolean isStartInstanceRunning;

	public IndiSMSMIDlet() {

	}

	// allocate resources
	public final void startMainApp() {
		// Guard keeps a second startApp after a pause from reloading settings or rebuilding the
		// controller and splash screen.
		if (!startedApp) {
			display = Display.getDisplay(this);

			// Settings must load before applyLanguage, because the languageIndex read here picks
			// the language files to load.
			this.loadSettings();

			// initialize hashtable for resources
			resourceManager = DisplayHolder.getInstance();
			DisplayHolder.display = display;

			// set application language
			this.applyLanguage(languageIndex);

			// initialize application controller
			appContext = new AppController(this);

			// show splash screen
			resourceManager.show(new SplashScreen(this));

			// set flag to indicate resources have been allocated to prevent
			// double allocation
			startedApp = true;
			new AdsData();
		}
	}

	public final void pauseApp() {
		// Until the start ad flow sets VservManager.startMainApp, the main app has allocated
		// nothing, so a pause is ignored.
		if (!VservManager.startMainApp) {
			return;
		} else {
			pauseMainApp();
		}
	}

	public final void pauseMainApp() {
	}

	public void constructorMainApp() {
		autoLanguage = true;
		showAds = true;
		addURL = null;
		addTextValue = null;
	}

	public final void destroyApp(boolean unconditional) {
		// Ended while the start ad still shows, the main app has started nothing to stop or save.
		if (appContext == null) {
			return;
		}
		// display a message during shutdown
		appContext.showAlert(null, AppController.labels[52], appContext.progressGauge, 1,
				null, null, null, null);

		// stop listening for incoming SMS
		SmsReceiver receiver = appContext.smsReceiver;
		// The listener is removed before the connection is closed. Failures are swallowed so the
		// dictionary save below still runs.
		if (receiver.connection != null) {
			try {
				receiver.connection.setMessageListener(null);
				((Connection) receiver.connection).close();
				receiver.connection = null;
			} catch (Exception e) {
			}
		}

		// save word dictionaries
		EditorScreen.wordStore.saveUsageCounts();
	}

	// application wide commandAction handler
	public final void commandAction(ListEntry cmd) {
	}

	// Load all language-specific resources
	final void applyLanguage(int slot) {
		languageIndex = slot; // remember the user language (slot-index)
		// The language code derived from the slot builds every resource file name below.
		langCode = Language.getLanguageName(slot); // used to load language-specific
		// files

		// load text resources and set menu and other labels
		AppController.labels = resourceManager.loadStrings(
				"/images/AppLangStrings_" + langCode + ".txt", slot);

		// Labels are read by fixed position in the strings file, so reordering the file changes
		// every menu and command label.
		MenuScreen.setLabels(AppController.labels[0],
				AppController.labels[7], AppController.labels[8],
				AppController.labels[9], AppController.labels[10]);

		EditorScreen.setCommandLabels(AppController.labels[45],
				AppController.labels[46], AppController.labels[47],
				AppController.labels[38], AppController.labels[7],
				AppController.labels[17], AppController.labels[48]);

		TextEditor.doneMarker.name = AppController.labels[49];

		// load help text
		String helpText = getStringFromFile("/help/" + langCode + ".hlp");
		// The help file is split on '$'. Section 2 is read here and sections 0, 1 and 3 by the
		// main menu, so the file needs at least four sections.
		AppController.helpScreen = StringUtils.split(helpText, "$");
		EditorScreen.helpText = AppController.helpScreen[2];
		// On first start appContext is still null, since applyLanguage runs before the
		// AppController is built. Screens are only rebuilt on later language changes.
		if (this.appContext != null) {
			this.appContext.initScreens();
		}

		// initialize word store and load dictionary
		if (EditorScreen.wordStore == null) {
			EditorScreen.wordStore = new LangDictionary();
		} // end if

		EditorScreen.wordStore.load(slot);
	}

	// Save all settings of midlet in a record store
	final void saveSettings(int slot, boolean auto, boolean welcome) {
		try {
			RecordStore recordStore;
			ByteArrayOutputStream bos;
			DataOutputStream dos;
			byte[] data;

			// open db
			try {
				// The store is deleted first so it holds exactly one record, because loadSettings
				// reads only the first one.
				RecordStore.deleteRecordStore("LangSetting");
			} catch (Exception E) {
			}

			recordStore = RecordStore.openRecordStore("LangSetting", true);

			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			// write data into db
			dos.writeInt(slot); // write desired language setting
			dos.writeBoolean(auto);
			dos.writeBoolean(showAds);
			dos.writeBoolean(welcome);

			data = bos.toByteArray();

			addRecord(recordStore, data);

			dos.close();
			recordStore.closeRecordStore();

			// update in memory settings
			languageIndex = slot;
		} catch (Exception E) {
		}
	}

	// Load all settings of midlet from record store
	private void loadSettings() {
		RecordStore recordStore;
		ByteArrayInputStream bis;
		DataInputStream dis;

		// Any failure, including a missing store, falls back to the first visible language slot;
		// the other fields keep their current values.
		try {
			// open db
			recordStore = RecordStore.openRecordStore("LangSetting", false);

			// read data from db
			RecordEnumeration re = recordStore.enumerateRecords(null, null,
					false);
			// Only the first record is read. A checksum mismatch yields null data and leaves the
			// fields unchanged.
			if (re.hasNextElement()) {
				int id = re.nextRecordId();
				byte[] data = getRecord(recordStore, id);
				if (data != null) {
					bis = new ByteArrayInputStream(data);
					dis = new DataInputStream(bis);
					languageIndex = dis.readInt();
					autoLanguage = dis.readBoolean();
					showAds = dis.readBoolean();
					showWelcome = dis.readBoolean();
					dis.close();
				}
			}

			recordStore.closeRecordStore();
		} catch (Exception E) {
			// assuming a bad value or the record store is missing,
			// use the first visible language
			languageIndex = LanguageScreen.visibleToSlot(0);
		}
	}

	// Utility function to add a record with checksum
	public static int addRecord(RecordStore rs, byte[] data) {
		// Returns -1 when the add fails; errors are not rethrown.
		int id = -1;
		try {
			byte[] dataWithChecksum = generateChecksum(data);
			id = rs.addRecord(dataWithChecksum, 0, dataWithChecksum.length);
		} catch (Exception e) {
		}
		return id;
	}

	// Utility function to get a record after validation via checksum
	public static byte[] getRecord(RecordStore rs, int id) {
		// read from db
		byte[] data = null;
		try {
			data = rs.getRecord(id);
		} catch (Exception e) {
		}

		// validateChecksum returns false for null, so a failed read also takes the delete path.
		if (validateChecksum(data)) {
			// strip first byte containing checksum
			byte[] trimData = new byte[data.length - 1];
			System.arraycopy(data, 1, trimData, 0, trimData.length);
			return trimData;
		} else {
			// delete bad record
			try {
				rs.deleteRecord(id);
			} catch (Exception e) {
			}
			return null;
		}
	}

	// Utility function to prepend a checksum byte to the data
	public static byte[] generateChecksum(byte[] buffer) {
		// The checksum is the sum of signed bytes cut to its low 8 bits. Bytes 0,0,0,2,1,1,0 sum
		// to 4, stored as the leading byte 4; a byte 0xFF counts as -1.
		int checksum = 0x00;
		for (int i = 0; i < buffer.length; i++) {
			checksum += buffer[i];
		}
		byte[] dataWithChecksum = new byte[1 + buffer.length];
		dataWithChecksum[0] = (byte) checksum;
		System.arraycopy(buffer, 0, dataWithChecksum, 1, buffer.length);

		return dataWithChecksum;
	}

	// Utility function to check the leading checksum byte of the data
	public static boolean validateChecksum(byte[] buffer) {
		if (buffer == null) {
			return false;
		}

		// The stored byte is compared only with the low 8 bits of the sum, matching the cast in
		// generateChecksum.
		byte checksum = buffer[0];
		int runningSum = 0x00;

		for (int i = 1; i < buffer.length; i++) {
			runningSum += buffer[i];
		}
		if (checksum == (byte) runningSum) {
			return true;
		}

		return false;
	}

	// reads a UTF-8 resource file, returns null if it cannot be read
	public final String getStringFromFile(String filename) {
		String str = null;
		try {
			InputStream is = getClass().getResourceAsStream(filename);
			// The stream is read to its end. The result is null if the resource cannot be opened
			// or read.
			byte[] buffer = StringUtils.readAll(is);
			str = new String(buffer, "UTF-8");
		} catch (Exception e) {
			System.out.println("IndiSMS.getStringFromFile - Unable to read file-"
					+ filename + " :" + e);
		}
		return str;
	}

	protected void startApp() {

		// The main app starts only once VservManager has set startMainApp; until then the start ad
		// is shown.
		if (VservManager.startMainApp) {
			startMainApp();
		} else {
			/*
			 * Checks whether the start ad is already being shown
			 */
			if (isStartInstanceRunning) {
				return;
			}
			// The flag is set before the ad starts, so repeated startApp calls while it is showing
			// return early.
			isStartInstanceRunning = true;

			// parameters for the start ad
			configHashTable = new Hashtable();

			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdPosition", "0");

			configHashTable.put("staticAdResource",
					"Your_Resource_Name.Extention");

			configHashTable.put("supportedScreens",
					"352x288|300x250|216x162|168x126|120x90");

			configHashTable.put("showAds", "true");

			new VservManager(this, configHashTable).showAtStart();
		}

	}
}
