/*
 * Implements a command line processor that keeps a list of command objects and runs lines from the
 * console, from strings and from command files. Every line goes through one shared instruction
 * queue. Each line has trailing comments cut off, then gets "@name" references replaced from a
 * State parameter map, then is matched against the registered commands in list order. A line that
 * matches no command is opened as a command file, and that file's lines are pushed onto the front
 * of the queue. A single Clp is kept as a static singleton created by createBaseConsole or
 * createBaseGui, and the static CurInstr holds the instruction being run. State holds the
 * parameters that the base commands set and that control echoing, prefixes, delays and text width.
 */
package clp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JPanel;

import mlib.MAppMsg;
import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;
import mlib.MWildcard;

import utilt.Utility;

/**
 * Command Line Processor.
 */

public final class Clp 
  {
    /**
     * Orders command arguments by name alone, so two arguments with the same name compare as
     * equal; ArgComparator below is the shared instance.
     */
    static class ArgUniquenessComparator implements Comparator<ClpCmd.Arg>
      {
        public int compare(ClpCmd.Arg pArg1, ClpCmd.Arg pArg2) 
          { return pArg1.name().compareTo(pArg2.name()); }
      
        /** For use by comparator */
        public boolean equals(ClpCmd.Arg pArg1, ClpCmd.Arg pArg2)
          {
            // Returns true exactly when compare gives 0; it takes two arguments, so it is an
            // overload and not the equals(Object) that collections call.
            if (this.compare(pArg1, pArg2) == 0)
              return true;
            else
              return false;
          }
      }
      
    /**
     * Treats two commands as duplicates when their required signatures are equal; compare gives 0
     * for a duplicate and 1 otherwise, and addCmd only tests for 0.
     */
    static class CmdUniquenessComparator implements Comparator<ClpCmd>
      {
        public int compare(ClpCmd pCmd1, ClpCmd pCmd2) 
          { 
            // Starts at 1 so any pair with different signatures reports non-zero whichever order
            // the pair is given in.
            int result = 1;
            boolean vEquals = pCmd1.reqdSignature().equals(pCmd2.reqdSignature());
            if (vEquals)
              result = 0;
            return result; 
          }
      
        /** For use by comparator */
        public boolean equals(ClpCmd pCmd1, ClpCmd pCmd2)
          {
            if (this.compare(pCmd1, pCmd2) == 0)
              return true;
            else
              return false;
          }
      }

    /**
     * Display name used by title(); the constructor replaces it with its argument.
     */
    private String             iName = "CLP";
    /**
     * Parameter store; the constructor replaces it with a fresh State, and setState can replace it
     * again.
     */
    private State              iState = new State();
    /**
     * Logger that every command writes to; the constructor links the file logger to it, the same
     * link that "$logfile on" makes.
     */
    private MLogging           iLogger = new MLogger.System();
    /**
     * Logger for LOGFILENAME; LogFileCmd links it to iLogger or unlinks it.
     */
    private MLogging           iFileLogger = new MLogger.File(LOGFILENAME, false);
    /**
     * Registered commands in registration order; identifyCmd takes the first one whose signature
     * matches, so this order decides which command wins.
     */
    private LinkedList<ClpCmd> iCmds = new LinkedList<ClpCmd>();
    /**
     * Pending instructions; addToQueue pushes onto the front and doCmdQueue takes from the front,
     * so a command file's lines run before the lines that followed the line naming it.
     */
    private LinkedList<Instruction> iCmdQueue = new LinkedList<Instruction>();
    /**
     * Absolute path of the command file folder, ending in the file separator once setCmdFilesRoot
     * has run; relative command file names are appended to it.
     */
    private String             iCmdFilesRoot = null;
    /**
     * One marker per "$noend push", removed by "$noend pop"; its size is copied into the $noends
     * parameter, and reset() empties it after each console line.
     */
    private Stack<String>      iNoEnds = new Stack<String>();
    /**
     * Version text shown by title() and by $version; version() substitutes a placeholder when this
     * is empty.
     */
    private String             iVersion = "Base commands, Jun 2026";
    
    /**
     * Instruction being run; doCmdQueue sets it before each line, and execGui and tryFile read it.
     */
    static Instruction CurInstr = null;
    static Clp         CurClp = null;   // set by constructor
    static ClpCmd      CurCmd = null;

    static final String  BASECONSOLENAME = "Base Console CLP";
    static final String  BASEGUINAME = "Base Gui CLP";
    static boolean AddedBaseConsoleCmds = false;
    static boolean AddedBaseGuiCmds = false;

    /**
     * The one Clp that obj() and log() return; it is assigned only after the constructor returns,
     * so code run inside the constructor sees null here.
     */
    static Clp  Singleton = null;

    public static final String  VERSION = "www.clpsoft.example clp package, version 18-Sep-2026";

    /**
     * Pattern markers used to build Option objects; SyntaxCmd prints what each stands for, and
     * PARMVALUE is also the "@" that replaceStateParms looks for in command lines.
     */
    public static final String  ANYVALUE = "*";
    public static final String  NUMVALUE = "#";
    public static final String  DISCRETEVALUE = ">";
    public static final String  PARMVALUE = "@";
    /**
     * Separates the two values of a pair option, as in ANYVALUE + ITEMDELIM + ANYVALUE for "$parm
     * name,value".
     */
    public static final char    ITEMDELIM = ',';
    public static final String  TRUEOPT = "true";
    public static final String  FALSEOPT = "false";
    public static final String  ALLOPT = "all";
    public static final String  ONOPT = "on";
    public static final String  OFFOPT = "off";
    public static final String  NONEOPT = "none";

    public static final String  LOGFILENAME = "clplog.txt";
    
    /**
     * Lines starting with this char are system commands and replaceStateParms leaves them
     * unexpanded; State also refuses parameter names that start with it.
     */
    static final  char       SYSTEMCMDPREFIX = '$';
    static final  String     ALLARG = "all";
    /**
     * Joins an argument name to its value, as in the "set:3" that DynamicCmd writes.
     */
    static final  char       OPTIONPREFIX = ':';
    /**
     * A line starting with this is a whole-line comment; anywhere later in a line it cuts off the
     * rest of the line (see cleanedLines).
     */
    static final  String     COMMENTSTART = "//";
    static final  int        MINNAMELEN = 2;
    static final  int        MINITEMLEN = 1;
    static final  String     ROOTPATHOPT = "rootpath";
    static final  String     FULLPATHOPT = "fullpath";
    /**
     * Logger prefix for typed lines; LISTINGPROMPT follows the block name for lines that come from
     * a command file.
     */
    static final  String     CMDPROMPT = "> ";
    static final  String     LISTINGPROMPT = ">> ";
    /**
     * Appended by cmdFileStream and TypeCmd when a name lacks it.
     */
    static final  String     CMDFILEEXT = ".clp";
    /**
     * Command file run by runInitCmdFile, looked up under the command files root; if the file is
     * absent, nothing runs.
     */
    static final  String     INITCMDFILE = "clpinit.clp";
    
    /**
     * Only prints VERSION and returns.
     */
    public static void main(String[] pArgs) 
      {
        System.out.println(Clp.VERSION);
      }
    
    /* ****************************  CAUTION  **********************************
       Static fields are in the following order, as shown above:

        CurInstr, CurClp, CurCmd
        BASECONSOLENAME, BASEGUINAME, AddedBaseConsoleCmds, AddedBaseGuiCmds
        Singleton
    ************************************************************************** */
    
    /**
     * Returns current Clp object created by createBaseConsole(name) or createBaseGui(name),
     * or null if there isn't one yet.
     */
    public static Clp obj()
      { return Singleton; }
    
    /** To avoid problems, this method throws an exception if the Clp Singleton isn't
        instantiated, in which case Clp.createBaseConsole(name) or 
        Clp.createBaseGui(name) hasn't been called. */
    public static MLogging log()  throws Exception
      {
        // Fails with an Xcp instead of returning a null logger when neither create method has run
        // yet.
        if (Singleton == null)
          {
            MAppMsg        vMsg = ClpMsgs.get("no-clp-singleton");
            vMsg.format();
            Clp.throwError(vMsg);
          }
        return Singleton.iLogger;
      }

    /** Throws an Exception with the formatted app error message.  For convenience only. */
    public static void throwAppError(String pAppErrorMsg) throws Exception
      {
        // The text is passed through MString.capFirstChar before it fills the app-error message.
        MString  vWork = new MString(pAppErrorMsg);
        vWork.capFirstChar();
        
        MAppMsg  vMsg = ClpMsgs.get("app-error");
        vMsg.format(vWork.toString());

        // Throws a plain Exception rather than an Xcp, so callers that catch only Xcp do not see
        // it.
        throw new Exception(vMsg.formatted());
      }

    /**
     * Application error carrying an optional info string; throwError fills the info from the
     * message, and tryFile uses it to carry the line that matched no command.
     */
    public static class Xcp extends MAppMsg.Xcp
      {
        /**
         * Stays null unless the two-argument constructor is used.
         */
        private String  iInfo = null;

        Xcp(String pMsg)  {  super(pMsg); }
        Xcp(String pMsg, String pInfo)
          { this(pMsg); iInfo = pInfo; }

        /** Returns current info for use in handling the xcp. */
        String info()  {  return iInfo; }
      }
    
    /** Creates a base console CLP (a CLP with only CLP base commands) and 
     *  names it pName.  To avoid problems, this method can be called only 
     *  once.  To supplement the base commands with additional commands, 
     *  use addCmd() for any additional ClpCmd objects.  Throws exception
     *  on error. */
    public static void createBaseConsole(String pName) throws Xcp, Exception
      {
        // A second call from either create method returns here without effect, so the first name
        // and command set are kept.
        if (Singleton != null)
          return;
        
        // The constructor registers the base commands and sets the root folder; Singleton becomes
        // non-null only after it returns.
        Singleton = new Clp(pName);
      }
    
    /** Creates a base gui CLP (a CLP with only CLP base commands) and 
     *  names it pName.  To avoid problems, this method can be called only 
     *  once.  To supplement the base commands with additional commands, 
     *  use addCmd() for any additional ClpCmd objects.  Throws exception
     *  on error. */
    public static void createBaseGui(String pName) throws Xcp, Exception
      {
        if (Singleton != null)
          return;
        
        // singleton() builds a DefaultAppPanel when setPanel was not called first, so a custom
        // panel has to be set before this call.
        AppPanel  vAppPanel = AppPanel.singleton();
        if (vAppPanel == null)
          {
            MAppMsg  vMsg = ClpMsgs.get("no-appanel-singleton");
            vMsg.format();
            Clp.throwError(vMsg);
          }
        else if (vAppPanel instanceof DefaultAppPanel)
          {
            // The default panel loses both delay commands and gains the button, logger, height and
            // view commands.
            Clp.createBaseConsole(pName);
            Clp.obj().removeCmd(DelayCmd.DESC);
            Clp.obj().removeCmd(AutoDelayCmd.DESC);
            Clp.obj().addCmd(new BaseGuiCmds.CreateButtonRowCmd());
            Clp.obj().addCmd(new BaseGuiCmds.CreateButtonCmd());
            Clp.obj().addCmd(new BaseGuiCmds.ClickButtonCmd());
            Clp.obj().addCmd(new BaseGuiCmds.ClearLoggerCmd());
            Clp.obj().addCmd(new BaseGuiCmds.RemoveButtonsCmd());
            Clp.obj().addCmd(new BaseGuiCmds.AppPanelHeightCmd());
            // Stores the panel height directly into the map, bypassing putParm; 67 is the value
            // APPANELPARM starts with.
            Clp.obj().state().parms().put(State.APPANELPARM, new Integer(67));
            Clp.obj().addCmd(new BaseGuiCmds.ViewCmd());
          }
        else
          {
            // Any other panel keeps the auto-delay command and gets no button commands.
            Clp.createBaseConsole(pName);
            Clp.obj().removeCmd(DelayCmd.DESC);
          }
      }
    
    public String name()
      { return iName; }

    public String title()
      {
        // Example: name "CLP" and version text "v1" give "CLP (v1)".
        String  vTitle = iName + " (" + this.version() + ")";
        return vTitle;
      }

    public State  state()  { return iState; }

    public MLogging  logger()  {  return iLogger; }

    /** Returns the version set by setVersion(), or "no version" if it is empty. */
    public String version()
      {
        String  vVersion = iVersion;
        if (vVersion.length() == 0)
          vVersion = "no version";
        return vVersion;
      }
    
    /** Returns string with name, number of commands, and command files root path. */
    public String toString()
      {
        // Example: a base Clp with its 21 base commands and root "/w/" gives "CLP (v1): 21
        // commands, rootdir:/w/".
        String  vString = this.title() + ": "
                        + iCmds.size() + " commands, "
                        + "rootdir" + ":"
                        + iCmdFilesRoot;
        return vString;
      }

    /** Returns File representation of command files root directory. */
    public File  cmdFilesRoot()
      { return new File(iCmdFilesRoot); }
    
    /** Returns command with desc (ignoring case).  If no match for desc, 
        throws Xcp. */
    public ClpCmd  cmd(String pDesc)   throws Xcp
      {
        // Scans in registration order and keeps the first description that matches ignoring case;
        // later matches are not checked.
        ClpCmd  vResult = null;
        Iterator<ClpCmd>  vIter = iCmds.iterator();
        while ((vResult == null) && (vIter.hasNext()))
          {
            ClpCmd  vCmd = vIter.next();
            if (vCmd.desc().equalsIgnoreCase(pDesc))
              vResult = vCmd;
          }
        if (vResult == null)
          { 
            MAppMsg        vMsg = ClpMsgs.get("cmd-not-found");
            vMsg.format(pDesc);
            Clp.throwError(vMsg);
          }
        return vResult;
      }

    /** Throws an exception if a command similar to the ClpCmd 
     * object specified is in the Clp. */
    public void addCmd(ClpCmd pCmd) throws Xcp
      {
        // Starts non-zero so the loop runs; the loop stops at the first existing command whose
        // required signature is the same.
        int  vCompareResult = 1;
        Iterator<ClpCmd>  vIter = iCmds.iterator();
        while ((vCompareResult != 0) && (vIter.hasNext()))
          {
            ClpCmd  vCmd = vIter.next();
            vCompareResult = CmdComparator.compare(vCmd, pCmd);
          }
        if (vCompareResult == 0)
          { 
            MAppMsg        vMsg = ClpMsgs.get("duplicate-cmd");
            vMsg.format(pCmd.desc());
            Clp.throwError(vMsg);
          }
        // Appended at the end, so a command added later loses to an earlier one that also matches
        // the same line in identifyCmd.
        iCmds.add(pCmd);
      }

    /** Throws an exception if a command similar to any in the ClpCmd 
     * Collection specified is in the Clp. */
    public void addCmds(Collection<ClpCmd>  pCmds) throws Xcp
      {
        // Base commands in the collection are skipped; if one of the others throws as a duplicate,
        // the commands before it stay added.
        for (ClpCmd vCmd : pCmds)
          {
            if (vCmd.isBase())
              continue;
            
            this.addCmd(vCmd);
          }
      }

    /** Returns false if corresponding command not found */
    public boolean removeCmd(String pDesc)
      {
        // Unlike cmd(), the description must match exactly, including case, and only the first
        // match is removed.
        boolean  vRemoved = false;
        Iterator<ClpCmd>  vIter = iCmds.iterator();
        while ((!vRemoved) && (vIter.hasNext()))
          {
            ClpCmd  vCmd = vIter.next();
            if (vCmd.desc().equals(pDesc))
              {
                vIter.remove();
                vRemoved = true;
              }
          }
        return vRemoved;
      }

    /** If this isn't called, a default State is used. */
    public void  setState(State  pState)
      { iState = pState; }

    /** If this isn't called, the base commands version is used. */
    public void  setVersion(String  pVersion)
      { iVersion = pVersion; }
      
    public void  setCmdFilesRoot(File  pDir) throws Xcp
      {
        // A path that is not an existing directory throws Xcp and leaves the old root in place.
        if (!pDir.isDirectory())
          { 
            MAppMsg    vMsg = ClpMsgs.get("invalid-root");
            vMsg.format(pDir.getAbsolutePath());
            Clp.throwError(vMsg);
          }
        else
          {
            iCmdFilesRoot = pDir.getAbsolutePath();
            // A trailing separator is added so file names can be appended directly; with "/" as
            // the separator, "/w" becomes "/w/".
            if (!iCmdFilesRoot.endsWith(File.separator))
              iCmdFilesRoot = iCmdFilesRoot + File.separator;
            // Copies the root into the $rootfolder parameter, which setupPrefix reads for the
            // fullpath prefix.
            iState.putSysParm(State.ROOTPARM, iCmdFilesRoot);
          }
      }

    /**  Processes Clp commands input from console.         <P>
     * 
     * To end enter: $end This
     */
    public void  processConsole()  throws Exception
      {
        // vBlock holds a single line, so each typed line takes the same block path as lines from a
        // file.
        BufferedReader  vStdIO = new BufferedReader(new InputStreamReader(System.in));
        String[]     vBlock = new String[1];

        while (true)
          {
            System.out.print(Clp.CMDPROMPT);
            // At end of input readLine returns null and the console ends.
            vBlock[0] = vStdIO.readLine();
            if (vBlock[0] == null)
              return;
            // A failing line is logged and the loop continues; the finally step clears the queue
            // and the noend stack, so lines left by a failure are dropped before the next prompt.
            try
              { this.execBlock("", vBlock); }
            catch (NullPointerException  pXcp)
              {  pXcp.printStackTrace(); }
            catch (Xcp  pXcp)
              {
                String   vXcpMsg = pXcp.getMessage();
                this.iLogger.writeln(vXcpMsg, true);
              }
            catch (Exception  pXcp)
              { this.iLogger.writeln(Utility.xcpMsg(pXcp), true); }

            finally
              { this.reset(); }
          }
      }
    
   /** Executes line of CLP commands in pLine. */
    public void  execLine(String pLine)  throws Xcp, Exception
      {
        // Wraps the line as a one-line block with an empty name, which doCmdQueue treats as typed
        // input for echo and logging.
        String[]  vBlock = new String[1];
        vBlock[0] = pLine;
        this.execBlock("", vBlock);
      }
    
    /** Executes CLP commands in pBlock. */
    public void  execBlock(String  pName, String[]  pBlock)
      throws Xcp, Exception
      {
        // Lines go to the front of the queue; when this runs inside a command, the inner
        // doCmdQueue also runs whatever the outer call had left queued, and the outer loop then
        // finds the queue empty.
        addToQueue(pName, pBlock);
        // Returns only when the queue is empty or a command throws; after a throw, the lines not
        // yet tried stay queued until reset().
        this.doCmdQueue();
      }
    
    public void  execFile(String  pRelFilePath)
      throws Xcp, Exception
      {
        // The name may leave out ".clp" and, unless it starts with the separator, is looked up
        // under the command files root.
        InputStream  vStream = this.cmdFileStream(pRelFilePath);
        if (vStream == null)
          { 
            MAppMsg      vMsg = ClpMsgs.get("cmdfile-not-found");
            vMsg.format(pRelFilePath);
            Clp.throwError(vMsg);
          }
        LinkedList<String>  vList = Utility.readTextFileFromStream(vStream);
        // The whole file is read before any line runs, so the stream is closed before execution
        // starts.
        vStream.close();
        String[]            vBlock = vList.toArray(new String[vList.size()]);
        // The relative path becomes the block name, which sets the listing prefix and the
        // file-output rules for these lines.
        this.execBlock(pRelFilePath, vBlock);
      }
    
    static void throwError(MAppMsg pMsg)  throws Xcp
      { 
        // The formatted text goes through capFirstChar, and the message's info travels with the
        // Xcp for handlers to read.
        MString  vWork = new MString(pMsg.formatted());
        vWork.capFirstChar();
        throw new Xcp(vWork.toString(), pMsg.info());
      }

    /**
     * Checked exception that takes only a message; unlike Xcp it carries no info.
     */
    static class PreConditionXcp extends Exception
      {
        PreConditionXcp(String pMsg)  {  super(pMsg); }
      }

    
    /**
     * Shared comparator instances; addCmd uses CmdComparator for its duplicate check.
     */
    static final CmdUniquenessComparator  CmdComparator  = new CmdUniquenessComparator();
    static final ArgUniquenessComparator  ArgComparator  = new ArgUniquenessComparator();
    
    /** This method parses long strings generated by dynamic commands in cmd files
     and returns their individual elements in a list. */
    private static LinkedList<String>  parseDelimStr(String  pLongStr)
      {
        // StringTokenizer skips empty pieces, so "a%%b%" gives [a, b] and an empty input gives an
        // empty list.
        LinkedList<String>  vStrs = new LinkedList<String>();
        StringTokenizer   vTken = new StringTokenizer(pLongStr, "%");
        while (vTken.hasMoreTokens())
          vStrs.add(vTken.nextToken());
        return vStrs;
      }
    
    /**  Executes a Gui command for clearing the output panel, if so specified
     *   by the command, scrolling it, if so specified by the command, then 
     *   executing the command. */
    private static void  execGui(ClpCmd  pCmd)  throws Xcp, Exception
      {
        // The cast holds because doCmdQueue calls this only for commands whose isGui() is true.
        ClpCmd.Gui vCmd = (ClpCmd.Gui)pCmd;
       
        // Clearing removes every component from the output panel before the command adds its own.
        if (vCmd.clearOutput() == ClpCmd.Gui.ClearOutput.YES)
          AppPanel.singleton().outputPanel().removeAll();
        if (vCmd.scrollOutput() == ClpCmd.Gui.ScrollOutput.YES)
          AppPanel.singleton().scroll();

        // Runs the current instruction, which holds pCmd, instead of pCmd directly, so the logger
        // prefix is restored afterward.
        CurInstr.execute();
        // validate and repaint make Swing lay out and draw whatever the command changed.
        AppPanel.singleton().validate();
        AppPanel.singleton().repaint();
      }

    private Clp(String  pName)  throws Xcp, Exception
      {
        // The name is set before title() is logged.
        iName = pName;
        iLogger.writeln(title());
        iLogger.writeln("CLP is Copyright 2026 Pat Q. Example");
        iLogger.writeln("CLP is distributed free of charge, 'as is'," +
                        " with no usage restrictions and no warranty.");
        // CurClp is set here, while Singleton stays null until this constructor returns.
        CurClp = this;
        // A fresh State replaces the field's one; its resetParms also runs while Singleton is
        // still null.
        iState = new State();
        // Links the file logger, the same link "$logfile on" makes, matching the "on" default of
        // %logfile.
        iLogger.setLinked(iFileLogger);
        File   vRoot = new File(System.getProperty("user.dir"));
        // The working directory is the starting root; setCmdFilesRoot writes $rootfolder into the
        // new State, which is why the State is replaced first.
        this.setCmdFilesRoot(vRoot);
        
        // Base commands are registered in this order, which is the order identifyCmd tries them
        // in; a duplicate signature here would make the constructor throw.
        this.addCmd(new EndCmd());
        this.addCmd(new HelpCmd());
        this.addCmd(new ParmCmd());
        this.addCmd(new NoEndCmd());
        this.addCmd(new StateCmd());
        this.addCmd(new DateCmd());
        this.addCmd(new PrefixCmd());
        this.addCmd(new VersionCmd());
        this.addCmd(new LogFileCmd());
        this.addCmd(new ListCmd());
        this.addCmd(new TypeCmd());
        this.addCmd(new FileOutputCmd());
        this.addCmd(new SyntaxCmd());
        this.addCmd(new CommentsCmd());
        this.addCmd(new EchoCmd());
        this.addCmd(new DelayCmd());
        this.addCmd(new AutoDelayCmd());
        this.addCmd(new TextFileCmd());
        this.addCmd(new TextLenCmd());
        this.addCmd(new TextCmd());
        this.addCmd(new ColorMapCmd());
      }
    
    void  runInitCmdFile()  throws Xcp, Exception
      {
        // A missing init file is skipped without error, whereas runStartCmdFile and execFile
        // throw.
        InputStream  vStream = this.cmdFileStream(Clp.INITCMDFILE);
        if (vStream != null)
          {
            LinkedList<String>  vList = Utility.readTextFileFromStream(vStream);
            vStream.close();
            String[]            vBlock = vList.toArray(new String[vList.size()]);
            this.execBlock(Clp.INITCMDFILE, vBlock);
          }
      }
    
    void  runStartCmdFile(String  pRelFilePath)  throws Xcp, Exception
      {
        // Same steps as execFile: read, close, then run with the file name as the block name.
        InputStream  vStream = this.cmdFileStream(pRelFilePath);
        if (vStream != null)
          {
            LinkedList<String>  vList = Utility.readTextFileFromStream(vStream);
            vStream.close();
            String[]            vBlock = vList.toArray(new String[vList.size()]);
            this.execBlock(pRelFilePath, vBlock);
          }
        else
          {
            MAppMsg      vMsg = ClpMsgs.get("cmdfile-not-found");
            vMsg.format(pRelFilePath);
            Clp.throwError(vMsg);
          }
      }
    
    /** Appends command file extension and prepends root path if not there.
        Returns null if the file can't be opened. */
    InputStream  cmdFileStream(String  pRelFilePath)
      {
        // Stays null on any failure, including a missing file, so callers test for null instead of
        // catching.
        InputStream  vStream = null;
        try
          {
            String  vRelFilePath = pRelFilePath;
            // Example: root "/w/" and "tests/run" give "/w/tests/run.clp"; "/abs/x.clp" starts
            // with the separator and is opened as given.
            if (!vRelFilePath.endsWith(Clp.CMDFILEEXT))
              vRelFilePath = vRelFilePath + Clp.CMDFILEEXT;
            if (!vRelFilePath.startsWith(File.separator))
              vRelFilePath = iCmdFilesRoot + vRelFilePath;
            vStream = new FileInputStream(vRelFilePath);
          }
        catch  (Exception  pXcp)  {  }; 
        return vStream;
      }
    
    /**
     * Removes every command whose isGui() is true, using the iterator so the list is not changed
     * under the loop.
     */
    void  removeGuiCmds()
      {
        Iterator<ClpCmd>  vIter = iCmds.iterator();
        while (vIter.hasNext())
          {
            ClpCmd  vCmd = vIter.next();
            if (vCmd.isGui())
              vIter.remove();
          }
      }

    MLogging  fileLogger()
      { return iFileLogger; }
    
    /**
     * The new logger takes over all later output.
     */
    void  setLogger(MLogging  pLogger)
      { iLogger = pLogger; }
    
    void  setName(String  pName)
      { iName = pName; }
    
    /**
     * Called after each console line, so a failed line leaves no queued lines or noend markers
     * behind.
     */
    void  reset()
      {
        iCmdQueue.clear();
        iNoEnds.clear();
      }

    /**
     * Returns the live list, so changes made through it affect matching directly.
     */
    LinkedList<ClpCmd>  cmds()
      { return iCmds; }

    /** Executes queued instructions until the queue is empty.  Lines that
        match no command are tried as command file names. */
    private void  doCmdQueue()  throws Xcp, Exception
      {
        // Drains the shared queue; lines that a command file adds during the loop are picked up by
        // this same loop.
        while (iCmdQueue.size() > 0)
          {
            CurInstr = iCmdQueue.getFirst();
            // The instruction is removed before it runs, so any lines it queues go ahead of the
            // rest.
            iCmdQueue.removeFirst();
            // The prefix is set per instruction because lines from different blocks can be mixed
            // in the queue.
            this.setupPrefix();
            String  vCmdLine = CurInstr.line();
            // Only a line that starts with "//" counts here; trailing comments were already cut
            // off by cleanedLines.
            int     vIndex = vCmdLine.indexOf(Clp.COMMENTSTART);
            if (vIndex == 0)
              {
                // A comment line is logged only when %comments is on and the line came from a
                // named block; comment lines with an empty block name are never logged.
                String  vComments = (String)(this.state().parm(State.COMMENTSPARM));
                if (vComments.equals(ONOPT) && (CurInstr.block().length() > 0))
                  iLogger.writeln(vCmdLine);
                continue;
              }
            // Expands parameters, parses the line and fills the first matching command with its
            // arguments; null means no command matched.
            ClpCmd  vMatchingCmd = this.identifyCmd(vCmdLine);
            if (vMatchingCmd != null)
              {
                // An empty block name marks a typed line; it is logged only for logging commands,
                // and then only when the logger is a CmdPanel or %echo is on.
                if (CurInstr.block().length() == 0)
                  {
                    if (vMatchingCmd.isLog())
                      {
                        if (iLogger instanceof CmdPanel)
                          iLogger.writeln(vCmdLine);
                        else
                          {
                            String  vEcho = (String)(this.state().parm(State.ECHOPARM));
                            if (vEcho.equals(ONOPT))
                              iLogger.writeln(vCmdLine);
                          }
                      }
                  }
                else
                  {
                    // For file lines, %fileoutput on logs the command line itself; off calls
                    // setEnabled(false) on the logger until the command ends.
                    String  vValue = (String)(this.state().parm(State.FILEOUTPUTPARM));
                    if (vValue.equals(ONOPT))
                      {
                        if (vMatchingCmd.isLog())
                          iLogger.writeln(vCmdLine);
                      }
                    else
                      iLogger.setEnabled(false);
                  }
                // The instruction must hold its command before execute, which calls it without a
                // null check.
                CurInstr.setCmd(vMatchingCmd);
                try
                  {
                    // Preconditions run first, and a failed one throws before the command runs.
                    vMatchingCmd.doPreConds();
                    if (vMatchingCmd.isGui())
                      Clp.execGui(vMatchingCmd);
                    else
                      CurInstr.execute();
                    // Turns logging back on after %fileoutput off disabled it, then applies the
                    // automatic delay.
                    iLogger.setEnabled(true);
                    this.handleDelay();
                    continue;
                  }
                catch (Exception  pXcp)
                  {
                    // The logger is re-enabled on failure too, so a muted file line cannot leave
                    // logging off for the lines after it.
                    iLogger.setEnabled(true);
                    throw pXcp;
                  }
              }
            // Reached only when no command matched; the line is tried as a command file name,
            // which throws if no such file exists.
            this.tryFile(vCmdLine);
          }
        // Once the queue is empty, the prompt prefix is restored for the next typed line.
        iLogger.setPrefix(Clp.CMDPROMPT);
      }

    /** Sets the logger prefix from the current instruction's block name. */
    private void  setupPrefix()
      {
        // A typed line has an empty block name, which gives just ">> ".
        String  vPrefix = CurInstr.block() + Clp.LISTINGPROMPT;
        if (CurInstr.block().length() > 0)
          {
            String  vParm = (String)(this.state().parm(State.PREFIXPARM));
            // With rootpath, only the part after the last separator is kept; for example, block
            // "tests/run" on a "/" system gives "run>> ".
            if (vParm.equals(ROOTPATHOPT))
              {
                int  vIndex = vPrefix.lastIndexOf(File.separator);
                if (vIndex > 0)
                  vPrefix = vPrefix.substring(vIndex + 1);
              }
            else
              {
                // Any other value, such as fullpath, puts the root folder in front: root "/w/" and
                // block "tests/run" give "/w/tests/run>> ".
                vPrefix = (String)(this.state().parm(State.ROOTPARM));
                vPrefix = vPrefix + CurInstr.block() + Clp.LISTINGPROMPT;
              }
          }
        iLogger.setPrefix(vPrefix);
      }

    private void  handleDelay()  throws Exception
      {
        // When %autodelay is missing, parm() returns the not-found text, which is not "on", so no
        // sleep happens.
        String  vAutoDelay = (String)(this.state().parm(State.AUTODELAYPARM));
        if (vAutoDelay.equals(ONOPT))
          {
            Float  vDelaySecs = (Float)(this.state().parm(State.DELAYPARM));
            // Converts seconds to milliseconds, truncating: 2.5 gives 2500 and 0.0004 gives 0.
            int    vDelay = (int)(vDelaySecs * 1000);
            Thread.sleep(vDelay);
          }
      }

    /** Returns the first command matching the line, filled with its arguments,
        or null if none matches. */
    private ClpCmd  identifyCmd(String  pCmdLine)  throws Xcp, Exception
      {
        // Replacement happens before parsing, so a parameter's value can supply arguments or even
        // the command name.
        String  vLineToParse = this.replaceStateParms(pCmdLine);
        ClpCmd.ParsingResult  vResult = ClpCmd.ParsingResult.parseLine(vLineToParse);
        ClpCmd  vMatchingCmd = null;
        Iterator<ClpCmd>  vCmds = iCmds.iterator();
        while ((vMatchingCmd == null) && (vCmds.hasNext()))
          {
            ClpCmd  vCmd = vCmds.next();
            // The first command in registration order that matches wins; fill stores the parsed
            // values in that shared command object, so each command holds the arguments of the
            // latest line it matched.
            if (vResult.matches(vCmd))
              {
                vMatchingCmd = vCmd;
                vResult.fill(vMatchingCmd);
              }
          }
        return vMatchingCmd;
      }

    /** Replaces "@name" occurrences with string state parameter values,
        except in system commands. */
    private String  replaceStateParms(String  pCmdLine)
      {
        // System command lines come back unchanged, as do lines with no "@"; cleaned lines are
        // never empty, so charAt(0) always has a character to read.
        if ((pCmdLine.charAt(0) != SYSTEMCMDPREFIX) && (pCmdLine.indexOf(PARMVALUE) >= 0))
          {
            MString  vWork = new MString(pCmdLine);
            // Only String values are substituted, and others such as the color map leave their
            // "@name" text alone; with dir set to "tests", "run @dir" becomes "run tests".
            TreeMap<String,Object>  vParms = iState.parms();
            Set<Map.Entry<String,Object>>  vMappings = vParms.entrySet();
            for (Map.Entry<String,Object> vEntry : vMappings)
              {
                Object  vObj = vEntry.getValue();
                if (vObj instanceof String)
                  {
                    String  vName = PARMVALUE + vEntry.getKey();
                    vWork.replace(vName, (String)(vEntry.getValue()));
                  }
              }
            return vWork.toString();
          }
        return pCmdLine;
      }

    /** Queues the lines of the command file named by pLine, or throws Xcp
        for an invalid command. */
    private void  tryFile(String  pLine)  throws Xcp, Exception
      {
        // The expanded line is both the file name and the new block name, while the error reports
        // the line as it was queued.
        String  vLine = this.replaceStateParms(pLine);
        InputStream  vStream = this.cmdFileStream(vLine);
        if (vStream != null)
          {
            LinkedList<String>  vList = Utility.readTextFileFromStream(vStream);
            vStream.close();
            String[]            vBlock = vList.toArray(new String[vList.size()]);
            // Goes to the front of the queue, so the file's lines run next, before any lines that
            // followed the one naming it.
            this.addToQueue(vLine, vBlock);
          }
        else
          {
            MAppMsg  vMsg = ClpMsgs.get("invalid-cmd");
            vMsg.setInfo(CurInstr.line());
            vMsg.format(CurInstr.line());
            Clp.throwError(vMsg);
          }
      }

    /** Puts the cleaned lines at the front of the queue, keeping their order. */
    void  addToQueue(String  pName, String[]  pLines)
      {
        LinkedList<String>  vCleaned = Clp.cleanedLines(pLines);
        // Pushing from the last line backward onto the front keeps file order: queue [x, y] plus
        // lines [a, b] becomes [a, b, x, y].
        Iterator<String>  vIter = vCleaned.descendingIterator();
        while (vIter.hasNext())
          {
            String  vLine = vIter.next();
            iCmdQueue.addFirst(new Instruction(vLine, pName));
          }
      }

    /** Trims lines, drops empty ones, and cuts trailing comments. */
    static LinkedList<String>  cleanedLines(String[]  pCmdLines)
      {
        LinkedList<String>  vCleanedLines = new LinkedList<String>();
        for (int i = 0; i < pCmdLines.length; i++)
          {
            // Blank and whitespace-only lines are dropped.
            String  vLine = pCmdLines[i].trim();
            if (vLine.length() > 0)
              {
                int  vIndex = vLine.indexOf(Clp.COMMENTSTART);
                // Index -1 (no comment) and index 0 (whole-line comment) both keep the line, and
                // doCmdQueue later logs or skips the whole-line comments.
                if (vIndex <= 0)
                  vCleanedLines.add(vLine);
                else
                  {
                    // Cuts from "//" on and trims what is left: "$echo on // x" and "$echo on// x"
                    // both keep "$echo on".
                    vLine = vLine.substring(0, vIndex).trim();
                    vCleanedLines.add(vLine);
                  }
              }
          }
        return vCleanedLines;
      }

    /** Writes text word-wrapped to the "%textlen" line length. */
    private void  listText(MString  pText)  throws Exception
      {
        // Each word gets one trailing space, and that space counts toward %textlen.
        pText.trimWhitespace();
        String[]  vWords = Utility.parseDelimStr(pText.toString(), " ");
        int       vMaxLineLength = (Integer)(this.state().parm(State.TEXTLENPARM));
        MString   vLine = new MString();
        for (String  vWord : vWords)
          {
            vWord = vWord + " ";
            // Example with length 10: "abcd " and "efgh " fill exactly 10 and share a line, and
            // the next word starts a new one.
            if (vLine.length() + vWord.length() <= vMaxLineLength)
              vLine.concat(vWord);
            else
              {
                iLogger.writeln(vLine.toString());
                vLine.clear();
                vLine.concat(vWord);
              }
          }
        // Flushes the last partial line.
        if (vLine.length() > 0)
          iLogger.writeln(vLine.toString());
      }

    //----------------------------------- sub classes ----------------------------------------
    
    public static class State
      {
        /**
         * Live parameter map; putParm stores names lowercased and putSysParm stores them only
         * trimmed, and both share this one map.
         */
        private TreeMap<String,Object>  iParms = new TreeMap<String,Object>();
        /**
         * Copies stored by "$parm name option:save" and read back by restore; removeParm and
         * resetParms clear entries here as well.
         */
        private TreeMap<String,Object>  iSavedParms = new TreeMap<String,Object>();

        /**
         * Names starting with '$' cannot be set through putParm; names starting with '%' pass
         * putParm, but ParmCmd sends the user to their base commands.
         */
        static final char  UNMUTABLE_SYSPARMPREFIX = '$';
        static final char  MUTABLE_SYSPARMPREFIX = '%';

        /** Command logging prefix option, rootpath or fullpath */
        public static final String  PREFIXPARM = "%prefix";
    
        /** Holds command files root folder */
        public static final String  ROOTPARM = "$rootfolder";
    
        /** Holds count of pushed noends */
        public static final String  NOENDSPARM = "$noends";
      
        /** With this "on", file logging enabled, "off", disabled  */
        public static final String  LOGFILEPARM = "%logfile";

        /** With this "off", logging of commands from command files disabled, "on", enabled  */
        public static final String  FILEOUTPUTPARM = "%fileoutput";

        /** Controls logging of comments from processed cmd files */
        public static final String  COMMENTSPARM = "%comments";

        /** seconds delayed by the delay command and the automatic delay */
        public static final String  DELAYPARM = "%delay";

        /**
         * Line width in characters for listText; it defaults to 80, and TextLenCmd allows 40 to
         * 120.
         */
        public static final String  TEXTLENPARM = "%textlen";

        /** Holds height of AppPanel */
        public static final String  APPANELPARM = "%appanel";

        /** Controls echoing of console command lines */
        public static final String  ECHOPARM = "%echo";

        /** Controls automatic delay after each command */
        public static final String  AUTODELAYPARM = "%autodelay";

        /**
         * Returned by parm() for a missing name, so callers compare against this text instead of
         * testing for null.
         */
        public static final String  PARMNOTFOUND = "not found";

        /**
         * Runs resetParms, so a subclass override of resetAppParms is called before the subclass's
         * own fields are initialised.
         */
        public State()  { this.resetParms(); }

        public void    putParm(String pName, Object pParm)  throws Xcp
          {
            // Names are trimmed and lowercased, so " Dir " and "dir" are the same parameter; an
            // empty name throws StringIndexOutOfBoundsException at charAt(0).
            pName = pName.trim().toLowerCase();
            if (pName.charAt(0) == SYSTEMCMDPREFIX)
              {
                MAppMsg  vMsg = ClpMsgs.get("not-system-parameter");
                vMsg.format(pName);
                Clp.throwError(vMsg);
              }
            else
              iParms.put(pName, pParm);
          }

        public Object  parm(String pName)
          {
            pName = pName.trim().toLowerCase();
            // Looks up the name after the same trim and lowercasing as putParm; a missing name or
            // a stored null both give PARMNOTFOUND, so the result is never null.
            Object  vParm = iParms.get(pName);
            if (vParm == null)
              vParm = State.PARMNOTFOUND;
            return vParm;
          }
    
        public  void   removeParm(String  pName)  throws Xcp
          {
            pName = pName.trim().toLowerCase();
            // Removes the name from both the live and the saved map, so a later restore of it
            // fails.
            if (pName.trim().charAt(0) == SYSTEMCMDPREFIX)
              {
                MAppMsg  vMsg = ClpMsgs.get("not-system-parameter");
                vMsg.format(pName);
                Clp.throwError(vMsg);
              }
            else
              { 
                iParms.remove(pName);
                iSavedParms.remove(pName);
              }
          }

        public void  resetParms()
          {
            // Clears saved copies as well, then writes the defaults.
            iSavedParms.clear();
            iParms.clear();
            iParms.put(State.PREFIXPARM, Clp.ROOTPATHOPT);
            // The root starts as the working directory, without the trailing separator that
            // setCmdFilesRoot adds.
            iParms.put(State.ROOTPARM, System.getProperty("user.dir"));
            iParms.put(State.NOENDSPARM, new Integer(0));
            iParms.put(State.ECHOPARM, Clp.OFFOPT);
            iParms.put(State.LOGFILEPARM, Clp.ONOPT);
            iParms.put(State.FILEOUTPUTPARM, Clp.ONOPT);
            iParms.put(State.COMMENTSPARM, Clp.OFFOPT);
            iParms.put(State.TEXTLENPARM, new Integer(80));
            // cmd() throws when the button command is absent, and Clp.obj() is null while the
            // first Clp is being built; in both cases the catch stores the delay defaults of 5
            // seconds and off.
            try // delay parms are set only when the gui button commands are absent
              {
                Clp.obj().cmd(BaseGuiCmds.CreateButtonCmd.DESC);
              }
            catch  (Exception  pXcp)
              {
                iParms.put(State.DELAYPARM, new Float(5.0F));
                iParms.put(State.AUTODELAYPARM, Clp.OFFOPT);
              }
            // Subclass hook, called last so that app defaults can overwrite base ones.
            this.resetAppParms();
          }

        /**
         * Does nothing here; a subclass passed to setState can add its own defaults.
         */
        public void  resetAppParms()  { }

        /** Lists string state parameters with their values and others with their 
            class names. */
        public String  toString()
          {
            MString  vStr = new MString("parms:\r\n");
            Set<Map.Entry<String,Object>>  vMappings = iParms.entrySet();
            int  vCount = 0;
            for (Map.Entry<String,Object>vEntry : vMappings)
              {
                // Puts a line break between entries.
                if (vCount++ > 0)
                  vStr.concat("\r\n");
                Object  vObj = vEntry.getValue();
                // Only String and MString values print with their text; any other value prints its
                // class name, so a color map shows as its type.
                if (vObj instanceof String || vObj instanceof MString)
                  vStr.concat("   " + vEntry.getKey() + ":" + vEntry.getValue());
                else
                  {
                    String  vClassName = vObj.getClass().getName();
                    vStr.concat("   " + vEntry.getKey() + ":" + vClassName);
                  }
              }
            return vStr.toString();
          }
    
        /**
         * Trims but does not lowercase and skips the '$' check; this is how base commands write
         * system parameters such as $rootfolder.
         */
        void  putSysParm(String pName, Object  pParm) 
          { 
            pName = pName.trim();
            iParms.put(pName, pParm);
          }

        /**
         * Returns the live map, so callers that write to it bypass putParm's checks.
         */
        TreeMap<String,Object>  parms()
          { return iParms; }

        TreeMap<String,Object>  savedParms()
          { return iSavedParms; }
      }

    /**
     * Swing panel used by GUI commands; one static instance is shared, and subclasses supply the
     * output panel and the scrolling.
     */
    public abstract static class AppPanel extends JPanel
      {
        /**
         * Set by setPanel, or created by singleton() on first use.
         */
        static AppPanel  Singleton = null;

        public static void  setPanel(AppPanel  pPanel)
          { Singleton = pPanel; }

        /** Returns the panel, creating a DefaultAppPanel if none was set. */
        public static AppPanel  singleton()
          {
            if (Singleton == null)
              Singleton = new DefaultAppPanel();
            return Singleton;
          }

        public abstract JPanel  outputPanel();

        public abstract void  scroll();

        /**
         * Does nothing by default; subclasses may override it.
         */
        public void  putFocus()  { }
      }

    /** Builds a command line from argument names and values, then executes it. */
    public static final class DynamicCmd
      {
        private Clp                 iClp = null;
        private String              iName = "";
        /**
         * Command text built so far, as space-separated "name" or "name:value" pieces.
         */
        private MString             iCmdStr = new MString();
        /**
         * Names already added, kept so that a repeat can be refused.
         */
        private LinkedList<String>  iArgNames = new LinkedList<String>();

        public DynamicCmd(Clp  pClp, String  pName)
          {
            iClp = pClp;
            iName = pName;
          }

        public String  name()
          { return iName; }

        public void  addArg(String  pArgName, String  pValue)  throws Xcp
          {
            // A name given twice is refused.
            boolean  vAdded = !iArgNames.contains(pArgName) && iArgNames.add(pArgName);
            // Because && short-circuits, add runs only for a new name, so a repeat leaves the list
            // unchanged and vAdded false.
            if (!vAdded)
              {
                MAppMsg  vMsg = ClpMsgs.get("duplicate-arg");
                vMsg.format(pArgName);
                Clp.throwError(vMsg);
              }
            // A space separates pieces; after a piece with a value, the trailing space is already
            // there.
            if ((iCmdStr.length() > 0) && (!iCmdStr.endsWith(' ')))
              iCmdStr.concat(' ');
            iCmdStr.concat(pArgName);
            // Example: addArg("$delay", null) and then addArg("set", "3") build "$delay set:3 ",
            // which execute trims to "$delay set:3".
            if (pValue != null)
              {
                iCmdStr.concat(OPTIONPREFIX);
                iCmdStr.concat(pValue + ' ');
              }
          }

        /**
         * Runs the text through execLine like a typed line; the name given to the constructor is
         * not part of the text.
         */
        public void  execute()  throws Xcp, Exception
          { iClp.execLine(iCmdStr.trimWhitespace().toString()); }

        public String  toString()
          { return iCmdStr.toString(); }
      }

    /** Queued command line with the name of the block it came from. */
    class Instruction
      {
        private String  iLine = null;
        private String  iBlock = "";
        /**
         * Null until doCmdQueue calls setCmd.
         */
        private ClpCmd  iCmd = null;

        Instruction(String  pLine, String  pBlock)
          { 
            iLine = pLine; 
            iBlock = pBlock;
          }

        String  line()   {  return iLine; }

        void  setCmd(ClpCmd  pCmd)  { iCmd = pCmd; }
    
        String  block()  {  return iBlock; }
    
        void  execute()  throws Xcp, Exception
          {
            // Saves the logger prefix and restores it in finally, so a command that changes the
            // prefix or throws cannot leave it changed for the next line.
            String  vPrefix = iLogger.prefix();
            try
              { iCmd.execute(); }
            finally
              {  iLogger.setPrefix(vPrefix); }
          }
    
        /**
         * Example: "tests/run: $date".
         */
        public String  toString()
          { return iBlock + ": " + iLine; }
      }

    /**
     * Lists the commands chosen by the $help value; all, base, app, console and gui choose by
     * kind, and any other text lists the commands whose toString contains it.
     */
    private class HelpCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $HELPARG = "$help";
        private static final String  PRECONDARG = "precond";

        private static final String BASEOPT = "base";
        private static final String APPOPT = "app";
        private static final String CONSOLEOPT = "console";
        private static final String GUIOPT = "gui";

        private HelpCmd()  throws Xcp
          {
            super("list commands");

            Arg  vArg = this.add(new Arg($HELPARG, Arg.Type.REQUIRED));
            vArg.add(new Option(ANYVALUE));
            vArg.add(new Option(DISCRETEVALUE + ALLOPT));
            vArg.add(new Option(DISCRETEVALUE + BASEOPT));
            vArg.add(new Option(DISCRETEVALUE + APPOPT));
            vArg.add(new Option(DISCRETEVALUE + CONSOLEOPT));
            vArg.add(new Option(DISCRETEVALUE + GUIOPT));

            // Optional flag; when it is given, each listed command is followed by its
            // preconditions.
            this.add(new Arg(PRECONDARG, Arg.Type.OPTIONAL));

            this.setIsBase();
          }

        public void  execute() throws Xcp, Exception 
          {
            String   vSelection = this.arg($HELPARG).firstOptionValue();
            boolean  vPreconds = this.supplied(PRECONDARG);
            String   vPrefix = iLogger.prefix();
            
            iLogger.setPrefix(vPrefix + "   ");
            
            // The TreeSet sorts by CmdOrderer and keeps only one of any commands that it orders as
            // equal.
            TreeSet<ClpCmd>  vOrdered = new TreeSet<ClpCmd>(new ClpCmd.CmdOrderer());
            vOrdered.addAll(iCmds);
            
            if (vSelection.equals(BASEOPT))
              {
                iLogger.writeln("Base commands:");
                for (ClpCmd  vCmd : vOrdered)
                  { 
                    if (vCmd.isBase())
                      writeCmd(vCmd, vPreconds); 
                  }
              }
            else if (vSelection.equals(ALLOPT))
              {
                iLogger.writeln("All commands:");
                for (ClpCmd  vCmd : vOrdered)
                  writeCmd(vCmd, vPreconds);
              }
            else if (vSelection.equals(APPOPT))
              {
                iLogger.writeln("Application-specific commands:");
                for (ClpCmd  vCmd : vOrdered)
                  { 
                    if (!vCmd.isBase())
                      writeCmd(vCmd, vPreconds); 
                  }
              }
            else if (vSelection.equals(CONSOLEOPT))
              {
                iLogger.writeln("Console commands:");
                for (ClpCmd  vCmd : vOrdered)
                  { 
                    if (vCmd instanceof ClpCmd.Console)
                      writeCmd(vCmd, vPreconds); 
                  }
              }
            else if (vSelection.equals(GUIOPT))
             {
               iLogger.writeln("Gui commands:");
               for (ClpCmd  vCmd : vOrdered)
                 { 
                   if (vCmd instanceof ClpCmd.Gui)
                     writeCmd(vCmd, vPreconds); 
                 }
             }
            else
              {
                for (ClpCmd  vCmd : vOrdered)
                   {
                     // A substring test on the command's text, case-sensitive as String.indexOf
                     // is.
                     if (vCmd.toString().indexOf(vSelection) >= 0)
                       writeCmd(vCmd, vPreconds);
                   }
              }
            iLogger.setPrefix(vPrefix);
          }

        private void  writeCmd(ClpCmd  pCmd, boolean  pPreconds)
          {
            iLogger.writeln(pCmd.toString());
            if (pPreconds)
              {
                Collection<ClpCmd.PreCondition>  vPreConds = pCmd.preConds();
                for (ClpCmd.PreCondition vPreCond : vPreConds)
                  iLogger.writeln("---" + vPreCond.desc());
              }
          }
      }

    /**
     * Handles "$parm name", "$parm name,value" and "$parm name option:x" for user parameters;
     * names starting with '$' or '%' are refused.
     */
    private class ParmCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $PARMARG = "$parm";
        private static final String  OPTIONARG = "option";

        private static final String  REMOVEOPT = "remove";
        private static final String  SAVEOPT = "save";
        private static final String  RESTOREOPT = "restore";

        /**
         * Value stored when a missing parameter is named on its own.
         */
        private static final String  NOVALUE = "no value";

        private ParmCmd()  throws Xcp
          {
            super("set, save, restore, or remove state parameter");

            Arg  vArg = this.add(new Arg($PARMARG, Arg.Type.REQUIRED));
            vArg.add(new Option(ANYVALUE + ITEMDELIM + ANYVALUE));
            vArg.add(new Option(ANYVALUE));
            vArg = this.add(new Arg(OPTIONARG, Arg.Type.OPTIONAL));
            vArg.add(new Option(DISCRETEVALUE + REMOVEOPT));
            vArg.add(new Option(DISCRETEVALUE + SAVEOPT));
            vArg.add(new Option(DISCRETEVALUE + RESTOREOPT));

            this.setIsBase();
          }

        public void  execute() throws Xcp, Exception 
          {
            // vValues has one entry for "name" and two for "name,value".
            String[]  vValues = this.arg($PARMARG).optionValues();
            String    vName = vValues[0];
            // Checks the first character as given, before putParm trims and lowercases the name.
            this.testIfValid(vName);
               
            String  vPrefix = iLogger.prefix();
            // The indent goes in front of the old prefix here, not after it as in the other base
            // commands.
            iLogger.setPrefix("   " + vPrefix);
            Object  vCurValue = Clp.obj().state().parm(vName);
            if (!this.supplied(OPTIONARG))
              {
                // Naming an unknown parameter on its own creates it with "no value" and logs
                // "name,no value"; naming a known one on its own writes nothing.
                if (vValues.length == 1)
                  {
                    if (vCurValue.equals(State.PARMNOTFOUND))
                      {
                        vCurValue = NOVALUE;
                        Clp.obj().state().putParm(vName, vCurValue);
                        String  vStr = vName + "," + vCurValue.toString();
                        iLogger.writeln(vStr);
                      }
                  }
                else  if (vValues.length == 2)
                  {
                    vCurValue = vValues[1];
                    Clp.obj().state().putParm(vName, vCurValue);
                  }
              }
            else
              {
                // A value together with an option is refused.
                if (vValues.length == 2)
                  {
                    MAppMsg  vMsg = ClpMsgs.get("invalid-option");
                    vMsg.format(vValues[1]);
                    Clp.throwError(vMsg);
                  }
                String  vOption = this.arg(OPTIONARG).firstOptionValue();
                if (vOption.equals(REMOVEOPT))
                  {
                    // Removal needs the parameter to exist.
                    if (vCurValue.equals(State.PARMNOTFOUND))
                      { 
                        MAppMsg  vMsg = ClpMsgs.get("stateparm-not-found");
                        vMsg.format(vName);
                        Clp.throwError(vMsg);
                      }
                    Clp.obj().state().removeParm(vName);
                  }
                else
                  {
                    if (!(vCurValue instanceof String))
                      { 
                        MAppMsg  vMsg = ClpMsgs.get("not-string-stateparm");
                        vMsg.format(vName);
                        Clp.throwError(vMsg);
                      }
                    if (vOption.equals(SAVEOPT))
                      this.save(vName);
                    else
                      this.restore(vName);
                  }
              }
            iLogger.setPrefix(vPrefix);
          }

        /**
         * '$' names are system parameters and '%' names have their own base commands, so neither
         * can be set here; an empty name throws at charAt(0).
         */
        private void  testIfValid(String  pName)  throws Xcp
          {
            if (pName.charAt(0) == SYSTEMCMDPREFIX)
              { 
                MAppMsg  vMsg = ClpMsgs.get("not-system-parameter");
                vMsg.format(pName);
                Clp.throwError(vMsg);
              }
            else if (pName.charAt(0) == State.MUTABLE_SYSPARMPREFIX)
              { 
                MAppMsg  vMsg = ClpMsgs.get("use-base-cmd");
                vMsg.format(pName);
                Clp.throwError(vMsg);
              }
          }
      
        /**
         * Stores the current value under the normalised name, replacing any copy saved earlier.
         */
        private void  save(String  pName)
          {
            pName = pName.trim().toLowerCase();
            Object  vValue = Clp.obj().state().parm(pName);
            TreeMap<String,Object>  vSavedParms = Clp.this.state().savedParms();
            vSavedParms.put(pName, vValue);
          }
    
        private void  restore(String  pName)  throws Xcp
          {
            pName = pName.trim().toLowerCase();
            TreeMap<String,Object>  vSavedParms = Clp.this.state().savedParms();
            Object  vValue = vSavedParms.get(pName);
            // Restoring a name that was never saved throws.
            if (vValue == null)
              { 
                MAppMsg  vMsg = ClpMsgs.get("stateparm-not-saved");
                vMsg.format(pName);
                Clp.throwError(vMsg);
              }
            TreeMap<String,Object>  vParms = Clp.this.state().parms();
            // Writes the map directly, bypassing putParm's checks; the name is normalised as putParm
            // does it.
            vParms.put(pName, vValue);
          }
      }

    private class StateCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $STATEARG = "$state";
    
        private static final String  RESETARG = "reset";
        private static final String  APPOPT = "app";

        private StateCmd()  throws Xcp
          {
            super("list and reset state parameters");
        
            this.add(new Arg($STATEARG, Arg.Type.REQUIRED));
            Arg  vResetArg = this.add(new Arg(RESETARG, Arg.Type.OPTIONAL));
            vResetArg.add(new Option(DISCRETEVALUE + ALLOPT));
            vResetArg.add(new Option(DISCRETEVALUE + APPOPT));

            this.setIsBase();
          }

        public void  execute() throws Xcp      
          {
            // With reset:all the base defaults are restored, which also empties the saved copies;
            // reset:app runs only the app hook.
            if (this.supplied(RESETARG))
              {
                String   vOption = this.arg(RESETARG).firstOptionValue();
                if (vOption.equalsIgnoreCase(ALLOPT))
                  {
                    Clp.obj().state().resetParms();
                    Clp.obj().state().resetAppParms();
                  }
                else
                  Clp.obj().state().resetAppParms();
              }
            String             vPrefix = iLogger.prefix();
            iLogger.setPrefix(vPrefix + "   ");
            TreeMap<String,Object>  vParms = Clp.obj().state().parms();
            this.list(vParms);
            vParms = Clp.obj().state().savedParms();
            // Saved copies are listed after the live ones, and only when there are any.
            if (vParms.size() > 0)
              {
                iLogger.writeln("Saved:");
                this.list(vParms);
              }
            iLogger.setPrefix(vPrefix);
          }

        private void  list(TreeMap<String,Object>  pParms)
          {
            Set<Map.Entry<String,Object>>  vMappings = pParms.entrySet();
            for (Map.Entry<String,Object>vEntry : vMappings)
              {
                Object  vObj = vEntry.getValue();
                // Each entry prints as "name,value", while a null value prints as "name: no
                // value".
                if (vObj == null)
                  iLogger.writeln(vEntry.getKey() + ": no value");
                else if (vObj instanceof String || vObj instanceof MString)
                  iLogger.writeln(vEntry.getKey() + "," + vEntry.getValue());
                else
                  iLogger.writeln(vEntry.getKey() + "," + vObj.toString());
              }
          }
      }
    
    /** With no noends, ends CLP; otherwise ends CLP only with the all option. */
    private class EndCmd extends ClpCmd.BaseConsole
      {
        private static final String  $ENDARG = "$end";

        private static final String  THISOPT = "this";
        private static final String  ENDMSG = "Ended CLP";

        private EndCmd()  throws Xcp
          {
            super("end CLP");

            Arg  vArg = this.add(new Arg($ENDARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + THISOPT));
            vArg.add(new Option(DISCRETEVALUE + ALLOPT));
            this.setIsBase();
          }

        public void  execute()  throws Xcp
          {
            // With no noend pushed, either option ends the process with exit status 0.
            if (iNoEnds.size() == 0)
              {
                iLogger.writeln(ENDMSG);
                System.exit(0);
              }
            else
              {
                String  vOption = this.arg($ENDARG).firstOptionValue();
                if (vOption.equals(THISOPT))
                  {
                    if (iNoEnds.size() == 0)
                      {
                        iLogger.writeln(ENDMSG);
                        System.exit(0);
                      }
                  }
                else
                  {
                    // The all option ends the process even when noends are pushed.
                    iLogger.writeln(ENDMSG);
                    System.exit(0);
                  }
              }
          }
      }

    private class DateCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $DATEARG = "$date";

        private DateCmd()  throws Xcp
          {
            super("show date/time");

            this.add(new Arg($DATEARG, Arg.Type.REQUIRED));
            this.setIsBase();
          }

        public void  execute() throws Xcp      
          {
            // Prints the current time in Date.toString form, indented three spaces under the
            // current prefix.
            Calendar  vNow = new GregorianCalendar();
            String      vPrefix = iLogger.prefix();
            iLogger.setPrefix(vPrefix + "   ");
            iLogger.writeln(vNow.getTime().toString());
            iLogger.setPrefix(vPrefix);
          }
      }

    private class LogFileCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $LOGFILEARG = "$logfile";

        private LogFileCmd()  throws Xcp
          {
            super("turn file logging on and off");

            Arg  vArg = this.add(new Arg($LOGFILEARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + ONOPT));
            vArg.add(new Option(DISCRETEVALUE + OFFOPT));
      
            this.setIsBase();
          }

        public void  execute() throws Xcp      
          { 
            String    vOption = this.arg($LOGFILEARG).firstOptionValue();
            boolean   vOnOff = vOption.equals(ONOPT);
            // Linking the file logger turns file output on and linking null turns it off; the
            // option text is then stored as %logfile.
            iLogger.setLinked(vOnOff ? iFileLogger : null);
            iState.putSysParm(State.LOGFILEPARM, vOption);
          }
      }

    private class AutoDelayCmd  extends ClpCmd.BaseConsole
      {
        /**
         * Package-visible so that createBaseGui can remove this command by its description.
         */
        static final String  DESC =  "turn automatic command delay on and off";
        private static final String  $AUTODELAYARG = "$autodelay";

        private AutoDelayCmd()  throws Xcp
          {
            super(DESC);

            Arg  vArg = this.add(new Arg($AUTODELAYARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + ONOPT));
            vArg.add(new Option(DISCRETEVALUE + OFFOPT));
      
            this.setIsBase();
          }

        public void  execute() throws Xcp      
          { 
            String    vOption = this.arg($AUTODELAYARG).firstOptionValue();
            // handleDelay reads this after every command and sleeps %delay seconds when it is
            // "on".
            iState.putSysParm(State.AUTODELAYPARM, vOption);
          }
      }

    /** Provides push, pop, and show subcommands for the noends count,
        which if greater than 0 keeps "$end this" from ending the CLP.
        The present count is stored in the $noends state parameter. */
    private class NoEndCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $NOENDARG = "$noend";
        private static final String  PUSHOPT = "push";
        private static final String  POPOPT =  "pop";
        private static final String  SHOWOPT = "show";

        private NoEndCmd()  throws Xcp
          {
            super("push, pop, and show noends");
            Arg  vArg = this.add(new Arg($NOENDARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + PUSHOPT));
            vArg.add(new Option(DISCRETEVALUE + POPOPT));
            vArg.add(new Option(DISCRETEVALUE + SHOWOPT));
            this.setIsBase();
          }

        public void  execute() throws Xcp      
          {
            String  vOption = this.arg($NOENDARG).firstOptionValue();
            // push adds a marker and pop removes one; pop on an empty stack throws
            // EmptyStackException from java.util.Stack, and show changes nothing.
            if (vOption.equals(PUSHOPT))
              iNoEnds.push("noend");
            else if (vOption.equals(POPOPT))
              iNoEnds.pop();
            // The count is republished after every option, so $noends matches the stack size after
            // this command.
            iState.putSysParm(State.NOENDSPARM, iNoEnds.size());
          }
      }

    private class PrefixCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $PREFIXARG = "$prefix";

        private PrefixCmd()  throws Xcp
          {
            super("set command logging prefix");

            Arg  vArg = this.add(new Arg($PREFIXARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + ROOTPATHOPT));
            vArg.add(new Option(DISCRETEVALUE + FULLPATHOPT));

            this.setIsBase();
          }

        public void  execute() throws Xcp      
          {
            String  vOption = this.arg($PREFIXARG).firstOptionValue();
            // setupPrefix reads this before each instruction.
            Clp.obj().state().putSysParm(State.PREFIXPARM, vOption);
          }
      }

    private class VersionCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $VERSIONARG = "$version";

        private VersionCmd()  throws Xcp
          {
            super("show CLP version");

            this.add(new Arg($VERSIONARG, Arg.Type.REQUIRED));
            this.setIsBase();
          }

        public void  execute() throws Xcp      
          {
            String    vPrefix = iLogger.prefix();
            iLogger.setPrefix(vPrefix + "   ");
            iLogger.writeln(Clp.this.version());
            iLogger.setPrefix(vPrefix);
          }
      }

    private  class ListCmd extends ClpCmd.BaseConsole
      {
        private static final String  $LISTARG = "$list";
    
        private ListCmd()  throws Xcp
          {
            super("list command files available");
        
            Arg  vArg = this.add(new Arg($LISTARG, Arg.Type.REQUIRED));
            vArg.add(new Option(ANYVALUE));
            vArg.add(new Option(DISCRETEVALUE + ALLOPT));
            this.setIsBase();
          }
            
        public void  execute() throws Xcp      
          {
            String   vSelection = this.arg($LISTARG).firstOptionValue();
            // Only the exact word all lists everything; any other text lists the files whose full
            // path contains it, and that full path includes the root.
            boolean  vListAll = vSelection.equals(ALLOPT);
            if (vListAll)
              iLogger.writeln("All command files:");
            else
              iLogger.writeln("Selected command files: " + vSelection);
            
            File  vRoot = new File(iCmdFilesRoot);
            // A TreeSet of File sorts by path name, so the files print in path order.
            TreeSet<File>  vCmdFiles = new TreeSet<File>(); 
            Utility.obtainFiles(vCmdFiles, new MWildcard("*.clp"), vRoot, true);
            
            String    vPrefix = iLogger.prefix();
            iLogger.setPrefix(vPrefix + "   ");
            int       vCount = 0;

            for (File  vFile : vCmdFiles)
              {
                MString  vPath = new MString(vFile.getPath());
                boolean  vList = vListAll;
                if (!vList)
                  vList = vPath.indexOf(vSelection) >= 0;

                if (vList)
                  {
                    vPath.remove(iCmdFilesRoot, 1, 0);
                    iLogger.writeln(vPath.toString());
                    vCount++;
                  }

              }
            
            // The count covers only the files that were listed.
            iLogger.writeln("Found " + vCount + " files");
            iLogger.setPrefix(vPrefix);
          }
      }
    
    private class TypeCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $TYPEARG = "$type";

        private TypeCmd()  throws Xcp
          {
            super("list command file commands");

            Arg  vArg = this.add(new Arg($TYPEARG, Arg.Type.REQUIRED));
            vArg.add(new Option(ANYVALUE));
            this.setIsBase();
          }

        public void  execute() throws Xcp, Exception
          {
            String    vRelPath = this.arg($TYPEARG).firstOptionValue();
         
            // Builds the path from the root, a separator and the name, adding ".clp" when it is
            // missing; the file is printed line by line and not run.
            String    vFilePath = iCmdFilesRoot + File.separatorChar + vRelPath;
            if (!vFilePath.endsWith(Clp.CMDFILEEXT))
              vFilePath = vFilePath + Clp.CMDFILEEXT;
            LinkedList<String>  vLines = Utility.readTextFile(vFilePath);
            String  vPrefix = iLogger.prefix();
            iLogger.setPrefix(vPrefix + "   ");
            for (String  vLine : vLines)
              iLogger.writeln(vLine);
            iLogger.setPrefix(vPrefix);
          }
      }
    
    /** Defines the upper limit for text line length. */
    private class TextLenCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $TEXTLENARG = "$textlen";

        private TextLenCmd()  throws Xcp
          {
            super("set text maximum length 40-120");
        
            Arg  vArg = this.add(new Arg($TEXTLENARG, Arg.Type.REQUIRED));
            vArg.add(new Option(NUMVALUE));
            this.setIsBase();
          }

        public void  execute() throws Xcp      
          { 
            String   vOption = this.arg($TEXTLENARG).firstOptionValue();
            // Parsed as a float and truncated, so "80.9" sets 80; the range check is inclusive, so
            // 40 and 120 both pass, and non-numeric text throws NumberFormatException.
            Integer  vTextLen = (int)(Float.parseFloat(vOption));
            if ((vTextLen < 40)
             || (vTextLen > 120))
              {
                MAppMsg  vMsg = ClpMsgs.get("stateparm-outof-range");
                vMsg.format(vOption);
                Clp.throwError(vMsg);
              }
            iState.putSysParm(State.TEXTLENPARM, vTextLen);
          }
      }

    /** Breaks into lines of length as specified by "textlen" parameter value. */
    private class TextCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $TEXTARG = "$text";

        private TextCmd()  throws Xcp
          {
            super("list text");
        
            Arg  vArg = this.add(new Arg($TEXTARG, Arg.Type.REQUIRED));
            vArg.add(new Option(ANYVALUE));
            this.setIsBase();
            this.setLog(false);
          }

        public void  execute() throws Xcp, Exception      
          { 
            String    vOption = this.arg($TEXTARG).firstOptionValue();
            Clp.this.listText(new MString(vOption));
          }
      }

    /** Breaks into lines of length as specified by "textlen" parameter value. */
    private class TextFileCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $TEXTFILEARG = "$textfile";

        private static final String  TEXTEXT = ".txt";

        private TextFileCmd()  throws Xcp
          {
            super("list a text file");
        
            Arg  vArg = this.add(new Arg($TEXTFILEARG, Arg.Type.REQUIRED));
            vArg.add(new Option(ANYVALUE));
            this.setIsBase();
            this.setLog(false);
          }

        public void  execute() throws Xcp, Exception      
          { 
            String    vOption = this.arg($TEXTFILEARG).firstOptionValue();
            // The name is looked up under the root and gets ".txt" when it is missing.
            String    vFilePath = iCmdFilesRoot + File.separatorChar + vOption;
            if (!vFilePath.endsWith(TEXTEXT))
              vFilePath = vFilePath + TEXTEXT;
            LinkedList<String>  vLines = Utility.readTextFile(vFilePath);
            MString             vText = new MString();
            for (String  vLine : vLines)
              {
                // Empty lines are dropped and the rest joined with spaces, so the file's line
                // breaks do not survive the rewrapping.
                if (vLine.length() > 0)
                  vText.concat(vLine + " ");
              }
            
            Clp.this.listText(vText);
          }
      }
    
    /** Controls listing of commands in command files; with off, output of 
        commands from command files is disabled. */
    private class FileOutputCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $FILEOUTPUTARG = "$fileoutput";

        private FileOutputCmd()  throws Xcp
          {
            super("controls listing of commands in command files");
        
            Arg  vArg = this.add(new Arg($FILEOUTPUTARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + ONOPT));
            vArg.add(new Option(DISCRETEVALUE + OFFOPT));
            this.setIsBase();
          }

        public void  execute()  
          { 
            String    vOption = this.arg($FILEOUTPUTARG).firstOptionValue();
            // doCmdQueue reads this for each line that comes from a command file.
            iState.putSysParm(State.FILEOUTPUTPARM, vOption);
          }
      }

    private class CommentsCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $COMMENTSARG = "$comments";

        private CommentsCmd()  throws Xcp
          {
            super("turn comments logging on and off");
        
            Arg  vArg = this.add(new Arg($COMMENTSARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + ONOPT));
            vArg.add(new Option(DISCRETEVALUE + OFFOPT));
            this.setIsBase();
          }

        public void  execute()  
          { 
            String    vOption = this.arg($COMMENTSARG).firstOptionValue();
            // doCmdQueue reads this for whole-line comments from named blocks.
            iState.putSysParm(State.COMMENTSPARM, vOption);
          }
      }

    private class EchoCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $ECHOARG = "$echo";

        private EchoCmd()  throws Xcp
          {
            super("turn console command echoing on and off");
        
            Arg  vArg = this.add(new Arg($ECHOARG, Arg.Type.REQUIRED));
            vArg.add(new Option(DISCRETEVALUE + ONOPT));
            vArg.add(new Option(DISCRETEVALUE + OFFOPT));
            this.setIsBase();
          }

        public void  execute()  
          { 
            String    vOption = this.arg($ECHOARG).firstOptionValue();
            // doCmdQueue reads this for typed lines when the logger is not a CmdPanel.
            iState.putSysParm(State.ECHOPARM, vOption);
          }
      }

    /** Base cmd that sets the delay seconds, or sleeps for them if none given. */
    private class DelayCmd  extends ClpCmd.BaseConsole
      {
        /**
         * Package-visible so that createBaseGui can remove this command by its description.
         */
        static final String  DESC = "Delay (seconds)";
        private static final String  $DELAYARG = "$delay";

        private static final String  SETARG = "set";

        private DelayCmd()  throws Xcp
          {
            super(DESC);
        
            Arg  vArg = this.add(new Arg($DELAYARG, Arg.Type.REQUIRED));
            vArg = this.add(new Arg(SETARG, Arg.Type.OPTIONAL));
            vArg.add(new Option(NUMVALUE));
            this.setIsBase();
          }

        public void  execute() throws Exception      
          {
            int        vDelay;
            // set:n stores n seconds as a Float without sleeping, and a bare $delay sleeps for the
            // stored value.
            if (this.supplied(SETARG))
              {
                String    vOption = this.arg(SETARG).firstOptionValue();
                // A non-numeric value throws NumberFormatException from parseFloat.
                Float     vDelaySecs = Float.parseFloat(vOption);
                Clp.obj().state().putSysParm(State.DELAYPARM, vDelaySecs);
              }
            else
              {
                Float     vDelaySecs = (Float)(Clp.this.state().parm(State.DELAYPARM));
                // Example: 2.5 seconds sleeps 2500 ms, and any fraction below one millisecond is
                // dropped.
                vDelay = (int)(vDelaySecs * 1000);
                Thread.sleep(vDelay);
              }
          }
      }

    private class SyntaxCmd  extends ClpCmd.BaseConsole
      {
        private static final String  $SYNTAXARG = "$syntax";

        private SyntaxCmd()  throws Xcp
          {
            super("display command syntax guide");

            this.add(new Arg($SYNTAXARG, Arg.Type.REQUIRED));
            this.setIsBase();
          }

        public void  execute()  
          {
            String  vPrefix = iLogger.prefix();
            iLogger.setPrefix(vPrefix + "   ");
            iLogger.writeln("Command syntax guide:");
            iLogger.writeln("[ ] denotes optional");
            iLogger.writeln(ANYVALUE + " denotes a value that can be any string.");
            iLogger.writeln(ANYVALUE + ITEMDELIM + ANYVALUE 
                          + " denotes two comma-delimited values that can be any string.");
            iLogger.writeln(NUMVALUE + " denotes a string value that is convertible to a decimal number.");
            iLogger.writeln(NUMVALUE + ITEMDELIM + NUMVALUE 
                          + " denotes two comma-delimited strings convertible to decimal numbers.");
            iLogger.writeln("|> |" + " denotes an enumerated string value.");
            iLogger.writeln(PARMVALUE + " denotes a string that is the name of a state parameter.");
            iLogger.setPrefix(vPrefix);
          }
      }

    /** Sets the color map state parameter from "%"-delimited key-color pairs. */
    static class ColorMapCmd  extends ClpCmd.BaseConsole
      {
        static final String  $COLORMAPARG = "$colormap";
        static final String   COLORMAPPARM = "colormap";

        private ColorMapCmd()  throws Xcp
          {
            super("set color map");
            Arg  vArg = this.add(new Arg($COLORMAPARG, Arg.Type.REQUIRED));
            vArg.add(new Option("*key-color[%...]"));
            this.setIsBase();
          }

        public void  execute() throws Xcp, Exception      
          { 
            String               vAvails = this.arg($COLORMAPARG).firstOptionValue();
            // The pieces between "%" signs are key-color pairs, and the tokenizer skips empty
            // pieces.
            LinkedList<String>   vStrs = Clp.parseDelimStr(vAvails);
            ColorMap             vColors = new ColorMap();
            for (String vStr : vStrs)
              {
                StringTokenizer  vTokenizer = new StringTokenizer(vStr, "-");
                // Each piece must split on "-" into exactly two tokens: "bg-blue" passes while
                // "bg" and "a-b-c" fail, and a run of "-" counts as one split.
                if (vTokenizer.countTokens() != 2)
                  Utility.throwError("invalid color " + vStr);
                String           vKey = vTokenizer.nextToken();
                String           vColorStr = vTokenizer.nextToken();
                vColors.add(vKey, vColorStr);
              }
            // The new map replaces any earlier one as a whole rather than merging into it.
            Clp.obj().state().putParm(COLORMAPPARM, vColors);
          }
      }
  }
