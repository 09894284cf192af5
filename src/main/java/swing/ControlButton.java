package swing;

import javax.swing.ImageIcon;

/**
 * Button that controls the program's window rather than running a command; it shows an icon
 * beside its text and is pressed with Alt and its mnemonic.
 */
public class ControlButton extends ColorButton {

  public ControlButton(String text, ImageIcon icon, char mnemonic) {
    super(text);
    // A null icon leaves the button showing text only.
    setIcon(icon);
    setMnemonic(mnemonic);
  }
}
