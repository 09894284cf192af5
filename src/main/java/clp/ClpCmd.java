package clp;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import mlib.MAppMsg;
import mlib.MCharColl;
import mlib.MSignature;
import mlib.MString;

import utilt.Utility;

/**
 * Abstract class to be subclassed by commands that the (sub)application
 * supports.  To create a command: <UL> <LI>extend
 * ClpCmd.Console or ClpCmd.Gui
 * <LI>implement a constructor that defines the arguments and options of the
 * command.
 * <LI>implement an execute() method that will execute the command using all
 * necessary arguments.
 * </UL>
 */
public abstract class ClpCmd implements Cloneable
{
  /**
   * An argument of a command, optionally with options.
   */
  static public class Arg {
    /**
     * Def. an arg's type.
     */
    public enum Type {
      REQUIRED, OPTIONAL
    };

    ////////////////////////// FIELDS //////////////////////////
    // reference to ClpCmd that this arg is attached to
    private ClpCmd iCmd = null;
    private MString iName = new MString();
    private boolean iOptional = false;

    // the options for this argument describe what text follows this argument in
    // the command
    private LinkedList<Option> iOptions = new LinkedList<Option>();

    // was this arg actually supplied on a command line?
    private boolean iSupplied = false;

    //////////////// CONSTRUCTORS /////////////////////////////
    /**
     * Ctor.
     * 
     * @param name String
     * @param type Arg.Type
     * @throws Clp.Xcp
     */
    public Arg( String name, Type type ) throws Clp.Xcp {
      // Any type other than OPTIONAL, including REQUIRED, makes the argument required.
      iOptional = type == Type.OPTIONAL;

      // Names shorter than two characters are rejected; a one-character name such as "*" could not
      // be told apart from an option type indicator.
      if (name.length() < 2) {
        MAppMsg msg = ClpMsgs.get( "invalid-arg" );
        // Clp.CurCmd is the command whose constructor ran last, so the message names the command
        // this arg is being defined for.
        msg.format( name, Clp.CurCmd.desc() );
        Clp.throwError( msg );
      }
      // Names are stored lower-cased, so lookups by arg() and parsedArg() are case-insensitive in
      // effect.
      iName = new MString( name ).toLowerCase();
      String category = String.valueOf( iName.charAt( 0 ) );
      // An argument name may not start with one of the option type indicators '*', '#', '>' or
      // '@', since those mark option tokens.
      boolean hasCategory = category.equals( Clp.ANYVALUE ) || category.equals( Clp.NUMVALUE ) ||
                            category.equals( Clp.DISCRETEVALUE ) || category.equals( Clp.PARMVALUE );

      if (hasCategory) {
        MAppMsg msg = ClpMsgs.get( "invalid-arg-name" );
        msg.format( iName.toString(), Clp.CurCmd.desc() );
        Clp.throwError( msg );
      }

    }

    //////////////////////////// METHODS ////////////////////////////////////
    /**
     * Get the command that this Arg belongs to
     * 
     * @return ClpCmd
     */
    public ClpCmd cmd() {
      return iCmd;
    }

    /**
     * Get the argument's name
     * 
     * @return String
     */
    public String name() {
      return iName.toString();
    }

    /**
     * Query method.
     * 
     * @return boolean
     */
    public boolean isOptional() {
      return iOptional;
    }

    /**
     * Gets the values for the first valid option that was actually supplied on
     * the command line for this argument.
     * 
     * @return String[]
     */
    public String[] optionValues() {
      // Returns null when no option of this arg holds values, i.e. the arg was given without a ':'
      // part.
      String[] values = null;
      boolean done = false;
      Iterator<Option> optionIter = iOptions.iterator();
      // Only the first option whose value list is non-empty is used; later options are ignored.
      while (!done && optionIter.hasNext()) {
        Option option = optionIter.next();
        LinkedList<MString> oValues = option.values();
        // values() is null on an option that was defined but never filled by ParsingResult.fill.
        if (oValues != null && oValues.size() > 0) {
          values = new String[oValues.size()];
          Iterator<MString> valuesIter = oValues.iterator();
          int index = 0;
          while (valuesIter.hasNext()) {
            MString work = valuesIter.next();
            // Surrounding '"' characters are trimmed from the stored MString itself, so the
            // option's values change after this call.
            work.trim( '"' );
            values[index++] = work.toString();
          }
          done = true;
        }
      }
      return values;
    }

    /**
     * Gets the first value for the first valid option that was actually supplied
     * on the command line for this argument.
     * 
     * @return String
     */
    public String firstOptionValue() {
      String value = null;
      String[] values = optionValues();
      if (values != null) {
        // Only the first value is returned; for "name:a,b" this gives "a".
        value = values[0];
      }
      return value;
    }

