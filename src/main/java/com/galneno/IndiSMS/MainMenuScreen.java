/*
 * Builds the main menu of five entries and dispatches the commands raised on it and on the forms
 * it opens. Selecting an entry hands off to the controller's compose, message list or settings
 * screens, while help and about show sections of the loaded help text in a scrolling form whose OK
 * returns here. The send-link form collects a phone number and sends a fixed download message
 * through the SMS handler. The command objects are static and rebuilt by render from the current
 * labels, so all instances share them and fillList attaches the latest ones.
 */
package com.galneno.IndiSMS;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionHandler;
import unnamed.DisplayHolder;
import unnamed.ListEntry;
import unnamed.ListItem2;
import unnamed.MenuScreen;
import unnamed.ScreenLayout;
import unnamed.ScrollMenu;
import unnamed.SearchableList;
import unnamed.TextEditor;
import unnamed.TextItem;

//
// main menu
public final class MainMenuScreen extends SearchableList implements
		ActionHandler {

	private AppController appContext;

	// UI controls
	private TextEditor numberInput;

	// forms
	private ScrollMenu currentForm;

	// main menu
	private static ListEntry exitCommand;
	/**
	 * Replaced on every render call; since commandAction compares by reference, a screen must be
	 * refilled after render before its commands match again.
	 */
	private static ListEntry aboutCommand;
	private static ListEntry helpCommand;
	private static ListEntry shareCommand;
	/**
	 * Package visible, unlike most commands here, and not added by fillList; their handlers below
	 * open unread mail or return to the previous screen.
	 */
	static ListEntry openInboxCommand;
	static ListEntry homeCommand;
	private static ListEntry okCommand;
	private static ListEntry sendAppLinkCommand;
	private static ListEntry sendLinkCommand;
	private static ListEntry cancelLinkCommand;

	private static ListEntry sponsorCommand;
	private static ListEntry backButton;
	private static ListEntry sendSmsAdCommand;
	private static ListEntry callCommand;
	/*
	 * declare the internal variables and constants here
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;

	public MainMenuScreen(final AppController context) {
		super("", 2, false, false);
		// render runs here, so AppController.labels must already be loaded; applyLanguage loads
		// them before the controller that builds this screen is created.
		appContext = context;
		render();
	}

	/**
	 * Makes fresh command objects from the current label table and sets the title, so calling it
	 * again after a language change relabels the menu once fillList reattaches the commands.
	 */
	public final void render() {
		helpCommand = new ListEntry(AppController.labels[1],
				null, null, Command.OK, 4);

		aboutCommand = new ListEntry(AppController.labels[2], null, null,
				Command.OK, 1);

		exitCommand = new ListEntry(AppController.labels[4], null, null,
				Command.EXIT, 0);
		openInboxCommand = new ListEntry(AppController.labels[5],
				null, null, Command.OK, 1);

		homeCommand = new ListEntry(AppController.labels[6],
				null, null, Command.BACK, 1);

		shareCommand = new ListEntry(AppController.labels[32],
				null, null, Command.OK, 2);

		okCommand = new ListEntry(AppController.labels[38], null,
				null, Command.OK, 1);
		sendAppLinkCommand = new ListEntry(AppController.labels[53],
				null, null, Command.OK, 5);
		
		cancelLinkCommand = new ListEntry(AppController.labels[6],
				null, null, Command.BACK, 1);
		
		sendLinkCommand = new ListEntry(AppController.labels[5],
				null, null, Command.OK, 5);
		
		sponsorCommand = new ListEntry("Sponsors",
				null, null, Command.OK, 1);
		
		backButton = new ListEntry("Back", null, null,Command.BACK, 0);
		
		
		sendSmsAdCommand = new ListEntry("send sms", null, null, Command.OK, 0);
		
		callCommand = new ListEntry("call",null,null,Command.OK,0);
		
		/* main menu display */
		this.setTitle(AppController.labels[54]);
	
	}

	public final void fillList(boolean show) {
		// Everything is rebuilt from scratch; the order of the items below fixes the indexes
		// commandAction switches on, from 0 for compose to 4 for settings.
		this.clear();
		this.clearCommands();

		this.addItem(new ListItem2(AppController.labels[11],
				null, (Image) DisplayHolder.images.get("create"), false, false));
		this.addItem(new ListItem2(AppController.labels[12],
				null, (Image) DisplayHolder.images.get("inbox"), false, false));
		this.addItem(new ListItem2(AppController.labels[13],
				null, (Image) DisplayHolder.images.get("draft"), false, false));
		this.addItem(new ListItem2(AppController.labels[14],
				null, (Image) DisplayHolder.images.get("sent"), false, false));
		this.addItem(new ListItem2(AppController.labels[15],
				null, (Image) DisplayHolder.images.get("setting"), false, false));

		this.addCommand(helpCommand);
		this.addCommand(aboutCommand);
		this.addCommand(exitCommand);
		this.addCommand(sendAppLinkCommand);
		// Share is offered only until showWelcome is set, which SmsHandler does when a share SMS
		// is reported sent or when a binary message from that same number arrives.
		if(!appContext.midlet.showWelcome)
		{
			this.addCommand(shareCommand);
		}

		// With show false the list is rebuilt but not shown, as happens after an incoming message.
		if (show) {
			appContext.midlet.resourceManager.show(this);
		}

		this.setCommandListener(this);
	}

	public final void commandAction(ListEntry action) {
		if (action == MenuScreen.selectCommand) {
			// Positions follow the item order in fillList; any other index does nothing.
			switch (this.getSelectedIndex()) {
			case 0: // create message
				appContext.composeScreen.showCompose(null, null, this, false);
				break;
			case 1: // view inbox
				// The folder name picks the store and the selected item's text is passed along
				// with it.
				appContext.messageListScreen.openFolder("INBOX",
						getSelectedText(), true, this);
				break;
			case 2: // view draft
				appContext.messageListScreen.openFolder("DRAFT",
						getSelectedText(), true, this);
				break;
			case 3: // view sent
				appContext.messageListScreen.openFolder("SENT",
						getSelectedText(), true, this);
				break;
			case 4: // settings
				appContext.handleAction(1);
				break;
			}
		} else if (action == aboutCommand) {// show about content
			// A new form is built on each request; its OK command comes back here and returns to
			// this menu.
			currentForm = new ScrollMenu(AppController.labels[2]);

			// The help file is split on "$", so with sections A$B$C$D the about text is B followed
			// by D.
			TextItem itm = new TextItem(AppController.helpScreen[1] + AppController.helpScreen[3],
					ScreenLayout.formText.color);
			currentForm.addItem(itm);
			currentForm.addCommand(okCommand);
			appContext.midlet.resourceManager.show(currentForm);
			currentForm.setCommandListener(this);
		} else if (action == helpCommand) { // show help content
			currentForm = new ScrollMenu(AppController.labels[1]);
			// Help shows the first section of the split help text.
			TextItem itm = new TextItem(AppController.helpScreen[0],ScreenLayout.formText.color);
			currentForm.addItem(itm);
			currentForm.addCommand(okCommand);
			appContext.midlet.resourceManager.show(currentForm);
			currentForm.setCommandListener(this);
		}else if (action == shareCommand) {// SMS share
			// The platform name goes into the share text; when the property is absent, "j2me" is
			// used instead.
			String platform = System.getProperty("microedition.platform");
			if (platform == null)
				platform = "j2me";

			// The menu is shown before sending because sendText runs the send on its own thread
			// and returns at once.
			appContext.midlet.resourceManager.show(this);
			// Sent with viaApp false, so the number is used unchanged; the outcome arrives in
			// SmsHandler.onSendResult, which saves showWelcome on success for this number.
			appContext.smsHandler.sendText("55555",
					"ACME INDISMS J2ME " + platform, false);

		} else if (action == exitCommand) {// exit application
			appContext.handleAction(4);
		} else if (action == openInboxCommand) {
			// Exactly one unread message opens that message directly and clears the count; zero or
			// several open the inbox listing and leave the count unchanged.
			if (appContext.midlet.newMessageCount == 1) { // a single new message -> view the
				// message
				appContext.midlet.newMessageCount = 0;

				MessageStore msgStore = new MessageStore(
						"INBOX");
				// Shows the entry at position 0 of a freshly opened inbox store.
				appContext.messageViewScreen.showMessage(msgStore.getMessageId(0),
						msgStore, this, true);
			} else { // otherwise show the inbox
				appContext.messageListScreen.openFolder("INBOX",
						AppController.labels[12], true, this);
			}
		} else if (action == homeCommand) {
			// Going home clears the unread count and returns to the screen DisplayHolder recorded
			// as previous.
			appContext.midlet.newMessageCount = 0;
			appContext.midlet.resourceManager.show(DisplayHolder.previousScreen);
		} else if (action == okCommand) { //
			// OK on the help and about forms lands here and returns to this menu.
			appContext.midlet.resourceManager.show(this);
		} else if (action == sendAppLinkCommand) {
			
			// A new form and editor are made each time, so numberInput refers to the editor on the
			// latest form, where sendLinkCommand reads it.
			currentForm = new ScrollMenu(AppController.labels[53]);
			numberInput = new TextEditor(
					AppController.labels[25], "",
					20, TextField.PHONENUMBER, 4, 1, 0, 0);
			currentForm.addItem(numberInput);
			currentForm.addCommand(sendLinkCommand);
			currentForm.addCommand(cancelLinkCommand);
			appContext.midlet.resourceManager.show(currentForm);
			currentForm.setCommandListener(this);
			
		}else if (action == sendLinkCommand) {
			String sendNumber;

			sendNumber = numberInput.getText();
			// An empty number shows an alert and keeps the form open; otherwise the download
			// message goes to the number as typed and the menu returns immediately while the send
			// runs on its own thread.
			if (sendNumber.length() != 0) {
				
				String textMessage = "http://www.smsapp.example\nPlease visit the above site to download the Indisms Application";

				appContext.smsHandler.sendText(sendNumber, textMessage, false);
				
				appContext.midlet.resourceManager.show(this);
			}else {
				appContext.showAlert(null,
						AppController.labels[33],
						null, 2, null, null, null, null);
			}
		}else if (action == cancelLinkCommand) {
			// Cancel discards the form and returns to the menu without sending.
			appContext.midlet.resourceManager.show(this);
		}else if (action == sponsorCommand) {// display sponsors
			boolean result = false;
			if(this.appContext.midlet.publicAdsData.platformUrl == null)
			{
				appContext.midlet.resourceManager.show(this);
			}
			else
			{
				System.out.println("in show add");

				try {
				    result = appContext.midlet.platformRequest(appContext.midlet.publicAdsData.platformUrl);
				} catch (Exception e) {
					System.out.println("e" + e);

				}
				

				/*
				 * If the platform request succeeded show the end ad, else
				 * return to the main menu
				 */

				if (result) {
					vservMidlet = this.appContext.midlet;
					if (isEndInstanceRunning) {
						return;
					}
					isEndInstanceRunning = true;
					// parameters for the end ad
					configHashTable = new Hashtable();

					configHashTable.put("staticAdOnlyOnFailure", "false");
					configHashTable.put("zoneId","YOUR_ZONE_ID");
					configHashTable.put("viewMandatory", "true");
					configHashTable.put("staticAdResource",
							"Your_Resource_Name.Extention");
					configHashTable.put("supportedScreens",
							"352x288|300x250|216x162|168x126|120x90");
					configHashTable.put("staticAdPosition", "0");
					configHashTable.put("staticAdTemplate",
							"staticAd_end.txt");
					configHashTable.put("showAds", "true");
					new VservManager(vservMidlet, configHashTable).showAtEnd();

				}else {
					appContext.midlet.resourceManager.show(this);
				}
			}
		}else if (action == backButton) {
			appContext.midlet.resourceManager.show(this);
		}else if (action == sendSmsAdCommand) {
			int smsIndex,textIndex;
			String number,textMessage;
			smsIndex = appContext.midlet.publicAdsData.smsUrl.indexOf(":");
			textIndex = appContext.midlet.publicAdsData.smsUrl.indexOf("?");
			number = appContext.midlet.publicAdsData.smsUrl.substring(smsIndex+1,textIndex);
			
			int textStart = appContext.midlet.publicAdsData.smsUrl.indexOf("=");
			textMessage = appContext.midlet.publicAdsData.smsUrl.substring(textStart+1, appContext.midlet.publicAdsData.smsUrl.length());
			
			appContext.smsHandler.sendText(number, textMessage, false);
			
		}else if (action == callCommand) {
			int callIndex;
			String number;
			callIndex = appContext.midlet.publicAdsData.callUrl.indexOf(";");
			number = appContext.midlet.publicAdsData.callUrl.substring(callIndex+1,appContext.midlet.publicAdsData.callUrl.length());
			
			boolean result = false;

			System.out.println("in place a call");
			
			try {
				result = appContext.midlet.platformRequest("tel:+"+number);
			} catch (Exception e) {
				System.out.println("e" + e);

			}
			/*
			 * If the platform request succeeded show the end ad, else return
			 * to the main menu
			 */
			if (result) {
				vservMidlet = this.appContext.midlet;
				if (isEndInstanceRunning) {
					return;
				}
				isEndInstanceRunning = true;
				// parameters for the end ad
				configHashTable = new Hashtable();

				configHashTable.put("staticAdOnlyOnFailure","false");
				configHashTable.put("zoneId","YOUR_ZONE_ID");
				configHashTable.put("viewMandatory", "true");
				configHashTable.put("staticAdResource",
						"Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens",
						"352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate",
						"staticAd_end.txt");
				configHashTable.put("showAds", "true");
				new VservManager(vservMidlet, configHashTable).showAtEnd();

			}else {
				appContext.midlet.resourceManager.show(this);
			}
			

		}
	}

}
