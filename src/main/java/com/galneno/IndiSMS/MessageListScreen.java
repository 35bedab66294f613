package com.galneno.IndiSMS;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import unnamed.ActionHandler;
import unnamed.ListEntry;
import unnamed.DisplayHolder;
import unnamed.ListItem2;
import unnamed.MenuScreen;
import unnamed.SearchableList;

/**
 * The MessageListScreen screen
 *        extends: SearchableList
 *
 */
public final class MessageListScreen extends SearchableList implements ActionHandler {
    // Screen Reference
    private AppController ctrl;

    // Commands
    private static ListEntry backCommand;
    /**
     * The commands are static, so every render call replaces them for all instances, and
     * commandAction compares against whichever objects render created last.
     */
    private static ListEntry menuCommand;
    private static ListEntry deleteCommand, cancelCommand;

    private MessageStore messageStore;
    private Image closeImage;
    private Image openImage;
    private int selectedRow;
    private final Vector rowIds = new Vector(); // the record id of each row
    private MenuScreen returnScreen;

    /**
     * Constructor
     *
     * @param ctrl Application management class
     */
    public MessageListScreen(AppController ctrl) {
        super(null, 4, false, false);

        // Keep the application controller
        this.ctrl = ctrl;

        // Create the commands
        render();

        // remove takes the icons out of the shared image table, so this constructor is the one
        // place that gets them, and a later lookup of these keys finds nothing.
        closeImage = (Image) DisplayHolder.images.remove("closemsg");
        openImage = (Image) DisplayHolder.images.remove("openmsg");

        setCommandListener(this);
    }

    /**
     * Create the commands
     */
    public final void render() {
        // Create the various commands that can be used for this screen
        backCommand = new ListEntry(AppController.labels[17], null, null, Command.BACK, 1);
        menuCommand = new ListEntry(AppController.labels[18], null, null, Command.BACK, 9);
        deleteCommand = new ListEntry(AppController.labels[5], null, null, Command.OK, 1);
        cancelCommand = new ListEntry(AppController.labels[6], null, null, Command.BACK, 1);
    }

    /**
     * Opens a given SMS Folder
     *
     * @param storeName The RMS store name
     * @param title     The screen title
     */
    public final void openFolder(String storeName, String title, boolean unread, MenuScreen nextScreen) {
        // Store references
        this.returnScreen = nextScreen;

        // Set Screen Title
        setTitle(title);

        // Create a message store instance
        messageStore = new MessageStore(storeName);

        // Load all the messages from the store
        refreshList();

        // Show this screen
        ctrl.midlet.resourceManager.show(this);
    }

    /**
     * Populate the screen
     */
    public final void refreshList() {
        // Rebuilds the rows and commands from messageStore, which openFolder must have set. Rows
        // follow the store's id order, newest first.
        int messageStoreSize = messageStore.size();
        SmsRecord messageRecord;

        // Clear the list
        clear();
        rowIds.removeAllElements();

        // Change options
        clearCommands();

        // An empty folder offers only Back, since the option menu only holds Delete.
        if (messageStoreSize == 0) {
            // Empty Folder
            addCommand(backCommand);
            setEmptyText(AppController.labels[19]);
        }
        else {
            // Load commands and data
            addCommand(backCommand);

            // Allow for option menu
            addCommand(menuCommand);
        }

        // Iterate through the mail list and add each to the display
        for (int i = 0; i < messageStoreSize; i++) {
            // Each read opens and closes the record store. A record that fails to decode comes
            // back null and gets no row.
            messageRecord = messageStore.readMessage(messageStore.getMessageId(i));

            // Check if its not null
            if (messageRecord != null) {
                // Check payload
                if (messageRecord.payload != null) {
                } // Check text
                else {
                    // Only text records are listed. Payload records and records without text are
                    // passed over.
                    if (messageRecord.text != null) {
                        rowIds.addElement(new Integer(messageStore.getMessageId(i)));
                        if (messageRecord.read)
                            addItem(new ListItem2(messageRecord.address, messageRecord.text, openImage, false, false));
                        else
                            addItem(new ListItem2(messageRecord.address, messageRecord.text, closeImage, false, false));
                    }
                }
            }
        }
        // Opening the INBOX counts as seeing its new messages, so the unread counter resets to 0.
        if (messageStore.storeName.compareTo("INBOX") == 0) {
            ctrl.midlet.newMessageCount = 0;
        }
    }

    /** The record id of a row: rows skip the records that cannot be shown. */
    private int rowId(int row) {
        return ((Integer) rowIds.elementAt(row)).intValue();
    }

    /**
     * Process input events: capture the event type and perform the appropriate operation
     *
     * @param c    The Command performed
     */
    public final void commandAction(ListEntry c) {
        // Check the type of perform request
        if (c == MenuScreen.selectCommand) {
            // Selected item
            selectedRow = getSelectedIndex();

            // getSelectedIndex returns -1 when nothing is selected, and then the select does
            // nothing.
            if (selectedRow != -1) {
                ListItem2 li;

                li = getItem(selectedRow);
                // The row shows as read straight away. The stored read flag is not changed here.
                li.icon = openImage;
                setItem(li, selectedRow);
                // Check which folder we are, and decide what to do based on that
                if (messageStore.storeName.compareTo("DRAFT") != 0) {
                    // View the message
                    ctrl.messageViewScreen.showMessage(rowId(selectedRow), messageStore, this, true);
                }
                else {
                    // Drafts reopen in the compose screen with their address and text instead of
                    // the viewer.
                    SmsRecord draftRecord = messageStore.readMessage(rowId(selectedRow));
                    ctrl.composeScreen.showCompose(draftRecord.address, draftRecord.text, this, true);
                }
            }
        } // Back
        else if (c == backCommand) {
            // Return to the return screen
            ctrl.midlet.resourceManager.show(returnScreen);
        } // Menu
        else if (c == menuCommand) {
            // Show the option menu
            ctrl.showAlert(null, AppController.labels[16],
                    null, 1, deleteCommand, cancelCommand, this, null);
        } // Delete
        else if (c == deleteCommand) {
            // Delete comes from the option alert, so this is the selection that was current when
            // the menu opened.
            int selectedIndex = getSelectedIndex();

            int messageId = rowId(selectedIndex);

            // get the id of the message given its index and delete it
            messageStore.deleteMessage(messageId);

            // Reload the rows, then put the selection back at the same position so the item after
            // the deleted one is highlighted.
            refreshList();
            setSelectedIndex(selectedIndex);
            ctrl.midlet.resourceManager.show(this);
        }
        else if (c == cancelCommand) {
            // Showing this screen again dismisses the option alert.
            ctrl.midlet.resourceManager.show(this);
        }
    }
}
