package swing;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JPanel;

/**
 * Panel in the colors that all panels and buttons of a program share.
 */
public class ColorPanel extends JPanel {
  /**
   * System colors follow the platform's look; ColorButton and PanelLabel read these through the
   * getters.
   */
  private static final Color BACKCOLORALL = SystemColor.control;
  private static final Color FORECOLORALL = SystemColor.controlText;

  public ColorPanel() {
    setBackground(BACKCOLORALL);
    setForeground(FORECOLORALL);
  }

  /** The shared background color. */
  public static Color backColorAll() {
    return BACKCOLORALL;
  }

  /** The shared foreground color. */
  public static Color foreColorAll() {
    return FORECOLORALL;
  }
}
