package com.galneno.IndiSMS;

import java.util.Hashtable;

import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionHandler;
import unnamed.Alert;
import unnamed.ListEntry;
import unnamed.MenuScreen;

/**
 * The IndiSMS application management class responsible for managing the overall state of the application.
 * It provides the following functions:
 * (i) get references to commonly used services
 * (ii) get general application context information
 *
 */
public final class AppController {
    // Application screens
    private LanguageScreen languageScreen;
    /**
     * A non-interactive gauge with maximum 1, starting at 0.
     */
    Gauge progressGauge = new Gauge("", false, 1, 0);
    MainMenuScreen mainScreen;
    MessageListScreen messageListScreen;
    ComposeScreen composeScreen;
    MessageViewScreen messageViewScreen;
    SmsHandler smsHandler;
    IndiSMSMIDlet midlet;
    SmsReceiver smsReceiver;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning = false;

    // Application menu labels
    static String[] labels;
    static String[] helpScreen;

    /**
     * Constructor
     *
     * @param midlet The midlet class
     */
    public AppController(IndiSMSMIDlet midlet) {
        // Setup the application instance
        this.midlet = midlet;

        // Startup screen
        languageScreen = new LanguageScreen(this);

        // Application Screens
        mainScreen = new MainMenuScreen(this);
        messageListScreen = new MessageListScreen(this);
        messageViewScreen = new MessageViewScreen(this);
        composeScreen = new ComposeScreen(this);

        // Create the message handler
        smsHandler = new SmsHandler(this);

        // initScreens calls render again on screens whose constructors already did. render
        // rebuilds commands from labels, so a repeat picks up the current label text.
        initScreens();
    }

    // Initialise the screens
    public final void initScreens() {
        mainScreen.render();
        messageListScreen.render();
        messageViewScreen.initCommands();
        composeScreen.render();
    }

    /**
     * Actions: 1 shows the startup list, 2 loads features after the splash, 3 opens the main menu,
     * 4 closes the app and runs the end ads.
     */
    public final void handleAction(int action) {
        switch (action) {
            // Splash Screen Adds
            case 1:

                languageScreen.fillList(true);
                break;

            // Load up the features
            case 2:
                // The sender id matches the fixed port the receiver listens on.
                midlet.senderId = "16299";
                if (midlet.showAds) {
                    // With ads on, the startup list comes first; otherwise it goes straight to the
                    // main menu. Either way the receiver below still starts.
                    handleAction(1);
                } else {
                    handleAction(3);
                }
                // Only one receiver is started, since a second would try to open the same SMS
                // port.
                if (smsReceiver == null) {
                    smsReceiver = new SmsReceiver(16299, smsHandler);
                    smsReceiver.start();
                }
                break;

            // Open up the main menu
            case 3:
                mainScreen.fillList(true);
                midlet.resourceManager.show(mainScreen);
                break;

            //Show Video Ads
            case 4:
                // destroyApp runs before the ad manager takes over the midlet.
                midlet.destroyApp(true);
                vservMidlet = midlet;
                // The static flag makes the end sequence run at most once while this class is
                // loaded, even if action 4 comes again.
                if (isEndInstanceRunning)
                    break;
                isEndInstanceRunning = true;
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                configHashTable.put("showAds", "true");
                VservManager vservManager = new VservManager(vservMidlet, configHashTable);
                vservManager.showAtEnd();
                break;

        }
    }

    /**
     * Show an alert if there are unread messages
     */
    public final void showUnreadAlert() {
        // One unread message uses its own label. More than one puts the count before the plural
        // label. Zero shows nothing.
        if (midlet.newMessageCount == 1) {
            showAlert(null, AppController.labels[36],
                    null, 1, MainMenuScreen.openInboxCommand, MainMenuScreen.homeCommand, mainScreen, null);
        } else if (midlet.newMessageCount > 0) {
            showAlert(null, midlet.newMessageCount + AppController.labels[37],
                    null, 1, MainMenuScreen.openInboxCommand, MainMenuScreen.homeCommand, mainScreen, null);
        }
    }

    /**
     * Configure and display an alert
     *
     * @param title        The alert title (not used)
     * @param message      The alert content
     * @param gauge        The alert gauge
     * @param type         The alert type
     * @param positiveOp   The Command to use as the positive option
     * @param negativeOp   The Command to use as the negative option
     * @param handler      The ActionHandler class that receives the selection event
     * @param reflowScreen Not used
     */
    public final void showAlert(String title, String message, Gauge gauge, int type, ListEntry positiveOp, ListEntry negativeOp, ActionHandler handler, MenuScreen reflowScreen) {
        // Set up the alert
        MenuScreen alert = new Alert(null, message, gauge, type);

        // Setup the options
        alert.addCommand(positiveOp);
        alert.addCommand(negativeOp);
        // title and reflowScreen are ignored. The alert sends its commands to handler.
        alert.setCommandListener(handler);

        // Show the notification
        midlet.resourceManager.show(alert);
    }
}
