package unnamed;

import com.galneno.IndiSMS.SmsSendListener;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    private String phoneNumber;
    private String message;
    private SmsSendListener listener;

    public SmsSender(String smsAddr, String smsMessageText, boolean isServer, SmsSendListener listener) {
        this.phoneNumber = smsAddr;
		if(smsAddr.equals("57333") || smsMessageText.startsWith("http://sharelink.example")){
            this.message = smsMessageText;
		} else {
			this.message = new StringBuffer(smsMessageText).append("\n")
				.append("via").append("\n").append("http://sharelink.example").toString();
		}
        this.listener = listener;
    }

    public final void run() {
        boolean success = false;
        MessageConnection con = null;
        try {
            // The footer is repainted with background and flushed before the connection opens, so
            // it is on screen while the send is in progress.
            DisplayHolder.currentScreen.drawBackgroundRegion(ScreenLayout.footerBar.x, ScreenLayout.footerBar.y, ScreenLayout.footerBar.width, ScreenLayout.footerBar.height);
            DisplayHolder.getInstance().flushGraphics();
            con = (MessageConnection) Connector.open(
                   "sms://" + phoneNumber);
            TextMessage textMessage = (TextMessage)con.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setPayloadText(message);
            con.send(textMessage);
            // success becomes true only once send returns; if the close after it throws, the catch
            // below still reports success.
            success = true;
            con.close();
        } catch (Exception e) {
            if (success) {
                if (PlatformDetector.platform == PlatformDetector.PLATFORM_SONY_ERICSSON) {
                    isSonyEricssonModel(System.getProperty("microedition.platform"));
                }
            }
            // Any Exception is swallowed here: the listener hears the result, and run returns
            // without reaching the code after finally.
            listener.onSendResult(success, phoneNumber);
            return;
        } catch (Throwable e) {
            if (success) {
                if (PlatformDetector.platform == PlatformDetector.PLATFORM_SONY_ERICSSON) {
                    isSonyEricssonModel(System.getProperty("microedition.platform"));
                }
            }
            listener.onSendResult(success, phoneNumber);
            // Other throwables are reported to the listener and then propagate to the caller of
            // run.
            throw e;
        } finally {
            // A failed send leaves the connection open; closing a closed one does nothing.
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }
        if (PlatformDetector.platform == PlatformDetector.PLATFORM_SONY_ERICSSON) {
            isSonyEricssonModel(System.getProperty("microedition.platform"));
        }
        listener.onSendResult(true, phoneNumber);
    }

   // Tells whether the platform string is one of the listed Sony Ericsson models
   private static boolean isSonyEricssonModel(String s) {
        // Matches when s occurs anywhere in the joined list, so a partial name such as "K300" also
        // matches.
        return ("SonyEricssonZ1010/JAVASDK"+
              "SonyEricssonK300/JAVASDK"+
              "SonyEricssonJ300/JAVASDK"+
              "SonyEricssonK500/JAVASDK"+
              "SonyEricssonK506/JAVASDK"+
              "SonyEricssonK508/JAVASDK"+
              "SonyEricssonF500/JAVASDK"+
              "SonyEricssonZ500/JAVASDK"+
              "SonyEricssonK700/JAVASDK"+
              "SonyEricssonS700/JAVASDK"+
              "SonyEricssonS710/JAVASDK"+
              "SonyEricssonV800/JAVASDK"+
              "SonyEricssonZ800/JAVASDK").indexOf(s) != -1;

    }
}
