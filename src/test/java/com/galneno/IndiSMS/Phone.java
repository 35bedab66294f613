package com.galneno.IndiSMS;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Alert;
import unnamed.DisplayHolder;
import unnamed.MenuScreen;

/**
 * The phone the tests use: IndiSMS started once in MicroEmulator (headless, memory RMS, the SMS
 * network stand-in) and driven by key presses as a person drives it. The first run (splash,
 * language list, Hindi, ads answered OK) is done on start and what it showed is kept.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
			CLEAR = -8;
	static IndiSMSMIDlet midlet;
	static boolean splashFirst, languageListNext;

	public static synchronized void start() {
		if (midlet != null) {
			return;
		}
		Headless.main(new String[] { "--appclassloader", "system", "--impl", "smsnet.SmsNetwork",
				"--resizableDevice", "240", "320", IndiSMSMIDlet.class.getName() });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof IndiSMSMIDlet);
		midlet = (IndiSMSMIDlet) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> screen() != null);
		splashFirst = screen() instanceof SplashScreen;
		waitFor(() -> midlet.appContext != null && midlet.appContext.smsReceiver != null);
		waitFor(() -> !(screen() instanceof SplashScreen));
		languageListNext = screen() instanceof LanguageScreen;
		press(FIRE); // Hindi
		waitForAdsQuestion();
		press(SOFT_LEFT); // OK
		waitFor(() -> screen() == midlet.appContext.mainScreen);
	}

	/** Back to the main menu, with its first row selected. */
	public static void home() {
		start();
		midlet.appContext.handleAction(3);
		waitFor(() -> screen() == midlet.appContext.mainScreen);
	}

	/** Presses and releases each key, as the keypad does, and waits until the phone has handled them. */
	public static void press(int... keys) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
			pause(80);
		}
		CountDownLatch handled = new CountDownLatch(1); // the keys are queued for the event thread
		DisplayHolder.display.callSerially(handled::countDown);
		try {
			handled.await(5, TimeUnit.SECONDS); // a MIDlet that has ended handles nothing more
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		pause(200);
	}

	/** Types letters by multi-tap: each letter as so many presses of its digit key. */
	public static void type(String letters) {
		String[] pad = { " 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
		for (char c : letters.toCharArray()) {
			for (int d = 0; d < pad.length; d++) {
				int taps = pad[d].indexOf(c) + 1;
				if (taps > 0) {
					for (int i = 0; i < taps; i++) {
						press('0' + d);
					}
					pause(1200); // the multi-tap timeout (750 ms) commits the letter
					break;
				}
			}
		}
	}

	/** True once the MIDlet has ended: MicroEmulator has dropped its context. */
	public static boolean ended() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** True while the app listens for SMS on its port. */
	public static boolean listening() {
		return midlet.appContext.smsReceiver.connection != null;
	}

	public static MenuScreen screen() {
		return DisplayHolder.currentScreen;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the phone did not get there in time; it shows " + screen());
			}
			pause(50);
		}
	}

	/** Waits for an alert, then for it to leave by itself, as a two-second notice does. */
	public static void noticeGoes() {
		waitFor(() -> screen() instanceof Alert);
		MenuScreen notice = screen();
		waitFor(() -> screen() != notice);
	}

	/** Waits past the progress alert of a language choice to the ads question: an alert with no gauge. */
	public static void waitForAdsQuestion() {
		waitFor(() -> {
			try {
				Field gauge = Alert.class.getDeclaredField("gauge");
				gauge.setAccessible(true);
				return screen() instanceof Alert && gauge.get(screen()) == null;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
