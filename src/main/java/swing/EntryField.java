package swing;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Single-line entry field that remembers the lines entered; the up and down arrows step back and
 * forth through them, and stepping past the newest empties the field.
 */
public class EntryField extends JTextField {
  private ArrayList<String> iHistory = new ArrayList<String>();
  private int iIndex = 0;             // history entry shown; iHistory.size() when none

  public EntryField() {
    getInputMap().put(KeyStroke.getKeyStroke("UP"), "history-back");
    getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "history-forward");
    // Back and forward are the same action with opposite steps.
    getActionMap().put("history-back", new HistoryAction(-1));
    getActionMap().put("history-forward", new HistoryAction(1));
  }

  /** Remembers an entered line and moves the recall point after it. */
  public void addHistory(String entry) {
    iHistory.add(entry);
    // Placing the recall point past the newest entry makes the first UP show that entry.
    iIndex = iHistory.size();
  }

  private class HistoryAction extends AbstractAction {
    private int iStep;

    HistoryAction(int step) {
      iStep = step;
    }

    public void actionPerformed(ActionEvent event) {
      int index = iIndex + iStep;
      // Steps beyond either end are ignored; with three entries, UP stops at index 0 and DOWN at
      // 3, the empty field.
      if (index >= 0 && index <= iHistory.size())  {
        iIndex = index;
        setText(index < iHistory.size() ? iHistory.get(index) : "");
      }
    }
  }
}