    /**
     * Get the option value as supplied by the user, split at ',' characters.
     * 
     * @throws Clp.Xcp,Exception
     * @return String[]
     */
    public String[] delimitedOptionValues() throws Clp.Xcp, Exception {
      // there must be a single option that was made up of a single value
      if (iOptions.size() != 1) {
        MAppMsg msg = ClpMsgs.get( "invalid-delimited-option" );
        msg.format();
        Clp.throwError( msg );
      }
      // Exactly one option with exactly one recorded value is required, so "list:a,b,c" split here
      // yields {"a","b","c"} only when the quoted or plain text arrived as a single value.
      Option option = iOptions.getFirst();
      if (option.iQuotes.size() != 1) {
        MAppMsg msg = ClpMsgs.get( "invalid-delimited-option" );
        msg.format();
        Clp.throwError( msg );
      }

      // parse the delimited string
      String value = firstOptionValue();
      // Splits the single value at commas; a quoted value like "a,b" keeps its commas until this
      // point.
      String[] delimValues = Utility.parseDelimStr( value, "," );
      return delimValues;
    }

    /**
     * Returns a String version of this arg.
     * 
     * @return String
     */
    public String toString() {
      String str = "";
      if (iOptional) {
        str += '[';
      }
      str += iName;
      // construct text that descibes all options for this argument
      if (iOptions.size() > 0) {
        // Format is name:option for one option, and name:|opt1|opt2| when there are several, e.g.
        // "mode:|>fast|>slow|".
        str += ':';
        // several options, separate these with '|' character only
        if (iOptions.size() != 1) {
          str += '|';
          for (Option option: iOptions) {
            str += option.toString();
            str += '|';
          }
        }
        // a single option, just get its text
        else {
          Option first = iOptions.getFirst();
          str += first.toString();
        }
      }

      if (iOptional) {
        str += ']';
      }

      return str;
    }

    /**
     * Adds the passed option to the current list of Options for this Arg. Raises
     * an exception if the passed Option is a duplicate.
     * 
     * @param option Option
     * @throws Clp.Xcp
     */
    public void add( Option option ) throws Clp.Xcp {
      // Each option is validated against the owning command before it is stored; setCmd must have
      // run for iCmd to be non-null in messages.
      option.check( iCmd );

      // add the option to the current list for this argument, but check to see
      // if is a duplicate, one with an equal signature.
      boolean added = true;
      for (Option defined: iOptions) {
        added = added && !defined.signature().equals( option.signature() );
      }
      added = added && iOptions.add( option );
      if (!added) {
        MAppMsg msg = ClpMsgs.get( "duplicate-option" );
        msg.format( name(), option.toString() );
        Clp.throwError( msg );
      }
    }

    //////////////////////////// PRIVATE METHODS ///////////////////////		
    static Arg parse( MCharColl.Queue line )
        throws Clp.Xcp, Exception {
      boolean done;
      char next;
      // Uses the no-argument constructor so parsed names skip the length and indicator checks of
      // the public constructor.
      Arg arg = new Arg();

      // pop leading whitespace on a options
      line.popWhitespace();

      // read the name of the argument
      done = false;
      while (line.hasMore() && !done) {
        next = line.peek();

        // found start of options, go process them
        if (next == ':') {
          // Option.parse consumes through the end of the option, so the loop resumes at the
          // whitespace after it.
          Option option = Option.parse( line );
          if (option != null) {
            arg.iOptions.add( option );
          }
        }

        // non-whitespace character, part of the argument's name
        else if (!Character.isWhitespace( next )) {
          arg.iName.concat( next );
          line.pop();
        }

        // found whitespace, done with this argument
        else {
          done = true;
        }
      }

      // check if arg name was present, if not, then exit wiht a null arg
      // pointer
      if (arg.iName.length() == 0) {
        // A null arg tells the caller that the line holds no further arguments.
        arg = null;
      }

      return arg;
    }

    /**
     * Used only by parsing; leaves the name empty and the arg required.
     */
    Arg() {}

    /**
     * Returns a list of Options for this ClpCmd.Arg.
     * 
     * @return LinkedList
     */
    LinkedList<Option> options() {
      return iOptions;
    }

    /**
     * Creates a signature comprised of all of the tokens of the options added
     * to this Arg.
     * 
     * @return MSignature
     */
    MSignature optionsSignature() {
      MSignature sig = new MSignature();
      for (Option option: iOptions) {
        // The combined signature holds one entry per option in definition order.
        sig.add( option.signature() );
      }
      return sig;
    }

    /**
     * Sets which command that this Arg belongs to.
     * 
     * @param cmd ClpCmd
     */
    void setCmd( ClpCmd cmd ) {
      iCmd = cmd;
    }

    /**
     * Sets the argument's query 'wasSupplied' status.
     * 
     * @param supplied boolean
     */
    void setSupplied( boolean supplied ) {
      iSupplied = supplied;
    }

    /**
     * Return boolean indicating whether or not the argument was actually supplied
     * on the command line.
     * 
     * @return boolean
     */
    boolean wasSupplied() {
      return iSupplied;
    }

