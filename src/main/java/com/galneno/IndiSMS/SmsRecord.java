package com.galneno.IndiSMS;

import java.util.Date;

/**
 * Class: SmsRecord Purpose: Define the structure of an Message
 */
public final class SmsRecord {
	public String text;
	public byte payload[];
	public String address; // source address
	public Date timestamp; // date and time
	public boolean read;

	public SmsRecord() {
		// The timestamp starts as the creation time, so it is not null before it is set.
		timestamp = new Date();
	}
}
