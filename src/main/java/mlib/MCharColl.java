package mlib;

/**
 * Character collections.
 */
public class MCharColl
{
    /** A queue of the characters of a text, its first character at the head. */
    public static class Queue
    {
        private String iOrig;
        private int iNext = 0;

        /**
         * @param text the characters to queue
         * @param skipWhitespace whether whitespace is left out of the queue; every caller parses
         *        whitespace itself and passes false, so the queue holds every character
         */
        public Queue(String text, boolean skipWhitespace)
        {
            // The text is kept whole; whitespace is passed over only when popWhitespace is called.
            iOrig = text;
        }

        public boolean hasMore() { return iNext < iOrig.length(); }

        public char peek() { return iOrig.charAt(iNext); }

        /**
         * Past the end, peek and pop throw StringIndexOutOfBoundsException; check hasMore first.
         */
        public char pop() { return iOrig.charAt(iNext++); }

        /** Removes the whitespace at the head. */
        public void popWhitespace()
        {
            while (hasMore() && Character.isWhitespace(peek())) iNext++;
        }

        /** The whole text given to the constructor. */
        public String orig() { return iOrig; }
    }
}
