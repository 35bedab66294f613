package com.galneno.IndiSMS;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * The class handling all receiving of SMS messages
 *
 */
public final class SmsReceiver extends Thread implements MessageListener {
    // Handler for received messages
    private SmsHandler handler;

    // The connection
    MessageConnection connection;

    // Listening port
    private int port = 0;

    // Initialise
    private boolean running = true;
    /**
     * Number of incoming-message notifications not yet received. It is changed only while holding
     * this object's lock.
     */
    private int pendingCount;

    /**
     * Constructor
     *
     * @param port The port to listen on (the receiver always uses 16299)
     */
    public SmsReceiver(int port, SmsHandler handler) {
        // Set the port
        this.port = 16299;

        // Get the network handler
        this.handler = handler;
    }

    /**
     * Listen and perform operations depending on
     * the received data
     */
    public final void run() {
        // If the port cannot be opened, the thread ends at once and no messages are received.
        if (openConnection()) {
            while (running) {
                synchronized (this) {
                    // Waiting only when the count is zero, under the same lock as the notifier,
                    // keeps a notification that arrived earlier from being missed.
                    if (pendingCount == 0) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            ; // no ops
                        }
                    }
                }

                // Process
                while (pendingCount > 0) {
                    // Read the message and do relevant processing
                    try {
                        // Read the message
                        Message m = connection.receive();

                        // Process it
                        handler.onMessage(m);

                        // Alert the phone of an incoming message
                        IndiSMSMIDlet.display.vibrate(2000);
                    } catch (Exception e) {
                        // A failed receive or handler error is dropped and the count is still
                        // decreased below, so one bad message cannot stall the loop.
                        ; // No action
                    }

                    synchronized (this) {
                        pendingCount--;
                    }
                }
            }
        }
    }

    /**
     * Open a connection with the port specified
     *
     * @return true if successful
     */
    private boolean openConnection() {
        boolean result = false;

        // Try to open the port
        try {
            connection = (MessageConnection) Connector.open("sms://:" + port);

            // Set the listener
            connection.setMessageListener(this);

            // This was a success
            result = true;
        } catch (Exception e) {
            ; // No action
        }

        return result;
    }

    /**
     * @see javax.wireless.messaging.MessageListener#notifyIncomingMessage(javax.wireless.messaging.MessageConnection)
     */
    public synchronized final void notifyIncomingMessage(MessageConnection conn) {
        // increase the pending count
        pendingCount++;
        synchronized (this) {
            notify();
        }
    }
}
