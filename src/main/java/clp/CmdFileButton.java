/*
 * Provides buttons that each run one command file through the Clp singleton. All instances share a
 * static registry that maps each label to its button. A click, from the mouse or from the static
 * click method, marks the button as current, disables the others and shows a wait cursor. It then
 * checks that the file's stream exists, refreshes the frame, executes the file and reports the
 * outcome in the status box. The finally block always restores the buttons through endCurButton
 * and returns focus to the command panel's entry field.
 */
package clp;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.TreeMap;

import javax.swing.ToolTipManager;

import mlib.MAppMsg;

import mswing.StdColor;

import swing.ColorButton;
import swing.ColorPanel;
import swing.StatusBox;

import utilt.Utility;

public class CmdFileButton extends ColorButton
{    
    //types:
    public static enum ClearAppPanel { YES, NO }
        
    //attributes:
    private String iCmdFile = null;
    private String iHoverText = null;
    private ActionListener iActionHandler = new ActionHandler();
    
    //associations:
    private static CmdFileButton CurButton = null;
    /**
     * Keyed by label, so a later button with the same label replaces the earlier entry;
     * DefaultAppPanel.clearButtons empties it through clear.
     */
    private static TreeMap<String,CmdFileButton> Buttons = 
        new TreeMap<String,CmdFileButton>();
    
    //constants:
    private static final Color ACTIVEFORECOLOR = Color.white;
    private static final Color ACTIVEBACKCOLOR = StdColor.LIGHTBLUE;
     
    //methods:
      
    public CmdFileButton(String label, String cmdFile,
        String hoverText, Clp clp)
    {
        super(label);
        
        // Appends Clp.CMDFILEEXT only when it is missing, so a name given with or without the
        // extension is stored the same way.
        if (!cmdFile.endsWith(Clp.CMDFILEEXT)) cmdFile += Clp.CMDFILEEXT;
        iCmdFile = cmdFile;
        iHoverText = hoverText;        
        
        Buttons.put(label, this);
        addActionListener(iActionHandler);
        
        addMouseListener(new MouseHandler());
    }
    
    public static void clear() { Buttons.clear(); }

    //buttons are looked up by their label
    static void click(String label)
        throws Clp.Xcp
    {
        CmdFileButton button = Buttons.get(label);
        
        if (button == null)
        {
            MAppMsg msg = ClpMsgs.get(ClpMsgs.BUTTON_NOT_FOUND);
            msg.format(label);
            Clp.throwError(msg);
        }
        
        // Calls the handler directly with a null event; actionPerformed never reads its event, so
        // a scripted click runs the same steps as a mouse click.
        button.iActionHandler.actionPerformed(null);
    }
    
    /**
     * Restores the highlighted button to the panel-wide colours and font, re-enables every
     * registered button with the default cursor, and clears CurButton so no button is current.
     */
    static void endCurButton()
    {
        if (CurButton != null)
        {
            CurButton.setBackground(ColorPanel.backColorAll());
            CurButton.setForeground(ColorPanel.foreColorAll());
            CurButton.setFont(ColorButton.fontAll());
        }
        
        for(CmdFileButton button:Buttons.values()) 
        {
            button.setEnabled(true);
            button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        
        CurButton = null;
    }
    
    //========================================
    
    private class ActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            CurButton = CmdFileButton.this;
            for(CmdFileButton button:Buttons.values()) 
            {
                if (button != CurButton) button.setEnabled(false);
            }
            CmdFileButton.this.setBackground(ACTIVEBACKCOLOR); 
            CmdFileButton.this.setForeground(ACTIVEFORECOLOR);
            CmdFileButton.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            try
            {
                // The stream is opened only to test that the file exists and is closed at once;
                // execFile is then given the file name, not this stream.
                InputStream stream = Clp.obj().cmdFileStream(iCmdFile);
                if (stream == null) 
                {
                    MAppMsg msg = ClpMsgs.get(ClpMsgs.CMDFILE_NOT_FOUND);
                    msg.format(iCmdFile);
                    StatusBox.obj().showMsg(msg);
                }
                else
                {
                    stream.close();
                    AbstractGuiProg.obj().updateFrame(false);
                    Clp.obj().execFile(iCmdFile);
                    String msg = "Ran "+CurButton.iCmdFile;
                    StatusBox.obj().showMsg(msg, false);
                }
            }
            catch(NullPointerException xcp) 
            { 
                xcp.printStackTrace();
                StatusBox.obj().showMsg(xcp.getClass().getName(),true);
            }
            catch(Clp.Xcp xcp) { StatusBox.obj().showMsg(Utility.xcpMsg(xcp), true); }
            catch(Exception xcp) { StatusBox.obj().showMsg(Utility.xcpMsg(xcp), true); }
            finally 
            { 
                CmdFileButton.this.setCursor(Cursor.getDefaultCursor());
                endCurButton(); 
                CmdPanel.obj().gotoLogEnd();
                CmdPanel.obj().requestFocus();
            }
        }
    }
    
    private class MouseHandler extends MouseAdapter
    {
        public void mouseEntered(MouseEvent event)
        { 
            // ToolTipManager is shared, so this switch turns tooltips on or off for every
            // component, not only this button; the hover text is set on entry only when one was
            // given.
            ToolTipManager.sharedInstance().setEnabled(true);
            if (iHoverText != null) 
            { 
                CmdFileButton.this.setToolTipText(iHoverText); 
            }
        } 
        
        public void mouseExited(MouseEvent event)
        { 
            ToolTipManager.sharedInstance().setEnabled(false); 
        } 
    }
}
