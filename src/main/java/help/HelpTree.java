package help;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import math.Percent;

import mlib.MAppMsg;
import mlib.MLogger;

import utilt.Utility;
import utilt.ZipHandler;

/**
 * A tree of {@link HelpNode}s holding help information.
 * <p>
 * The tree and its images are read and written as a zip file.
 **/
public class HelpTree implements Serializable
{
   private HelpNode  iRoot   = null;
   
   private static final String TREEFILENAME = "temp.dat";

   /**
    * Classes that may appear in the stored tree.
    **/
   private static final ObjectInputFilter TREE_FILTER = ObjectInputFilter.Config.createFilter(
      "help.*;mlib.*;math.*;utilt.*;swing.*;java.lang.*;java.util.*;"
      + "javax.swing.tree.*;javax.swing.*;java.awt.**;!*");

   private static final long serialVersionUID = -4790980857775648971L;

   /**
    * The default image size, smaller on a widescreen.
    **/
   public static Percent defaultImagePc()
   {
      int pc = 50;
      if (Utility.widescreen()) {pc = 40;}
      return new Percent(pc);
   }

   /**
    * Read both the tree and all of its images.  This does everything needed to
    * view the tree.
    **/
   public static HelpTree readComplete() throws Exception
   {
      // Reads help.dat from the current directory; the tree must be stored in it as the temp.dat
      // entry.
      ZipFile zipFile =  new ZipFile(Help.FILENAME);
      HelpTree tree = new HelpTree(null);
      try
      {
         ZipEntry entry = zipFile.getEntry(TREEFILENAME);
         InputStream instream = zipFile.getInputStream(entry);
         ObjectInputStream in = new ObjectInputStream(instream);
         in.setObjectInputFilter(TREE_FILTER);
         tree.iRoot = (HelpNode)in.readObject();
         in.close();
         // Images are read from the zip while it is still open, before it is closed.
         tree.loadImages(zipFile);
      }
      finally
      {
         zipFile.close();
      }
      // Parents are transient, so they are rebuilt after every read.
      tree.setParents(tree.iRoot);
      return tree;
   } 
   
   /**
    * The passed root should have the parents set already through a call to
    * {@link #setParents}.
    **/
   public HelpTree(HelpNode root) {iRoot = root;}

   /**
    * Default.
    **/
   public HelpNode root() {return iRoot;}

   /**
    * The root's title and its number of children.
    **/
   public String toString()
   {
      // The count covers only the root's direct children.
      String s = iRoot.title().trim();
      return "HelpTree " + s + ", " + iRoot.getChildCount() + " nodes";
   }

   /**
    * Write the tree as a zip file, including all images.
    **/
   public void writeComplete() throws Exception
   {
      // Writes temp.dat to the current directory, then zips it with the image files. Those files
      // must therefore be readable from the working directory.
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(TREEFILENAME));
      out.writeObject(iRoot);
      out.close();      
      LinkedList<String> files = new LinkedList<>();
      files.add(TREEFILENAME);
      if (iRoot.imageFileName() != null) {files.add(iRoot.imageFileName());}
      getImageFileNames(iRoot, files);
      ZipHandler.write(new File(Help.FILENAME), files);
   }



   /**
    * Write all nodes in the tree, for debugging.
    **/
   public void list(MLogger log)
   {
      setParents(iRoot);
      Utility.listTree(iRoot, log);
   }

   /**
    * Get a list of all nodes whose text matches the given text.
    **/
   LinkedList<HelpNode> matchingNodes(String ftext)
   {
      LinkedList<HelpNode> matching =  new LinkedList<>();
      // The depth-first walk includes the root, and nodes without text are skipped.
      Enumeration<?> e = iRoot.depthFirstEnumeration();
      while (e.hasMoreElements())
      {
         HelpNode curNode = (HelpNode)e.nextElement();
         TaggedText node_text = curNode.text();

         if (node_text != null)
         {
            if (node_text.contains(ftext))
            {
               matching.add(curNode);
            }
         }
      }

      return matching;
   }

   /**
    * Always use this method so the parents get set.
    **/
   void setParents(HelpNode parent)
   {
      Enumeration<?> e = parent.children();
      while (e.hasMoreElements())
      {
         HelpNode curNode = (HelpNode)e.nextElement();
         curNode.setParent(parent);
         if (! curNode.isLeaf()) {setParents(curNode);}
      }
   }

   /**
    * Adds the image names of the parent's descendants, depth first. A name used by several nodes
    * is added once per node.
    */
   void getImageFileNames(HelpNode parent, LinkedList<String> fileNames)
   {
       Enumeration<?> e = parent.children();
       while (e.hasMoreElements())
       {
          HelpNode curNode = (HelpNode)e.nextElement();
          String fileName = curNode.imageFileName();
          if (fileName != null) {fileNames.add(fileName);}
          if (! curNode.isLeaf()) {getImageFileNames(curNode, fileNames);}
       } 
   } 
   
   private void loadImages(ZipFile zipFile) throws Exception
   {
       Enumeration<?> e = iRoot.breadthFirstEnumeration();
       while (e.hasMoreElements())
       {
          HelpNode curNode = (HelpNode)e.nextElement();
          String fileName = curNode.imageFileName();
          if (fileName != null)
          {
              ZipEntry entry = zipFile.getEntry(fileName);
              // A missing entry throws and ends loading; nodes already visited keep their images.
              if (entry == null)
              {
                 MAppMsg m = HelpMsgs.get(HelpMsgs.NO_IMAGE_FILE);
                 m.format(fileName);
                 Help.throwError(m);
              } 
              else
              {
                  InputStream bis = null;
                  try
                  {
                      bis = new BufferedInputStream(zipFile.getInputStream(entry));
                      Image image = ImageIO.read(bis);
                      curNode.putImage(image);
                  }
                  finally
                  {
                      if (bis != null) {bis.close();}
                  }
              }
          }
       }
     
   }

   //=================================================
} // end of HelpTree
