package clp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import swing.ColorPanel;
import swing.ControlButton;
import swing.StatusBox;
import swing.SwingProgram;

/**
 * Base class for GUI programs using clp.
 *
 <p>The program uses the {@link Clp} command processor.
 *
 <p>The program's arguments are:
 *
 <br>rootdir - the root folder of the command files
 <br>startfile - the command file to be run at startup
 <br>logstart - if present, start with the logging panel
 *
 <p>In addition to its expected GUI components, the gui can display rows of buttons that represent this program's
 *    command files (e.g., these commands can be executed by clicking the buttons).
 */

public abstract class AbstractGuiProg extends SwingProgram {
  private MsgPanel iMsgPanel = new MsgPanel();            // status display and window toggle
  static AbstractGuiProg Singleton = null;
  /** Argument that specifies root of command files. */
  public static final String CMDFILESROOTARG = "rootdir";

  /** Argument that specifies startup command file. */
  public static final String STARTCMDFILEARG = "startfile";

  /** Argument that specifies that the entry logger be shown at start up */
  public static final String LOGSTARTARG = "logstart";


  private class WindowHandler extends WindowAdapter  {
    public void windowClosing(WindowEvent event) {
      System.exit(0);
    }
  }

  /** Accesses the singleton of this class; null if not set */
  public static AbstractGuiProg obj() {
    return Singleton;
  }

  /** Creates an instance of this class */
  public AbstractGuiProg() throws Exception {
    super();
    // The command panel must exist before startClp and updateFrame fetch it through
    // CmdPanel.obj().
    CmdPanel.create();
    Clp.AppPanel.singleton().setBackground(SystemColor.window);
    Clp.AppPanel.singleton().setToolTipText("Application Panel");
    getContentPane().setLayout(new BorderLayout());
    addWindowListener(new WindowHandler());
    StatusBox.obj().setShowHadPrevError(false);
    String root = System.getProperty("user.dir");
    progArgs().addArg(CMDFILESROOTARG, "Path of root folder for command files",
                      root,  false, 1, 1);
    progArgs().addArg(STARTCMDFILEARG, "Startup command file", null, false, 1,
                      1);
    // logstart takes no values; only its presence is tested.
    progArgs().addArg(LOGSTARTARG, "Show logging panel at startup", null, false, 0,
                      0);
    this.setIconImage(iconMgr().icon("collapse").getImage());
    Singleton = this;
  }

  /** Optional set-up of the program.
      <p> See also: <code>process()</code>.
  *
  *  <p>Its default implementation does nothing.
  */
  public void setup() throws Exception {
  }

  /** Processes and creates the program.
      <p> See also: <code>setup()</code>.
  */
  public final void process() throws Exception {
    String root = progArgs().argValue(CMDFILESROOTARG,0);
    Clp.obj().setCmdFilesRoot( new File(root));
    // The processor's logger must be wired before the GUI is built and command files begin writing
    // output.
    startClp();
    startGui();
    // gives focus to the application panel
    Clp.AppPanel.singleton().putFocus();
  }

  /** Outputs <code>msg</code> to the status bar. */
  public void showMsg(String msg) {
    StatusBox.obj().showMsg( msg, false);
  }

