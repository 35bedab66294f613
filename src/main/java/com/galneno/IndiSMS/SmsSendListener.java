package com.galneno.IndiSMS;

/**
 * Told once, by the SMS sender, whether a message to the given address went out.
 */
public interface SmsSendListener {
	void onSendResult(boolean sent, String address);
}
