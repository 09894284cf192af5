package swing;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Small label that reports a state through both its text and its background color, so it is
 * opaque and shows its background.
 */
public class Indicator extends JLabel {

  public Indicator() {
    // A label is transparent by default, so its background would not paint.
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
    setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
  }
}