    /**
     * Gets the values for the first valid option that was actually supplied on
     * the command line for this argument with preserved quotes
     * 
     * @return String[]
     */
    String[] optionValuesWithQuotes() {
      String[] values = null;
      boolean done = false;
      Iterator<Option> optionIter = iOptions.iterator();
      while (!done && optionIter.hasNext()) {
        Option option = optionIter.next();
        LinkedList<MString> oValues = option.values();
        if (oValues != null && oValues.size() > 0) {
          values = new String[oValues.size()];
          Iterator<MString> valuesIter = oValues.iterator();
          // iQuotes runs parallel to iValues, one flag per value, as built by Option.parse; the
          // two lists must stay the same length.
          Iterator<Boolean> quotesIter = option.iQuotes.iterator();
          int index = 0;
          while (valuesIter.hasNext()) {
            String value = valuesIter.next().toString();
            boolean quotes = quotesIter.next();
            if (quotes) {
              // Quotes are put back so the rebuilt command text re-parses to the same values,
              // commas and spaces included.
              value = "\"" + value + "\"";
            }
            values[index++] = value;
          }
          done = true;
        }
      }
      return values;
    }
  }

  /**
   * Order the commands based on their required signatures.
   *
   */
  static class CmdOrderer implements Comparator<ClpCmd> {

    // Compare the objects: negative if object1 is less than object2, 0 if
    // equal, and positive if object1 is greater than object2.
    public int compare( ClpCmd cmd1, ClpCmd cmd2 ) {
      // Commands are ordered by the text of their required signature, so two commands with equal
      // required names compare as 0.
      return cmd1.iReqdSignature.toString().compareTo( cmd2.iReqdSignature.toString() );
    }
  }

  /**
   * A command with Gui output; specifies whether or not prior output should be
   * cleared and whether output should scroll.
   *
   */
  static public abstract class Gui extends ClpCmd {
    /**
     * Def enums for defining whether or not prior output should be cleared.
     */
    public enum ClearOutput {
      YES, NO
    };

    /**
     * Def enums for defining whether or not output should scroll.
     */
    public enum ScrollOutput {
      YES, NO
    };

    ////////////// FIELDS ///////////////////
    private ClearOutput iClear = ClearOutput.YES;
    /**
     * Defaults to clearing prior output and not scrolling when a subclass sets neither.
     */
    private ScrollOutput iScroll = ScrollOutput.NO;

    /////////////// Constructors ///////////////
    /**
     * Ctor.
     * 
     * @param desc String
     * @param clear ClearOutput
     * @param scroll ScrollOutput
     * @throws Clp.Xcp
     */
    public Gui( String desc, ClearOutput clear,
               ScrollOutput scroll )
        throws Clp.Xcp {
      super( desc );
      iClear = clear;
      iScroll = scroll;
    }

    ///////////////// Methods ///////////////////////
    /**
     * Gets whether or not prior output should be cleared.
     * 
     * @return ClearOutput
     */
    public ClearOutput clearOutput() {
      return iClear;
    }

    /**
     * Gets whether or not output should display as scrolling
     * 
     * @return ScrollOutput
     */
    public ScrollOutput scrollOutput() {
      return iScroll;
    }
  }

  /**
   * Sample stub for a prerequisite that you can apply to a command. Check for
   * whether or not the command's precondition is satisfied by calling the
   * result() method, it will return a String that is not null if the
   * precondition was not met.
   *
   */
  static public abstract class PreCondition {
    private String iDesc = null;

    /**
     * Ctor
     * 
     * @param desc String
     */
    public PreCondition( String desc ) {
      iDesc = desc;
    }

    /**
     * Get a description of this precondition
     * 
     * @return String
     */
    public String desc() {
      return iDesc;
    }

    /**
     * Should return "null" if the desired pre conditions have been met, and the next
     * command is OK to run.  The return string is a reason why the command should
     * not be executed.
     *
     * @return String The reason why the Command is not OK to run (if any).
     */
    public abstract String result();
  }

  /**
   * Specifies a console ClpCmd.
   *
   */
  static abstract public class Console extends ClpCmd {
    public Console( String desc ) throws Clp.Xcp {
      super( desc );
    }
  }

  /**
   * Precondition that the named state parameter exists; the name doubles as the description.
   */
  static public class StateParmExists extends ClpCmd.PreCondition {
    /**
     * Ctor
     * 
     * @param name String The name of the state parameter that must exist
     */
    public StateParmExists( String name ) { 
      super( name ); 
    }
    
    /**
     * Should return "null" if the desired pre conditions have been met, and the next
     * command is OK to run.  The return string is a reason why the command should
     * not be executed.
     *
     * @return String The reason why the Command is not OK to run (if any).
     */
    public String result() {
      String result = null;
      Object parm = Clp.obj().state().parm( desc() );
      // This compares references with ==, not text with equals.
      if ( parm == Clp.State.PARMNOTFOUND )
        result = "state parameter must exist: "+desc();      
      
      return result;
    }
  }
  
 
  //////////////// FIELDS ///////////////////////
  private boolean iIsBase = false;
  private boolean iLog = true;
  private MString iDesc = new MString();

  // reqd and optional signature of the ClpCmd, used to check for overlapping
  // arguments referenced by the ClpCmd.
  private MSignature iReqdSignature = new MSignature();
  private MSignature iOptionalSignature = new MSignature();

