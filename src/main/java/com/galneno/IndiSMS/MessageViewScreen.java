/*
 * Shows one stored SMS and offers back, delete, reply and, for the inbox only, call-back commands.
 * showMessage loads the record by id from the given store, rebuilds the screen's commands and
 * items, marks the message read and displays the screen. commandAction then dispatches by
 * comparing the command against the shared static command objects. Deleting goes through a
 * confirmation alert whose OK and Cancel commands are routed back to this screen, so commandAction
 * also handles the alert's answer. The id, store and return screen set by showMessage are the
 * state that later commands rely on, so showMessage must run before any command arrives.
 */
package com.galneno.IndiSMS;

import javax.microedition.lcdui.Command;

import unnamed.ActionHandler;
import unnamed.ColorBar;
import unnamed.ListEntry;
import unnamed.MenuScreen;
import unnamed.ScreenLayout;
import unnamed.ScrollMenu;
import unnamed.TextItem;

public final class MessageViewScreen extends ScrollMenu implements ActionHandler {
    private AppController controller;
    private MessageStore messageStore;
    private SmsRecord message;
    private MenuScreen returnScreen;
    private int messageId;
    /**
     * These are static, so every instance shares them; each constructor call reassigns them
     * through initCommands, and commandAction's identity checks match only the objects created
     * most recently.
     */
    private static ListEntry backCommand;
    private static ListEntry deleteCommand;
    private static ListEntry replyCommand;
    private static ListEntry callbackCommand;
    private static ListEntry okCommand;    
    private static ListEntry cancelCommand;
    
    public MessageViewScreen(AppController controller) {        
        super("");
        this.controller = controller;        
        initCommands();
        setCommandListener(this);
    }
    
    /**
     * Labels are picked by index from AppController.labels; the last argument is the priority,
     * which orders the OK-type commands as call back 1, delete 2, reply 3.
     */
    public final void initCommands() {
        backCommand = new ListEntry(AppController.labels[17], null, null, Command.BACK, 1);        
        callbackCommand = new ListEntry(AppController.labels[28], null, null, Command.OK, 1);        
        deleteCommand = new ListEntry(AppController.labels[18], null, null, Command.OK, 2);        
        replyCommand = new ListEntry(AppController.labels[29], null, null, Command.OK, 3);
        okCommand = new ListEntry(AppController.labels[5], null, null, Command.OK, 1);
        cancelCommand = new ListEntry(AppController.labels[6], null, null, Command.BACK, 1);
    }
    
    public final void commandAction(ListEntry command) {
        if (command == backCommand) {
            controller.midlet.resourceManager.show(returnScreen);
        } else if (command == callbackCommand) {
            // Call back opens the composer with the sender's address, no text and the flag false;
            // reply instead passes the message text, no address and the flag true.
            controller.composeScreen.showCompose(message.address, null, this, false);
        } else if (command == deleteCommand) {
            controller.showAlert(null, AppController.labels[16], null, 1, okCommand, cancelCommand, this, null);
        } else if (command == replyCommand) {
            controller.composeScreen.showCompose(null, message.text, this, true);
        } else if (command == okCommand) {
            // okCommand only comes from the delete confirmation, so it deletes the record chosen
            // in showMessage and refreshes a MessageListScreen so it drops the entry before being
            // shown again.
            messageStore.deleteMessage(messageId);
            if (returnScreen instanceof MessageListScreen) 
                ((MessageListScreen)returnScreen).refreshList();
            controller.midlet.resourceManager.show(returnScreen);
        } else if (command == cancelCommand)
            controller.midlet.resourceManager.show(this);
        else
            addToList(command);
    }
    
    final void showMessage(int messageId, final MessageStore selectedMessageStore, final MenuScreen retScreen, boolean showRegardless) {
        this.messageId = messageId;
        messageStore = selectedMessageStore;
        returnScreen = retScreen;
        setTitle(AppController.labels[35]);
        message = messageStore.readMessage(messageId);
        // When the record cannot be read, the fields are already updated but the commands and
        // items are not rebuilt and the screen is not shown.
        if (message == null)
            return;
        clearCommands();
        clearItems();
        addCommand(backCommand);
        addCommand(deleteCommand);
        addCommand(replyCommand);
        String msgAddressDateHeader = "";
        String msgAddressDate = "";
        // Only the store named "INBOX" gets the call-back command and a date line prefixed by
        // labels[20]; other stores use labels[22] and a bare date.
        if (messageStore.storeName.compareTo("INBOX") == 0) {
            addCommand(callbackCommand);
            msgAddressDateHeader = AppController.labels[21];
            msgAddressDate = AppController.labels[20] + MessageStore.formatDate(message.timestamp);
        } else {
            msgAddressDateHeader = AppController.labels[22];
            msgAddressDate = MessageStore.formatDate(message.timestamp);
        }

        // Body items are added only for a record with no payload and non-null text; otherwise the
        // screen shows its commands with no items.
        if (message.payload == null && message.text != null) {
            addItem(new TextItem(msgAddressDateHeader +": " + message.address,ScreenLayout.formText.color));
            addItem(new ColorBar(-8357196, 1));
            addItem(new TextItem(msgAddressDate, ScreenLayout.formText.color));
            addItem(new ColorBar(-8357196, 1));
            addItem(new TextItem(message.text, ScreenLayout.formText.color));
        }
        // The read flag is set and persisted on first viewing. MessageListScreen picks its icon
        // from this flag.
        if (!message.read) {
            message.read = true;
            messageStore.updateMessage(message, messageId);
        }
        controller.midlet.resourceManager.show(this);
    }
}
