/*
 * Wraps one StringBuilder so that each edit changes this object's text in place, and most edits
 * return this same object so calls can be chained. The queries read the builder directly, while
 * clone copies the current text into a new, independent object.
 */
package mlib;

/**
 * A mutable string: its changes are made in place.
 */
public class MString implements Cloneable
{
    private StringBuilder iText;

    public MString() { iText = new StringBuilder(); }

    public MString(String s) { iText = new StringBuilder(s); }

    public String toString() { return iText.toString(); }

    public int length() { return iText.length(); }

    public char charAt(int index) { return iText.charAt(index); }

    public MString concat(String s) { iText.append(s); return this; }

    public MString concat(char c) { iText.append(c); return this; }

    public void clear() { iText.setLength(0); }

    /** Removes leading and trailing whitespace. */
    public MString trimWhitespace()
    {
        // The head is trimmed first, so the tail scan runs on the shorter text; on an all-blank
        // string the head step empties it, end starts at 0, and the loop never runs.
        trimWhitespaceHead();
        int end = iText.length();
        while (end > 0 && Character.isWhitespace(iText.charAt(end - 1))) end--;
        iText.setLength(end);
        return this;
    }

    /** Removes leading whitespace only. */
    public MString trimWhitespaceHead()
    {
        int start = 0;
        while (start < iText.length() && Character.isWhitespace(iText.charAt(start))) start++;
        iText.delete(0, start);
        return this;
    }

    /** Removes <code>c</code> from both ends. */
    public MString trim(char c)
    {
        while (iText.length() > 0 && iText.charAt(0) == c) iText.deleteCharAt(0);
        // Each loop stops once the text is empty, so trim('-') on "---" is emptied by the first
        // loop, and on "--a-" it leaves "a".
        while (iText.length() > 0 && iText.charAt(iText.length() - 1) == c)
            iText.setLength(iText.length() - 1);
        return this;
    }

    public MString capFirstChar()
    {
        if (iText.length() > 0) iText.setCharAt(0, Character.toUpperCase(iText.charAt(0)));
        return this;
    }

    public MString toLowerCase()
    {
        // String.toLowerCase() uses the default locale, and its result replaces the builder's
        // contents rather than making a new object.
        String lower = iText.toString().toLowerCase();
        iText.setLength(0);
        iText.append(lower);
        return this;
    }

    public boolean endsWith(char c)
    {
        return iText.length() > 0 && iText.charAt(iText.length() - 1) == c;
    }

    public int indexOf(String s) { return iText.indexOf(s); }

    /** Replaces every occurrence of <code>target</code>. */
    public MString replace(String target, String replacement)
    {
        int index = iText.indexOf(target);
        while (index >= 0)
        {
            iText.replace(index, index + target.length(), replacement);
            // The search resumes just past the inserted text, so a replacement that contains the
            // target is not replaced again; for example, replace("a", "aa") on "a" gives "aa" and
            // then stops.
            index = iText.indexOf(target, index + replacement.length());
        }
        return this;
    }

    /** Removes up to <code>count</code> occurrences of <code>text</code>, searching from <code>from</code>. */
    public MString remove(String text, int count, int from)
    {
        int index = iText.indexOf(text, from);
        for (int n = 0; n < count && index >= 0; n++)
        {
            iText.delete(index, index + text.length());
            // Searching again from the same index finds the next occurrence, which has moved left
            // into the deleted span; for example, remove("ab", 2, 0) on "abab" deletes at 0 twice
            // and leaves "".
            index = iText.indexOf(text, index);
        }
        return this;
    }

    public Object clone() { return new MString(toString()); }
}
