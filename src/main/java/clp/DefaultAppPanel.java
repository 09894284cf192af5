/*
 * Lays out the default application panel: an output area in the centre and, along the bottom, a
 * single-column stack of coloured rows. Each row holds a name label and a flow of CmdFileButtons.
 * Every constructed instance records itself as the static singleton returned by obj. Rows are
 * added with addButtonRow, buttons go into the most recently added row, and that row is shown at
 * the top of the stack.
 */
package clp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import swing.ColorPanel;
import swing.PanelLabel;
import swing.SwingProgram;

public final class DefaultAppPanel extends Clp.AppPanel
{
    //attributes:
    private ColorPanel iButtonsAndRowsPanel = new ColorPanel();
    private LinkedList<ButtonsRow> iButtonRows = new LinkedList<ButtonsRow>();
    private JPanel iOutputPanel = new JPanel();
    
    //associations:
    private static DefaultAppPanel Singleton = null;
    
    //methods:

    static DefaultAppPanel obj() { return Singleton; }
    
    public DefaultAppPanel()
    {
        setLayout(new BorderLayout());
        setBackground(SystemColor.window);
        iButtonsAndRowsPanel.setLayout(new GridLayout(0,1));
        iOutputPanel.setLayout(new BorderLayout());
        add(iOutputPanel, BorderLayout.CENTER);
        add(iButtonsAndRowsPanel, BorderLayout.SOUTH);
        Singleton = this;
    }
    
    //----------------------------------------
    
    public JPanel outputPanel() { return iOutputPanel; }
    
    public void scroll()
    {
        // Rebuilds the panel with the output area inside a scroll pane and re-adds the button
        // stack below it.
        removeAll();
        add(new JScrollPane(iOutputPanel), BorderLayout.CENTER);
        add(iButtonsAndRowsPanel, BorderLayout.SOUTH);
    }

    int numRows() { return iButtonRows.size(); }
    
    void addButtonRow(String name, Color color)
    {
        ButtonsRow row = new ButtonsRow(name, color);
        // New rows go to the front and the grid is refilled from the list, so the newest row
        // appears first.
        iButtonRows.addFirst(row);
        iButtonsAndRowsPanel.removeAll();
        
        for(ButtonsRow aRow:iButtonRows)
            iButtonsAndRowsPanel.add(aRow);
    }
    
    void addButton(CmdFileButton button)
    {
        // Needs at least one row: getFirst throws NoSuchElementException on an empty list.
        iButtonRows.getFirst().add(button);
    } 
    
    void clearButtons()
    {
        // Also empties CmdFileButton's label registry, so click can no longer find the removed
        // buttons.
        CmdFileButton.clear();
        iButtonsAndRowsPanel.removeAll();
        iButtonRows.clear();
    }
    
    //======================================================
    
    private class ButtonsRow extends ColorPanel
    {
        /**
         * The row's buttons sit in this inner FlowLayout panel, painted in the row colour, with
         * the " name: " label to its west.
         */
        private ColorPanel iButtonsPanel = new ColorPanel();
        
        ButtonsRow(String name, Color color)
        {
            super();
            setLayout(new BorderLayout());
            setBackground(color);
            
            PanelLabel label = new PanelLabel(" "+name+": ");
            label.setBackground(color);
            add(label, BorderLayout.WEST);
            
            iButtonsPanel.setBackground(color);
            add(iButtonsPanel, BorderLayout.CENTER);
            iButtonsPanel.setLayout(new FlowLayout());

            setBorder(SwingProgram.STDBORDER);
        }

        void add(CmdFileButton button) { iButtonsPanel.add(button); }
    }
}
