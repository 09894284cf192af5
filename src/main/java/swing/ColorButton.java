package swing;

import java.awt.Font;

import javax.swing.JButton;

import utilt.Utility;

/**
 * Button in the shared colors and font of a program.
 */
public class ColorButton extends JButton {
  /**
   * Bold at the standard 12-point size, made once and shared by every button.
   */
  private static final Font FONTALL = new Font(Font.DIALOG, Font.BOLD, Utility.stdFontSize());

  /** Button without text; the text is set later. */
  public ColorButton() {
    this(null);
  }

  public ColorButton(String label) {
    super(label);
    // Colors come from ColorPanel, so buttons match the panels they sit on.
    setBackground(ColorPanel.backColorAll());
    setForeground(ColorPanel.foreColorAll());
    setFont(FONTALL);
  }

  /** The shared button font. */
  public static Font fontAll() {
    return FONTALL;
  }
}