  // contains all arguments with options for this ClpCmd
  private LinkedList<Arg> iArgs = new LinkedList<Arg>();

  private LinkedList<PreCondition> iPreConds = new LinkedList<PreCondition>();

  /////////////// CONSTRUCTORS //////////////////////  
  /**
   * Ctor.
   * 
   * @param desc String
   * @throws Clp.Xcp
   */
  public ClpCmd( String desc ) throws Clp.Xcp {
    // An empty description is rejected before anything else; desc must not be null.
    if (desc.length() == 0) {
      MAppMsg msg = ClpMsgs.get( "cmd-desc-empty" );
      msg.format( Clp.obj().name() );
      Clp.throwError( msg );
    }
    iDesc = new MString( desc );

    // set the sentinel to reference the currently being constructed ClpCmd
    Clp.CurCmd = this;
  }

  //////////////// Methods ///////////////////////
  /**
   * Get the command's description.
   * 
   * @return String
   */
  public String desc() {
    return iDesc.toString();
  }

  /**
   * Get an argument of this command
   * 
   * @param name String
   * @return Arg
   */
  public Arg arg( String name ) {
    Arg arg = null;
    // The loop does not stop on a match, so with equal names the last matching arg wins; null when
    // none matches.
    for (final Arg anArg: iArgs) {
      if (anArg.name().equalsIgnoreCase( name )) {
        arg = anArg;
      }
    }

    return arg;
  }

  /**
   * Determine whether or not an argument was supplied on the command line that
   * actually triggered this command.
   * 
   * @param argName String
   * @return boolean
   */
  public boolean supplied( String argName ) {
    boolean supplied = false;

    // find the reference to the argument designated by name
    Arg arg = arg( argName );
    // An arg not defined on this command counts as not supplied rather than raising an error.
    supplied = arg != null && arg.wasSupplied();

    return supplied;
  }

  /**
   * Get a string that describes this command.
   * 
   * @return String The description.
   */
  public String toString() {
    // Required args are listed before optional ones regardless of the order they were added.
    MString str = new MString();
    int count = 0;

    // first the command line for required arguments
    for (final Arg arg: iArgs) {
      if (!arg.isOptional()) {
        if (count++ > 0) {
          str.concat( " " );
        }
        str.concat( arg.toString() );
      }
    }

    // next the optional portion of the command line
    for (final Arg arg: iArgs) {
      if (arg.isOptional()) {
        if (count++ > 0) {
          str.concat( " " );
        }
        str.concat( arg.toString() );
      }
    }

    // append the command's description
    str.concat( "   --> " + iDesc );

    // append a description of whether or not this command is a Console or Gui
    // style command
    if (this instanceof ClpCmd.Gui) {
      str.concat( ", Gui" );
    }
    else {
      str.concat( ", Console" );
    }

    // append a description of how many pre-requisites exist on this command
    if (iPreConds.size() > 0) {
      str.concat( ", " + iPreConds.size() + " precondition(s)" );
    }

    // Trim drops the leading space left when the command has no args.
    return str.toString().trim();
  }

  /**
   * Adds a PreCondition that must be satisfied before this command is executed.
   * 
   * @param preCond ClpCmd.PreCondition
   * @throws Clp.Xcp,Exception
   */
  public void add( PreCondition preCond ) throws Clp.Xcp, Exception {
    if (preCond == null) {
      MAppMsg msg = ClpMsgs.get( "null-precond" );
      msg.format( getClass().getName() );
      Clp.throwError( msg );
    }

    iPreConds.add( preCond );
  }

  /**
   * Used to specify an argument for a command. Checks aganst any current
   * arguments, throws an error when an argument is used twice by a
   * given command.
   * 
   * @param arg Arg the argument
   * @return Arg
   * @throws Clp.Xcp
   */
  public Arg add( Arg arg ) throws Clp.Xcp {
    // check to see whether any argument name is referenced more than once.
    // check is made by comparing the existing arguments against the new
    // argument.
    int result = 1;
    Iterator<Arg> iter = iArgs.iterator();
    Arg anArg;
    // Stops at the first existing arg that Clp.ArgComparator reports equal to the new one.
    while (result != 0 && iter.hasNext()) {
      anArg = iter.next();
      result = Clp.ArgComparator.compare( anArg, arg );
    }
    if (result == 0) {
      MAppMsg msg = ClpMsgs.get( "duplicate-arg" );
      msg.format( arg.name(), desc() );
      Clp.throwError( msg );
    }

    // set the command that this arg belongs to
    arg.setCmd( this );

    // add to the list of existing Args and update the signatures for required
    // and optional Args.
    iArgs.add( arg );
    // Each name goes into exactly one of the two signatures; ParsingResult.matches relies on this
    // split.
    if (arg.isOptional()) {
      iOptionalSignature.add( arg.name() );
    }
    else {
      iReqdSignature.add( arg.name() );
    }

    return arg;
  }