  private void startGui() throws Exception {
    // start gui processing
    if (progTitle().length() > 0)  {
       StatusBox.obj().showMsg(progTitleStr(), false);
    }
    boolean logStart = progArgs().argSupplied(LOGSTARTARG);
    getContentPane().setLayout(new BorderLayout());
    updateFrame(logStart);
    setVisible(true);
    CmdPanel.obj().requestFocus();
    try {
      // Command-file failures are shown in the status bar rather than ending the program, and the
      // cursor is reset.
      Clp.obj().runInitCmdFile();
      if (progArgs().argSupplied(STARTCMDFILEARG))  {
        String name = progArgs().argValue(STARTCMDFILEARG, 0);
        Clp.obj().runStartCmdFile(name);
        // A start file may change state such as the panel height, so the frame is rebuilt after it
        // runs.
        updateFrame(logStart);
      }
    }
    catch (Exception xcp)  {
      StatusBox.obj().showMsg(xcp.toString(), true);
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

  }

  private void startClp() throws Exception  {
    Clp clp = Clp.obj();
    String root = progArgs().argValue(CMDFILESROOTARG,0);
    // A null root falls back to the working directory.
    if (root == null)  {
      root = System.getProperty("user.dir");
    }
    clp.setCmdFilesRoot( new File(root));
    CmdPanel.obj().setLinked(clp.fileLogger());
    setLogger(CmdPanel.obj());
    clp.setLogger(CmdPanel.obj());
    logger().writeln(clp.toString(), false);
  }

  void updateFrame(boolean logStart)  {
    CmdPanel cmdPanel = CmdPanel.obj();
    Container contentPane = getContentPane();
    // The frame is rebuilt from empty each time, so repeated calls do not stack components.
    contentPane.removeAll();
    contentPane.add(iMsgPanel, BorderLayout.NORTH);
    if (logStart)  {
      iMsgPanel.setLogWindowOpen(true);
      contentPane.add(cmdPanel, BorderLayout.CENTER);
      StatusBox.obj().showMsg("Displaying logging panel", false);
    }
    else  {
      iMsgPanel.setLogWindowOpen(false);
      contentPane.add(Clp.AppPanel.singleton(), BorderLayout.CENTER);
      // The command panel is shown under the application panel only for the default button panel.
      if (Clp.AppPanel.singleton() instanceof DefaultAppPanel)  {
        contentPane.add(cmdPanel, BorderLayout.SOUTH);
      }
      StatusBox.obj().showMsg("Displaying Application panel", false);
    }
    Object parm = Clp.obj().state().parm(Clp.State.APPANELPARM);
    // "%appanel" is the percent of screen height given to the application panel; the command panel
    // gets the rest. For example, 30 on a 1000-pixel screen leaves the command panel 700 pixels.
    if (!parm.equals(Clp.State.PARMNOTFOUND))  {
      int height = (Integer)parm;
      float cmdPanelFrac = (1.0f - ((1.0f*height)/100.0f));
      Dimension size = CmdPanel.obj().getPreferredSize();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      size.height = (int)(screen.height*cmdPanelFrac);
      CmdPanel.obj().setPreferredSize(size);
    }
    CmdPanel.obj().requestFocus();
    contentPane.validate();
    contentPane.repaint();
    cmdPanel.gotoLogEnd();
  }

  void setView(boolean toLog)  {
    iMsgPanel.setView(toLog);
  }
  // message panel; top of GUI
  private class MsgPanel extends ColorPanel {
    private JButton jWinButton = null;
    private boolean iLogWindowOpen = true;
    CmdButtonHandler iHandler = new CmdButtonHandler();

    /** Handles the window button event. */
    class CmdButtonHandler implements ActionListener  {
       public void actionPerformed(ActionEvent event)  {
         // Flips the view state and rebuilds the frame, keeping the button and the displayed panel
         // in step.
         iLogWindowOpen = !iLogWindowOpen;
         AbstractGuiProg.this.updateFrame(iLogWindowOpen);
       }
    }
    MsgPanel()  {
      super();
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(StatusBox.obj());
      add(cmdWinButton());
    }

    void setLogWindowOpen(boolean isOpen)  {
      iLogWindowOpen = isOpen;
    }
    /**
     * Toggles only when the requested view differs from the current one, so a repeated request
     * changes nothing.
     */
    void setView(boolean toLog)  {
      if (toLog && !iLogWindowOpen)  {
        iHandler.actionPerformed(new ActionEvent(jWinButton, 0, ""));
      }
      else  {
        if (!toLog && iLogWindowOpen)  {
          iHandler.actionPerformed(new ActionEvent(jWinButton, 0, ""));
        }
      }
    }
    private JButton cmdWinButton()  {
      // The button is built once and reused on later calls.
      if (jWinButton == null)  {
        ImageIcon icon = AbstractGuiProg.this.iconMgr().icon("list");
        jWinButton = new ControlButton("Toggle window display", icon, 'c');
        jWinButton.setEnabled(true);
        jWinButton.addActionListener(iHandler);
        jWinButton.setToolTipText("Toggle window display");
      }
      return jWinButton;
    }
  }

}
