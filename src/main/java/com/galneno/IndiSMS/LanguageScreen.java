/*
 * Lets the user pick the application language from a list that shows only the enabled slots, then
 * asks whether ads may be shown. fillList builds one image item per enabled slot and preselects
 * the current language, converting between list positions and slot numbers with visibleToSlot and
 * slotToVisible. Selecting an item shows a progress alert and starts run on a new thread, which
 * reloads the language resources through the midlet only when the choice changed. The final
 * prompt's OK or cancel saves showAds with the other settings and hands control back to the
 * controller.
 */
package com.galneno.IndiSMS;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import unnamed.ActionHandler;
import unnamed.DisplayHolder;
import unnamed.ListEntry;
import unnamed.ListItem2;
import unnamed.MenuScreen;
import unnamed.SearchableList;

//
// language selection dialog
//
public final class LanguageScreen extends SearchableList implements ActionHandler,
		Runnable {

	// which language slots are shown in the list
	private static boolean[] languageItems = { false,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
			true,
	};

	private AppController appContext; // reference to application controller

	/**
	 * Rebuilt by render from the current labels; commandAction matches them by reference, so only
	 * the instances from the latest render are recognised.
	 */
	private ListEntry backCommand;
	private ListEntry okCommand;
	private ListEntry cancelCommand;

	private void render() {
		backCommand = new ListEntry(AppController.labels[17], null,
				null, Command.BACK, 1);
		okCommand = new ListEntry(AppController.labels[5], null, null,
				Command.OK, 1);

		cancelCommand = new ListEntry(
				AppController.labels[6], null, null, Command.BACK, 1);
	}

	public LanguageScreen(final AppController context) {
		super(null, 0, false, false);
		this.appContext = context;
		this.render();
	}

	public final void fillList(boolean show) {
		// populate the list of items
		this.clear();
		this.clearCommands();
		this.setTitle(AppController.labels[27]);

		// all language list
		for (int i = 0; i < languageItems.length; i++) {
			// Only enabled slots get an item, so list positions are not slot numbers: with slot 0
			// disabled, slot 1 is position 0. The image key is built from the slot, for example
			// "lang4" for slot 4.
			if (languageItems[i]) {
				this.addItem(new ListItem2(null, null, (Image) DisplayHolder.images
						.get("lang" + i), false, false));
			}
		}

		// The stored language is a slot, so it is converted to its list position first; a disabled
		// slot gives -1.
		this.setSelectedIndex(slotToVisible(appContext.midlet.languageIndex));
		// create menu commands from labels
		this.render();

		appContext.midlet.resourceManager.show(this);
		// While autoLanguage is true no back command is offered, so the first choice must be made
		// with select.
		if (appContext.midlet.autoLanguage == false) {
			this.addCommand(backCommand);
		}
		this.setCommandListener(this);
	}

	//
	// command handlers
	//
	public final void commandAction(ListEntry action) {
		if (action == MenuScreen.selectCommand) {
			appContext.showAlert(null,
					AppController.labels[41], appContext.progressGauge,
					1, null, null, null, null);
			(new Thread(this)).start(); // start update in another thread
		} else if (action == backCommand) {
			appContext.handleAction(3);
		} else if (action == okCommand) {
			// OK allows ads and cancel disables them; both save the current slot, autoLanguage and
			// showWelcome together with the new showAds.
			appContext.midlet.showAds = true;
			appContext.midlet.saveSettings(appContext.midlet.languageIndex,appContext.midlet.autoLanguage,appContext.midlet.showWelcome);
			appContext.handleAction(3);
		}else if(action == cancelCommand){
			appContext.midlet.showAds= false;
			appContext.midlet.saveSettings(appContext.midlet.languageIndex,appContext.midlet.autoLanguage,appContext.midlet.showWelcome);
			appContext.handleAction(3);
		}
	}

	/**
	 * Maps a list position to its slot by counting enabled slots: with only slot 0 disabled,
	 * position 2 gives slot 3. A position beyond the number of enabled slots gives -1.
	 */
	static int visibleToSlot(int visible) {
		int j = -1;
		for (int i = 0; i < languageItems.length; i++) {
			if (languageItems[i]) {
				if (++j == visible) {
					return i;
				}
			}
		}

		return -1; // shouldn't reach here
	}

	/**
	 * Inverse of visibleToSlot: slot 3 gives position 2, while a disabled or out-of-range slot
	 * such as 0 gives -1.
	 */
	private static int slotToVisible(int slot) {
		int j = -1;

		for (int i = 0; i < languageItems.length; i++) {
			if (languageItems[i]) {
				j++;
				if (i == slot) {
					return j;
				}
			}
		}

		return -1; // shouldn't reach here
	}

	// change application language - runs in a thread
	// then ask the user whether ads are shown
	public final void run() {
		try {

			if (appContext.midlet.languageIndex != visibleToSlot(this
					.getSelectedIndex())) {
				appContext.midlet.languageIndex = visibleToSlot(this
						.getSelectedIndex());

				// A manual pick turns automatic language off, which also makes fillList offer the
				// back command from then on.
				appContext.midlet.autoLanguage = false;
				appContext.midlet.applyLanguage(appContext.midlet.languageIndex);

				// update menus
				render();
			} else {
				// With the language unchanged nothing is reloaded; the thread only pauses 200 ms
				// before the prompt.
				Thread.sleep(200);
			}

			// OK and cancel on this prompt come back to commandAction, which saves the answer as
			// showAds.
			appContext.showAlert(
					null,
					AppController.labels[50],
					null,
					1,
					this.okCommand,this.cancelCommand,this,null);

		} catch (Exception e) {
			// Any failure shows this alert instead of the ads prompt, so no new showAds value is
			// saved.
			appContext.showAlert(null, "Exception: SetLanguage", null,
					1, null, null, this, null);
			return;
		}
	}

}