  // can override this method in the specific Command Class in order to
  // initialize the command.
  public void init() {}

  // to be implemented by specific Command classes that provide some mechanism
  // for executing the specific command.
  public abstract void execute() throws Clp.Xcp, Exception;

  ///////////////////////////////// PRIVATE METHODS /////////////////////
  boolean isGui() {
    return this instanceof Gui;
  }

  /**
   * Set or clear the log for this cmd
   * 
   * @param log boolean
   */
  void setLog( boolean log ) {
    iLog = log;
  }

  /**
   * Query method.
   * 
   * @return boolean
   */
  boolean isLog() {
    return iLog;
  }

  /**
   * Is this one of the base commands?
   * 
   * @return boolean
   */
  boolean isBase() {
    return iIsBase;
  }

  /**
   * Sets the flag denoting that the command is a 'base' command of the program
   */
  void setIsBase() {
    iIsBase = true;
  }

  /**
   * Get the signature of the required arguments for this command
   * 
   * @return MSignature
   */
  MSignature reqdSignature() {
    return iReqdSignature;
  }

  /**
   * Get the signature of the optional arguments for this command
   * 
   * @return MSignature
   */
  MSignature optionalSignature() {
    return iOptionalSignature;
  }

  /**
   * Return all arguments for the command
   * 
   * @return LinkedList
   */
  LinkedList<Arg> args() {
    return iArgs;
  }

  Collection<PreCondition> preConds() {
    return iPreConds;
  }

  void doPreConds() throws Clp.Xcp {
    // Preconditions run in the order added; the first non-null reason aborts with a failed-precond
    // error and later ones are not checked.
    for (final PreCondition preCond: iPreConds) {
      String result = preCond.result();
      if (result != null) {
        MAppMsg msg = ClpMsgs.get( "failed-precond" );
        msg.format( result );
        Clp.throwError( msg );
      }
    }
  }

  /**
   * Base class for the base console commands of the application.
   *
   */
  abstract static class BaseConsole extends Console {
    public BaseConsole( String desc ) throws Clp.Xcp {
      super( desc );
      // Marks commands built through this class as base commands of the program.
      setIsBase();
    }
  }

  /**
   * Base class for the base Gui commands of the application.
   *
   */
  abstract static class BaseGui extends Gui {
    public BaseGui( String desc, ClearOutput clear,
                         ScrollOutput scroll )
        throws Clp.Xcp {
      super( desc, clear, scroll );
      setIsBase();
    }
  }

  /**
   * Forms an option for an argument to a command.
   *
   */
  public static class Option {
    ////////////// FIELDS //////////////////
    private MSignature iSignature = new MSignature(); // used to check against
    // commands built
    // later

    private LinkedList<MString> iItems = new LinkedList<MString>();

    private LinkedList<MString> iValues = null; // value(s) of this option (if
    // any)
    private LinkedList<Boolean> iQuotes = null; // whether the values present a
                                           // 'quoted string', i.e., whether the
                                           // values were wrapped in quote
                                           // characters - true if wrapped in
                                           // quotes, otherwise false.

    ////////////// CONSTRUCTORS ////////////////////
    Option() {}

    /**
     * Ctor.
     * 
     * @param items String
     */
    public Option( String items ) {
      // Items are lower-cased and split at ','; each token must be non-empty since its first
      // character is read.
      items = items.toLowerCase();
      String[] tokens = Utility.strTokens( items, ',' );
      MString work = new MString();
      int count = 0;

      for (final String token: tokens) {
        String indicator = String.valueOf( token.charAt( 0 ) );
        // '*', '#' and '@' tokens are reduced to the indicator alone in the signature, while '>'
        // tokens keep their full text; "#x,>on" gives signature "# >on".
        if (indicator.equals( Clp.ANYVALUE )) {
          if (count++ > 0) {
            work.concat( ' ' );
          }
          work.concat( indicator );
        }
        else if (indicator.equals( Clp.NUMVALUE )) {
          if (count++ > 0) {
            work.concat( ' ' );
          }
          work.concat( indicator );
        }
        else if (indicator.equals( Clp.PARMVALUE )) {
          if (count++ > 0) {
            work.concat( ' ' );
          }
          work.concat( indicator );
        }
        else if (indicator.equals( Clp.DISCRETEVALUE )) {
          if (count++ > 0) {
            work.concat( ' ' );
          }
          work.concat( token );
        }
        else {
          // A token with no indicator is appended without a separating space, so it merges with
          // the previous signature token.
          work.concat( token );
        }

        // add the token to the list of items that make up the option
        iItems.add( new MString( token ) );
      }
      // The whole option is added as one string; toString turns its spaces back to commas.
      iSignature.add( work.toString() );
    }

    ////////////////// METHODS ////////////////////
    /**
     * Get a String described by this option.
     * 
     * @return String
     */
    public String toString() {
      return iSignature.toString().replace( ' ', ',' );
    }

    /**
     * Get an MSignature representing this option
     * 
     * @return MSignature
     */
    MSignature signature() {
      return iSignature;
    }

