package com.galneno.IndiSMS;

import static com.galneno.IndiSMS.Phone.*;
import static org.junit.Assert.*;

import java.util.Date;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import smsnet.SmsNetwork;
import unnamed.Alert;
import unnamed.DisplayHolder;
import unnamed.EditorScreen;
import unnamed.ScrollMenu;

/** The app's jobs, run on the phone as a person runs them. */
public class AppTest {
	static IndiSMSMIDlet app;
	static AppController ctrl;

	/** First run: splash, then the language list; Hindi and the ads answer lead to the main menu. */
	@BeforeClass
	public static void firstRun() throws Exception {
		app = start();
		ctrl = app.appContext;
		waitFor(() -> screen() instanceof LanguageScreen);
		assertTrue(app.autoLanguage);
		waitFor(() -> ctrl.smsReceiver.connection != null); // listening on port 16299
		press(FIRE);
		waitFor(() -> screen() instanceof Alert);
		pause(2000); // the progress alert, then the ads question
		press(SOFT_LEFT); // OK: ads on
		waitFor(() -> screen() == ctrl.mainScreen);
		assertEquals(1, app.languageIndex);
		assertTrue(app.showAds);
	}

	static void home() {
		ctrl.handleAction(3);
		waitFor(() -> screen() == ctrl.mainScreen);
	}

	@Test
	public void settingsAreStoredWithTheirChecksum() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("LangSetting", false);
		byte[] record = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
		rs.closeRecordStore();
		assertEquals(8, record.length);
		assertTrue(IndiSMSMIDlet.validateChecksum(record));
		assertEquals(1, record[4]); // the slot, as an int after the checksum byte
		record[4] = 2;
		assertFalse(IndiSMSMIDlet.validateChecksum(record));
	}

	@Test
	public void aboutAndHelpHaveAWayBack() {
		for (int row = 1; row < 4; row += 2) { // About, then Help, in the Options popup
			home();
			press(SOFT_LEFT);
			for (int i = 0; i < row; i++) {
				press(DOWN);
			}
			press(FIRE);
			waitFor(() -> screen() instanceof ScrollMenu);
			press(SOFT_LEFT); // OK
			waitFor(() -> screen() == ctrl.mainScreen);
		}
	}

	@Test
	public void incomingMessageLandsInTheInboxAndOpens() throws Exception {
		home();
		int before = new MessageStore("INBOX").size();
		SmsNetwork.main(new String[] { "9811122233", "16299", "Hello from Delhi" });
		waitFor(() -> new MessageStore("INBOX").size() == before + 1);
		waitFor(() -> screen() instanceof Alert);
		press(SOFT_LEFT); // Open
		waitFor(() -> screen() == ctrl.resources);
		SmsRecord record = new MessageStore("INBOX").readMessage(new MessageStore("INBOX").getMessageId(0));
		assertEquals("9811122233", record.address);
		assertEquals("Hello from Delhi", record.text);
		assertTrue(record.read);
	}
}
