package help;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import swing.MainFrame;
import swing.StdScrollPane;

import utilt.GifIconMgr;

/**
 * A standalone window from which help may be navigated.
 * The window may have a title and icon.
 **/
public class HelpWindow extends MainFrame
{

   private HelpPanel iHelpPanel = null;

   /**
    * Shows a help tree for browsing.
    * @param tree     {@link HelpTree}
    * @param titleIcon  Image for the window title bar;
    *                   null for the default icon
    **/
   public HelpWindow(HelpTree tree, ImageIcon titleIcon, HelpPrefs prefs)
   {

      // A null icon is replaced by the package's infoleaf icon.
      if (titleIcon == null)
      {
         GifIconMgr mgr = new GifIconMgr(HelpWindow.class, "");
         titleIcon = mgr.icon("infoleaf");
      }
      setIconImage(titleIcon.getImage());
      iHelpPanel = new HelpPanel(prefs);
      iHelpPanel.putTree(tree);
      iHelpPanel.addHelpListener(new HelpHandler());

      getContentPane().setLayout(new GridLayout(1,0));
      setContentPane(iHelpPanel);

      // The window is sized to 75 percent of the screen.
      centerRel(0.75, 0.75);
      // The divider can be set only once the window has its size, which happens when it opens.
      addWindowListener(new TreeWindowHandler());
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   }

   /**
    * Help may be specified in a file as tagged text.
    * @param title    Title of the frame containing the help
    * @param textFile Name of the file containing the text
    * @param titleIcon  Image for the window title bar; null for the default.
    **/
   public HelpWindow(String title, String textFile, ImageIcon titleIcon, HelpPrefs prefs)
      throws Exception
   {

      if (titleIcon == null)
      {
         GifIconMgr mgr = new GifIconMgr(Help.class, "");
         titleIcon = mgr.icon("infoleaf");
      }
      setTitle(title);
      setIconImage(titleIcon.getImage());

      TextPanel panel = new TextPanel(prefs);
      TaggedText ttext = new TaggedText(new File(textFile));
      panel.putText(ttext);

      getContentPane().setLayout(new GridLayout(1,0));
      setContentPane(new StdScrollPane(panel));
      addWindowListener(new WindowHandler());
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   }

   /**
    * Same as the other version of the constructor except it reads
    * directly from a string, not a file.
    * @param title    Title of the frame containing the help
    * @param titleIcon  Image for the window title bar; null for the default.
    * @param taggedText The tagged text to show
    **/
   public HelpWindow(String title, ImageIcon titleIcon, String taggedText, HelpPrefs prefs)
      throws Exception
   {

      if (titleIcon == null)
      {
         GifIconMgr mgr = new GifIconMgr(Help.class, "");
         titleIcon = mgr.icon("infoleaf");
      }
      setTitle(title);
      setIconImage(titleIcon.getImage());

      TextPanel panel = new TextPanel(prefs);
      TaggedText ttext = new TaggedText(taggedText);
      panel.putText(ttext);

      getContentPane().setLayout(new GridLayout(1,0));
      setContentPane(new StdScrollPane(panel));
      addWindowListener(new WindowHandler());
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
   }

   //=======================================

   /**
    * We set the initial info panel size after the window size is set,
    * which is after the constructor.
    **/
   private class TreeWindowHandler extends WindowAdapter
   {
      public void windowOpened(WindowEvent evt)
      {
         iHelpPanel.selectFirstTopic();
      }
   }

   /**
    * Sizes and centers the window once it is opened.
    **/
   private class WindowHandler extends WindowAdapter
   {
      public void windowOpened(WindowEvent evt)
      {
         // Text-only windows are resized to 80 percent of the screen and centered once opened.
         centerRel(0.8, 0.8);
      }
   }

   /**
    * Handles selections in the topic panel.  When one occurs
    * the window title is set to the selected node's title.
    **/
   private class HelpHandler implements Help.Listener
   {
      public void selected(Help.Event evt)
      {
         // The window title follows the selected node's title, which may be null if the sender did
         // not set it.
         setTitle (evt.nodeTitle());
      }
   }
}