    /**
     * Get the list of Strings making up the values for this option.
     */
    LinkedList<MString> values() {
      return iValues;
    }

    void setValues( LinkedList<MString> values ) {
      iValues = values;
    }

    /**
     * Sets the list of Booleans making up the whether or not the values of this
     * option were wrapped in quote characters.
     */
    void setQuotes( LinkedList<Boolean> quotes ) {
      iQuotes = quotes;
    }

    /**
     * Get what the 'quoted' attribute of the values.
     */
    LinkedList<Boolean> quotes() {
      return iQuotes;
    }

    /**
     * Return all items that make up this Option (tokens separated by ',' char).
     * 
     * @return LinkedList
     */
    LinkedList<MString> items() {
      return iItems;
    }

    ///////////// PRIV METHODS /////////////////////////
    /**
     * Verifies all signatures that make up this option.
     * 
     * @param cmd ClpCmd - the command this option belongs to
     * @throws Clp.Xcp
     */
    void check( ClpCmd cmd ) throws Clp.Xcp {
      int numCount = 0;
      int anyCount = 0;
      int discreteCount = 0;

      // verify each token in the option signature
      String[] tokens = iSignature.tokens();
      for (final String token: tokens) {
        // verify that each token has a type indicator at the beginning
        // ('*','@','>', '#') or that a name is specified.
        String indicator = String.valueOf( token.charAt( 0 ) );

        // allow the first character of the token to be a '@', cannot do any more
        // checking than this
        if (!indicator.equals( Clp.PARMVALUE )) {
          // token.charAt(0) has already run, so an empty token fails above and this length test
          // never fires.
          if (token.length() < 1) {
            MAppMsg msg = ClpMsgs.get( "invalid-item" );
            msg.format( cmd.toString(), token );
            Clp.throwError( msg );
          }

          // no non discrete (regardless if numeric or anything else) can be
          // specified if a discrete option is used.
          else if (indicator.equals( Clp.ANYVALUE )) {
            anyCount++;
          }
          else if (indicator.equals( Clp.NUMVALUE )) {
            numCount++;
          }
          else if (indicator.equals( Clp.DISCRETEVALUE )) {
            discreteCount++;
            // At most one '>' token per option, and it may not follow a '#' or '*' token in the
            // same option.
            if (discreteCount > 1) {
              MAppMsg msg = ClpMsgs.get( "invalid-disc-option" );
              msg.format( cmd.toString(), token );
              Clp.throwError( msg );
            }
            else if (numCount > 0 || anyCount > 0) {
              MAppMsg msg = ClpMsgs.get( "invalid-disc-option" );
              msg.format( cmd.toString(), token );
              Clp.throwError( msg );
            }
          }
          else {
            // Any token whose first character is not '@', '*', '#' or '>' is rejected, so every
            // option token needs a type indicator.
            MAppMsg msg = ClpMsgs.get( "no-typeindicator" );
            msg.format( cmd.toString(), token );
            Clp.throwError( msg );
          }
        }
      }
    }

    /**
     * Tests to see if passed option matches signature of this object.
     * 
     * @param defined Option
     * @return boolean
     */
    boolean matchesDef( Option defined ) {
      // see if the # of tokens match first
      boolean matches = iValues.size() == defined.iSignature.numTokens();
      if (matches) {
        String[] sigTokens = defined.iSignature.tokens();
        Iterator<MString> values = iValues.iterator();
        int i = 0;

        // go check the values against the type of token (if not a '@' token)
        boolean matchesSig = true;
        while (matchesSig && values.hasNext()) {
          MString value = values.next();
          String indicator = String.valueOf( sigTokens[i].charAt( 0 ) );

          // check numerics
          if (indicator.equals( Clp.NUMVALUE )) {
            try {
              // A '#' value must parse as a double, so "3", "-2.5" and "1e3" all match.
              Double.parseDouble( value.toString() );
            }
            catch (Exception xcp) {
              matchesSig = false;
            }
          }

          // check discrete values
          else if (indicator.equals( Clp.DISCRETEVALUE )) {
            // A '>' value matches only the whole defined value: for token ">fast" the value
            // "fast" matches, and "st" does not.
            matchesSig = sigTokens[i].substring( 1 ).equals( value.toString() );
          }
          i++;
        }
        matches = matchesSig;
      }

      return matches;
    }

    // Parses any text wrapped by '"' characters.
    private static MString parseQuote( MCharColl.Queue line )
        throws Clp.Xcp, Exception {
      boolean done = false;
      MString quote = new MString();
      // Drops the opening '"'; the loop stops at the closing one, or at end of line when it is
      // missing.
      line.pop();

      while (line.hasMore() && !done) {
        char chr = line.pop();

        // end of quoted string
        done = chr == '"';

        // concat all characters except the ending '"';
        if (!done) {
          quote.concat( chr );
        }
      }

      // trim whitespace around the quoted text.
      return quote.trimWhitespace();
    }

