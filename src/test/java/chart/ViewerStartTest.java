package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The directory scan at start-up: without -r it stays in the directory; with it, an
    unreadable chart below stops the start-up with its error printed. */
class ViewerStartTest {
  @TempDir Path iDir;

  @Test
  void scanRecursesOnlyWithRAndAnUnreadableChartStopsTheStart() throws Exception {
    ViewerTest.write(iDir, "a.cht", "Top\nx 1\n");
    ViewerTest.write(iDir.resolve("sub"), "bad.cht", "Bad\nx\n");
    // Without -r only a.cht is read; the bad chart below is not reached.
    Viewer.main(new String[] {"-d", iDir.toString()});
    assertEquals(List.of("Top"), ViewerTest.titles());
    // Viewer is a singleton, so the first window is disposed before the second start.
    Viewer.singleton().dispose();

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The start-up error is printed to standard output; the finally restores it even if main
    // throws.
    System.setOut(new PrintStream(printed, true));
    try {
      Viewer.main(new String[] {"-d", iDir.toString(), "-r"});
    }
    finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("bad.cht") && printed.toString().contains("line 2"),
               printed.toString());
    // No tabs: the failed start opens none of the charts.
    assertEquals(List.of(), ViewerTest.titles());
  }
}
