package help;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import swing.ColorButton;
import swing.EntryField;
import swing.Indicator;

/**
 * Row of find controls. Every action goes through the selection panel given to setSelPanel, so
 * that must be set before either button is pressed or Enter is hit in the field.
 */
class FindPanel extends JPanel
{
   private ColorButton       jFindButton    = null;
   private EntryField        jFindField     = null;
   private SelectionPanel    iSelPanel      = null;
   private ColorButton       jClearButton   = null;
   private Indicator         jFindIndicator = null;

   /**
    * Lays out the indicator, entry field and buttons in a row.
    **/
   FindPanel()
   {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(getFindIndicator());
      add(getFindField());
      add(getFindButton());
      add(getClearButton());

      // One handler serves both buttons and the field. It tells them apart only by whether the
      // source is the clear button, so Search and Enter behave the same.
      FindHandler fhand = new FindHandler();
      getFindButton().addActionListener(fhand);
      getClearButton().addActionListener(fhand);
      getFindField().addActionListener(fhand);
   }

   /**
    * The indicator writes both colors and text, so we have
    * this method which combines it to prevent them getting
    * out of sync.
    **/
   void putIndicator(Color bcolor, String txt)
   {
      getFindIndicator().setBackground(bcolor);
      getFindIndicator().setText(txt);
      // Focus goes back to the field so the next search can be typed without a click.
      getFindField().requestFocus();
      repaint();
   }

   /**
    * Entry field and buttons display this font.
    **/
   void putTextFont(Font fnt)
   {
      getFindField().setFont(fnt);
      getFindButton().setFont(fnt);
      getClearButton().setFont(fnt);
      // The indicator follows only the size of the given font; it is always bold Dialog.
      Font ind_font = new Font("Dialog", Font.BOLD, fnt.getSize());
      getFindIndicator().setFont(ind_font);
   }

   /**
    * The selection panel does the find and clears it.
    * This sets it so this panel can interact with it.
    **/
   void setSelPanel(SelectionPanel p)
   {
      iSelPanel = p;
   }

   private class FindHandler implements ActionListener
   {
      //---------------------------------------------------------------
      public void actionPerformed(ActionEvent evt)
      {
         // Clear any earlier find before beginning a new one.

         if (evt.getSource() != getClearButton())
         {
            // The earlier find is cleared before any new one, so marks from a previous search
            // never remain.
            iSelPanel.clearFind();
            String ftext = getFindField().getText();
            // Text of only blanks trims to empty, so Search then clears the marks but keeps the
            // field text.
            ftext = ftext.trim();
            if (ftext.length() > 0)
            {
               iSelPanel.doFind(ftext);
            }
         }
         else  // clearing
         {
            iSelPanel.clearFind();
            // Only Clear empties the field; a search leaves the typed text in place.
            getFindField().setText("");
         }

         getFindField().requestFocus();
      }
      //---------------------------------------------------------------
   }

   private ColorButton getClearButton()
   {
      // Each component is made on first use and reused after that, so the constructor and later
      // calls share one instance.
      if (jClearButton == null)
      {
         jClearButton = new ColorButton();
         jClearButton.setToolTipText("Clear found");
         jClearButton.setMnemonic(KeyEvent.VK_C);
         jClearButton.setText("Clear");
      }

      return jClearButton;
   }

   private ColorButton getFindButton()
   {
      if (jFindButton == null)
      {
         jFindButton = new ColorButton();
         jFindButton.setToolTipText("Find text");
         jFindButton.setMnemonic(KeyEvent.VK_S);
         jFindButton.setText("Search");
      }

      return jFindButton;
   }

   private EntryField getFindField()
   {
      if (jFindField == null)
      {
         jFindField = new EntryField();
         jFindField.setColumns(10);
      }

      return jFindField;
   }

   private Indicator getFindIndicator()
   {
      if (jFindIndicator == null)
      {
         jFindIndicator = new Indicator();
         jFindIndicator.setName("FindIndicator");
         jFindIndicator.setAlignmentX(0.5F);
      }

      return jFindIndicator;
   }
}
