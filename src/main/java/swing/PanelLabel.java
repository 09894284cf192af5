package swing;

import javax.swing.JLabel;

/**
 * Label on a panel; it is opaque, so a background color given to it shows.
 */
public class PanelLabel extends JLabel {

  public PanelLabel(String text) {
    super(text);
    setOpaque(true);
    // Set explicitly, since the opaque label would otherwise paint its default background.
    setBackground(ColorPanel.backColorAll());
  }
}
