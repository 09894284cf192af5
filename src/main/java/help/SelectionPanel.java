package help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import swing.ColorPanel;
import swing.StdScrollPane;

/**
 * The left side of the help window: the find controls above the tree of
 * topics.  Selecting a topic shows it in the {@link InfoPanel} and notifies
 * the help listeners; a find marks the topics whose text holds the words.
 * The tree's root only holds the top level topics and is not shown.
 **/
class SelectionPanel extends ColorPanel
{
   private HelpPrefs                  iPrefs      = null;
   private InfoPanel                  iInfoPanel  = null;
   private HelpTree                   iTree       = null;
   private LinkedList<HelpNode>       iFound      = new LinkedList<>();
   private LinkedList<Help.Listener>  iListeners  = new LinkedList<>();
   private FindPanel                  jFindPanel  = new FindPanel();
   /**
    * Shows an empty tree until setHelpTree gives it a root.
    */
   private JTree                      jTopicsTree = new JTree(new DefaultTreeModel(null));

   /**
    * Builds the find controls and the topic tree in the preferred colors and font.
    **/
   SelectionPanel(HelpPrefs prefs, InfoPanel infoPanel)
   {
      super();
      iPrefs = prefs;
      iInfoPanel = infoPanel;
      setLayout(new BorderLayout());
      setBackground(prefs.backColor());

      jFindPanel.setSelPanel(this);
      jFindPanel.putTextFont(prefs.textFont());
      jFindPanel.setBackground(prefs.backColor());

      // The root is hidden, but its handles stay shown so that the top level topics can still be
      // expanded.
      jTopicsTree.setRootVisible(false);
      jTopicsTree.setShowsRootHandles(true);
      // Single selection, so getSelectionPath gives the one selected topic.
      jTopicsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      jTopicsTree.setFont(prefs.textFont());
      jTopicsTree.setBackground(prefs.backColor());
      jTopicsTree.setCellRenderer(new TopicRenderer());
      jTopicsTree.addTreeSelectionListener(new SelectionHandler());

      add(jFindPanel, BorderLayout.NORTH);
      add(new StdScrollPane(jTopicsTree), BorderLayout.CENTER);
   }

   /**
    * Add the listener; it is notified of each selection.
    **/
   void addHelpListener(Help.Listener lis) {iListeners.add(lis);}

   /**
    * Remove the listener; it is no longer notified.
    **/
   void removeHelpListener(Help.Listener lis) {iListeners.remove(lis);}

   /**
    * Show the topics of the tree.
    **/
   void setHelpTree(HelpTree tree)
   {
      iTree = tree;
      // Marks from an earlier find belong to the old tree and are dropped.
      iFound.clear();
      jTopicsTree.setModel(new DefaultTreeModel(tree.root()));
   }

   /**
    * The tree of topics.
    **/
   JTree topicsTree() {return jTopicsTree;}

   /**
    * Mark the topics whose text holds any of the words, show the words in the
    * found color, and say in the indicator how many topics matched.
    **/
   void doFind(String text)
   {
      // Needs setHelpTree first, since iTree is null until then. The new list replaces the old
      // marks.
      iFound = iTree.matchingNodes(text);
      // Expands the parents of each found topic so that it can be seen; nothing is selected.
      for (HelpNode node : iFound) {jTopicsTree.makeVisible(new TreePath(node.getPath()));}
      iInfoPanel.putTextToFind(text);
      if (iFound.size() > 0)
      {
         jFindPanel.putIndicator(iPrefs.foundColor(), iFound.size() + " found");
      }
      else
      {
         jFindPanel.putIndicator(iPrefs.backColor(), "None found");
      }
      // The renderer reads iFound, so the repaint recolors the topics.
      jTopicsTree.repaint();
   }

   /**
    * Remove the marks of the last find.
    **/
   void clearFind()
   {
      iFound.clear();
      iInfoPanel.putTextToFind("");
      jFindPanel.putIndicator(iPrefs.backColor(), "");
      jTopicsTree.repaint();
   }

   /**
    * Shows the selected topic and tells the listeners.
    **/
   private class SelectionHandler implements TreeSelectionListener
   {
      public void valueChanged(TreeSelectionEvent evt)
      {
         TreePath path = jTopicsTree.getSelectionPath();
         // The path is null when the selection is cleared; then nothing is shown and no listener
         // is told.
         if (path != null)
         {
            HelpNode node = (HelpNode)path.getLastPathComponent();
            // The topic is shown before the listeners hear of it.
            iInfoPanel.showNode(node);
            Help.Event hevt = new Help.Event(SelectionPanel.this);
            hevt.setNode(node);
            hevt.setNodeTitle(node.title());
            for (Help.Listener lis : iListeners) {lis.selected(hevt);}
         }
      }
   }

   /**
    * Shows each topic by its title with the leaf or parent icon, found
    * topics in the found color.
    **/
   private class TopicRenderer extends DefaultTreeCellRenderer
   {
      TopicRenderer()
      {
         // Open and closed parents share one icon.
         setLeafIcon(iPrefs.leafIcon());
         setOpenIcon(iPrefs.parentIcon());
         setClosedIcon(iPrefs.parentIcon());
         setTextNonSelectionColor(iPrefs.textColor());
         setBackgroundNonSelectionColor(iPrefs.backColor());
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
         boolean expanded, boolean leaf, int row, boolean focus)
      {
         // The superclass sets icons and selection colors first; the lines below override its text
         // and color.
         super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
         setText(((HelpNode)value).title());
         // The found color wins even over the selected text color.
         if (iFound.contains(value)) {setForeground(iPrefs.foundColor());}
         return this;
      }
   }
}
