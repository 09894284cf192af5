/*
 * Holds the colors, fonts, tree icons, emphasis style, bullet size and indent used when help is
 * displayed, each exposed through a getter and, for most, a setter. The constructor builds the
 * three fonts from one standard size and loads the leaf and parent icons, while the other fields
 * take their initial values from their declarations. Run standalone, main serializes a default
 * instance to help.prefs in the working directory, so the whole object, fonts and icons included,
 * must stay serializable.
 */
package help;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.ImageIcon;

import utilt.GifIconMgr;
import utilt.Utility;

/**
 * Preferences for displaying help.
 **/
public class HelpPrefs implements Serializable
{
   public enum Emphasis {ITALIC, BOLD, BOTH}

   /**
    * The text and background colors start from the platform's window colors, while the highlight
    * colors are fixed.
    */
   private Color  iTextColor   = SystemColor.windowText;
   private Color  iBackColor   = SystemColor.window;
   private Color  iTitleColor  = Color.blue;
   private Color  iHeaderColor = Color.blue;
   private Color  iFoundColor  = Color.magenta;
   private Color  iRgbTagColor = Color.magenta;

   /**
    * These fonts are filled in by the constructor; a deserialized instance keeps whatever fonts
    * were stored.
    */
   private Font   iTextFont   = null;
   private Font   iHeaderFont = null;
   private Font   iTitleFont  = null;

   private ImageIcon iLeafIcon   = null;
   private ImageIcon iParentIcon = null;
   private boolean   iShowLineNums = false;
   private Emphasis iEmphasis  = Emphasis.ITALIC;
   private int iBulletSize     = 9;
   private int iIndent         = 3;

   /**
    * Keeping this value lets preference files written by main still deserialize after the class
    * changes compatibly.
    */
   static final long  serialVersionUID = 8709800015646733733L;
   public static final String FILENAME = "help.prefs";

   /**
    * Write the default preferences to a file in the current directory
    * when executed standalone.
    **/
   public static void main(String[] args)
   {
      try
      {
         HelpPrefs p = new HelpPrefs();
         ObjectOutputStream ooutp = new ObjectOutputStream(new FileOutputStream(new File(HelpPrefs.FILENAME)));
         ooutp.writeObject(p);
         ooutp.close();
         // The relative File resolves against user.dir, so this prints the full path actually
         // written.
         String apath = System.getProperty("user.dir");
         System.out.println("Wrote " + apath + File.separator + HelpPrefs.FILENAME);
      }
      catch (Exception xcp) {xcp.printStackTrace();}
   }


   public HelpPrefs()
   {
      GifIconMgr mgr = new GifIconMgr(HelpPrefs.class, "");

      // The header font matches the text size and the title font is ten points larger, so a
      // standard size of 12 gives a 22 point title.
      iTextFont = new Font("SansSerif", Font.BOLD, Utility.stdFontSize());
      iHeaderFont = new Font("SansSerif", Font.BOLD | Font.ITALIC, iTextFont.getSize());
      iTitleFont = new Font("SansSerif", Font.BOLD | Font.ITALIC, iTextFont.getSize() + 10);

      // Icons are looked up by name through a manager tied to this class.
      iLeafIcon   = mgr.icon("infoleaf");
      iParentIcon = mgr.icon("infoparent");
   }

   public Color textColor()   {return iTextColor;}
   public Color backColor()   {return iBackColor;}
   public Color titleColor()  {return iTitleColor;}
   public Color headerColor() {return iHeaderColor;}
   public Color foundColor()  {return iFoundColor;}
   public Color rgbTagColor() {return iRgbTagColor;}

   public Font  textFont()   {return iTextFont;}
   public Font  headerFont() {return iHeaderFont;}
   public Font  titleFont()  {return iTitleFont;}

   public int indent()     {return iIndent;}
   public int bulletSize() {return iBulletSize;}

   public HelpPrefs.Emphasis emphasis() {return iEmphasis;}

   public void setTextColor(Color clr)     {iTextColor   = clr;}
   public void setBackColor(Color clr)     {iBackColor   = clr;}
   public void setHeaderColor(Color clr)   {iHeaderColor = clr;}
   public void setTitleColor(Color clr)    {iTitleColor  = clr;}
   public void setFoundColor(Color clr)    {iFoundColor  = clr;}
   public void setRgbTagColor(Color clr)   {iRgbTagColor  = clr;}

   public void setTextFont(Font fnt)   {iTextFont   = fnt;}
   public void setHeaderFont(Font fnt) {iHeaderFont = fnt;}
   public void setTitleFont(Font fnt)  {iTitleFont  = fnt;}

   public void setBulletSize(int size) {iBulletSize = size;}
   public void setIndent(int size)     {iIndent = size;}
   public void setEmphasis(Emphasis em) {iEmphasis = em;}

   /**
    * Package-private, so only the help package can read or switch line numbering, unlike the
    * public settings.
    */
   boolean showLineNums() {return iShowLineNums;}

   public ImageIcon leafIcon() {return iLeafIcon;}
   public void setLeafIcon(ImageIcon icon) {iLeafIcon = icon;}

   public ImageIcon parentIcon() {return iParentIcon;}
   public void setParentIcon(ImageIcon icon) {iParentIcon = icon;}

   void setShowLineNums(boolean yes) {iShowLineNums = yes;}

}
