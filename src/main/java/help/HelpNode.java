package help;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.tree.DefaultMutableTreeNode;

import math.Percent;

import mlib.MAppMsg;

/**
 * A node in the tree of help topics.  This is similar
 * to an index, with the top level holding a few main topics,
 * perhaps with children for subtopics.
 * A node may have tagged text and an image associated with it.
 **/
public class HelpNode extends DefaultMutableTreeNode implements Comparable<HelpNode>, Serializable
{

   public enum ImagePosition {ABOVE, BELOW}
   public enum ImageZoomable {YES, NO}

   private String           iTitle     = "";
   private String           iTextFileName = null;
   private String           iImageFileName = null;
   /**
    * Image share is 33 percent until setImage changes it.
    */
   private int              iImagePercent = 33;
   private ImagePosition    iImagePos  = ImagePosition.ABOVE;
   private ImageZoomable    iZoomable  = ImageZoomable.NO;
   private TaggedText       iText      = null;

   /**
    * Image and parent are transient. After deserializing, the image must be loaded or put again,
    * and parents rebuilt by HelpTree.setParents, or id() omits the parent title.
    */
   private transient Image  iImage      = null;
   private transient HelpNode   iParent     = null;

   private static final long serialVersionUID = 1285719273898405876L;

   /**
    * This constructor uses no text file.
    **/
   public HelpNode(String title)
      throws Help.Xcp
   {
      super();
      // The title is trimmed first. A null title throws a NullPointerException, and a blank one
      // throws the no-title error.
      title = title.trim();
      if (title.length() == 0)
      {
         MAppMsg m = HelpMsgs.get(HelpMsgs.NO_NODE_TITLE);
         m.format();
         Help.throwError(m);
      }

      iTitle = title;
   }

   /**
    * Default, the title is the text displayed in the JTree.
    * The text is read from the file, if one is given.
    **/
   public HelpNode(String title, String textFileName)
      throws Help.Xcp, Exception
   {
      this(title);
      // With a null file name the node has no text and text() returns null.
      if (textFileName != null)
      {
         iTextFileName = textFileName;
         iText         = new TaggedText(new File(textFileName));
      }
   }

   /**
    * The file name of the file which stores the text.
    **/
   public String textFileName() {return iTextFileName;}

    /**
     * Reference to the file which holds the image file for this topic.
     **/
    public String imageFileName() {return iImageFileName;}

    /**
     * Percent of space taken by this topic's image.
     **/
    public Percent imagePercent() {return new Percent(iImagePercent);}

   /**
    * The tagged text of this node.
    **/
   public TaggedText text() {return iText;}

   /**
    * The title of the help node.
    **/
   public String title() {return iTitle;}

   /**
    * Whether the image shows above or below the text.
    **/
   public ImagePosition imagePosition() {return iImagePos;}

   /**
    * Whether the image can be zoomed.
    **/
   public ImageZoomable imageZoomable() {return iZoomable;}

   /**
    * The image associated with this node, null if none was loaded.
    **/
   public Image image() {return iImage;}

   /**
    * Compares nodes by their {@link #id()}.
    **/
   public int compareTo(HelpNode other)
   {
      // The same object gives 0 and null gives -1; otherwise the id strings are compared. Two
      // nodes with the same parent title and title compare as 0.
      int result = 0;
      if (other != this)
      {
         result = -1;
         if (other != null)
         {
            result = id().compareTo(other.id());
         }
      }

      return result;
   }

   /**
    * Takes a HelpNode, so it applies only where the argument's static type is HelpNode;
    * equals(Object) is inherited unchanged.
    */
   public boolean equals(HelpNode other)
   {
      if (compareTo(other) == 0) {return true;}
      return false;
   }

   /**
    * The node's id, number of text tokens and image properties.
    **/
    public String toString()
    {
       int num_tokens = 0;
       // "zoomable" is listed only when the node has text as well as an image.
       if (iText != null) {num_tokens = iText.items().length;}
       String s = id() + ", " + num_tokens + " tokens, ";

       if (iImageFileName == null) {s += "no image";}
       else
       {
          s += iImageFileName;
          s += ", " + iImagePercent + "%";
          if (num_tokens > 0  &&  iZoomable.equals(ImageZoomable.YES))
          {
             s += ", zoomable";
          }
       }

       return s;
    }


   // ================ Methods used while editing

   /**
    * Set the properties of the image shown in the help window, displayed
    * above or below the text.
    * @param fname    Name of the image file, must be local
    *                 (no path separator)
    * @param pc       Percent of space taken by the image.
    * @param pos      Image to be shown above or below the text.
    * @param zoom     Whether the image can be zoomed.
    **/
   public void setImage(String fname, Percent pc,
          ImagePosition pos, ImageZoomable zoom)
       throws Help.Xcp
   {
      // A name holding a path separator is rejected with the file-not-found error. Image names
      // thus stay plain names, matching the zip entry names used when loading.
      int index = fname.indexOf(File.separator);
      if (index >= 0)
      {
         MAppMsg m = HelpMsgs.get(HelpMsgs.FILE_NOT_FOUND);
         m.format(fname);
         Help.throwError(m);
      }

      iImageFileName = fname;
      // The percent is kept as an int, and imagePercent builds a new Percent on each call.
      iImagePercent  = pc.asInt();
      iImagePos      = pos;
      iZoomable      = zoom;
   }


   // ================ Package (internal) methods

   /**
    * The node's title, preceded by its parent's title if it has a parent.
    **/
   String id()
   {
      String s = iTitle;
      // Only one parent level is included, e.g. "Setup > Fonts" even for a deeper node.
      if (iParent != null) {s = iParent.iTitle + " > " + iTitle;}
      return s;
   }

   /**
    * Set a new image for the associated node.
    **/
   void putImage(Image img) {iImage = img;}

   /**
    * Load the image associated with this node from its file.
    **/
   synchronized void loadImage()
      throws Help.Xcp, IOException
   {
      // With no file name nothing is loaded. A missing file throws, and the stream is closed in
      // finally whenever it was opened.
      if (iImageFileName != null)
      {
         InputStream bis = null;
         try
         {
            File f = new File(iImageFileName);
            if (f.exists())
            {
               bis = new BufferedInputStream(new FileInputStream(f));
               // ImageIO.read returns null for a format it cannot read, which leaves image() null.
               iImage = ImageIO.read(bis);
            }
            else
            {
               MAppMsg m = HelpMsgs.get(HelpMsgs.FILE_NOT_FOUND);
               m.format(iImageFileName);
               Help.throwError(m);
            }
         }
         finally
         {
            if (bis != null) {bis.close();}
         }
      }
   }

   /**
    * The parent node of this node, or null for the root.
    **/
   HelpNode parent() {return iParent;}

   /**
    * Set the item's parent, called when loading and editing.
    **/
   void setParent(HelpNode parent)
   {
      iParent       = parent;
   }
 }
