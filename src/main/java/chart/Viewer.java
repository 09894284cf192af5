/*
 * Shows charts in a Swing window with one tab per chart. main builds the frame, which defines the
 * d and r arguments, then parses the command line and calls start, which reads every .cht file
 * found under the d directory, sorts the charts by title and passes each to showChart. showChart
 * opens a tab only when no tab already carries the chart's title. The Open button builds a file
 * chooser whose ChooserHandler sends each selected file through the same showChart path. Close
 * removes the selected tab from both the tabbed pane and iPanels, and TabbedHandler redisplays a
 * tab when it is selected.
 */
package chart;

import filedialog.FileChooser;
import filedialog.FileChooserFilter;
import filedialog.FilePopupObject;

import help.HelpPrefs;
import help.HelpWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mlib.MWildcard;

import mswing.Preferences;

import swing.ColorButton;
import swing.ColorPanel;
import swing.StatusBox;
import swing.SwingProgram;

import utilt.Utility;

/**
   The chart viewer is a graphical interface that can be used to <br>
   view the charts found in a directory or set of directories.

   @see ChartPanel
*/

public class Viewer extends SwingProgram {
  /**
   * Each tab's title is its chart's title, and showChart matches on these titles to decide whether
   * a chart is already open.
   */
  private JTabbedPane iTabbedPane = new JTabbedPane();
                                             // tabbed pane holding all of the
                                             //  JPanels containing the charts
                                             //  each tab for one chart
  private FileChooser iChooser = null;
  /**
   * Panels are appended as charts open and removed as CloseHandler closes them.
   */
  private LinkedList<TabPanel> iPanels = new LinkedList<TabPanel>();
                                             // JPanels containing the charts
  private static Viewer Singleton = null;

  /** Accesses the singleton of this class; null if not set */
  public static Viewer singleton()  {
    // Assigned as the last step of the constructor, so this stays null until a Viewer has been
    // fully built.
    return Singleton;
  }
  /** Name of this program. */
  public static final String PROGNAME = "Chart Viewer Program";

  /** Version of this program. */
  public static final String VERSION = "21-May-2026";

  // title that appears on all program windows
  private static final String PROGTITLE = PROGNAME + " version " + VERSION;


  /**
   * The start-up directory; the constructor defaults it to the working directory and start reads
   * only its first value.
   */
  private static final String DIRARG = "d";   // directory of other charts arg
  /**
   * Its presence alone turns on recursion in start; the value itself is never read.
   */
  private static final String RECURSEARG = "r";   // recurse sub-directories arg

  /**
   * Used only by the Open chooser's filter; start matches the same extension with its own "*.cht"
   * wildcard.
   */
  private static final String[] CHARTEXTS = {".cht"};



  private class WindowHandler extends WindowAdapter  {
    public void windowClosing(WindowEvent event) {
      System.exit(0);
    }
  }

