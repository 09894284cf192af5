package filedialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import mswing.Preferences;

/**
   A dialog for choosing files, around Swing's JFileChooser. <br>
   When the choice is approved each listener's selected() is called with
   the chosen files; when it is cancelled, message() tells so. Either way
   the dialog then closes.
*/

public class FileChooser extends JDialog {
  private JFileChooser iChooser = null;      // the chooser shown
  private LinkedList<Listener> iListeners = new LinkedList<Listener>();
                                             // told of selections

  /** Told of the files chosen and of messages for the user */
  public interface Listener extends java.util.EventListener {
    /** Called with the chosen files */
    void selected(Event event);

    /** Called with a message for the user */
    void message(Event event);
  }

  /** The files chosen, or a message */
  public static class Event extends java.util.EventObject {
    private LinkedList<FilePopupObject> iSelections = null;
                                             // chosen files; null for a msg
    private String iMsg = null;              // message; null for a selection

    Event(Object source, LinkedList<FilePopupObject> selections, String msg) {
      super(source);
      iSelections = selections;
      iMsg = msg;
    }

    /** Returns the chosen files, one object each; null for a message */
    public LinkedList<FilePopupObject> selections()  {
      return iSelections;
    }

    /** Returns the message; null for a selection */
    public String msg()  {
      return iMsg;
    }
  }

  /** Creates the dialog, starting in the working directory

      @param prefs appearance preferences; its menu font is used
      @param filter the files offered
      @param dirsOnly true to choose folders instead of files
      @param save true for a save dialog instead of an open dialog
      @param multiple true to allow several files to be chosen
      @param owner the frame owning the dialog
      @param modal true to block the owner while the dialog is open
  */
  public FileChooser(Preferences prefs, FileChooserFilter filter, 
                     boolean dirsOnly, boolean save, boolean multiple, 
                     Frame owner, boolean modal)  {
    super(owner, modal);
    // Browsing starts in the working directory.
    iChooser = new JFileChooser(System.getProperty("user.dir"));
    iChooser.setFileFilter(filter);
    iChooser.setFileSelectionMode(dirsOnly ? JFileChooser.DIRECTORIES_ONLY 
                                           : JFileChooser.FILES_ONLY);
    iChooser.setDialogType(save ? JFileChooser.SAVE_DIALOG 
                                : JFileChooser.OPEN_DIALOG);
    iChooser.setMultiSelectionEnabled(multiple);
    iChooser.addActionListener(new ChooserHandler());
    getContentPane().add(iChooser, BorderLayout.CENTER);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Set last, so the font reaches every part the chooser already holds.
    setFont(prefs.menuFont());
  }

  private class ChooserHandler implements ActionListener {
    public void actionPerformed(ActionEvent event)  {
      // Closes the dialog before any listener is told, on approval and on cancel alike.
      dispose();
      // Any command other than approval, such as cancel, gives the message instead of a selection.
      if (JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()))  {
        File[] files = iChooser.getSelectedFiles();
        // With multi-selection off, getSelectedFiles can be empty while getSelectedFile holds the
        // choice. If both are empty, the listeners get an empty list.
        if (files.length == 0 && iChooser.getSelectedFile() != null)  {
          files = new File[] {iChooser.getSelectedFile()};
        }
        LinkedList<FilePopupObject> selections = 
          new LinkedList<FilePopupObject>();
        for (File file : files)  {
          selections.add(new FilePopupObject(file));
        }
        // One event, holding one list, goes to every listener in the order they were added.
        Event selected = new Event(FileChooser.this, selections, null);
        for (Listener listener : iListeners)  {
          listener.selected(selected);
        }
      }
      else  {
        Event msg = new Event(FileChooser.this, null, "No file chosen");
        for (Listener listener : iListeners)  {
          listener.message(msg);
        }
      }
    }
  }

  /** Adds a listener told of the files chosen */
  public void addListener(Listener listener)  {
    iListeners.add(listener);
  }

  /** Sizes the dialog to the given fractions of the screen and centers it */
  public void center(double widthFraction, double heightFraction)  {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Sizes are truncated; 0.5 of a 1920 pixel wide screen gives 960.
    setSize((int)(screen.width * widthFraction), 
            (int)(screen.height * heightFraction));
    // Relative to null centers the dialog on the screen.
    setLocationRelativeTo(null);
  }

  /** Sets the font of the dialog and of all of the chooser's parts */
  public void setFont(Font font)  {
    super.setFont(font);
    // iChooser is null until the constructor assigns it, so earlier calls set only the dialog's
    // own font.
    if (iChooser != null)  {
      setFontAll(iChooser, font);
    }
  }

  /**
   * Walks the whole component tree so that nested buttons, lists and fields get the font; parts
   * added later keep their own.
   */
  private static void setFontAll(Component comp, Font font)  {
    comp.setFont(font);
    if (comp instanceof Container)  {
      for (Component child : ((Container)comp).getComponents())  {
        setFontAll(child, font);
      }
    }
  }
}
