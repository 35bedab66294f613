/*
 * Exits the app through its menu and checks what exiting leaves behind: the MIDlet has ended and
 * has stopped listening, the word typed just before is in the HindiUserDict record store, and
 * nothing still holds the UDP port used for SMS.
 */
package unnamed;

import static com.galneno.IndiSMS.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Exit, which ends the app: surefire runs this class last (runOrder alphabetical). */
public class ShutdownTest {
	@Test
	public void exitClosesThePortSavesTheWordsAndEndsTheMidlet() throws Exception {
		home();
		press(FIRE); // Create message
		waitFor(() -> screen() instanceof EditorScreen);
		type("pyaar "); // a word no dictionary has
		home();
		press(SOFT_RIGHT); // Exit
		waitFor(() -> ended());
		assertFalse(listening());
		RecordStore words = RecordStore.openRecordStore("HindiUserDict", false);
		String stored = "";
		// Record IDs start at 1. A deleted record throws and is skipped.
		for (int id = 1; id < words.getNextRecordID(); id++) {
			try {
				stored += new String(words.getRecord(id), "UTF-8") + "\n";
			} catch (javax.microedition.rms.InvalidRecordIDException deleted) {
			}
		}
		words.closeRecordStore();
		assertTrue(stored, stored.contains("#\u092a\u094d\u092f\u093e\u0930#"));
		try {
			// SmsNetwork puts SMS port 16299 at portBase + 16299. Binding that UDP port fails with
			// BindException while a server connection still holds it.
			new java.net.DatagramSocket(Integer.getInteger("smsnet.portBase").intValue() + 16299, java.net.InetAddress.getByName("127.0.0.1")).close();
		} catch (java.net.BindException e) {
			fail("the SMS port is still open");
		}
	}
}
