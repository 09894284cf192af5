package help;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;

import swing.ColorPanel;
import swing.StdScrollPane;

/**
 * The right side of the help window: the selected topic's tagged text in a
 * scrolling {@link TextPanel}, with the topic's image above or below it taking
 * the topic's percent of the height.
 **/
class InfoPanel extends ColorPanel
{
   private HelpNode        iNode       = null;
   private TextPanel       jTextPanel  = null;
   private StdScrollPane   jScrollPane = null;
   private ImageArea       jImageArea  = new ImageArea();

   /**
    * Shows the text in the given panel, which stays hidden until a topic with
    * text is shown.
    **/
   InfoPanel(HelpPrefs prefs, TextPanel textPanel)
   {
      super();
      // No layout manager; doLayout places both children itself.
      setLayout(null);
      setBackground(prefs.backColor());
      jTextPanel = textPanel;
      // A topic without text leaves the previous text in the panel but hidden.
      jTextPanel.setVisible(false);
      jScrollPane = new StdScrollPane(jTextPanel);
      jScrollPane.getViewport().setBackground(prefs.backColor());
      jImageArea.setBackground(prefs.backColor());
      add(jImageArea);
      add(jScrollPane);
   }

   /**
    * Show the node's text and image.
    **/
   void showNode(HelpNode node)
   {
      iNode = node;
      if (node.text() != null) {jTextPanel.putText(node.text());}
      jTextPanel.setVisible(node.text() != null);
      // Each topic starts scrolled to the top.
      jScrollPane.getViewport().setViewPosition(new Point(0, 0));
      // Reruns doLayout, since the new node may change the image's share and position.
      revalidate();
      repaint();
   }

   /**
    * The words given, space separated, are shown in the found color.
    **/
   void putTextToFind(String text) {jTextPanel.putTextToFind(text);}

   /**
    * The image takes its percent of the height, above or below the text,
    * which takes the rest.
    **/
   public void doLayout()
   {
      Insets in = getInsets();
      int w = getWidth() - in.left - in.right;
      int h = getHeight() - in.top - in.bottom;
      int ih = 0;
      if (iNode != null  &&  iNode.image() != null)
      {
         // With h 400 and 25 percent the image gets 100 pixels. With no image, ih stays 0 and the
         // text takes the whole height.
         ih = h * iNode.imagePercent().asInt() / 100;
      }

      // The image goes above the text unless the node puts it BELOW, and also when no node is
      // shown yet.
      if (iNode != null  &&  iNode.imagePosition() == HelpNode.ImagePosition.BELOW)
      {
         jScrollPane.setBounds(in.left, in.top, w, h - ih);
         jImageArea.setBounds(in.left, in.top + h - ih, w, ih);
      }
      else
      {
         jImageArea.setBounds(in.left, in.top, w, ih);
         jScrollPane.setBounds(in.left, in.top + ih, w, h - ih);
      }
   }

   /**
    * Paints the node's image scaled to fit, keeping its proportions, and centered.
    **/
   private class ImageArea extends JComponent
   {
      public void paintComponent(Graphics g)
      {
         g.setColor(getBackground());
         g.fillRect(0, 0, getWidth(), getHeight());
         Image img = (iNode == null) ? null : iNode.image();
         int iw = (img == null) ? 0 : img.getWidth(this);
         int ih = (img == null) ? 0 : img.getHeight(this);
         // Image.getWidth and getHeight give -1 while the size is not yet known. Nothing is drawn
         // then, and the observer argument lets the image repaint once it is loaded.
         if (iw > 0  &&  ih > 0)
         {
            // The smaller factor fits both sides and may also enlarge. A 200x100 image in a
            // 100x100 area gets scale 0.5, is drawn at 100x50, and is offset 25 down.
            double scale = Math.min((double)getWidth()/iw, (double)getHeight()/ih);
            int w = (int)(iw*scale);
            int h = (int)(ih*scale);
            g.drawImage(img, (getWidth() - w)/2, (getHeight() - h)/2, w, h, this);
         }
      }
   }
}
