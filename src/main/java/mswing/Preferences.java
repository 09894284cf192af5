package mswing;

import java.awt.Font;

import utilt.Utility;

/**
   Appearance preferences of a Swing program.
*/

public class Preferences {
  /**
   * Made once per object at the standard 12-point size; menuFont returns this same Font.
   */
  private Font iMenuFont = new Font(Font.DIALOG, Font.PLAIN, 
                                    Utility.stdFontSize());
                                             // font of menus and dialogs

  /** Returns the font for menus and dialogs */
  public Font menuFont()  {
    return iMenuFont;
  }
}
