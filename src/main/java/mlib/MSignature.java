package mlib;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An ordered list of whitespace-separated tokens; two signatures are equal when they hold the
 * same tokens in any order.
 */
public class MSignature implements Cloneable
{
    private ArrayList<String> iTokens = new ArrayList<String>();

    public MSignature() {}

    public MSignature(String tokens) { add(tokens); }

    /** Adds each word of <code>tokens</code>. */
    public void add(String tokens)
    {
        for (String token : tokens.trim().split("\\s+"))
            if (token.length() > 0) iTokens.add(token);
    }

    public void add(MSignature other) { iTokens.addAll(other.iTokens); }

    public String[] tokens() { return iTokens.toArray(new String[iTokens.size()]); }

    public int numTokens() { return iTokens.size(); }

    /** Removes one occurrence of <code>token</code>; false if there is none. */
    public boolean remove(String token) { return iTokens.remove(token); }

    public boolean hasToken(String token) { return iTokens.contains(token); }

    public String toString() { return String.join(" ", iTokens); }

    public boolean equals(Object o)
    {
        if (!(o instanceof MSignature)) return false;
        // Duplicates count: "a b" equals "b a" but not "a a b".
        return sorted().equals(((MSignature)o).sorted());
    }

    /**
     * Hashes the sorted list, so equal signatures get equal hashes whatever their order.
     */
    public int hashCode() { return sorted().hashCode(); }

    public Object clone()
    {
        // Copies into a new list, so the clone and the original never share tokens.
        MSignature copy = new MSignature();
        copy.add(this);
        return copy;
    }

    private ArrayList<String> sorted()
    {
        ArrayList<String> list = new ArrayList<String>(iTokens);
        Collections.sort(list);
        return list;
    }
}
