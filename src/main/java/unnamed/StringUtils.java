package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Static string helpers.
 */
public final class StringUtils {
    /** Returns true if the string contains a character outside the 8-bit range. */
    public static boolean hasWideChar(String str) {
        char[] c = str.toCharArray();
        for (int k = 0; k < c.length; k++) {
            // A nonzero high byte means the char is above U+00FF. U+00E9 passes, and U+0416
            // returns true.
            int h = (c[k] >> 8) & 0xff;
            if (h != 0)
                return true;
        }
        return false;
    }

    /** Returns an array of strings, split on the specified sequence, such as a Carriage
     * Return.
     * */
    public static final String[] split(String body, String sequence) {
        // Empty fields are kept: split("a,,b,", ",") gives "a", "", "b", "". An empty body gives
        // one empty string. sequence must be non-empty, or pos never advances.
        Vector v = new Vector();
        int pos = 0;
        while (pos < body.length()) {
            int ret = body.indexOf(sequence, pos);
            if (ret != -1) {
                v.addElement(body.substring(pos, ret));
                pos = ret + sequence.length();
            } else
                break;
        }
        v.addElement(body.substring(pos));
        String[] children = new String[v.size()];
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++)
                children[i] = (String) v.elementAt(i);
        }
        return children;
    }

    /**
     * Reads a stream to its end and closes it. A resource in an archive may tell less than its
     * length through available(), and one read may return less than was asked for.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Returns the non-empty lines of a UTF-8 resource, or null when it cannot be read. */
    public final String[] readLines(String path) {
        try {
            String[] lines = split(new String(readAll(getClass().getResourceAsStream(path)), "UTF-8"), "\n");
            Vector kept = new Vector();
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].endsWith("\r") ? lines[i].substring(0, lines[i].length() - 1) : lines[i];
                if (line.length() > 0) {
                    kept.addElement(line);
                }
            }
            String[] result = new String[kept.size()];
            kept.copyInto(result);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
