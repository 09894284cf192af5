package utilt;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.tree.TreeNode;

import mlib.MLogger;
import mlib.MWildcard;

/**
 * Static helpers shared by the packages.
 */
public class Utility
{
    /** The exception's message, or its class name where it has none. */
    public static String xcpMsg(Exception xcp)
    {
        String msg = xcp.getMessage();
        // An empty message is treated like a missing one.
        return (msg == null || msg.length() == 0) ? xcp.getClass().getName() : msg;
    }

    /** Standard font point size. */
    public static int stdFontSize() { return 12; }

    /** True when the screen is at least half again as wide as it is high. */
    public static boolean widescreen()
    {
        // Without a display getScreenSize cannot be used, so a headless run counts as not wide.
        if (GraphicsEnvironment.isHeadless()) return false;
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // 1920x1080: 1920 >= 1620, wide; 1280x1024: 1280 < 1536, not wide.
        return size.width >= 1.5 * size.height;
    }

    /** All lines of the stream, in order; the caller closes the stream. */
    public static LinkedList<String> readTextFileFromStream(InputStream in) throws Exception
    {
        LinkedList<String> lines = new LinkedList<String>();
        // The reader is left unclosed so the caller's stream stays open; bytes decode in the
        // platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) lines.add(line);
        return lines;
    }

    /** All lines of the named file, in order. */
    public static LinkedList<String> readTextFile(String path) throws Exception
    {
        // The file is closed even when reading throws.
        try (InputStream in = new FileInputStream(path))
        {
            return readTextFileFromStream(in);
        }
    }

    /** Splits <code>str</code> at any of the delimiter characters; empty items are dropped. */
    public static String[] parseDelimStr(String str, String delims)
    {
        StringTokenizer tokens = new StringTokenizer(str, delims);
        // Counts first to size the array; "a,,b" split at "," gives [a, b].
        String[] result = new String[tokens.countTokens()];
        for (int i = 0; i < result.length; i++) result[i] = tokens.nextToken();
        return result;
    }

    /** Splits <code>str</code> at each <code>delim</code>; empty items are kept. */
    public static String[] strTokens(String str, char delim)
    {
        // Quoting makes "." or "|" literal; limit -1 keeps trailing empty items: "a,,b," gives [a,
        // "", b, ""].
        return str.split(java.util.regex.Pattern.quote(String.valueOf(delim)), -1);
    }

    /**
     * Adds to <code>files</code> every file in <code>dir</code> whose name matches the pattern,
     * and in its sub-folders when <code>recurse</code> is true.
     */
    public static void obtainFiles(Collection<? super File> files, MWildcard pattern, File dir,
                                   boolean recurse)
    {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read.
        if (children == null) return;
        for (File child : children)
        {
            if (child.isDirectory())
            {
                // Folders are never added themselves, even when their names match.
                if (recurse) obtainFiles(files, pattern, child, true);
            }
            else if (pattern.matches(child.getName())) files.add(child);
        }
    }

    /** Always throws an exception carrying <code>msg</code>. */
    public static void throwError(String msg) throws Exception
    {
        throw new Exception(msg);
    }

    /** Writes one line per node, indented three spaces per level. */
    public static void listTree(TreeNode node, MLogger log)
    {
        listTree(node, log, "");
    }

    private static void listTree(TreeNode node, MLogger log, String indent)
    {
        // Prints the node's toString; each level adds three spaces.
        log.writeln(indent + node);
        Enumeration<? extends TreeNode> children = node.children();
        while (children.hasMoreElements()) listTree(children.nextElement(), log, indent + "   ");
    }
}
