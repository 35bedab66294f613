package com.galneno.IndiSMS;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import unnamed.SmsSender;

/*
 * class SmsHandler This class encapsulates the function to send and receive SMS.
 */
public final class SmsHandler implements SmsSendListener {

	private final AppController controller;
	boolean sendSucceeded = false;
	SmsRecord sentRecord; // saved in SENT when its send succeeds

	public SmsHandler(AppController context) {
		controller = context; // save application context
	}

	/*
	 * onMessage method Stores an incoming text message in the inbox. Binary
	 * messages are stored only when they come from the service number.
	 */
	public final void onMessage(Message m) {
		// Text messages are always stored; any other message is treated as a BinaryMessage.
		if (m instanceof TextMessage) {
			MessageStore msgStore = new MessageStore("INBOX");
			SmsRecord record = new SmsRecord();

			// message content
			if (m instanceof TextMessage) {
				TextMessage textMessage = (TextMessage) m;
				record.text = textMessage.getPayloadText();
				record.address = MessageStore.parseAddress(textMessage
						.getAddress());
				record.timestamp = m.getTimestamp(); // set timestamp

			}

			boolean success = msgStore.saveMessage(record);
			if (!success) {
				controller.showAlert(null,
						AppController.labels[44], null,
						2, null, null, null, null);
			} else {
				// The unread count grows only for a stored message.
				controller.midlet.newMessageCount++;
				controller.showUnreadAlert();
			}

		} else {
			// handle incoming binary SMS
			SmsRecord record = new SmsRecord();
			MessageStore msgStore = new MessageStore("INBOX");
			//
			// get sender
			record.address = MessageStore
					.parseAddress(((BinaryMessage) m).getAddress());

			// Binary messages from any address other than 55555 are dropped without notice.
			if(record.address.compareTo("55555")==0)
			{
				record.payload = ((BinaryMessage) m).getPayloadData();
				try {
					// The payload is decoded as UTF-8 and then dropped. If decoding throws, text
					// is null and the raw payload is kept.
					record.text = new String(record.payload, "UTF-8");
					record.payload = null;
				} catch (Exception e) {
					record.text = null;
				}

				record.timestamp = m.getTimestamp(); // set timestamp
				// The first message from this address turns welcome on and saves it once.
				if(!controller.midlet.showWelcome)
				{
					controller.midlet.showWelcome = true;
					controller.midlet.saveSettings(controller.midlet.languageIndex,
							controller.midlet.autoLanguage, controller.midlet.showWelcome);
					
				}
				// Rebuilds the main menu without showing it, so the share command disappears now
				// that showWelcome is true.
				controller.mainScreen.fillList(false);
				// store message
				msgStore.saveMessage(record);

				controller.midlet.newMessageCount++;
				controller.showUnreadAlert();
			}
		}
	}

	/*
	 * sendText method sends an sms with the given text to the given number in
	 * a background thread.
	 */
	public final void sendText(String number, String message, boolean viaApp) {
		StringBuffer m;

		// set sender details
		m = new StringBuffer();

		// Only via the app is the target rewritten to "number:senderId". The send always runs on
		// a new thread either way.
		if (viaApp) {
			m.append(number); // tag target
			m.append(":");
			m.append(controller.midlet.senderId);
			number = m.toString();
		}

		new Thread(new SmsSender(number, message, true, this)).start();
	}

	public final void onSendResult(boolean sent, String address) {
		sendSucceeded = sent;
		// Only a successful send is copied to SENT.
		if (sent && sentRecord != null) {
			new MessageStore("SENT").saveMessage(sentRecord);
		}
		sentRecord = null;
		// A successful send to 55555 persists showWelcome as true, which hides the share command.
		if (sent && address.equals("55555")) {
			controller.midlet.saveSettings(controller.midlet.languageIndex,
					controller.midlet.autoLanguage, sent);
			controller.midlet.showWelcome = sent;
		}

		if (sent) {

			controller.showAlert(null,
					AppController.labels[39], null, 2, null, null,
					null, null);
		} else {
			controller.showAlert(null,
					AppController.labels[30], null, 2, null, null,
					null, null);
		}
	}
}
