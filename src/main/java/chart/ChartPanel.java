package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.JPanel;

/**
   Panel that draws a chart: its title at the top and below it one
   horizontal bar per item, scaled to the largest value, each with its
   label on the left and its value at the end of the bar.

   @see Chart
*/

class ChartPanel extends JPanel {
  private Chart iChart = null;               // chart drawn

  /** Colour of the bars */
  static final Color BARCOLOR = new Color(70, 130, 180);

  private static final int MARGIN = 10;      // space around and between parts

  /** Creates a panel drawing the given chart */
  ChartPanel(Chart chart)  {
    iChart = chart;
    setBackground(Color.white);
  }

  /** Returns the appearance of the chart drawn, which holds its title */
  Appearance appearance()  {
    return iChart.appearance();
  }

  /** Draws the title and the bars */
  public void paintComponent(Graphics g)  {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    Font font = getFont();
    Font titleFont = font.deriveFont(Font.BOLD, font.getSize2D() * 1.5f);
    g2.setFont(titleFont);
    FontMetrics fm = g2.getFontMetrics();
    String title = appearance().title().text();
    // The title's baseline sits one margin plus the ascent below the top.
    int y = MARGIN + fm.getAscent();
    g2.setColor(Color.darkGray);
    // Centered, but never starts left of the margin when the title is wider than the panel.
    g2.drawString(title, Math.max(MARGIN, 
                  (getWidth() - fm.stringWidth(title)) / 2), y);
    y += fm.getDescent() + MARGIN;

    List<Chart.Item> items = iChart.items();
    // With no items only the title is drawn.
    if (items.size() == 0)  {
      return;
    }
    g2.setFont(font);
    fm = g2.getFontMetrics();
    int labelWidth = 0;
    int valueWidth = 0;
    // max starts at 0, so when no value is positive max stays 0 and no bar is drawn.
    double max = 0;
    for (Chart.Item item : items)  {
      labelWidth = Math.max(labelWidth, fm.stringWidth(item.label()));
      valueWidth = Math.max(valueWidth, fm.stringWidth(item.valueText()));
      max = Math.max(max, item.value());
    }
    // rows share the height left under the title, up to 2.5 text lines each
    int rowHeight = Math.min((getHeight() - y - MARGIN) / items.size(), 
                             fm.getHeight() * 5 / 2);
    // At least one text line per row, so with many items the rows run past the bottom of the
    // panel.
    rowHeight = Math.max(rowHeight, fm.getHeight());
    // The bar fills 3/5 of its row and is at least 1 pixel high.
    int barHeight = Math.max(1, rowHeight * 3 / 5);
    int barX = MARGIN + labelWidth + MARGIN;
    // The room left after the labels, the widest value and the margins; 0 when the panel is too
    // narrow.
    int barRoom = Math.max(0, getWidth() - barX - MARGIN - valueWidth - 
                              MARGIN);
    for (Chart.Item item : items)  {
      int barWidth = 0;
      // Zero and negative values get no bar, though their value text is still drawn.
      if (max > 0 && item.value() > 0)  {
        // Bars are proportional to the largest value: with max 20, value 5 and barRoom 200 the bar
        // is 50 wide.
        barWidth = (int)Math.round(item.value() / max * barRoom);
      }
      // Puts the text's baseline so that the text is centered in the row.
      int textY = y + (rowHeight + fm.getAscent() - fm.getDescent()) / 2;
      g2.setColor(Color.black);
      g2.drawString(item.label(), MARGIN, textY);
      g2.setColor(BARCOLOR);
      g2.fillRect(barX, y + (rowHeight - barHeight) / 2, barWidth, 
                  barHeight);
      g2.setColor(Color.black);
      g2.drawString(item.valueText(), barX + barWidth + MARGIN / 2, textY);
      y += rowHeight;
    }
  }
}
