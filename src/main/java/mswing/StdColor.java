package mswing;

import java.awt.Color;

/**
 * Named colors beyond those of java.awt.Color.
 */
public class StdColor {
  public static final Color LIGHTBLUE = new Color(173, 216, 230);

  /**
   * Private constructor: the class only holds constants and is not instantiated.
   */
  private StdColor() {
  }
}
