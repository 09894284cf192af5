package mlib;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Base of the loggers: a logger writes a line and passes it on to its linked logger only while
 * it is enabled; <code>setEnabled</code> changes only that logger.
 */
public abstract class MLogger implements MLogging
{
    /** Turns an error line into its displayed form. */
    public interface ErrorFormatter
    {
        String format(String msg);
    }

    /** Logger that writes to standard output. */
    public static class System extends MLogger
    {
        /**
         * Fully qualified, since this nested class named System hides java.lang.System.
         */
        protected void output(String line) { java.lang.System.out.println(line); }
    }

    /** Logger that writes to a file, each line flushed. */
    public static class File extends MLogger
    {
        private PrintWriter iWriter;

        /**
         * @param fileName path of the file, relative to the working directory
         * @param append whether lines are added to an existing file; if false it is created anew
         */
        public File(String fileName, boolean append) throws Exception
        {
            // Autoflush is on, so each println reaches the file. With append false an existing
            // file is emptied.
            iWriter = new PrintWriter(new FileWriter(fileName, append), true);
        }

        protected void output(String line) { iWriter.println(line); }
    }

    private boolean iEnabled = true;
    private MLogging iLinked = null;
    private String iPrefix = "";

    /** Writes one finished line to this logger's destination. */
    protected abstract void output(String line);

    public void writeln(String msg, boolean error)
    {
        // A disabled logger also stops the line from reaching the loggers linked after it.
        if (!iEnabled) return;
        // The prefix goes in front before the line is passed on, so a linked MLogger puts its own
        // prefix in front of this one.
        String line = iPrefix + msg;
        output(line);
        // Loggers linked in a loop would pass a line around without end.
        if (iLinked != null) iLinked.writeln(line, error);
    }

    public void writeln(String msg) { writeln(msg, false); }

    public void setEnabled(boolean enabled) { iEnabled = enabled; }

    public void setLinked(MLogging next) { iLinked = next; }

    public void setPrefix(String prefix) { iPrefix = prefix; }

    public String prefix() { return iPrefix; }
}
