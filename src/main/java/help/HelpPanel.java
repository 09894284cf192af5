package help;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JSplitPane;

import swing.ColorPanel;
import swing.SwingProgram;

/**
 * The panel to display the help tree, with the topics on the left
 * and the selected topic's information on the right.
 **/
class HelpPanel extends ColorPanel
{

   private HelpPrefs        iPrefs          = null;
   private JSplitPane       jSplitPane      = null;
   private InfoPanel        jInfoPanel      = null;
   private SelectionPanel   jSelectionPanel = null;


   /**
    * Add the specified listener, it receives notification of
    * selections.
    **/
   void addHelpListener(Help.Listener lis) {jSelectionPanel.addHelpListener(lis);}


   /**
    * Remove the specified listener, it no longer receives selection
    * notifications.
    **/
   void removeHelpListener(Help.Listener lis) {jSelectionPanel.removeHelpListener(lis);}

   /**
    * Builds the panels using the given preferences.
    **/
   HelpPanel(HelpPrefs prefs)
   {
      super();
      iPrefs = prefs;

      // A one-column grid lets the split pane fill the whole panel.
      setLayout(new GridLayout(0,1));
      setBackground(prefs.backColor());
      TextPanel tpanel = new TextPanel(prefs);

      jInfoPanel = new InfoPanel(prefs, tpanel);
      jInfoPanel.setBorder(SwingProgram.STDBORDER);

      // The info panel is built first because the selection panel is given it.
      jSelectionPanel = new SelectionPanel(prefs, jInfoPanel);
      jSelectionPanel.setBorder(SwingProgram.STDBORDER);


      add(getSplitPane());
   }

   /**
    * Set the help tree shown in the {@link #jSelectionPanel}.
    **/
   void putTree(HelpTree tree)
   {
      jSelectionPanel.setHelpTree(tree);
   }

   /**
    * Select the first node we have in the tree and set the divider
    * to the tree's width, but at least a fifth of the screen, plus a tenth.
    **/
   void selectFirstTopic()
   {
      // Needs the window's final size, so it runs from windowOpened rather than from the
      // constructor.
      jSelectionPanel.topicsTree().setSelectionRow(0);

      Dimension ps = jSelectionPanel.topicsTree().getPreferredSize();
      Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
      int pos = ps.width;
      // E.g. tree width 200 on a 1920-wide screen: min is 384, so pos becomes 384, and adding a
      // tenth gives 422.
      int min = ds.width/5;
      if (pos < min) {pos = min;}
      pos = pos + pos/10;
      getSplitPane().setDividerLocation(pos);

      jSelectionPanel.clearFind();
   }

   private JSplitPane getSplitPane()
   {
      if (jSplitPane == null)
      {
         jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
         jSplitPane.setBackground(iPrefs.backColor());
         // The constraint strings put the info panel on the right and the selection panel on the
         // left.
         jSplitPane.add(jInfoPanel, JSplitPane.RIGHT);
         jSplitPane.add(jSelectionPanel, JSplitPane.LEFT);
      }
      return jSplitPane;
   }
}
