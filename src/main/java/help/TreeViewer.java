/*
 * Starts the help viewer: reads a serialized HelpPrefs from HelpPrefs.FILENAME, loads the whole
 * help tree, and shows both in a HelpWindow; any failure is printed instead of thrown.
 */
package help;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * TreeViewer reads the preferences and the complete help tree and displays
 * them in a help window.
 */
public class TreeViewer {

    public static void main(String[] args) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(HelpPrefs.FILENAME));
            // The file's first object must be a HelpPrefs, or the cast throws and is caught below.
            HelpPrefs prefs = (HelpPrefs) in.readObject();
            HelpTree tree = HelpTree.readComplete();
            HelpWindow viewer = new HelpWindow(tree, null, prefs);
            viewer.setVisible(true);
        }
        catch (Exception xcp) {
            xcp.printStackTrace();
        }
        finally {
            // in stays null if opening the file failed, so it is closed only when it was opened.
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception xcp) {}
            }
        }
    }
}
