package com.galneno.IndiSMS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

/**
 * The class implementing RecordComparator to sort the messages inside
 * the mail store according to timestamp
 *
 */
final class MessageDateComparator implements RecordComparator {
    /* (non-Javadoc)
     * @see javax.microedition.rms.RecordComparator#compare(byte[], byte[])
     */
    public final int compare(byte[] data1, byte[] data2) {
        // Reads only the leading fields of each record to reach the timestamp, so it must follow
        // the layout written by MessageStore.encodeMessage. A later timestamp returns PRECEDES, so
        // enumerations list newest first.
        ByteArrayInputStream stream1 = null;
        DataInputStream dataStream1 = null;
        ByteArrayInputStream stream2 = null;
        DataInputStream dataStream2 = null;

        // A decode error skips the rest. A bad first record leaves both values at 0 and the pair
        // compares EQUIVALENT. A bad second record leaves only its value at 0, so it sorts after.
        long date1 = 0;
        long date2 = 0;

        // Read in the messages
        try {
            // First message
            stream1 = new ByteArrayInputStream(data1);
            dataStream1 = new DataInputStream(stream1);

            // read the message type (payload vs. text)
            dataStream1.readInt();

            // Originating address
            dataStream1.readUTF();

            // Read flag
            dataStream1.readBoolean();

            // Timestamp
            date1 = dataStream1.readLong();

            // close
            dataStream1.close();
            stream1.close();

            // Second message
            stream2 = new ByteArrayInputStream(data2);
            dataStream2 = new DataInputStream(stream2);

            // read the message type (payload vs. text)
            dataStream2.readInt();

            // Originating address
            dataStream2.readUTF();

            // Read flag
            dataStream2.readBoolean();

            // Timestamp
            date2 = dataStream2.readLong();

            // close
            dataStream2.close();
            stream2.close();
        } catch (Exception exception) {
            // Oops
        }

        // We now have the date/time: compare them
        if (date1 == date2) {
            // Same time
            return EQUIVALENT;
        } else if (date1 > date2) {
            // data1 comes before
            return PRECEDES;
        } else {
            return FOLLOWS;
        }
    }
}
