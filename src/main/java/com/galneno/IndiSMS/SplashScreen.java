package com.galneno.IndiSMS;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DisplayHolder;
import unnamed.MenuScreen;

/**
 * The Splash Screen
 *
 */
public final class SplashScreen extends MenuScreen
        implements Runnable {
    // Images
    private Image splashImage;

    // Midlet class
    private IndiSMSMIDlet midlet;

    /**
     * Constructor
     *
     * @param midlet The midlet class
     */
    public SplashScreen(IndiSMSMIDlet midlet) {
        // Do base screen setup
        super("");

        // Reference it
        this.midlet = midlet;

        // Load in the logo
        splashImage = (Image) DisplayHolder.images.get("splash");

        // Start the thread
        new Thread(this).start();
    }

    /**
     * Draw the screen contents
     */
    protected final void paintContent() {
        // Display the logo
        graphics.drawImage(splashImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Keys and commands are ignored so the splash cannot be skipped. Only the timer in run moves
     * on.
     */
    protected final void onKeyPressed(int keyCode) {
        // Do nothing
    }

    protected final void onKeyReleased(int keyCode) {
        // Do nothing
    }

    protected final void onCommand(int cmdID) {
        // Do nothing
    }

    /**
     * Run the loading and switch the application instance to the required screen
     */
    public final void run() {
        // Pause for 2 seconds
        try {
            // The timer starts when the screen is constructed, not when it is shown. An
            // interrupted sleep just ends the wait early.
            Thread.sleep(2000);
        } catch (Exception e) {
            // No operation
        }

        // Initialise the application instance
        midlet.appContext.handleAction(2);
    }
}
