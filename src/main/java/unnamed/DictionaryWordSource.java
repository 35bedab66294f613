package unnamed;

import java.util.Vector;

public final class DictionaryWordSource extends Dictionary {
    private Vector entries;
    private String fileName;
    private String[] lines;
    private StringUtils fileReader = new StringUtils();
    private boolean loaded = false;

    public DictionaryWordSource(String fname, String displayName) {
        fileName = fname;
        storeName = displayName;
        entries = new Vector(1, 1);
    }

    public final boolean isLoaded() {
        if (lines == null) {
            lines = fileReader.readLines(fileName);
        }
        // The entries are parsed once; a later call only reports the result.
        if (lines != null && !loaded) {
            int size = lines.length;
            for (int i = 0; i < size; i++) {
                // Each line needs at least three tab-separated fields, and the third must parse as
                // a byte (-128 to 127).
                String[] tokens = StringUtils.split(lines[i], "\t");
                entries.addElement(new ListItem(tokens[0], tokens[1], Byte.parseByte(tokens[2])));
            }
            loaded = true;
        }
        System.out.println("File read and stored in dictionaryWords");
        // Returns false when the file yields no lines.
        return loaded;
    }

    public final Reportable openIterator() {
        return new VectorIterator(entries);
    }

    /**
     * Increments the usage count of the first entry in currentBucket whose word matches
     * exactly. With no match nothing changes.
     */
    public final void markUsed(String word) {
        for (int i = 0; i < currentBucket.size(); i++) {
            ListItem entry = (ListItem) currentBucket.elementAt(i);
            if (entry.word.equals(word)) {
                entry.usageCount++;
                currentBucket.setElementAt(entry, i);
                return;
            }
        }
    }
}
