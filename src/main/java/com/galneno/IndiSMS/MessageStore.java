package com.galneno.IndiSMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps an RMS record store of messages and a list of its record ids, newest first. Every
 * operation opens and closes the store.
 */
public final class MessageStore {
    private Vector messageIds;
    private RecordStore recordStore;
    public String storeName;

    /**
     * The id list is a snapshot taken here and changes afterwards only through saveMessage and
     * deleteMessage on this instance. If the store cannot be opened, the list stays empty.
     */
    public MessageStore(String name) {
        storeName = name;
        messageIds = new Vector();
        try {
            // Open the record store
            recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);

            // Create a comparator instance
            MessageDateComparator comparator = new MessageDateComparator();

            // Populate the message id vector
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, comparator, false);
            // The comparator puts later timestamps first, so position 0 is the latest message.
            while (enumeration.hasNextElement()) {
                // Add it to the ids vector
                Integer elementId = new Integer(enumeration.nextRecordId());
                messageIds.addElement(elementId);
            }
            enumeration.destroy();

            // Close the record store
            closeStore();
        } catch (RecordStoreException exception) {
            // Oops
        }
    }

    /**
     * Save a new SMS record to the store
     *
     * @param messageRecord The SMS record to save
     * @return true if successful
     */
    public final boolean saveMessage(SmsRecord messageRecord) {
        // Returns false when the store lacks room, in which case nothing is written, or when the
        // store throws.
        boolean retAcknowledgement = false;
        Integer recordId;
        byte[] encodedRecord = encodeMessage(messageRecord.payload, messageRecord.text, messageRecord.address,
                messageRecord.read, messageRecord.timestamp);

        try {
            // Open the record store
            recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);

            // Check if there is enough space in the store
            if (recordStore.getSizeAvailable() < encodedRecord.length) {
                // Can't hold the message
            } else {
                // Save the file and add its id to the vector
                recordId = new Integer(recordStore.addRecord(encodedRecord, 0, encodedRecord.length));
                // New ids go to the head to keep the newest-first order without re-sorting.
                messageIds.insertElementAt(recordId, 0);

                // Save was successful
                retAcknowledgement = true;
            }

            // clean up
            recordId = null;
            encodedRecord = null;
        } catch (RecordStoreException exception) {
            // Oops
        }

        // Close the record store
        closeStore();
        return retAcknowledgement;
    }

    /**
     * Encode a message into an sms record
     *
     * @param payload         The data payload of the record
     * @param text            The textual content of the sms record
     * @param originatingNmbr The originating number
     * @param read            Whether the file has been read
     * @param timeStamp       The timestamp
     * @return The encoded record
     */
    private static byte[] encodeMessage(byte[] payload, String text, String originatingNmbr, boolean read, Date timeStamp) {
        // Record layout: int type (0 text, 1 payload), UTF address, boolean read, long timestamp
        // in milliseconds, then UTF text or raw payload bytes. readMessage and
        // MessageDateComparator read the same prefix, so all three must change together.
        byte[] encoded;
        int contentType = 0;

        // Determine if this is a text message
        if (payload == null) {
            contentType = 0;
        } // Payload data
        else {
            contentType = 1;
        }

        // Write out the message
        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(bytesStream);

        try {
            // Write out the message type
            dataStream.writeInt(contentType);

            // Write out the originating address
            dataStream.writeUTF(originatingNmbr);

            // Read flag
            dataStream.writeBoolean(read);

            // Write out the time stamp
            dataStream.writeLong(timeStamp.getTime());

            // Payload bytes are written without a length. Readers take everything after the
            // timestamp as the payload.
            if (contentType == 0) {
                // Text
                dataStream.writeUTF(text);
            } else {
                // Binary data
                dataStream.write(payload);
            }

            //Flush the buffer
            dataStream.flush();

            // Return as a byte array
            encoded = bytesStream.toByteArray();

            // Close
            dataStream.close();
        } catch (IOException exception) {
            // An I/O failure yields null rather than an exception.
            encoded = null;
        }

        // close
        bytesStream = null;
        dataStream = null;

        return encoded;
    }

    /**
     * Read a message from the mail store and return it as an SMS record
     *
     * @param recordId The RMS record id, as returned by getMessageId, not a list position
     * @return The decoded record
     */
    public final SmsRecord readMessage(int recordId) {
        SmsRecord retMessageRecord = new SmsRecord();
        byte[] encodedRecord = null;

        try {
            // Open the record store
            recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);

            // Read the message
            encodedRecord = recordStore.getRecord(recordId);

            // Read it in
            ByteArrayInputStream bytesStream = new ByteArrayInputStream(encodedRecord);
            DataInputStream dataStream = new DataInputStream(bytesStream);

            // Read the message type (payload vs. text)
            int contentType = dataStream.readInt();

            // Read the originating address
            retMessageRecord.address = dataStream.readUTF();

            // Read flag
            retMessageRecord.read = dataStream.readBoolean();

            // Read the time stamp
            retMessageRecord.timestamp.setTime(dataStream.readLong());

            if (contentType == 0) {
                // Text
                retMessageRecord.text = dataStream.readUTF();
            } else {
                // Payload data. This is byte data of indeterminate length
                byte[] tempData = new byte[dataStream.available()];
                // On a byte-array stream, available() is the exact remaining count, so this reads
                // the rest of the record.
                int length = dataStream.read(tempData);

                // Copy the data into an array of the correct size
                byte[] payload = new byte[length];
                System.arraycopy(tempData, 0, payload, 0, tempData.length);
                retMessageRecord.payload = payload;

                // Clean up
                tempData = null;
            }

            // close
            dataStream = null;
            bytesStream = null;
            encodedRecord = null;
        } catch (Exception exception) {
            // Any failure, such as a missing record or a bad layout, returns null.
            retMessageRecord = null;
        }

        // Close the record store
        closeStore();
        return retMessageRecord;
    }

    /**
     * Deletes a message from the store
     *
     * @param id The mail store id
     */
    public final void deleteMessage(int id) {
        // id is a record id. Its position in the id list is found first so both the record and the
        // list entry can be removed.
        Integer recordId;

        try {
            recordId = new Integer(id);
            int index = messageIds.indexOf(recordId);

            // Open the record store
            recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);

            // Delete the record
            recordStore.deleteRecord(id);

            // Remove it from the canvas items
            messageIds.removeElementAt(index);
        } catch (RecordStoreException e) {
            // oops
        }

        // Close the record store
        closeStore();
    }

    /**
     * Updates a sms record
     *
     * @param messageRecord The record to encode into the store
     * @param recordId      The RMS record id
     */
    public final void updateMessage(SmsRecord messageRecord, int recordId) {
        // The id list is not touched, so a changed timestamp does not
        // reorder it.
        byte[] encoded = null;

        // Process
        encoded = encodeMessage(messageRecord.payload, messageRecord.text, messageRecord.address,
                messageRecord.read, messageRecord.timestamp);

        // Save the message to the desired index
        if (encoded != null) {
            try {
                // Open the record store
                recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);

                // Save it
                recordStore.setRecord(recordId, encoded, 0, encoded.length);

                // clear
                encoded = null;
            } catch (RecordStoreException exception) {
                // Oops
            }
        }

        // Close the record store
        closeStore();
    }

    /**
     * Close the record store
     */
    private void closeStore() {
        // Catches every exception, so it is harmless when the store was never opened or is already
        // closed. The field is cleared only after a successful close.
        try {
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception exception) {
            // Oops
        }
    }

    /**
     * Returns the number of messages
     *
     * @return The size of the message store
     */
    public final int size() {
        // Counts ids in the snapshot, so records added through another MessageStore on the same
        // name after construction are not counted.
        return messageIds.size();
    }

    /**
     * Parse the originating number: strip out all leading and trailing sequences
     * that are not part of the number
     *
     * @return The number
     */
    public static String parseAddress(String nmbr) {
        int endIndex;
        try {
            // Skip the 6-character prefix and any ":xyz" ending
            endIndex = nmbr.indexOf(":", 7);

            // There is no ending ":xxx"
            if (endIndex == -1) {
                endIndex = nmbr.length();
                nmbr = nmbr.substring(6, endIndex);
            } else {
                nmbr = nmbr.substring(6, endIndex);
            }

        } catch (Exception e) {
            // No operation: this shouldn't ever happen
            return nmbr;
        }
        return nmbr;
    }

    /**
     * Returns the specified date/time as a nicely formatted string representation
     *
     * @param date The date to format
     * @return The formatted date
     */
    public static String formatDate(Date date) {
        // Produces, for example, "3-Mar 1:05 PM" for 13:05 on 3 March, in the time zone of
        // Calendar.getInstance().
        String retString = new String();

        // Extract the date into its component time elements
        String month = "";
        String ext = "AM";

        // Get current time, with fields for the year, month, day of the month, minute, second, etc.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // System's time elements
        int day = calendar.get(Calendar.DATE);
        // HOUR runs from 0 to 11. 0 is shown as 12, so midnight reads 12:00 AM.
        int hour = calendar.get(Calendar.HOUR);
        int monthIndex = calendar.get(Calendar.MONTH);
        int minute = calendar.get(Calendar.MINUTE);

        int ahr = calendar.get(Calendar.AM_PM);

        // Display the month
        switch (monthIndex) {
            case Calendar.JANUARY:
                month = "Jan";
                break;

            case Calendar.FEBRUARY:
                month = "Feb";
                break;

            case Calendar.MARCH:
                month = "Mar";
                break;

            case Calendar.APRIL:
                month = "Apr";
                break;

            case Calendar.MAY:
                month = "May";
                break;

            case Calendar.JUNE:
                month = "Jun";
                break;

            case Calendar.JULY:
                month = "Jul";
                break;

            case Calendar.AUGUST:
                month = "Aug";
                break;

            case Calendar.SEPTEMBER:
                month = "Sep";
                break;

            case Calendar.OCTOBER:
                month = "Oct";
                break;

            case Calendar.NOVEMBER:
                month = "Nov";
                break;

            case Calendar.DECEMBER:
                month = "Dec";
                break;
        }

        ext = (ahr == Calendar.PM) ? "PM" : "AM";

        // Create the date string
        StringBuffer buffer = new StringBuffer();
        buffer.append(day);
        buffer.append("-");
        buffer.append(month);
        buffer.append(" ");

        // Add the hour
        if (hour == 0) {
            hour = 12;
        }
        buffer.append(hour);

        // Minutes
        if (minute < 10) {
            // Minutes below 10 get a leading zero: 5 becomes ":05".
            buffer.append(":0");
        } else {
            buffer.append(":");
        }
        buffer.append(minute);
        buffer.append(" ");
        buffer.append(ext);

        // Set the line
        retString = buffer.toString();

        // Clean up
        calendar = null;
        buffer = null;
        month = null;
        ext = null;
        return retString;
    }

    /**
     * get the id of the message for a given index
     *
     * @param index The index number
     * @return return The file id
     */
    public final int getMessageId(int index) {
        // Maps a list position (0 is newest) to an RMS record id. An out-of-range index throws.
        return ((Integer) messageIds.elementAt(index)).intValue();
    }
}
