/*
 * Turns the pattern into a regular expression once, quoting every character except *, so that
 * signs such as "." match only themselves; matches then requires the whole name to fit.
 */
package mlib;

import java.util.regex.Pattern;

/**
 * A file-name wildcard: <code>*</code> matches any run of characters.
 */
public class MWildcard
{
    private Pattern iPattern;

    public MWildcard(String pattern)
    {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
        {
            if (c == '*') regex.append(".*");
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        iPattern = Pattern.compile(regex.toString());
    }

    public boolean matches(String name) { return iPattern.matcher(name).matches(); }
}
