package chart;

/**
   The title of a chart.

   @see Appearance
*/

class Title {
  private String iText = null;               // text of the title

  /** Creates a title with the given text */
  Title(String text)  {
    // Kept as given; Chart passes the trimmed first non-blank line.
    iText = text;
  }

  /** Returns the text of this title */
  String text()  {
    return iText;
  }
}
