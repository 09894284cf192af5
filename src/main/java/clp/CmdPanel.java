/*
 * Implements a command console: a read-only log area above a one-line entry field, created once
 * through create and reached with obj. EntryHandler runs text typed into the field through the Clp
 * singleton as a one-line block, and writes results and errors back into the log through the
 * MLogging methods and to the status box. Each logged line gets the panel's prefix, error lines
 * pass through the error formatter, and lines given to writeln are also forwarded to an optional
 * linked logger. endCmd and gotoLogEnd leave the log scrolled to the end and the field ready for
 * the next command.
 */
package clp;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mlib.MAppMsg;
import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;

import swing.ColorPanel;
import swing.EntryField;
import swing.PanelLabel;
import swing.StatusBox;
import swing.StdScrollPane;
import swing.SwingProgram;

import utilt.Utility;

public class CmdPanel extends ColorPanel
    implements MLogging
{
    //attributes:
    private EntryField iEntryField = null;        
    private JTextArea iTextArea = new JTextArea();
    private JScrollPane iPane = null;
    private MLogging iLinked = null;
    private String iPrefix = "";
    private MLogger.ErrorFormatter iErrFormatter = new DefaultErrorFormatter();
    
    //associations:
    private static CmdPanel Singleton = null; //singleton

    //methods:
    
    static void create() { Singleton = new CmdPanel(); }
    
    /**
     * Returns null until create has run.
     */
    public static CmdPanel obj() { return Singleton; }
        
    public void gotoLogEnd()
    {
        // Validating first lets the scroll bar's maximum include text just appended, so setting
        // the value to that maximum lands on the last line.
        iPane.validate();
        JScrollBar bar = iPane.getVerticalScrollBar();
        bar.setValue(bar.getMaximum());
    }

    /**
     * Redirects focus requests for the panel to the entry field; CmdFileButton uses this to put
     * the cursor back in the field after a file runs.
     */
    public void requestFocus()
    {
        iEntryField.requestFocus();
    }

    //----------------------------------------
    //MLogging methods:
    
    public void writeln(String msg, boolean error)
    {
        // A disabled panel or an empty or null message skips the text area, but the linked logger
        // is still called; on the enabled path it receives the prefixed and, for errors, formatted
        // text. The prefix is added before formatting, so with prefix "clp> " an error "boom" is
        // logged as "*** boom".
        if (isEnabled() && msg != null && msg.length() > 0)
        {
            msg = iPrefix + msg;
            if (error) msg = errorFormatter().format(msg);            
            iTextArea.append(msg+"\r\n");
        }
        
        if (linked() != null) linked().writeln(msg, error);
    }

    public void writeln(String msg)
    {
        if (isEnabled()) writeln(msg, false);
    }

    /**
     * There is no partial-line mode: each write ends with a line break because it goes through
     * writeln.
     */
    public void write(String msg, boolean error)
    {
        if (isEnabled())
        {
            // writeln passes the message on to the linked logger.
            writeln(msg, error);
        }
    }

    public void write(String msg)
    {
        if (isEnabled()) write(msg, false);
    }

    public void setEnabled(boolean enabled)
    {
        // Enabling or disabling cascades to the entry field, the text area and the linked logger,
        // so a disabled panel also stops input.
        super.setEnabled(enabled);
        iEntryField.setEnabled(enabled);
        iTextArea.setEnabled(enabled);
        if (linked() != null) linked().setEnabled(enabled);
    }

    public MLogging linked() { return iLinked;  }
    public void setLinked(MLogging next) { iLinked = next; }
    
    public boolean isIncludeTime() { return false; }
    public void setIncludeTime(boolean include) {}

    /**
     * The prefix is stored after MString.trimWhitespaceHead and applies to every line written
     * afterwards.
     */
    public void setPrefix(String prefix)
    {
        MString work = new MString(prefix);
        work.trimWhitespaceHead();
        iPrefix = work.toString();
    }
    
    public String prefix() { return iPrefix; }

    /**
     * The limit argument is ignored and maxLines reports Integer.MAX_VALUE, so this class never
     * trims the text area.
     */
    public void setMaxLines(int maxLine) {}
    public int maxLines() { return Integer.MAX_VALUE; }

    public void clear() { iTextArea.setText(""); }
        
    public void close() { clear(); }

    public void writeln(MAppMsg msg)
    {
        writeln(msg.formatted(), msg.isError());
    }
        
    /**
     * Returns a new empty list on each call; logged text is kept only in the text area.
     */
    public Collection<String> lines()
    {
        return new LinkedList<String>();
    }

    public void setErrorFormatter(MLogger.ErrorFormatter formatter) { iErrFormatter = formatter; }

    public MLogger.ErrorFormatter errorFormatter() { return iErrFormatter; }

    //-----------------------------------------------------------
    
    private class DefaultErrorFormatter implements MLogger.ErrorFormatter
    {
        public String format(String msg)
        {
            // With no "> " present the whole message is kept: "boom" becomes "*** boom";
            // "clp> boom" also becomes "*** boom".
            int index = msg.indexOf("> ");
            msg = "*** "+msg.substring(index < 0 ? 0 : index+2);
            return msg;
        }
    }

    //--------------------------------------------------------------
    
    private class EntryHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        { 
            Clp clp = Clp.obj();
            String cmdStr = iEntryField.getText().trim();

            if (cmdStr.length() > 0)
            {
                // The clear-log keyword, matched ignoring case, resets the log to a single ">"
                // without running anything through Clp, yet it is still added to the history
                // below.
                if (cmdStr.equalsIgnoreCase(BaseGuiCmds.$CLEARLOGARG))
                {
                    iTextArea.setText(">");
                }
                else
                {
                    StatusBox.obj().showMsg("Running "+cmdStr+"...", false);
                
                    // The field stays disabled while the command runs and is re-enabled by endCmd.
                    iEntryField.setEnabled(false);

                    try
                    {
                        // Wraps the text as a one-element array so it runs through execBlock as a
                        // block of one line.
                        String [] line = new String[1];
                        line[0] = cmdStr;
                        clp.execBlock(" ", line);
                        StatusBox.obj().showMsg("Completed "+cmdStr, false);
                    }
                    catch(Clp.Xcp xcp)
                    { 
                        String msg = Utility.xcpMsg(xcp);
                        MAppMsg appMsg = ClpMsgs.get(ClpMsgs.INVALID_CMD);
                        // When the exception text contains the invalid-command message, the log
                        // gets the exception's info and that message as two error lines and the
                        // status box keeps showing "Running ..."; other Clp errors go to both the
                        // status box and the log.
                        if (msg.indexOf(appMsg.msg()) >= 0)
                        {
                            writeln(xcp.info(), true);
                            writeln(appMsg.msg(), true);
                        }
                        else
                        {
                            StatusBox.obj().showMsg(msg, true);
                            writeln(msg, true); 
                        }                        
                    }
                    catch(Exception xcp)
                    { 
                        String msg = Utility.xcpMsg(xcp);
                        StatusBox.obj().showMsg(msg, true);
                        writeln(msg, true); 
                    }
                    finally 
                    { 
                        // reset runs after every attempted command, whether it completed or threw.
                        clp.reset(); 
                    }
                }

                iEntryField.addHistory(cmdStr);
            }

            // Runs for every action, including empty input, re-enabling the field and scrolling
            // the log to its end.
            endCmd();
        }
    }
    
    //=====================================================
    
    private CmdPanel()
    {
        // Builds the log as a non-editable, bold monospaced text area inside a scroll pane, with a
        // labelled entry field along the bottom whose action events go to EntryHandler.
        iEntryField = new EntryField();
        Font font = new Font("Monospaced", Font.BOLD, 
            Utility.stdFontSize());
        iTextArea.setFont(font);        
        iTextArea.setMargin(new Insets(5, 5, 5, 5));
        iTextArea.setEditable(false);        
        setLayout(new BorderLayout());
        
        iPane = new StdScrollPane(iTextArea);
        add(iPane, BorderLayout.CENTER);
        
        ColorPanel botPanel = new ColorPanel();
        botPanel.setLayout(new BorderLayout());
        botPanel.add(new PanelLabel("Command: "), BorderLayout.WEST);
        botPanel.add(iEntryField, BorderLayout.CENTER);
        add(botPanel, BorderLayout.SOUTH);
        iEntryField.setBorder(SwingProgram.STDBORDER);
        iEntryField.addActionListener(new EntryHandler());        
    }

    //-----------------------------------------------------------------
    
    void endCmd() 
    { 
        gotoLogEnd();
        iEntryField.setText("");
        iEntryField.setEnabled(true);
        iEntryField.requestFocus();
    }
}
