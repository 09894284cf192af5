/*
 * Each test writes a .cht file into a fresh temporary folder and reads it with Chart.read. The
 * tests check the parsed title and items, the messages for bad files, and how many bars ChartPanel
 * paints and how wide they are.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The .cht format, its errors, and the drawing of a chart. */
class ChartTest {
  @TempDir Path iDir;

  private File write(String name, String text) throws Exception {
    return Files.writeString(iDir.resolve(name), text).toFile();
  }

  @Test
  void readTakesFirstLineAsTitleAndLastWordOfEachOtherAsValue() throws Exception {
    // The leading blank line is skipped and the title is trimmed. A label may contain spaces and
    // may be separated from its value by a tab, and the value is read as a double, so "120" comes
    // back as "120.0".
    Chart chart = Chart.read(write("f.cht", "\n  Fruit sold \n\nBlood oranges\t45.5\n Apples 120 \n"));
    assertEquals("Fruit sold", chart.appearance().title().text());
    List<String> items = new ArrayList<String>();
    for (Chart.Item item : chart.items())
      items.add(item.label() + "=" + item.value());
    assertEquals(List.of("Blood oranges=45.5", "Apples=120.0"), items);
  }

  @Test
  void readErrorsNameTheFileAndLine() throws Exception {
    String msg = assertThrows(Exception.class,
        () -> Chart.read(write("bad.cht", "T\nA 1\n\nPears many\n"))).getMessage();
    assertTrue(msg.contains("bad.cht") && msg.contains("line 4"), msg);
    msg = assertThrows(Exception.class,
        () -> Chart.read(write("nan.cht", "T\nA NaN\n"))).getMessage();
    assertTrue(msg.contains("nan.cht") && msg.contains("line 2"), msg);
    msg = assertThrows(Exception.class,
        () -> Chart.read(write("blank.cht", " \n\n"))).getMessage();
    assertTrue(msg.contains("blank.cht") && msg.contains("no title"), msg);
  }

  @Test
  void panelDrawsOneBarPerPositiveItemScaledToTheLargest() throws Exception {
    ChartPanel panel = new ChartPanel(Chart.read(write("c.cht", "T\nA 10\nB 5\nC 0\n")));
    panel.setSize(600, 300);
    BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
    // Painting into an image lets the test count pixels; only pixels exactly in BARCOLOR count as
    // bar pixels.
    panel.paint(image.getGraphics());
    List<Integer> bars = new ArrayList<Integer>();
    int prev = 0;
    for (int y = 0; y < 300; y++) {
      int width = 0;
      for (int x = 0; x < 600; x++)
        if (image.getRGB(x, y) == ChartPanel.BARCOLOR.getRGB())
          width++;
      // A bar is recorded at its first row, where the row before had no bar pixels, and its width
      // is that row's count.
      if (width > 0 && prev == 0)
        bars.add(width);
      prev = width;
    }
    assertEquals(2, bars.size(), bars.toString());
    // C has value 0 and draws no bar, so there are two bars; B's bar must be half as wide as A's,
    // within one pixel.
    assertEquals(bars.get(0) / 2.0, bars.get(1), 1.0);
  }
}
