/*
 * Holds three URL strings: platform, SMS and call.
 */
package com.galneno.IndiSMS;

public final class AdsData {
	
	public String platformUrl;
	public String smsUrl;
	public String callUrl;

}
