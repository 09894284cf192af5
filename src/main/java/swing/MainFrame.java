package swing;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Top-level frame of a program or of one of its windows.
 */
public class MainFrame extends JFrame {

  /**
   * Sizes the frame to the given share of the screen and centers it on the screen; for example
   * (0.75, 0.75) takes three quarters of its width and height.
   */
  public void centerRel(double widthFraction, double heightFraction) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The cast truncates; a 1920x1080 screen at (0.75, 0.75) gives 1440x810 placed at (240, 135).
    int width = (int)(screen.width*widthFraction);
    int height = (int)(screen.height*heightFraction);
    setBounds((screen.width - width)/2, (screen.height - height)/2, width, height);
    // Lays out the children at the new size.
    validate();
  }
}
