package mlib;

import java.util.HashMap;

/**
 * An application message: an id, a text whose placeholders <code>%1</code>, <code>%2</code>, ...
 * are filled by <code>format</code>, optional info, and whether it is an error.
 */
public class MAppMsg
{
    /** Messages registered under their ids. */
    public static class Database
    {
        private HashMap<String, MAppMsg> iMsgs = new HashMap<String, MAppMsg>();

        /**
         * Adding a message under an id already used replaces the earlier one.
         */
        public void add(MAppMsg msg) { iMsgs.put(msg.iId, msg); }

        /**
         * Returns a fresh copy of the message registered under <code>id</code>, so one use never
         * changes another; an unregistered id yields a message that says so.
         */
        public MAppMsg get(String id)
        {
            MAppMsg msg = iMsgs.get(id);
            if (msg == null) return new MAppMsg(id, "Message not registered: " + id, true);
            // Id, text and error flag are copied, so format on one copy never changes another;
            // info is not copied.
            return new MAppMsg(msg.iId, msg.iText, msg.iError);
        }
    }

    /** Exception carrying a formatted message. */
    public static class Xcp extends Exception
    {
        protected Xcp(String msg) { super(msg); }
    }

    private String iId;
    private String iText;
    private boolean iError;
    private String iFormatted;
    private String iInfo = null;

    public MAppMsg(String id, String text, boolean isError)
    {
        iId = id;
        iText = text;
        iError = isError;
        // Formats with no values, so before any other format call, formatted() is the text with
        // its placeholders dropped.
        format();
    }

    /**
     * Replaces each placeholder <code>%n</code> by the n-th value; a placeholder with no value is
     * left out and extra values are ignored.
     */
    public void format(String... values)
    {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < iText.length())
        {
            char c = iText.charAt(i);
            // Only one digit is read, so "%12" is %1 followed by "2". A '%' not followed by a
            // digit stays as written.
            if (c == '%' && i + 1 < iText.length() && Character.isDigit(iText.charAt(i + 1)))
            {
                int n = iText.charAt(i + 1) - '0';
                // "%1 of %2" with "3" and "5" gives "3 of 5"; %0 and placeholders with no value
                // give nothing.
                if (n >= 1 && n <= values.length) result.append(values[n - 1]);
                i += 2;
            }
            else
            {
                result.append(c);
                i++;
            }
        }
        iFormatted = result.toString();
    }

    /** The text as the last <code>format</code> left it. */
    public String formatted() { return iFormatted; }

    /** The plain message: the text before its first placeholder, trimmed. */
    public String msg()
    {
        int index = iText.indexOf('%');
        // "File %1 not found" gives "File".
        return (index < 0 ? iText : iText.substring(0, index)).trim();
    }

    public String info() { return iInfo; }

    public void setInfo(String info) { iInfo = info; }

    public boolean isError() { return iError; }
}
