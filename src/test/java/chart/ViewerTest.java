/*
 * Starts the viewer once for the whole class on a temporary tree of charts, then drives its single
 * window through the Swing event thread. It finds components by walking the window's containers,
 * clicks buttons by their text, approves files in the shown chooser, and reads tab titles and the
 * status box. All tests share one viewer, so each test sees the tabs left by the tests before it.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import filedialog.FileChooser;
import help.HelpWindow;
import swing.StatusBox;

/** The viewer's jobs, driven through its window: start-up, Open, Close and Help. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ViewerTest {
  @TempDir static Path Dir;

  static File write(Path dir, String name, String text) throws Exception {
    Files.createDirectories(dir);
    return Files.writeString(dir.resolve(name), text).toFile();
  }

  /** Every component of the given type under the container */
  static <T> List<T> find(Container parent, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : parent.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(find((Container)child, type));
    }
    return found;
  }

  static List<String> titles() throws Exception {
    List<String> titles = new ArrayList<String>();
    // The components are read on the event thread, and the call waits, so the list is complete
    // when it is returned.
    SwingUtilities.invokeAndWait(() -> {
      // The first tabbed pane found in the window is taken to be the one that holds the charts.
      JTabbedPane pane = find(Viewer.singleton(), JTabbedPane.class).get(0);
      for (int i = 0; i < pane.getTabCount(); i++)
        titles.add(pane.getTitleAt(i));
    });
    return titles;
  }

  static void click(String label) throws Exception {
    // Every button with that exact text is clicked, not just the first one found.
    SwingUtilities.invokeAndWait(() -> {
      for (AbstractButton button : find(Viewer.singleton(), AbstractButton.class))
        if (label.equals(button.getText()))
          button.doClick();
    });
  }

  static String status() {
    return StatusBox.obj().getText();
  }

  /** Clicks Open and approves the given files in the chooser it shows */
  static void choose(File... files) throws Exception {
    click("Open");
    // This runs as a second event-thread task after the click, and it acts on any FileChooser
    // window that is showing.
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof FileChooser && window.isShowing()) {
          JFileChooser chooser = find(window, JFileChooser.class).get(0);
          // The chooser must allow picking several files, and its filter must accept the first
          // file offered.
          assertTrue(chooser.isMultiSelectionEnabled() && chooser.getFileFilter().accept(files[0]));
          chooser.setSelectedFiles(files);
          chooser.approveSelection();
        }
    });
  }

  @BeforeAll
  static void start() throws Exception {
    write(Dir, "a.cht", "Beta\nx 1\n");
    write(Dir.resolve("sub"), "z.cht", "Alpha\nx 2\n");
    // With -r, the scan also finds sub/z.cht, so two charts open at start-up.
    Viewer.main(new String[] {"-d", Dir.toString(), "-r"});
  }

  @Test @Order(1)
  void startOpensChartsOfTheTreeInTitleOrder() throws Exception {
    // Tabs follow title order, not file order: a.cht holds "Beta" and is listed after "Alpha".
    assertEquals(List.of("Alpha", "Beta"), titles());
    assertEquals("Chart Viewer Program", Viewer.singleton().getTitle());
    List<String> drawn = new ArrayList<String>();
    for (ChartPanel panel : find(Viewer.singleton(), ChartPanel.class))
      drawn.add(panel.appearance().title().text());
    assertEquals(List.of("Alpha", "Beta"), drawn);
  }

  @Test
  void openAddsChosenChartsRefusingDuplicateTitlesAndReportingBadFiles() throws Exception {
    Path other = Dir.resolve("other");
    // dup.cht is in a different folder from a.cht, yet it is refused because its title matches an
    // open tab.
    choose(write(other, "dup.cht", "Beta\ny 3\n"));
    assertEquals("Chart already opened: Beta", status());
    // One readable file and one bad file are chosen together; the good chart still opens, and the
    // status reports the bad one.
    choose(write(other, "g.cht", "Gamma\ny 3\n"), write(other, "bad.cht", "Bad\ny z\n"));
    assertTrue(titles().contains("Gamma"));
    assertTrue(status().contains("bad.cht") && status().contains("line 2"), status());
  }

  @Test
  void closeClosesTheSelectedTab() throws Exception {
    SwingUtilities.invokeAndWait(() -> find(Viewer.singleton(), JTabbedPane.class).get(0)
                                         .setSelectedIndex(0));
    // The title is read just before closing, because earlier tests may have changed which tab is
    // first.
    String title = titles().get(0);
    click("Close");
    assertFalse(titles().contains(title));
    assertEquals("Closed chart: " + title, status());
  }

  @Test
  void helpShowsTheViewersHelpText() throws Exception {
    click("Help");
    List<Window> shown = new ArrayList<Window>();
    SwingUtilities.invokeAndWait(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof HelpWindow && window.isShowing())
          shown.add(window);
    });
    // The status text is passed as the failure message, so a failed Help click shows its error.
    assertEquals(1, shown.size(), status());
    assertEquals("Chart Viewer Help", ((HelpWindow)shown.get(0)).getTitle());
    Thread.sleep(500);                        // lets the help text paint
    // The help window is disposed, so it is not left showing for the other tests.
    SwingUtilities.invokeAndWait(() -> shown.get(0).dispose());
  }
}
