package swing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose bars show only when the view needs them.
 */
public class StdScrollPane extends JScrollPane {

  public StdScrollPane(Component view) {
    super(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Moves 16 pixels per scroll unit instead of the default 1.
    getVerticalScrollBar().setUnitIncrement(16);
  }
}
