package mlib;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A program's argument definitions and the values given on its command line, written as
 * <code>-name</code> followed by its values, e.g. <code>-rootdir cmds -startfile demo</code>.
 */
public class MProgArgs
{
    private static class Arg
    {
        String iDefault;
        boolean iRequired;
        int iMin;
        int iMax;
        /**
         * An empty list means the name was given without values; null means it was not given.
         */
        ArrayList<String> iValues = null;   // null while not on the command line
    }

    private LinkedHashMap<String, Arg> iArgs = new LinkedHashMap<String, Arg>();

    /**
     * Defines an accepted argument.
     * @param defaultValue value of an argument given with fewer values than its minimum, or not
     *        given at all; may be null
     * @param required whether the argument must be on the command line
     */
    public void addArg(String name, String description, String defaultValue, boolean required,
                       int minValues, int maxValues)
    {
        Arg arg = new Arg();
        arg.iDefault = defaultValue;
        arg.iRequired = required;
        arg.iMin = minValues;
        arg.iMax = maxValues;
        // Defining a name again replaces it; definition order is kept, so missing arguments are
        // reported in that order.
        iArgs.put(name, arg);
    }

    public void removeAllArgs() { iArgs.clear(); }

    /** The index-th value given for the argument, else its default. */
    public String argValue(String name, int index)
    {
        Arg arg = iArgs.get(name);
        if (arg == null) return null;
        // An index past the given values falls back to the default, even when some values were
        // given.
        if (arg.iValues != null && index < arg.iValues.size()) return arg.iValues.get(index);
        return arg.iDefault;
    }

    /** True only when the argument is on the command line. */
    public boolean argSupplied(String name)
    {
        Arg arg = iArgs.get(name);
        return arg != null && arg.iValues != null;
    }

    /** Parses the command line against the definitions. */
    public void parse(String[] args) throws Exception
    {
        Arg arg = null;
        String name = null;
        for (String word : args)
        {
            // A lone "-" counts as a value; a word like "-5" is taken as a name and rejected
            // unless defined.
            if (word.startsWith("-") && word.length() > 1)
            {
                // Checks the previous name's value count before switching to the new one.
                checkCount(name, arg);
                name = word.substring(1);
                arg = iArgs.get(name);
                if (arg == null) throw new Exception("Unknown argument: " + name);
                // Giving a name again discards the values it had before.
                arg.iValues = new ArrayList<String>();
            }
            else if (arg == null) throw new Exception("Value without an argument name: " + word);
            else if (arg.iValues.size() == arg.iMax)
                throw new Exception("Too many values for argument: " + name);
            else arg.iValues.add(word);
        }
        // The last name on the line has no following name to trigger its check.
        checkCount(name, arg);
        for (String each : iArgs.keySet())
            if (iArgs.get(each).iRequired && iArgs.get(each).iValues == null)
                throw new Exception("Missing argument: " + each);
    }

    /** A name given with fewer values than its minimum needs a default. */
    private void checkCount(String name, Arg arg) throws Exception
    {
        if (arg != null && arg.iValues.size() < arg.iMin && arg.iDefault == null)
            throw new Exception("Too few values for argument: " + name);
    }
}
