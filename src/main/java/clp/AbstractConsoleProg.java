package clp;

import java.io.File;

import mlib.MConsoleApp;

/** 
    Program that manages the console command-line processor. <br>

    <p>The program has two arguments, rootdir and startfile.

    <p>Command line arguments: <br>
    <code>
    rootdir - path of root folder of command files <br>
    startfile [optional] - startup command file  <br>
    </code>
*/

public abstract class AbstractConsoleProg extends MConsoleApp {
  /** Argument that specifies root of command files. */
  public static final String CMDFILESROOTARG = "rootdir";   

  /** Argument that specifies startup command file. */
  public static final String STARTCMDFILEARG = "startfile";   

  /**
     Constructor; called by the program's <i>main()</i> method.
  */
  public AbstractConsoleProg() throws Clp.Xcp, Exception {
    super(null);
    // Inherited argument definitions are dropped, so only rootdir and startfile are accepted.
    progArgs().removeAllArgs();
    String root = System.getProperty("user.dir"); 
    progArgs().addArg(CMDFILESROOTARG, "Path of root folder for command files",
                      root,  false, 1, 1);
    progArgs().addArg(STARTCMDFILEARG, "Startup command file", null, false, 1, 
                      1);
  }

  /**
    Extracts the arguments into fields and fully initializes all fields.
    <p>Called by the parent main() method. */
  public void setup() throws Exception  {
  }
  
    /**
       Processes commands entered interactively by the user at the keyboard.
    */
    protected void process() throws Exception {   
      Clp clp = Clp.obj();
      String root = progArgs().argValue(CMDFILESROOTARG,0);
      clp.setCmdFilesRoot( new File(root));
      logger().writeln(clp.toString(), false);
      // The init command file always runs before the optional start file, and both run before
      // interactive input starts.
      clp.runInitCmdFile();
      if (progArgs().argSupplied(STARTCMDFILEARG))  {
        String name = progArgs().argValue(STARTCMDFILEARG, 0);
        clp.runStartCmdFile(name);    
      }
      // Reads console commands until the processor stops.
      clp.processConsole();
    }

}
