package chart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

/**
   A bar chart read from a chart file (".cht"). <br>
   A chart file is plain text: its first non-blank line is the chart's
   title; each further non-blank line is an item's label followed by its
   value, the value being the line's last word, e.g. "Fresh apples 12.5".

   @see ChartPanel
*/

class Chart {
  /**
   * Set once by the constructor and never replaced.
   */
  private Appearance iAppearance = null;     // appearance, holding the title
  private LinkedList<Item> iItems = new LinkedList<Item>();
                                             // items in file order

  /** One labelled value of a chart */
  static class Item {
    private String iLabel = null;            // label, may hold spaces
    private String iValueText = null;        // value as written in the file
    private double iValue = 0;               // value

    Item(String label, String valueText, double value)  {
      iLabel = label;
      iValueText = valueText;
      iValue = value;
    }

    /** Returns the label */
    String label()  {
      return iLabel;
    }

    /** Returns the value as written in the chart file */
    String valueText()  {
      return iValueText;
    }

    /** Returns the value */
    double value()  {
      return iValue;
    }
  }

  private Chart(String title)  {
    iAppearance = new Appearance(new Title(title));
  }

  /** Reads a chart file

      @param file the chart file
      @return the chart
      @exception Exception the file cannot be read, has no title, or has a
                 line whose last word is not a number; the message names the
                 file and the line
  */
  static Chart read(File file) throws Exception {
    // Reads the whole file as UTF-8 before parsing.
    List<String> lines = Files.readAllLines(file.toPath(), 
                                            StandardCharsets.UTF_8);
    Chart chart = null;
    int lineNum = 0;
    for (String line : lines)  {
      // Counts blank lines too, so error messages give the line's number in the file, counting
      // from 1.
      lineNum++;
      line = line.trim();
      if (line.length() == 0)  {
        continue;
      }
      // The first non-blank trimmed line becomes the title; every later non-blank line must be an
      // item.
      if (chart == null)  {
        chart = new Chart(line);
        continue;
      }
      // The value is split off at the last space or tab. With neither, the index is -1: the whole
      // line is the value and the label is empty.
      int index = line.lastIndexOf(' ');
      int tab = line.lastIndexOf('\t');
      index = Math.max(index, tab);
      // For "Fresh apples 12.5" the index is 12, the word is "12.5" and the label is "Fresh
      // apples".
      String word = line.substring(index + 1);
      double value = Double.NaN;
      try  {
        value = Double.parseDouble(word);
      }
      catch (NumberFormatException xcp)  {
      }
      // A failed parse leaves NaN. The words "NaN" and "Infinity" parse but are rejected as well,
      // so every stored value is finite.
      if (Double.isNaN(value) || Double.isInfinite(value))  {
        throw new Exception("Chart file " + file.getPath() + " line " + 
                            lineNum + ": \"" + word + "\" is not a number");
      }
      chart.iItems.add(new Item(line.substring(0, index + 1).trim(), word, 
                                value));
    }
    // A file that is empty or holds only blank lines has no title.
    if (chart == null)  {
      throw new Exception("Chart file " + file.getPath() + " has no title");
    }
    return chart;
  }

  /** Returns the appearance of this chart, which holds its title */
  Appearance appearance()  {
    return iAppearance;
  }

  /** Returns the items of this chart in file order */
  List<Item> items()  {
    return iItems;
  }
}
