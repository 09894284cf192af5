package swing;

import java.awt.Color;

import javax.swing.JTextField;

import mlib.MAppMsg;

/**
 * One-line status display of a program; there is one per program, reached through obj().
 *
 <p>Error messages show in red. While "had previous error" is shown, the tool tip of a plain
 *  message that follows an error still holds that error.
 */
public class StatusBox extends JTextField {
  private static StatusBox Singleton = null;
  private boolean iShowHadPrevError = true;
  private String iPrevError = null;

  /** The single status box, created on first use. */
  public static StatusBox obj() {
    // Created lazily; the SwingProgram constructor calls this so the box exists before subclasses
    // build.
    if (Singleton == null)  {
      Singleton = new StatusBox();
    }
    return Singleton;
  }

  private StatusBox() {
    setEditable(false);
    setColumns(40);
    setBorder(SwingProgram.STDBORDER);
  }

  /** Replaces the message shown; <code>error</code> marks a failure. */
  public void showMsg(String msg, boolean error) {
    setText(msg);
    // Caret at the start, so a long message shows its beginning rather than its end.
    setCaretPosition(0);
    setForeground(error ? Color.red : Color.black);
    // A plain message keeps the last error; only a new error replaces it.
    iPrevError = error ? msg : iPrevError;
    // The tool tip shows the last error even while that error itself is displayed.
    setToolTipText((iShowHadPrevError && iPrevError != null) ? "Previous error: " + iPrevError : null);
  }

  /** Shows an application message, with its own error flag. */
  public void showMsg(MAppMsg msg) {
    showMsg(msg.formatted(), msg.isError());
  }

  public void setShowHadPrevError(boolean show) {
    iShowHadPrevError = show;
  }
}
