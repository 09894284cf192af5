package help;

import java.awt.Color;
import java.awt.Font;

/**
 * Tokenizer is an iterator that goes through a tagged string (i.e., a
 * TaggedText object) and returns one token at a time. A token is either a text
 * item or a tag. It will set the current block font, font color, and tag when
 * it encounters a block tag in the text. It also can clone itself in order to
 * tokenize the tagged text while keeping its current token/tag info.
 */
class Tokenizer implements TaggedText.Tags, Cloneable {
    private TaggedText    iText          = null;
    private HelpPrefs     iPrefs         = null;
    private int           iIndex         = 0;
    private Token         iCurToken      = null;
    private String        iCurBlockTag   = "";
    private Font          iCurBlockFont  = null;
    private Color         iCurBlockFontColor = null;
    
    private transient Tokenizer iClone   = null;
    
    /**
     * This marker text stands for the end of the items; an item whose text is exactly this would
     * also be taken as the end.
     */
    private static final String EMPTY    = "$empty#";

    /**
     * Store the tagged text and prefs for the parent panel.
     * 
     * @param ttext
     * @param prefs
     */
    Tokenizer(TaggedText ttext, HelpPrefs prefs){
        iText = ttext;
        iPrefs = prefs;
    }

    /**
     * Return the next text/tag token. If we reach the end of the tagged text,
     * an empty Token whose text is the constant EMPTY is returned.
     * 
     * @return The next token.
     */
    Token nextToken(){
        Token token = null;
        if (iIndex < iText.items().length) {
            token = new Token(iText.items()[iIndex++]);
            // Block tags are recognised in any case and stored lower-cased, so callers can compare
            // them with exact equals().
            if (token.isBlockTag()) {
                token.iText = token.iText.toLowerCase();
                // start of block; all text tokens up to the next block tag are
                // in this block
                iCurBlockTag = token.text(); 
                // Title and header blocks have their own font and color; every other block tag
                // uses the text font and color.
                if (token.text().equals(".t")) {
                    iCurBlockFont = iPrefs.titleFont();
                    iCurBlockFontColor = iPrefs.titleColor();
                }
                else if (token.text().equals(".h")) {
                    iCurBlockFont = iPrefs.headerFont();
                    iCurBlockFontColor = iPrefs.headerColor();
                }
                else {
                    iCurBlockFont = iPrefs.textFont();
                    iCurBlockFontColor = iPrefs.textColor();
                }
            }
        }
        else
            token = new Token(EMPTY);
        // The returned token also becomes the current one, so curToken() returns it until the next
        // call.
        iCurToken = token;
        return token;
    }

    /**
     * Return the current token.
     * 
     * @return The current token.
     */
    Token curToken(){
        return iCurToken;
    }

    /**
     * Return the number of tokens.
     * 
     * @return The number of tokens.
     */
    int numTokens(){
        return iText.items().length;
    }

    /**
     * Return the tag for the current block.
     * 
     * @return The tag for the current block.
     */
    String curBlockTag(){
        return iCurBlockTag;
    }

    /**
     * Return the current block's font.
     * 
     * @return The block's font.
     */
    Font curBlockFont(){
        return iCurBlockFont;
    }

    /**
     * Return the current block's font color.
     * 
     * @return The font color.
     */
    Color curBlockFontColor(){
        return iCurBlockFontColor;
    }
    
    /**
     * Reset so that we start reading at the beginning again.
     */
    void reset(){
        // Only the position and block tag are reset; the current token and block font keep their
        // old values until nextToken() is called.
        iIndex = 0;
        iCurBlockTag = "";
    }
    
    /**
     * Return a clone of this Tokenizer.
     * 
     * @return A clone.
     */
    public Object clone() {
        Tokenizer clone = null;
        try {
            // The copy is shallow; the tagged text, preferences and token objects are shared with
            // the original.
            clone = (Tokenizer)super.clone();
        }
        catch (CloneNotSupportedException xcp) {}
        return clone;
    }
    
    /**
     * Save the current position of the tokenizer by storing a clone of this
     * tokenizer.
     */
    void savePosition() {
        // Only one position is kept; a second save replaces the first.
        iClone = (Tokenizer)clone();
    }
    
    /**
     * Restore the previously saved position of the tokenizer.
     */
    void restorePosition() {
        // restorePosition() requires an earlier savePosition(), because iClone starts out null.
        iIndex = iClone.iIndex;
        iCurToken = iClone.iCurToken;
        iCurBlockTag = iClone.iCurBlockTag;
        iCurBlockFont = iClone.iCurBlockFont;
        iCurBlockFontColor = iClone.iCurBlockFontColor;
    }
    
    /***************************************************************************
     * 
     * Token Class
     * 
     **************************************************************************/

    /**
     * A Token is either a tagged text item or a tag in a set of tagged text.
     */
    static class Token {
        private String iText = null;
        
        /**
         * Create a token out of the given text.
         * 
         * @param text 
         */
        Token(String text){
            iText = text;
        }
        
        /**
         * Return the text.
         * 
         * @return The text.
         */
        public String text(){
            return iText;
        }
        
        /**
         * Return true if this token is a block tag.
         * 
         * @return True or false.
         */
        boolean isBlockTag() {
            // Block tags match in any case here, but TextPanel dispatches on lower-case text,
            // which nextToken() provides.
            boolean isTag = iText.equalsIgnoreCase(".p") ||
                            iText.equalsIgnoreCase(".i") ||
                            iText.equalsIgnoreCase(".b") ||
                            iText.equalsIgnoreCase(".h") ||
                            iText.equalsIgnoreCase(".t") || 
                            iText.equalsIgnoreCase(".n");
            return isTag;
        }
        
        /**
         * Return true if this token is an appearance tag (e.g., emphasis or
         * color).
         * 
         * @return True or false.
         */
        boolean isAppearanceTag() {
            boolean isTag = iText.equalsIgnoreCase(".e") ||
                            isColorTag();
            return isTag;
        }
        
        /**
         * Return true if this token is a color tag.
         * 
         * @return True or false.
         */
        boolean isColorTag(){
            boolean isTag = iText.equalsIgnoreCase(".black") ||
                            iText.equalsIgnoreCase(".white") ||
                            iText.equalsIgnoreCase(".red")   ||
                            iText.equalsIgnoreCase(".blue")  || 
                            iText.equalsIgnoreCase(".gray")  ||
                            iText.equalsIgnoreCase(".rgb");
            return isTag;
        }

        /**
         * Return true if the text is the same as the given text.
         * 
         * @param text
         * @return True or false.
         */
        boolean equals(String text){
            return iText.equals(text);
        }

        /**
         * Return true if the text is the same as the given text,
         * ignoring case.
         * 
         * @param text
         * @return True or false.
         */
        boolean equalsIgnoreCase(String text){
            return iText.equalsIgnoreCase(text);
        }

        /**
         * Return true if the text for this object is EMPTY.
         * 
         * @return True or false.
         */
        boolean isEmpty() {
            // The end of the items is signalled by this marker token, not by null.
            return iText.equals(EMPTY);
        }

        /**
         * Return the text.
         * 
         * @see java.lang.Object#toString()
         */
        public String toString(){
            return iText;
        }
    }
}