    // Parses this option, reads from passed MCharColl until end of option found
    // (whitespace)
    static Option parse( MCharColl.Queue line )
        throws Clp.Xcp, Exception {
      // read the ':'
      line.pop();

      // there must be text after the ':'
      if ( !line.hasMore() )
        {
          MAppMsg msg = ClpMsgs.get( "invalid-cmd" );
          msg.format( line.orig() );
          Clp.throwError( msg );
        }
      // make sure there is no blankspace between ':' and first value
      char next = line.peek();
      // Only a space right after ':' is refused here; other whitespace falls through to
      // popWhitespace below.
      if (next == ' ') {
        MAppMsg msg = ClpMsgs.get( "invalid-cmd" );
        msg.format( line.orig() );
        Clp.throwError( msg );
      }

      // read the first value
      Option option = new Option();
      boolean done = false;
      option.iValues = new LinkedList<MString>();
      option.iQuotes = new LinkedList<Boolean>();
      MString value = new MString();
      boolean quotes = false;

      // read characters until whitespace found
      line.popWhitespace();
      while (line.hasMore() && !done) {
        next = line.peek();

        // starting a text chunk wrapped in quotes
        if (next == '"') {
          // the quoted text becomes the value
          value = parseQuote( line );
          // An empty or all-blank quoted value is a command error.
          if (value.length() == 0) {
            MAppMsg msg = ClpMsgs.get( "invalid-cmd" );
            msg.format( line.orig() );
            Clp.throwError( msg );
          }

          // indicate that there was a quote found when parsing this value, and
          // scan for the next delimiter character (',' or whitespace)
          quotes = true;
        }

        // found intermediate delimeter, add the previous value to the list
        else if (next == ',') {
          // A copy is stored because value is cleared and reused for the next item.
          MString work = (MString) value.clone();
          option.iValues.add( work );
          option.iQuotes.add( quotes );
          value.clear();
          quotes = false;
          line.pop();
        }

        // non-whitespace character, add it to the current value
        else if (!Character.isWhitespace( next )) {
          value.concat( next );
          line.pop();
        }

        // found whitespace, done with this option, construct the final value if
        // glyphs were set
        else {
          done = true;
        }
      }

      // one final value to add
      if (value.length() > 0) {
        // The last value is stored only if non-empty, so "a:x," ends with just "x".
        option.iValues.add( value );
        option.iQuotes.add( quotes );
      }

      // if no values exist for this option then an error is present in the
      // command.
      if (option.iValues.size() == 0) {
        // An option with no values at all, such as "name:" followed by whitespace, is a command
        // error.
        MAppMsg msg = ClpMsgs.get( "invalid-cmd" );
        msg.format();
        Clp.throwError( msg );
      }

      return option;
    }
  }

  /**
   * Contains methods to parse a command line into discrete arguments.
   *
   */
  static class ParsingResult {
    private LinkedList<Arg> iParsedArgs = new LinkedList<Arg>();
    private MSignature iSig = null;
    private String iLineToParse = null;

    static ParsingResult parseLine( String lineToParse )
        throws Clp.Xcp, Exception {
      ParsingResult pResult = new ParsingResult();
      pResult.iLineToParse = lineToParse;
      MCharColl.Queue line = new MCharColl.Queue( lineToParse, false );
      boolean done = false;

      // parse arguments from the line until the end of line has been reached
      line.popWhitespace();
      // The inner loop stops when Arg.parse returns null, so done is never needed; the outer loop
      // then ends only once the queue is exhausted.
      while (line.hasMore() && !done) {
        Arg anArg;
        do {
          anArg = Arg.parse( line );
          if (anArg != null) {
            pResult.iParsedArgs.add( anArg );
          }
        } while (anArg != null);
      }

      // The signature is built from the parsed arg names only, space separated.
      pResult.iSig = new MSignature( pResult.toString() );
      return pResult;
    }

    String lineToParse() {
      return iLineToParse;
    }

    // Determines whether the passed ClpCmd matches.
    boolean matches( ClpCmd aCmd ) {
      boolean matches = true;
      // Works on a clone so removing matched names leaves this result reusable against other
      // commands.
      MSignature copy = (MSignature) iSig.clone();

      // parse this command according to the required args for the command
      String[] args = aCmd.reqdSignature().tokens();

      // search for each required argument in the command, the arg will be
      // remopved from the copy of the passed signature
      for (int i = 0; i < args.length && matches; i++) {
        // Every required name must be present in the parsed line; each removal consumes one
        // occurrence.
        boolean removed = copy.remove( args[i] );
        if (!removed) {
          matches = false;
        }
      }

      // next attempt to match any optional args
      if (matches && copy.numTokens() > 0) {
        String[] tokens = copy.tokens();
        for (int i = 0; i < tokens.length && matches; i++) {
          // Whatever remains after the required names must all be optional args of the command.
          if (!aCmd.optionalSignature().hasToken( tokens[i] )) {
            matches = false;
          }
        }
      }

      // check options
      if (matches) {
        // Options are checked last, only after the names fit the command.
        matches = matchesOptions( aCmd );
      }

      return matches;
    }

