package swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import mlib.MLogger;
import mlib.MLogging;
import mlib.MProgArgs;

import utilt.GifIconMgr;

/**
 * Main frame of a Swing program: it holds the program's arguments, its icons, its logger and its
 * title, and is sized to the whole screen.
 *
 <p>The arguments, the icons and the single {@link StatusBox} are ready as soon as the
 *  constructor returns, so subclasses may use them while they are built.
 */
public class SwingProgram extends MainFrame {
  /** Border of the program's panels and entry fields. */
  public static final Border STDBORDER = BorderFactory.createCompoundBorder(
      BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));

  private String iProgTitle;
  private MProgArgs iProgArgs = new MProgArgs();
  /**
   * With an empty folder, icons resolve in the swing package, beside this class.
   */
  private GifIconMgr iIconMgr = new GifIconMgr(SwingProgram.class, "");
  private MLogging iLogger = new MLogger.System();

  /** Creates a program without a title of its own; the frame title then serves as one. */
  public SwingProgram() {
    // With no title, progTitle falls back to the frame title.
    this(null);
  }

  /** Creates a program with the given title, e.g. "Chart Viewer Program version 21-May-2026". */
  public SwingProgram(String progTitle) {
    iProgTitle = progTitle;
    // Makes the status box now, so subclass constructors can use it.
    StatusBox.obj();
    // Fills the whole screen from its top-left corner.
    centerRel(1.0, 1.0);
  }

  /** The program's argument definitions and values. */
  public MProgArgs progArgs() {
    return iProgArgs;
  }

  /** The icons found beside this class, e.g. icon("list") for swing/list.gif. */
  public GifIconMgr iconMgr() {
    return iIconMgr;
  }

  /** The program's title: the constructor's, else the frame title; never null. */
  public String progTitle() {
    // The frame title is read at each call, so a later setTitle is picked up.
    String title = (iProgTitle != null) ? iProgTitle : getTitle();
    return (title != null) ? title : "";
  }

  /** The line the status box shows for the title. */
  public String progTitleStr() {
    return progTitle();
  }

  /** The program's logger; standard output until setLogger replaces it. */
  public MLogging logger() {
    return iLogger;
  }

  public void setLogger(MLogging logger) {
    iLogger = logger;
  }
}
