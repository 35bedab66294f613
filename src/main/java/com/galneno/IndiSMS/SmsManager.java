/*
 * Handles incoming SMS and outgoing sends for the app. handleIncoming stores each text message in
 * the "INBOX" store and raises the unread counter. A binary message is kept only when it comes
 * from the address "55500"; it is decoded to text where possible, and its arrival also turns on
 * the persisted sendWithNumber setting. sendSms runs an SmsTask on a new thread. onSendResult
 * takes a send's outcome and recipient, records it in connected, and shows an ad screen, a
 * "message sent" alert or an error alert.
 */
package com.galneno.IndiSMS;

import java.util.Date;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import unnamed.CommandListener2;
import unnamed.HeaderItem;
import unnamed.LabelItem;
import unnamed.LayoutConstants;
import unnamed.SmsTask;

public final class SmsManager {
	/**
	 * Holds whether the most recent result passed to onSendResult was a success.
	 */
	boolean connected = false;
    private final AppController controller;
    
    public SmsManager(AppController controller) {
        this.controller = controller;
    }
    
    public final void handleIncoming(Message message) {
    	
        if (message instanceof TextMessage) {
        	Message2 messageObj = null;
            MessageStore msgStore = new MessageStore("INBOX");
            Message2 msg = new Message2();
            if (message instanceof TextMessage) {
            	
                msg.text = ((TextMessage)message).getPayloadText();
                msg.address = MessageStore.extractAddress(((TextMessage)message).getAddress());
                msg.date = new Date();
                msg.date = message.getTimestamp();                
            }
            boolean ok = false;
            // The result of addMessage decides the outcome: on failure the alert with labels[44]
            // is shown and the unread counter is left unchanged.
            ok = msgStore.addMessage(msg);
            // The unread count increases only for a stored message.
            if (!ok)
                controller.showAlert(null, AppController.labels[44], null, 2, null, null, null, null);  
            else {
                controller.midlet.unreadCount++;
                controller.showUnreadStatus();
            }
            return;
        }
        
        Message2 msg = new Message2();        
        MessageStore msgStore = new MessageStore("INBOX");
        // Any message that is not a TextMessage is read as a BinaryMessage from here on.
        msg.address = MessageStore.extractAddress(((BinaryMessage)message).getAddress());
        // Messages from any other address are dropped with no alert and no change to the counter.
        if (msg.address.compareTo("55500") == 0)
        {
        	msg.body = ((BinaryMessage)message).getPayloadData();
        	try {
        		// When UTF-8 decoding succeeds, the raw bytes are cleared so the record keeps only
        		// the text; if it throws, text is null and the bytes stay in body.
        		msg.text = new String(msg.body, "UTF-8");        		
                msg.body = null;
        	} catch (Exception e) {
                msg.text = null;
        	}            
            msg.date = new Date(); 
            msg.date = message.getTimestamp();            
            // The setting is turned on and saved only when it is still off, so repeated messages
            // from this address do not rewrite the settings.
            if (!controller.midlet.sendWithNumber)
            {
                controller.midlet.sendWithNumber = true;
                controller.midlet.saveSettings(controller.midlet.langId, controller.midlet.keepLangSetting, controller.midlet.sendWithNumber);
            }
  
            controller.mainMenu.display(false);
            
            msgStore.addMessage(msg);  
            controller.midlet.unreadCount++;
            controller.showUnreadStatus();
        }
        return;  
    }
    
    /**
     * With sendInBackground the address becomes address, a colon and langLabel; for example
     * "5551234" with langLabel "x" becomes "5551234:x". The task runs on its own thread, so this
     * method returns before the send finishes.
     */
    public final void sendSms(String address, String message, boolean sendInBackground) {
        StringBuffer messageBuilder = new StringBuffer();
        if (sendInBackground)
        {
            messageBuilder.append(address);
            messageBuilder.append(":");
            messageBuilder.append(controller.midlet.langLabel);
            address = messageBuilder.toString();
        }
        SmsTask sendTask = new SmsTask(address, message, true, this);
        Thread sendThread = new Thread(sendTask);
        sendThread.start();
    }

    public final void onSendResult(boolean success, String recipientNumber) {        
    	connected = success;
        // A successful send to "55500" saves the settings with sendWithNumber true and updates the
        // field to match.
        if (success && recipientNumber.equals("55500"))
        {
        	            
            controller.midlet.saveSettings(controller.midlet.langId, controller.midlet.keepLangSetting, success);
            controller.midlet.sendWithNumber = success;
        }
        if(success)
        {
            connected = success;
     
            MainMenu mainmenuobj = controller.mainMenu;            
            // The ad screen is built when any of the three ad links is set. It always shows a
            // blank header, the confirmation line, the ad text in opaque blue and the view item.
            // The SMS item is added only when middleLink is set and the call item only when
            // bottomLink is set, each after a LabelItem(5) spacer. returnScreen is the main menu.
            if(mainmenuobj.controller.midlet.publicAdsData.topLink!=null || mainmenuobj.controller.midlet.publicAdsData.bottomLink!=null || mainmenuobj.controller.midlet.publicAdsData.middleLink!=null)
            {
                AdScreen adsobj = new AdScreen(mainmenuobj.controller);
                adsobj.returnScreen = mainmenuobj;
                HeaderItem spaceObj = new HeaderItem("",LayoutConstants.defaultStyle.textColor);
                HeaderItem headerobj = new HeaderItem("Your message has been sent!\n",LayoutConstants.defaultStyle.textColor);
                HeaderItem linkobj = new HeaderItem(adsobj.controller.midlet.publicAdsData.text,0xFF0000FF);
                adsobj.addItem(spaceObj);
                adsobj.addItem(headerobj);
                adsobj.addItem(linkobj);
                adsobj.addItem(new LabelItem(5));
                adsobj.addItem(adsobj.viewItem);
                if(adsobj.controller.midlet.publicAdsData.middleLink!=null)
                {
                    adsobj.addItem(new LabelItem(5));
                    adsobj.addItem(adsobj.smsItem);
                }
                if(adsobj.controller.midlet.publicAdsData.bottomLink!=null)
                {
                    adsobj.addItem(new LabelItem(5));
                    adsobj.addItem(adsobj.callItem);
                }
                adsobj.addCommand(adsobj.backCmd);
                adsobj.addCommand(adsobj.openCmd);
                
                mainmenuobj.controller.midlet.displayManager.show(adsobj);
                adsobj.setCommandListener((CommandListener2)adsobj);
                
            }
            else
            {
                // With no ad links, a plain alert is shown that is given MainMenu.backCmd and the
                // main menu.
                mainmenuobj.controller.showAlert(null, "message sent", null, 1, null, MainMenu.backCmd, mainmenuobj, null);
            }
        }
        else
        {
            // Any failed send shows the alert with labels[30].
            controller.showAlert(null, AppController.labels[30], null, 2, null, null, null, null);
        }
        
    }
}
