package com.galneno.IndiSMS;

import unnamed.CommandListener2;
import unnamed.HeaderItem;
import unnamed.LayoutConstants;
import unnamed.ListContainer;
import unnamed.MenuCommand;
import unnamed.MenuScreen;
import unnamed.SeparatorItem;

/**
 * Shows one stored message with back, delete, reply and, for INBOX only, callback.
 */
public final class MessageViewScreen extends ListContainer implements CommandListener2 {
    private AppController controller;
    private MessageStore messageStore;
    private Message2 message;
    private MenuScreen returnScreen;
    private int messageIndex;
    private static MenuCommand backCommand;
    private static MenuCommand deleteCommand;
    private static MenuCommand replyCommand;
    private static MenuCommand callbackCommand;
    private static MenuCommand okCommand;    
    private static MenuCommand cancelCommand;
    
    public MessageViewScreen(AppController controller) {        
        super("");
        this.controller = controller;        
        initCommands();
        setCommandListener(this);
    }
    
    public final void initCommands() {
        // These commands are static and rebuilt on each construction, so they carry the labels
        // current at that time. commandAction matches them by identity.
        backCommand = new MenuCommand(AppController.labels[17], null, null, 2, 1);        
        callbackCommand = new MenuCommand(AppController.labels[28], null, null, 4, 1);        
        deleteCommand = new MenuCommand(AppController.labels[18], null, null, 4, 2);        
        replyCommand = new MenuCommand(AppController.labels[29], null, null, 4, 3);
        okCommand = new MenuCommand(AppController.labels[5], null, null, 4, 1);
        cancelCommand = new MenuCommand(AppController.labels[6], null, null, 2, 1);
    }
    
    public final void commandAction(MenuCommand command) {
        if (command == backCommand) {
            controller.midlet.displayManager.show(returnScreen);
        } else if (command == callbackCommand) {
            controller.composer.show(message.address, null, this, false);
        } else if (command == deleteCommand) {
            // Delete first shows a confirmation alert. Its ok and cancel commands come back to
            // this listener.
            controller.showAlert(null, AppController.labels[16], null, 1, okCommand, cancelCommand, this, null);
        } else if (command == replyCommand) {
            // Opens the composer with this message's text and no address.
            controller.composer.show(null, message.text, this, true);
        } else if (command == okCommand) {
            messageStore.deleteMessage(messageIndex);
            // The list is rebuilt only when we came from a MessageListScreen, so the deleted entry
            // is gone when it reappears.
            if (returnScreen instanceof MessageListScreen) 
                ((MessageListScreen)returnScreen).refreshList();
            controller.midlet.displayManager.show(returnScreen);
        } else if (command == cancelCommand)
            controller.midlet.displayManager.show(this);
        else
            addToSelection(command);
    }
    
    final void showMessage(int idx, final MessageStore selectedMessageStore, final MenuScreen retScreen, boolean showRegardless) {
        messageIndex = idx;
        messageStore = selectedMessageStore;
        returnScreen = retScreen;
        setTitle(AppController.labels[35]);
        message = messageStore.getMessage(messageIndex);
        // A missing message leaves the screen unchanged apart from the title, and nothing is
        // shown.
        if (message == null)
            return;
        clearCommands();
        clearItems();
        addCommand(backCommand);
        addCommand(deleteCommand);
        addCommand(replyCommand);
        String msgAddressDateHeader = "";
        String msgAddressDate = "";
        if (messageStore.storeName.compareTo("INBOX") == 0) {
            addCommand(callbackCommand);
            msgAddressDateHeader = AppController.labels[21];
            msgAddressDate = AppController.labels[20] + MessageStore.formatDate(message.date);
        } else {
            msgAddressDateHeader = AppController.labels[22];
            msgAddressDate = MessageStore.formatDate(message.date);
        }

        // Only text messages (no binary body) get content items. Any other message shows an empty
        // list.
        if (message.body == null && message.text != null) {
            addItem(new HeaderItem(msgAddressDateHeader +": " + message.address,LayoutConstants.defaultStyle.textColor));
            addItem(new SeparatorItem(-8357196, 1));
            addItem(new HeaderItem(msgAddressDate, LayoutConstants.defaultStyle.textColor));
            addItem(new SeparatorItem(-8357196, 1));
            addItem(new HeaderItem(message.text, LayoutConstants.defaultStyle.textColor));
            new StringBuffer(message.text);
        }
        // The sent flag is set and persisted on first viewing. MessageListScreen picks its icon
        // from this flag.
        if (!message.sent) {
            message.sent = true;
            messageStore.updateMessage(message, messageIndex);
        }
        controller.midlet.displayManager.show(this);
    }
}
