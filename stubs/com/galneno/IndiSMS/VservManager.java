/*
 * Stand-in for the ad SDK's manager (VservManager): it shows no ad. At the start it starts the
 * app through the MIDlet's own constructorMainApp() and startMainApp(); at the end it ends the
 * MIDlet.
 */
package com.galneno.IndiSMS;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class VservManager {
	/** Set once the start ad has been dealt with and the app itself may run. */
	static boolean startMainApp;

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		IndiSMSMIDlet app = (IndiSMSMIDlet) midlet;
		app.constructorMainApp();
		app.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