  /**
   * Registered only at the end of start, so it reacts only to tab changes made after start-up.
   */
  private class TabbedHandler implements ChangeListener {
    public void stateChanged(ChangeEvent event) {
      // Yields null when no tab is left, for example after the last chart is closed.
      TabPanel tabPanel = (TabPanel)iTabbedPane.getSelectedComponent();
      if (tabPanel != null)  {
        tabPanel.reset();
      }
    }
  }
  /**
   * Acts on the tab that is selected when the button is pressed; with no tabs open it does
   * nothing.
   */
  private class CloseHandler implements ActionListener {
    public void actionPerformed(ActionEvent event)  {
      TabPanel tabPanel = (TabPanel)iTabbedPane.getSelectedComponent();
      if (tabPanel != null)  {
        iTabbedPane.remove(tabPanel);
        // Removing the panel from iPanels as well keeps that list matched to the open tabs.
        iPanels.remove(tabPanel);
        StatusBox.obj().showMsg("Closed chart: " + 
                                tabPanel.chartTitle(), false);
      }
    }
  }
  /**
   * A failure to build or show the help window is shown in the status box and does not propagate
   * to the Swing event thread.
   */
  private class HelpHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      HelpWindow window = null;
      try  {
        window = new HelpWindow("Chart Viewer Help", "help.txt", null, 
                                new HelpPrefs());
        window.centerRel(0.7, 0.6);
        window.setVisible(true);
      }
      catch (Exception xcp)  {
        StatusBox.obj().showMsg("Unable to display help", true);
      }
    }
  }
  /**
   * A new chooser is built on each click and replaces iChooser; pref supplies only the menu font,
   * and the chooser is given its own Preferences object.
   */
  private class FileHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      FileChooserFilter filter = new FileChooserFilter(CHARTEXTS, false, true, 
                                                       "chart files");
      Preferences pref = new Preferences();
      iChooser = new FileChooser(new Preferences(), filter, false, false, true, 
                                 Viewer.this, false);
      iChooser.center(.7, .7);
      iChooser.setFont(pref.menuFont());
      // The listener is attached before the chooser is shown, so no selection can arrive
      // unhandled.
      iChooser.addListener(new ChooserHandler());
      iChooser.setTitle("Select chart");
      iChooser.setVisible(true);
    }
  }
  private class ChooserHandler implements FileChooser.Listener {
    public void selected(FileChooser.Event event) {
      LinkedList<FilePopupObject> selections = event.selections();
      FilePopupObject obj = null;
      if ((selections != null) && (selections.size() > 0))  {
        Iterator<FilePopupObject> iter = selections.iterator();
        // Each selected file is read on its own, so an unreadable file is reported and the loop
        // carries on with the next selection.
        while (iter.hasNext())  {
          obj = iter.next();
          try  {
            // The selection's name is used directly as the file path.
            Chart chart = Chart.read(new File(obj.getName()));
            showChart(chart);
          }
          catch (Exception xcp)  {
            StatusBox.obj().showMsg(xcp.toString(), true);
          }
        }
      }
    }
    public void message(FileChooser.Event event) {
      StatusBox.obj().showMsg(event.msg(), false);
    }
  }
  private class TabPanel extends ColorPanel {
    private ChartPanel iChartPanel = null;

    TabPanel(ChartPanel chartPanel)  {
      super();
      iChartPanel = chartPanel;
      setLayout(new BorderLayout());
      add(chartPanel, BorderLayout.CENTER);      
    }

    /** Returns this tab's chart title */
    String chartTitle()  {
      // Supplies the title used in the close message; it reads the same title text that labels the
      // tab.
      return iChartPanel.appearance().title().text();
    }

    // replaces the chart panel and redisplays it
    void reset()  {
      // The same chart panel is taken out and put back, then repainted and laid out again, so the
      // selected chart is drawn afresh.
      removeAll();
      add(iChartPanel, BorderLayout.CENTER);
      iChartPanel.repaint();
      validate();
    }
  }
    /** Creates an instance of this class

        @param argv standard array of command-line arguments
    */
    public static void main(String[] argv) {
      // Order matters: the constructor defines the arguments before parse reads them, and start
      // loads the charts only after the frame is visible.
      try  {
        Viewer viewer = new Viewer();
        viewer.progArgs().parse(argv);  // interprets the command's arguments       
        viewer.setVisible(true);
        viewer.start();
      }
      catch (NullPointerException xcp) {
        xcp.printStackTrace();
      }
      catch (Exception xcp) {
        System.out.println(Utility.xcpMsg(xcp));
      }
    }

    /**
     * Builds the content: the tabbed pane fills the centre and a horizontal bar across the top
     * holds the Open, Close and Help buttons followed by the status box.
     */
    private ColorPanel mainPanel()  {
      ColorPanel main = new ColorPanel();
      main.setLayout(new BorderLayout());
      main.add(iTabbedPane, BorderLayout.CENTER);

      ColorPanel top = new ColorPanel();
      top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
      ColorButton openButton = new ColorButton("Open");
      openButton.setToolTipText("Open a chart or charts");
      openButton.addActionListener(new FileHandler());
      top.add(openButton);
      ColorButton closeButton = new ColorButton("Close");
      closeButton.setToolTipText("Close the current chart");
      closeButton.addActionListener(new CloseHandler());
      top.add(closeButton);
      ColorButton helpButton = new ColorButton("Help");
      helpButton.setToolTipText("Show help");
      helpButton.addActionListener(new HelpHandler());
      top.add(helpButton);
      top.add(StatusBox.obj());
      top.setBorder(SwingProgram.STDBORDER);
      main.add(top, BorderLayout.NORTH);
      return main;
    }

    private void start() throws Exception {
      // Nothing is loaded at start-up unless the d argument counts as supplied.
      if (progArgs().argSupplied(DIRARG))  {
        File dir = new File(progArgs().argValue(DIRARG, 0).trim());
        LinkedList<File> files = new LinkedList<File>();
        boolean recurse = progArgs().argSupplied(RECURSEARG);
        // Collects every .cht file in dir, and in its subdirectories too when r is present.
        Utility.obtainFiles(files, new MWildcard("*.cht"), dir, recurse);

        Iterator<File> iter = files.iterator();
        TreeMap<String, Chart> ordered = new TreeMap<String, Chart>();
        Chart chart;
        File file;
        while (iter.hasNext())  {
          file = iter.next();
          // A chart that fails to read throws out of start, and main then prints the error.
          chart = Chart.read(file);
          // Keyed by title, so two files titled "Sales" leave only the one read last in the map.
          ordered.put(chart.appearance().title().text(), chart);
        }
        Iterator<Map.Entry<String, Chart>> entryIter = ordered.entrySet().iterator();
        Map.Entry<String, Chart> entry;
        // TreeMap iterates in ascending title order, so the start-up tabs appear sorted
        // alphabetically by title.
        while (entryIter.hasNext())  {
          entry = entryIter.next();
          chart = entry.getValue();
          showChart(chart);
        }
      }
      // The change listener is added only after the startup tabs exist, so adding them fires no
      // reset; tabs opened later through Open are reset when selected.
      iTabbedPane.addChangeListener(new TabbedHandler());
    }

    /**
     * Opens a tab for chart unless a tab with the same title already exists; in that case it only
     * reports that the chart is already open.
     */
    private void showChart(Chart chart) throws Exception {
      String chartTitle = chart.appearance().title().text();
      int numTabs = iTabbedPane.getTabCount();
      boolean tabExists = false;
      String title;
      // The scan stops at the first matching tab.
      for (int i=0; i < numTabs && !tabExists; i++)  {
        title = iTabbedPane.getTitleAt(i);
        // Titles must match exactly, including case.
        tabExists = chartTitle.equals(title);
      }
      if (!tabExists)  {
        ChartPanel chartPanel = new ChartPanel(chart);
        TabPanel tabPanel = new TabPanel(chartPanel);
        // The tab is labelled with the chart title, which keeps the duplicate check in this method
        // working for later calls.
        iTabbedPane.addTab(chart.appearance().title().text(), null, tabPanel, 
                           null);
        iPanels.add(tabPanel);
        chartPanel.repaint();
        StatusBox.obj().showMsg("Opened chart: " + chartTitle, false);
      }
      else  {
        StatusBox.obj().showMsg("Chart already opened: " + chartTitle, false);
      }
    }

    private Viewer() throws Exception  {
      super(Viewer.PROGTITLE);
      setTitle(Viewer.PROGNAME);
      addWindowListener(new WindowHandler());
      // The window opens maximized in both width and height.
      setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
      StatusBox.obj().showMsg(PROGTITLE, false);

      // defines this command's arguments
      String curDir = System.getProperty("user.dir");
      // These definitions must exist before main parses argv; d takes exactly one value.
      progArgs().addArg(DIRARG,  "Directory of charts to open at startup", 
                        curDir, false, 1, 1);
      progArgs().addArg(RECURSEARG,  "Recurse to child directories","default", 
                        false, 1, 1);
      getContentPane().add(mainPanel());

      Singleton = this;
    }
}
