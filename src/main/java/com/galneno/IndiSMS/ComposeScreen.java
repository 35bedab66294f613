package com.galneno.IndiSMS;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import unnamed.ActionHandler;
import unnamed.BlankPanel;
import unnamed.ListEntry;
import unnamed.MenuScreen;
import unnamed.PlatformDetector;
import unnamed.ScrollMenu;
import unnamed.TextEditor;

/**
 * The Message composition screen
 *
 */
public final class ComposeScreen extends ScrollMenu implements ActionHandler, Runnable {
    // Screen references
    private AppController ctrl;
    private MenuScreen returnScreen;

    // Text editors for the screen
    private TextEditor recipientField;
    private TextEditor bodyField;
    private String originalRecipient;
    private String originalBody;

    // Commands to send the messages and to exit
    private static ListEntry sendCommand;
    private static ListEntry sendViaAppCommand;
    private static ListEntry exitCommand;

    // Commands used by the confirmation alerts
    private static ListEntry backCommand, cancelCommand;
    private static ListEntry inviteCommand, saveDraftCommand, discardCommand;
    /**
     * 198 is the limit when encoding is not 1. showCompose lowers it for encoding 1.
     */
    private int maxMessageLength = 198;
    private int encoding = 1;

    /**
     * Constructor
     *
     * @param ctrl Application management class
     */
    public ComposeScreen(AppController ctrl) {
        // Do base screen setup
        super("");

        // Reference it
        this.ctrl = ctrl;

        // Create the commands
        render();

        // Events are sent to my class
        setCommandListener(this);
    }

    /**
     * Create the commands
     */
    public final void render() {
        // Create the various commands that can be used for this screen
        sendCommand = new ListEntry(AppController.labels[23], null, null, Command.OK, 1);
        sendViaAppCommand = new ListEntry(AppController.labels[31], null, null, Command.OK, 2);
        exitCommand = new ListEntry(AppController.labels[24], null, null, Command.OK, 3);
        backCommand = new ListEntry(AppController.labels[17], null, null, Command.BACK, 1);
        cancelCommand = new ListEntry(AppController.labels[17], null, null, Command.BACK, 1);
        inviteCommand = new ListEntry(AppController.labels[5], null, null, Command.OK, 2);
        saveDraftCommand = new ListEntry(AppController.labels[5], null, null, Command.OK, 2);
        discardCommand = new ListEntry(AppController.labels[6], null, null, Command.BACK, 1);
    }

    /**
     * Show the compose screen
     *
     * @param recipient The recipient
     * @param text   The text of the message
     * @param screen The return screen
     */
    public final void showCompose(String recipient, String text, MenuScreen screen, boolean show) {
        // Keep a reference to this screen
        returnScreen = screen;

        // Set the screen title
        setTitle(AppController.labels[11]);

        // Empty the recipient and text if null
        if (recipient == null) {
            // Null arguments become empty strings so the originals saved below compare cleanly
            // with the editor contents.
            recipient = "";
        }
        if (text == null) {
            text = "";
        }

        // Remove all commands
        clearCommands();

        String platform = System.getProperty("microedition.platform");

        // With encoding 1 the body limit depends on the platform string: 169 where it contains the
        // checked vendor name, 183 elsewhere, also where the property is missing.
        if (encoding == 1 && platform != null && platform.indexOf("Nokia") != -1) {
            maxMessageLength = 169;
        } else
        if (encoding == 1 && (platform == null || platform.indexOf("Nokia") == -1)) {
            maxMessageLength = 183;
        }

        // The originals are kept so commandAction can tell whether anything was edited.
        originalBody = text;
        originalRecipient = recipient;

        // Compose screen components
        // The recipient is limited to 20 characters of phone-number input.
        recipientField = new TextEditor(AppController.labels[25], recipient, 20, TextField.PHONENUMBER, 4, 1, 0, 0);
        bodyField = new TextEditor(AppController.labels[26], text, maxMessageLength, TextField.ANY, 3, 10, encoding, ctrl.midlet.languageIndex);

        // Remove all items
        clearItems();

        // Add the recipient editing field
        addItem(new BlankPanel(5));
        addItem(recipientField);

        // Add the text editing field
        addItem(new BlankPanel(10));
        addItem(bodyField);

        // Add commands
        addCommand(sendCommand);
        addCommand(sendViaAppCommand);
        addCommand(exitCommand);
        addCommand(backCommand);

        // If the show now flag is set, show the screen
        // Otherwise open the TextField(s)
        if (show) {
            ctrl.midlet.resourceManager.show(this);
        } else {
            // When show is false the body editor opens directly instead of the form being shown.
            bodyField.onKey(PlatformDetector.keySelect);
        }
    }