    // Fills the passed ClpCmd with the arguments supplied
    void fill( ClpCmd cmd ) {
      // first set all of the 'supplied' statuses for all of the arguments of
      // cmd to false
      LinkedList<Arg> args = cmd.args();
      for (Arg arg: args) {
        // Supplied flags are reset first because the same command object is filled again on each
        // match.
        arg.setSupplied( false );
      }

      // now fill the passed ClpCommand with the data contained in this obj
      for (Arg parsedArg: iParsedArgs) {
        Iterator<Option> parsedIter = parsedArg.options().iterator();
        // Only valid after matches() returned true; an unknown name would leave definedArg null
        // here.
        Arg definedArg = cmd.arg( parsedArg.name() );
        definedArg.setSupplied( true );
        Iterator<Option> definedIter = definedArg.options().iterator();
        while (parsedIter.hasNext()) {
          Option parsedOption = parsedIter.next();
          // Parsed options are paired with defined options by position; a parsed arg with more
          // options than defined would fail here.
          Option definedOption = definedIter.next();
          definedOption.setValues( parsedOption.values() );
          definedOption.setQuotes( parsedOption.quotes() );
        }
      }
    }

    // Gets an argument parsed by this parsing object
    Arg parsedArg( String name ) {
      Arg arg = null;

      // iterate over the parsed arguments until an arg with a name matching the
      // passed string is found.
      Iterator<Arg> iter = iParsedArgs.iterator();
      while (arg == null && iter.hasNext()) {
        Arg anArg = iter.next();
        if (name.equalsIgnoreCase( anArg.name() )) {
          arg = anArg;
        }
      }

      return arg;
    }

    // Builds and returns the parsed string that this object represents.
    MString parsedString() {
      MString str = new MString();

      // first add signatures of all required args in the string, then all
      // optional
      for (Arg arg: iParsedArgs) {
        if (!arg.isOptional()) {
          // concat the arg's name
          str.concat( arg.name() );

          // need to make sure quotes are preserved. Collect the values of the
          // first option that actually has a value supplied for this arg and
          // the 'toString' method for the Option collection will not preserve
          // the quotes contained in the option values.
          String[] values = arg.optionValuesWithQuotes();
          if (values != null) {
            str.concat( ':' );
            for (int i = 0; i < values.length; i++) {
              if (i > 0) {
                str.concat( ',' );
              }
              str.concat( values[i] );
            }
          }
          str.concat( ' ' );
        }
      }

      // now add optional
      for (Arg arg: iParsedArgs) {
        // Optional args are written only when supplied, and values must be non-null here, unlike
        // the required branch.
        if (arg.isOptional() && arg.wasSupplied()) {
          str.concat( arg.name() );
          String[] values = arg.optionValuesWithQuotes();
          str.concat( ':' );
          for (int i = 0; i < values.length; i++) {
            if (i > 0) {
              str.concat( ',' );
            }
            str.concat( values[i] );
          }

          str.concat( ' ' );
        }
      }

      // Removes the trailing space left after the last arg.
      str.trimWhitespace();
      return str;
    }

    // Builds a string describing the command represented by text in the
    // iParsedArgs list and returns it.
    public String toString() {
      String text = "";
      int count = 0;
      for (Arg arg: iParsedArgs) {
        if (count++ > 0) {
          text += " ";
        }
        text += arg.name();
      }
      return text.trim();
    }
    // Checks the args of the parsing result to see that if any options are
    // present, that they were properly matched. Each parsed arg is checked for
    // whether it has an option. If present, then the 'First' option of the
    // parsed arg is matched against the group of Options in the args of passed
    // cmd.  In this way discrete strings can be detected, but more flexible
    // types can be checked as well.
    // This method should only be called on parsing objects whose names match
    // those of the passed cmd.

    private boolean matchesOptions( ClpCmd aCmd ) {
      boolean matches = true;
      Iterator<Arg> argIter = iParsedArgs.iterator();
      while (matches && argIter.hasNext()) {
        Arg parsedArg = argIter.next();

        // get the argument defined in the passed ClpCommand in order to
        // compare apples to apples
        Arg definedArg = aCmd.arg( parsedArg.name() );
        // An arg defined without options matches only when given without options, and one defined
        // with options requires some.
        if (definedArg.iOptions.size() == 0) {
          matches = parsedArg.iOptions.size() == 0;
          continue;
        }
        matches = parsedArg.iOptions.size() > 0;

        // this argument has an option (there could be more than one if
        // discrete, just pays attention to first). Match it against all when
        // comparing.
        if (matches) {
          // Only the first parsed option is compared, against each defined option in turn until
          // one matches.
          Option parsedOpt = parsedArg.iOptions.getFirst();
          boolean matchesOpt = false;
          Iterator<Option> optIter = definedArg.options().iterator();
          while (!matchesOpt && optIter.hasNext()) {
            Option option = optIter.next();
            matchesOpt = parsedOpt.matchesDef( option );
          }

          matches = matchesOpt;
        }
      }

      return matches;
    }

    //////////////////// CTOR //////////////////////////
    private ParsingResult() {}
  }
}
