package help;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.tree.DefaultMutableTreeNode;

import mlib.MAppMsg;
import mlib.MString;

/**
 * This package handles viewing of help, which is a tree
 * structure with the main items on one level and sub-items on another,
 * like an index.  The help text is tagged text.
 * <p>
 * Help may be viewed as a tree in a {@link HelpWindow}, or as
 * just a text file or string.
 */
class Help
{
   public static final String VERSION = "www.helpmaker.example help package, version 2-Sep-2026";

   /**
    * Print the version when executed standalone.
    **/
   public static void main(String[] args)
   {
      System.out.println(VERSION);
   }

   /**
    * An Exception thrown when any of the internal help stuff goes kablooey.
    **/
   static class Xcp extends MAppMsg.Xcp
   {
      /**
       * Additional info.
       **/
      private String  iInfo = null;

      /**
       * Default.
       **/
      Xcp(String msg) {super(msg);}

      /**
       * Default.
       **/
      Xcp(String msg, String info) {this(msg); iInfo = info;}

      /**
       * Additional info given in the constructor.
       **/
      String info() {return iInfo;}
   }

   /**
    * Event sent when the user selects a help item.
    **/
   static class Event extends java.util.EventObject
   {
      /**
       * Title and node start as null and are set separately, so a listener sees only what the
       * sender filled in.
       */
      private String             iNodeTitle = null;
      private DefaultMutableTreeNode  iNode = null;


      /**
       * Default.
       **/
      Event(Object source)
      {super(source);}

      /**
       * Set the node associated with this event.
       **/
      void setNode(DefaultMutableTreeNode val)
      {iNode = val;}

      /**
       * Get the node associated with this event.
       **/
      DefaultMutableTreeNode node() {return iNode;}

      /**
       * Get the associated node's title.
       **/
      String nodeTitle() {return iNodeTitle;}

      void setNodeTitle(String title)
      {iNodeTitle = title;}

   }

   /**
    * Throw a {@link Xcp}
    * with the properly formatted error; see {@link mlib.MAppMsg}.
    **/
   static void throwError(MAppMsg msg)
      throws Xcp
   {
      // The first character is capitalized and three asterisks are put in front, e.g. "bad item"
      // becomes "*** Bad item".
      MString merr = new MString(msg.formatted());
      merr.capFirstChar();
      // This method always throws, so code after a call to it in callers never runs.
      throw new Xcp("*** " + merr.toString(), msg.info());
   }

   /**
    * Listener for notification of selections.
    **/
   interface Listener extends java.util.EventListener
   {
      /**
       * Called once for each selection made in the topic tree.
       */
      void selected(Event evt);
   }

   /**
    * The default name for the file holding the help data,
    * help.dat
    **/
   public static final String FILENAME = "help.dat";
}
