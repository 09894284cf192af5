package utilt;

import javax.swing.ImageIcon;

/**
 * Loads GIF icons kept as resources beside a class.
 */
public class GifIconMgr {
  private Class<?> iAnchor;
  private String iFolder;

  /**
   * @param cls class beside which the icons are found
   * @param dir folder of the icons relative to that class, "" for the class's own
   */
  public GifIconMgr(Class<?> cls, String dir) {
    iAnchor = cls;
    iFolder = dir;
  }

  /** The icon <code>dir + name + ".gif"</code>, e.g. icon("list") loads list.gif. */
  public ImageIcon icon(String name) {
    // Names resolve against the anchor class's package; a non-empty folder needs a trailing slash,
    // as "icons" + "list" gives "iconslist.gif".
    return new ImageIcon(iAnchor.getResource(iFolder + name + ".gif"));
  }
}
