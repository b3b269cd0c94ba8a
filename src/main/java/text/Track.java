package text;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.BundleManager;

/**
 * The texts of one language, read from a *.csr file: an int count, then that many
 * UTF key / UTF value pairs, the key being the text id in decimal.
 */
public final class Track {

    private Hashtable texts = new Hashtable();

    /**
     * A missing or truncated file is only printed: the pairs read before the failure stay, and ids
     * that were never read give null.
     */
    public Track(MIDlet midlet, String path) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(midlet.getClass().getResourceAsStream(BundleManager.rewriteResource2(path)));
            for (int count = in.readInt(); count > 0; --count) {
                String id = in.readUTF();
                texts.put(id, in.readUTF());
            }
        } catch (Exception e) {
            System.out.println("ERROR reading " + path + ": " + e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    public final String getString(int id) {
        // Keys are the decimal text of the id, so id 5 is looked up as "5". An absent id gives
        // null.
        return (String) texts.get(Integer.toString(id));
    }

    public final String getText(int id) {
        return getString(id);
    }
}
