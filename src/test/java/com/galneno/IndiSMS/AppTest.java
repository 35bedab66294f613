package com.galneno.IndiSMS;

import static com.galneno.IndiSMS.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import smsnet.SmsNetwork;
import unnamed.Alert;
import unnamed.EditorScreen;
import unnamed.ScrollMenu;

/** The app's jobs, run on the phone as a person runs them, in the order a person meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppTest {
	static IndiSMSMIDlet app;
	static AppController ctrl;

	@BeforeClass
	public static void phone() {
		start();
		app = midlet;
		ctrl = app.appContext;
	}

	static int size(String folder) {
		return new MessageStore(folder).size();
	}

	static SmsRecord newest(String folder) {
		MessageStore store = new MessageStore(folder);
		return store.readMessage(store.getMessageId(0));
	}

	/** Opens the compose form from the main menu, with the given number and text. */
	static void openCompose(String number, String text) {
		ctrl.composeScreen.showCompose(number, text, ctrl.mainScreen, true);
		waitFor(() -> screen() == ctrl.composeScreen);
	}

	/** Opens the message field of the compose form, types a word and comes back with Done. */
	static void writeBody(String letters) {
		press(DOWN, FIRE);
		waitFor(() -> screen() instanceof EditorScreen);
		type(letters + " "); // the space ends the word, and with it the suggestions
		press(SOFT_LEFT, FIRE); // Options, Done
		waitFor(() -> screen() == ctrl.composeScreen);
	}

	@Test
	public void t01_firstRunShowsTheSplashThenTheLanguagesAndListens() {
		assertTrue(splashFirst);
		assertTrue(languageListNext);
		assertTrue(app.autoLanguage);
		assertNotNull(ctrl.smsReceiver.connection);
	}

	@Test
	public void t02_settingsAreOneRecordWithItsChecksum() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("LangSetting", false);
		assertEquals(1, rs.getNumRecords());
		byte[] record = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
		rs.closeRecordStore();
		assertEquals(8, record.length);
		assertTrue(IndiSMSMIDlet.validateChecksum(record));
		assertEquals(1, record[4]); // Hindi, an int after the checksum byte
		record[4] = 2;
		assertFalse(IndiSMSMIDlet.validateChecksum(record));
	}

	@Test
	public void t03_aLanguageChosenInSettingsReloadsAndOffersBack() {
		home();
		press(UP, FIRE); // Settings: up from the first row wraps to the last
		waitFor(() -> screen() instanceof LanguageScreen);
		press(DOWN, FIRE); // Marathi
		waitForAdsQuestion();
		press(SOFT_RIGHT); // no ads
		waitFor(() -> screen() == ctrl.mainScreen);
		assertEquals(2, app.languageIndex);
		assertFalse(app.autoLanguage);
		assertFalse(app.showAds);
		press(FIRE); // Create: the editor is Marathi's
		waitFor(() -> screen() instanceof EditorScreen);
		type("ghar");
		assertEquals("\u0918\u0930", ((EditorScreen) screen()).getText());
		home();
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> screen() instanceof LanguageScreen);
		press(SOFT_RIGHT); // Back, now that the language was chosen by hand
		waitFor(() -> screen() == ctrl.mainScreen);
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> screen() instanceof LanguageScreen);
		press(UP, FIRE); // Hindi again
		waitForAdsQuestion();
		press(SOFT_LEFT);
		waitFor(() -> screen() == ctrl.mainScreen);
		assertEquals(1, app.languageIndex);
	}

	@Test
	public void t04_sendingAsksForTheInviteFirstThenSendsAndKeepsTheMessageInSent() {
		app.showWelcome = false;
		openCompose("9876543210", null);
		writeBody("pyaar");
		int sent = size("SENT");
		press(SOFT_LEFT, FIRE); // Options, Send
		waitFor(() -> screen() instanceof Alert); // the invite prompt
		press(SOFT_LEFT); // OK: the invite goes to 55555
		waitFor(() -> app.showWelcome);
		noticeGoes(); // "sent"
		press(SOFT_LEFT, FIRE); // Options, Send
		noticeGoes(); // "sent", once it is kept
		assertEquals(sent + 1, size("SENT"));
		assertEquals("9876543210", newest("SENT").address);
		assertEquals("\u092a\u094d\u092f\u093e\u0930 ", newest("SENT").text);
	}

	@Test
	public void t05_sendViaAppReachesThePhoneListeningOnTheAppPort() {
		openCompose("5550100", null);
		writeBody("pyaar");
		int inbox = size("INBOX"), unread = app.newMessageCount;
		press(SOFT_LEFT, DOWN, FIRE); // Options, Send via app
		waitFor(() -> app.newMessageCount == unread + 1); // counted once it is kept
		assertEquals(inbox + 1, size("INBOX"));
		assertEquals("5550100", newest("INBOX").address);
		waitFor(() -> ctrl.smsHandler.sentRecord == null); // kept in Sent too
		pause(2500); // its two-second notice goes by itself
	}

	@Test
	public void t05b_theComposeFormOpensOnAPhoneThatNamesNoPlatform() {
		String platform = System.getProperty("microedition.platform");
		assertNotNull(platform);
		System.clearProperty("microedition.platform");
		try {
			openCompose("9876543210", null);
		} finally {
			System.setProperty("microedition.platform", platform);
		}
	}

	@Test
	public void t06_anEmptyNumberOrTextIsNotSent() {
		int sent = size("SENT");
		openCompose(null, "\u0915\u0932");
		press(SOFT_LEFT, FIRE);
		noticeGoes();
		openCompose("9876543210", null);
		press(SOFT_LEFT, FIRE);
		noticeGoes();
		assertEquals(sent, size("SENT"));
	}

	@Test
	public void t07_exitWithChangesSavesADraftThatReopensInTheEditor() {
		openCompose("9876543210", null);
		writeBody("pyaar");
		int drafts = size("DRAFT");
		press(SOFT_LEFT, DOWN, DOWN, FIRE); // Options, Exit
		noticeGoes(); // "saved to drafts", once it is kept
		assertEquals(drafts + 1, size("DRAFT"));
		home();
		press(DOWN, DOWN, FIRE); // Drafts
		waitFor(() -> screen() == ctrl.messageListScreen);
		press(FIRE);
		waitFor(() -> screen() == ctrl.composeScreen);
		press(DOWN, FIRE); // the message, in the editor
		waitFor(() -> screen() instanceof EditorScreen);
		assertEquals("\u092a\u094d\u092f\u093e\u0930 ", ((EditorScreen) screen()).getText());
		openCompose("9876543210", "\u200c\u0915\u0932"); // a text that begins with a non-joiner
		press(DOWN, FIRE);
		waitFor(() -> screen() instanceof EditorScreen);
	}

	@Test
	public void t08_backWithChangesAsksToSaveOrDiscard() {
		openCompose("9876543210", null);
		writeBody("pyaar");
		int drafts = size("DRAFT");
		press(SOFT_RIGHT); // Back
		waitFor(() -> screen() instanceof Alert);
		press(SOFT_RIGHT); // Discard
		waitFor(() -> screen() == ctrl.mainScreen);
		assertEquals(drafts, size("DRAFT"));
	}

	@Test
	public void t09_anIncomingMessageIsStoredAnnouncedOpenedAndMarkedRead() throws Exception {
		home();
		app.newMessageCount = 0;
		int inbox = size("INBOX");
		SmsNetwork.main(new String[] { "9811122233", "16299", "Hello from Delhi" });
		waitFor(() -> screen() instanceof Alert); // shown once it is kept
		assertEquals(inbox + 1, size("INBOX"));
		assertEquals(1, app.newMessageCount);
		press(SOFT_LEFT); // Open
		waitFor(() -> screen() == ctrl.messageViewScreen);
		assertEquals("9811122233", newest("INBOX").address);
		assertEquals("Hello from Delhi", newest("INBOX").text);
		assertTrue(newest("INBOX").read);
	}

	@Test
	public void t10_aMessageIsRepliedToCalledBackAndDeleted() {
		home();
		press(DOWN, FIRE); // Inbox
		waitFor(() -> screen() == ctrl.messageListScreen);
		press(FIRE);
		waitFor(() -> screen() == ctrl.messageViewScreen);
		press(SOFT_LEFT, FIRE); // Options, Call back: the editor of a message to the sender
		waitFor(() -> screen() instanceof EditorScreen);
		press(SOFT_LEFT, FIRE); // Options, Done
		waitFor(() -> screen() == ctrl.composeScreen);
		press(SOFT_RIGHT); // Back, nothing changed
		waitFor(() -> screen() == ctrl.messageViewScreen);
		press(SOFT_LEFT, DOWN, DOWN, FIRE); // Options, Reply
		waitFor(() -> screen() == ctrl.composeScreen);
		press(SOFT_RIGHT);
		waitFor(() -> screen() == ctrl.messageViewScreen);
		int inbox = size("INBOX");
		press(SOFT_LEFT, DOWN, FIRE); // Options, Delete
		waitFor(() -> screen() instanceof Alert);
		press(SOFT_LEFT); // OK
		waitFor(() -> screen() == ctrl.messageListScreen);
		assertEquals(inbox - 1, size("INBOX"));
	}

	@Test
	public void t11_aBinaryMessageFrom55555RegistersTheApp() throws Exception {
		home();
		app.showWelcome = false;
		SmsNetwork.main(new String[] { "--binary", "55555", "16299", "registered" });
		waitFor(() -> app.showWelcome);
		waitFor(() -> screen() instanceof Alert);
		press(SOFT_RIGHT);
		SmsNetwork.main(new String[] { "--binary", "12345", "16299", "not from the service" });
		pause(1000);
		assertEquals("registered", newest("INBOX").text);
	}

	@Test
	public void t12_shareSendsToTheServiceUntilRegistered() {
		app.showWelcome = false;
		home();
		press(SOFT_LEFT, DOWN, DOWN, FIRE); // Options: Select, About, Share
		waitFor(() -> app.showWelcome);
		noticeGoes(); // "sent"
	}

	@Test
	public void t13_theAppLinkFormNeedsANumber() {
		home();
		press(SOFT_LEFT, DOWN, DOWN, DOWN, FIRE); // Options: Select, About, Help, Send app link
		waitFor(() -> screen() instanceof ScrollMenu);
		press(SOFT_LEFT); // Send
		noticeGoes();
		assertTrue(screen() instanceof ScrollMenu);
	}

	@Test
	public void t14_aboutAndHelpHaveAWayBack() {
		for (int row = 1; row < 3; row++) { // About, then Help, in the Options popup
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
	public void t15_aRecordWithNoRowDoesNotShiftTheRows() throws Exception {
		home();
		SmsNetwork.main(new String[] { "9811122233", "16299", "unread" });
		waitFor(() -> screen() instanceof Alert); // shown once it is kept
		assertEquals("unread", newest("INBOX").text);
		press(SOFT_RIGHT); // Home
		MessageStore inbox = new MessageStore("INBOX");
		int unread = inbox.getMessageId(0);
		SmsRecord binary = new SmsRecord(); // a payload: the folder shows no row for it
		binary.address = "55555";
		binary.payload = new byte[] { 1, 2, 3 };
		inbox.saveMessage(binary);
		home();
		press(DOWN, FIRE); // Inbox
		waitFor(() -> screen() == ctrl.messageListScreen);
		press(FIRE); // the first row: the unread text
		waitFor(() -> screen() == ctrl.messageViewScreen);
		assertTrue(new MessageStore("INBOX").readMessage(unread).read);
	}
}
