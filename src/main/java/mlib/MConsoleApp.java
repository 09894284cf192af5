package mlib;

/**
 * Base of console programs: holds the program's arguments and logger.
 */
public abstract class MConsoleApp
{
    private MProgArgs iProgArgs = new MProgArgs();
    /**
     * By default lines go to standard output.
     */
    private MLogging iLogger = new MLogger.System();

    /** @param title the program's title, or null for none; the console shows no title of its own */
    protected MConsoleApp(String title) {}

    public MProgArgs progArgs() { return iProgArgs; }

    public MLogging logger() { return iLogger; }

    /** Parses the command line into {@link #progArgs()}. */
    public void parseArgs(String[] args) throws Exception { iProgArgs.parse(args); }
}
