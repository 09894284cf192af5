package clp;

/** 
    Concrete console program class for default CLP console command-line
    interface. <br>

    <p> Command line arguments: <br>
    <code>
    rootdir - path of root folder of command files <br>
    startfile [optional] - startup command file  <br>
    </code>

    <p> <i>rootdir</i> is the root folder of all command files; it is used as the root for all names of command files.
  
    <p> <i>startfile</i> is the name of the command file to be run at program start up. If this parameter is
        not supplied, then no startup command file is run (note that the program also runs the initial command file).
*/
public class BaseConsoleProg extends AbstractConsoleProg {

  /** Creates an instance of this class
      
      @param argv standard array of command-line arguments
  */
  public static void main(String[] argv)  {
    try  {
       // The base console must be created before the program, because the constructor and
       // process() use the Clp singleton.
       Clp.createBaseConsole("Base Console Program");
       BaseConsoleProg prog = new BaseConsoleProg();
       prog.parseArgs(argv);
       prog.setup();
       prog.process();
    }
    catch  (NullPointerException xcp)  {
      xcp.printStackTrace();
    }
    catch  (Clp.Xcp xcp)  {
      System.out.println("Clp.Xcp: " + xcp.getMessage());
    }
    catch  (Exception xcp)  {
      System.out.println(xcp.getMessage());
    }
  }
  private BaseConsoleProg() throws Clp.Xcp, Exception  {
  }
}
