/*
 * Holds the message keys used by the clp package and a message database that maps each registered
 * key to its text template. The database is built once by a static initializer. Callers fetch a
 * message with get, fill its %1 and %2 markers through MAppMsg.format, and then show it or pass it
 * to Clp.throwError, as CmdFileButton does for a missing button or command file. Lookups use the
 * string values, not the constant names, so a key only resolves if create registered that exact
 * string.
 */
package clp;

import mlib.MAppMsg;

class ClpMsgs
{
    /**
     * Each constant is the key create registers a template under; some values differ from their
     * constant names (ARG_TOO_SHORT is stored as invalid-arg, ITEM_TOO_SHORT as invalid-item), so
     * callers depend on the value.
     */
    static final String INVALID_CMD = "invalid-cmd";
    static final String ARG_TOO_SHORT = "invalid-arg" ; //arg name too short
    static final String INVALID_ARG_NAME = "invalid-arg-name"; //arg name starts with a type indicator
    static final String DUPLICATE_CMD = "duplicate-cmd";
    static final String DUPLICATE_CMD_DESC = "duplicate-cmd-desc";
    static final String DUPLICATE_OPTION = "duplicate-option";
    static final String DUPLICATE_ITEM = "duplicate-item";
    static final String DUPLICATE_ARG = "duplicate-arg";
    static final String DUPLICATE_STATEPARM = "duplicate-stateparm";
    static final String ITEM_TOO_SHORT = "invalid-item";
    static final String OPTION_NOT_STATEPARM = "option-not-stateparm";
    
    static final String INVALID_ROOT = "invalid-root";
    static final String INVALID_DISCRETE_OPTION = "invalid-disc-option";
    static final String INVALID_OPTION_VALUE = "invalid-option"; //disallowed value (*,>, etc.)
    static final String INVALID_STATEPARM = "invalid-stateparm";
    
    static final String CMD_DESC_EMPTY = "cmd-desc-empty";
    static final String CMD_NOT_FOUND = "cmd-not-found";
    static final String STATEPARM_NOT_FOUND = "stateparm-not-found";
    static final String BUTTON_NOT_FOUND = "button-not-found";
    
    static final String FAILED_PRECOND = "failed-precond";
    static final String NOT_SYSTEM_PARAMETER = "not-system-parameter";
    static final String USE_BASE_CMD = "use-base-cmd";
    static final String DIFF_CLPS = "diff-clps";
    
    static final String EMPTY = "empty";
    static final String ARG_NOT_FOUND = "arg-not-found";
    static final String NO_TYPEINDICATOR  = "no-typeindicator";

    static final String MUST_BE_STRING = "not-string-stateparm";
   
    static final String NULL_PRECOND = "null-precond";
    static final String CMDFILE_NOT_FOUND = "cmdfile-not-found";
    
    static final String INVALID_DELIMITED_OPTION = "invalid-delimited-option";
    
    static final String INVALID_COLOR = "invalid-color";
    static final String STATEPARM_OUTOF_RANGE = "stateparm-outof-range";
    static final String STATEPARM_NOT_SAVED = "stateparm-not-saved";
    static final String INVALID_NUMBER = "invalid-number";
    
    static final String NO_APPPANEL_SINGLETON = "no-appanel-singleton";
    static final String NO_CLP = "no-clp-singleton";
    
    static final String APP_ERROR = "app-error";
    
    //=====================================================
    
    private static MAppMsg.Database Db = null;
     
    /**
     * Runs create once when the class loads; an Exception from it is printed to standard output
     * and swallowed, leaving Db null rather than stopping class loading.
     */
    static 
    {
        try { Db = create(); } catch(Exception xcp) { System.out.println(xcp); }
    }
    
    /**
     * Returns what the database holds for the key; the name passed must be one of the string
     * values that create added.
     */
    static MAppMsg get(String name) { return Db.get(name); }
    
    //========================================
    
    private ClpMsgs() { }
    
    //========================================
    
