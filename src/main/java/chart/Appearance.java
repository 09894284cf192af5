package chart;

/**
   How a chart appears: its title.

   @see Chart
*/

class Appearance {
  private Title iTitle = null;               // title of the chart

  /** Creates an appearance with the given title */
  Appearance(Title title)  {
    // Keeps the given Title object itself, so later changes to it show in the chart.
    iTitle = title;
  }

  /** Returns the chart's title */
  Title title()  {
    return iTitle;
  }
}
