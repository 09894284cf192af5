package math;

/**
 * A percentage, such as the share of a window's height that an image takes.
 **/
public class Percent
{
   private int iPercent = 0;

   /**
    * Default.
    **/
   public Percent(int percent) {iPercent = percent;}

   /**
    * The percentage as an int, e.g. 33 for 33 percent.
    **/
   public int asInt() {return iPercent;}
}