    private static MAppMsg.Database create()
        throws Exception
    {
        // Builds the whole table in one pass; every entry pairs a key with a template whose %1 and
        // %2 markers are filled later by format, and every entry passes true as the third
        // argument.
        MAppMsg.Database db = new MAppMsg.Database();
        db.add(new MAppMsg(INVALID_CMD, "Command not recognized: %1", true));
        db.add(new MAppMsg(DUPLICATE_CMD, "Duplicate command: %1", true));
        db.add(new MAppMsg(DUPLICATE_CMD_DESC, "Duplicate command description: %1", true));
        // Two-marker templates such as this expect format to supply the argument as %1 and the
        // option as %2, in that order.
        db.add(new MAppMsg(DUPLICATE_OPTION, "Duplicate option: argument %1, option %2", true));
        db.add(new MAppMsg(DUPLICATE_ARG, "Duplicate argument: %1, %2", true));
        db.add(new MAppMsg(INVALID_ARG_NAME, "Argument name must not begin with type indicator: %1, %2", true));
        db.add(new MAppMsg(DUPLICATE_STATEPARM, "Duplicate state parm: %1", true));        
        db.add(new MAppMsg(ARG_TOO_SHORT, "Argument name too short: %1, %2", true));
        db.add(new MAppMsg(ITEM_TOO_SHORT, "Item too short: %1, %2", true));
        db.add(new MAppMsg(INVALID_DISCRETE_OPTION, "Invalid discrete option: %1, %2", true));
        // This template has no marker, so its text is fixed whatever is passed to format.
        db.add(new MAppMsg(INVALID_OPTION_VALUE, "Argument option value can not include *, >, #, or @.", true));       
        // Fixed text with no marker, like the option-value message above.
        db.add(new MAppMsg(INVALID_DELIMITED_OPTION, "Invalid delimited option value", true));
        db.add(new MAppMsg(INVALID_STATEPARM, "State parameter can not reference another state parameter: %1,%2", true));
        db.add(new MAppMsg(NO_TYPEINDICATOR, "Option has no type indicator: %1, %2", true));
        
        db.add(new MAppMsg(CMD_DESC_EMPTY, "Command description empty: %1", true));
        db.add(new MAppMsg(CMD_NOT_FOUND, "Command not found: %1", true));
        db.add(new MAppMsg(ARG_NOT_FOUND, "Argument not found: %1", true));
        db.add(new MAppMsg(STATEPARM_NOT_FOUND, "State parameter not found: %1", true));
        db.add(new MAppMsg(BUTTON_NOT_FOUND, "Button not found: %1", true));
        
        db.add(new MAppMsg(FAILED_PRECOND, "Failed pre-condition: %1", true));
        db.add(new MAppMsg(INVALID_ROOT, "Invalid command files root: %1", true));
        db.add(new MAppMsg(NOT_SYSTEM_PARAMETER, "Can not change system state parameter: %1", true));
        db.add(new MAppMsg(USE_BASE_CMD, "Must use base command to set state parameter: %1", true));
        db.add(new MAppMsg(DIFF_CLPS, "CLP must be the same for all commands: %1, %2", true));
        db.add(new MAppMsg(NULL_PRECOND, "Attempt to add null precondition: %1", true));
        
        db.add(new MAppMsg(CMDFILE_NOT_FOUND, "Command file not found: %1", true));
        db.add(new MAppMsg(STATEPARM_OUTOF_RANGE, "State parameter out of range: %1", true));
        db.add(new MAppMsg(INVALID_COLOR, "Invalid color: %1", true));
        db.add(new MAppMsg(INVALID_NUMBER, "Invalid number: %1", true));
        db.add(new MAppMsg(MUST_BE_STRING, "State parameter must be a string: %1", true));
        db.add(new MAppMsg(STATEPARM_NOT_SAVED, "State parameter not saved: %1", true));
        
        // The two singleton messages have no markers and are shown as written.
        db.add(new MAppMsg(NO_APPPANEL_SINGLETON, "Application panel singleton is not set.", true));
        db.add(new MAppMsg(NO_CLP, "A CLP has not be constructed.", true));
        
        // A general key whose %1 carries arbitrary application text.
        db.add(new MAppMsg(APP_ERROR, "Application error: %1", true));
                
        return db;
    }
}