    /**
     * Process input events: capture the event type and perform the appropriate operation
     *
     * @param c The Command performed
     */
    public final void commandAction(ListEntry c) {
        // Check recipient
        String recipient = recipientField.getText();

        // Value
        if (c == backCommand) {
            // Back leaves without asking when both fields are empty or nothing changed. Otherwise
            // it asks whether to save a draft.
            if (recipient.length() == 0 && bodyField.getContent().length() == 0) {
                ctrl.midlet.resourceManager.show(returnScreen);
            } else if (originalRecipient.compareTo(recipient) == 0 && originalBody.compareTo(bodyField.getContent()) == 0) {
                ctrl.midlet.resourceManager.show(returnScreen);
            } else {
                ctrl.showAlert(null, AppController.labels[51],
                        null, 1, saveDraftCommand, discardCommand, this, null);
            }

        } // Send
        else if (c == sendCommand || c == sendViaAppCommand) {
            // If the welcome flag isn't set, show the invite prompt
            if (!ctrl.midlet.showWelcome) {
                // Until the welcome flag is set, sending is replaced by the invite prompt.
                ctrl.showAlert(null, AppController.labels[42],
                        null, 1, inviteCommand, cancelCommand, this, null);
            } else {
                // Check fields
                if (recipient.length() == 0) {
                    ctrl.showAlert(null, AppController.labels[33],
                            null, 2, null, null, null, null);
                } else if (bodyField.getText().length() == 0) {
                    ctrl.showAlert(null, AppController.labels[34],
                            null, 2, null, null, null, null);
                } else {
                    // The message is saved to the SENT items once its send has succeeded.
                    ctrl.smsHandler.sentRecord = newRecord();
                    // Send the text message
                    if (c == sendCommand) {
                        // Send via app differs only in the third argument passed to
                        // sendText: the number is tagged with the app\'s port.
                        ctrl.smsHandler.sendText(recipient, bodyField.getContent(), false);
                    } else if (c == sendViaAppCommand) {
                        ctrl.smsHandler.sendText(recipient, bodyField.getContent(), true);
                    }

                    ctrl.midlet.resourceManager.show(ctrl.mainScreen);
                }
            }
        } // Exit
        else if (c == exitCommand) {
            if (originalRecipient.compareTo(recipient) == 0 && originalBody.compareTo(bodyField.getContent()) == 0)
                ctrl.midlet.resourceManager.show(ctrl.mainScreen);
            else {
                // Exiting with edits saves a draft without asking. The main screen is shown before
                // the alert so the alert appears over it.
                saveMessage("DRAFT");
                ctrl.midlet.resourceManager.show(ctrl.mainScreen);
                ctrl.showAlert(null, AppController.labels[43],
                        null, 2, null, null, null, null);
            }
        } else if (c == cancelCommand) {
            ctrl.midlet.resourceManager.show(this);
        } else if (c == inviteCommand) {
            // A missing platform property becomes "mobile" so the invite text always has a suffix.
            String platform = System.getProperty("microedition.platform");
            if (platform == null){
                platform = "mobile";
            }
            ctrl.midlet.resourceManager.show(this);
            ctrl.smsHandler.sendText("55555", "SAMPLE INDISMS J2ME" + platform, false);
        } else if (c == saveDraftCommand) {
            saveMessage("DRAFT");
            ctrl.midlet.resourceManager.show(ctrl.mainScreen);
        } else if (c == discardCommand) {
            ctrl.midlet.resourceManager.show(returnScreen);
        } else {
            addToList(c);
        }


    }

    /**
     * Method to save message
     *
     */

    private void saveMessage(String mbox) {
        // Each save opens a new MessageStore on the named folder.
        new MessageStore(mbox).saveMessage(newRecord());
    }

    /** The message the form holds. Fields not set here keep the SmsRecord defaults. */
    private SmsRecord newRecord() {
        SmsRecord messageRecord = new SmsRecord();
        messageRecord.text = bodyField.getContent();
        messageRecord.address = recipientField.getText();
        return messageRecord;
    }

    /**
     * Fetches the ad description and stores the result on the midlet.
     */
    public final void run() {

        AdParser adParser = new AdParser();
        InputStream inStream = null;
        String adUrl = "http://adserver.example/indisms/ads?id=indisms_client";
        try {
            HttpConnection con = (HttpConnection) Connector.open(adUrl);
            inStream = con.openInputStream();

        } catch (Exception e) {
            System.out.println("in addsence" + e);
        }

        // If the connection failed, inStream is still null. parse then catches the error and
        // returns an empty AdsData, so the midlet's publicAdsData is always replaced.
        ctrl.midlet.publicAdsData = adParser.parse(inStream);
    }
}
