package mlib;

/**
 * A logger: writes lines, each behind the current prefix, and passes them on to a linked logger.
 */
public interface MLogging
{
    /** Writes one line; <code>error</code> marks it as an error line. */
    void writeln(String msg, boolean error);

    /** Writes one line that is not an error. */
    void writeln(String msg);

    /** A disabled logger drops what it is given and passes nothing on. */
    void setEnabled(boolean enabled);

    /** Every line written from now on is also sent to <code>next</code>. */
    void setLinked(MLogging next);

    /** Text put in front of every line written from now on. */
    void setPrefix(String prefix);

    /**
     * The current prefix, the text put in front of each line written from now on.
     */
    String prefix();
}
