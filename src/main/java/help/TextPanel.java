package help;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * The TextPanel is a panel for displaying tagged text from the help file. It
 * receives tagged text and a list of words to find. It parses the tagged text,
 * displaying it with the given appearance in blocks, hilighting those words
 * that are in the word list, and putting line numbers next to each line if the
 * preferences are set that way. It appears as one long very tall text panel.
 */
class TextPanel extends JPanel implements TaggedText.Tags {
    private HelpPrefs                iPrefs             = null;
    private Tokenizer                iTokenizer         = null;
    private LinkedList<String>       iWordsToFind       = new LinkedList<String>();
    private boolean                  iFirstLineInBullet = false;
    private boolean                  iFirstLineInNumbered = false;
    private Integer                  iIndent            = null;
    private Integer                  iBulletIndent      = null;
    private Integer                  iNumbered          = 0;
    private Integer                  iTotalLines        = 0;
    private Integer                  iLinesInCurBlock   = 0;
    private Color                    iCurBlockCurColor  = null;
    private Font                     iNotEmphasized     = null;
    private Graphics2D               iG2                = null;
    private int                      iX                 = 0;
    private int                      iY                 = 0;
    private Dimension                iPanelDimen        = null;

    private static final char       SPACE               = ' ';
    private static final int        MARGIN              = 5;

    /**
     * Save the given preferences.
     * 
     * @param prefs  The preferences.
     */
    TextPanel(HelpPrefs prefs){
        iPrefs = prefs;
        setBackground(iPrefs.backColor());
    }

    /**
     * Save the given tagged text.
     * 
     * @param ttext  The tagged text.
     */
    void putText(TaggedText ttext){
        iTokenizer = new Tokenizer(ttext, iPrefs);
    }

    /**
     * Save the given list of words to find. Make sure that each word in the
     * list is stored in its own element.
     * 
     * @param text  The space-separated words to find.
     */
    void putTextToFind(String text){
        iWordsToFind.clear();
        if (text.length() > 0) {
            StringTokenizer tken = new StringTokenizer(text, " ");
            while (tken.hasMoreTokens())
                iWordsToFind.add(tken.nextToken());
        }
        repaint();
    }

    /**
     * Go through the tagged text, painting it to the panel, setting different
     * appearances as directed, changing the color of words to hilight, and
     * putting line numbers in the panel if the preference is set that way.
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        try {
            iG2 = (Graphics2D) g;
            reset();
            // With no items there is nothing to lay out, so the preferred size is left as it was.
            if (iTokenizer.numTokens() > 0) {
                iTokenizer.reset();
                Tokenizer.Token token = iTokenizer.nextToken();
                // Each branch below calls paintBlock(), which consumes tokens up to the next block
                // tag; a token that is none of these tags would never be consumed and this loop
                // would not end.
                while ((token = iTokenizer.curToken()).isEmpty() == false) {
                    if (token.equals(".t")) {
                        iFirstLineInBullet = false;
                        iFirstLineInNumbered = false;
                        iNumbered = 1;
                        paintBlock();
                    }
                    else if (token.equals(".h")) {
                        iFirstLineInBullet = false;
                        iFirstLineInNumbered = false;
                        iNumbered = 1;
                        paintBlock();
                    }
                    else if (token.equals(".p") || token.equals(".i") ||
                             token.equals(".b") || token.equals(".n")) {
                        // A bullet or numbered block sets its first-line flag so that only its
                        // first line gets the bullet or the number; other block tags clear them.
                        iFirstLineInBullet = token.equals(".b");
                        iFirstLineInNumbered = token.equals(".n");
                        // Consecutive numbered blocks keep counting up; any other block restarts
                        // numbering at 1.
                        if (!token.equals(".n"))
                            iNumbered = 1;
                        paintBlock();
                    }
                }
                // The panel's height grows to fit the last painted line, which lets an enclosing
                // scroll pane scroll the whole text.
                setPreferredSize(iPanelDimen);
                getParent().doLayout();
            }
        }
        catch (Exception xcp) {
            xcp.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Paint one block. This includes painting the first line of the block,
     * which includes getting the current block tag and its font and font color,
     * then painting all the words for that block.
     */
    private void paintBlock(){
        iG2.setFont(iTokenizer.curBlockFont());
        iG2.setPaint(iTokenizer.curBlockFontColor());
        iCurBlockCurColor = iG2.getColor();
        iLinesInCurBlock = 0;
        startNextLine();
        // paintBlock() is entered with the block tag as the current token; this moves past it to
        // the first word, and paintWords() is skipped if the text ends there.
        Tokenizer.Token token = iTokenizer.nextToken(); // skip the start-para tag
        if (!token.isEmpty())
            paintWords();
    }

    /**
     * Start the next line in the block. Determine if we need to start a new
     * line because of a block feature (e.g., a bullet); if not, we start the
     * next line because current line is full (which will be discovered in
     * paintWords()). This will paint line numbers if they are desired.
     */
    private void startNextLine(){
        String curBlockTag = iTokenizer.curBlockTag();
        FontRenderContext context = iG2.getFontRenderContext();
        Rectangle2D bounds = iG2.getFont()
                                .getStringBounds(curBlockTag, context);
        // Line height is the rounded height of the block tag's bounds in the block font, e.g. 14.6
        // pixels becomes 15.
        int lineSpacing = (int) (bounds.getHeight() + .5);
        // Every block after the first gets one and a half line spacings before its first line,
        // e.g. 15 becomes 22.
        if (iLinesInCurBlock == 0 && iTotalLines != 0)
            lineSpacing = (int) (1.5 * lineSpacing); // extra spacing on first
                                                        // line of each block
        String lineNum = null;
        if (iPrefs.showLineNums()) {
            lineNum = iTotalLines.toString();
            // The bounds now hold the line number's size, used to advance iX after the number is
            // drawn, unless the numbered branch replaces them with the width of its prefix.
            bounds = iG2.getFont().getStringBounds(lineNum, context);
        }
        if (curBlockTag.equals(".p") || curBlockTag.equals(".t") ||
                curBlockTag.equals(".h")) {
            iX = MARGIN;
            iY += lineSpacing;
        }
        else if (curBlockTag.equals(".i")) {
            iX = MARGIN + iIndent;
            iY += lineSpacing;
        }
        else if (curBlockTag.equals(".b")) {
            // The bullet square is placed so that its bottom sits 3 pixels above the text
            // baseline.
            int y = iY + lineSpacing - iPrefs.bulletSize() - 3;
            iY += lineSpacing;
            if (iFirstLineInBullet) {
                // The bullet starts one bullet size left of the indent; the text is then moved
                // right by iBulletIndent - iIndent so it starts after the bullet.
                iX = MARGIN + iIndent - iPrefs.bulletSize();
                Rectangle2D bullet = new Rectangle2D.Double(iX, y, iPrefs
                        .bulletSize(), iPrefs.bulletSize());
                iG2.fill(bullet);
                iFirstLineInBullet = false;
                iX += iBulletIndent - iIndent;
            }
            else {
                // Follow-on lines of a bullet block line up with the text of the first line, not
                // with the bullet.
                iX = MARGIN + iBulletIndent - iPrefs.bulletSize();
            }
        }
        else if (curBlockTag.equals(".n")) {
            iX = MARGIN + iIndent - iPrefs.bulletSize();
            iY += lineSpacing;
            if (iFirstLineInNumbered) {
                // The prefix is drawn as the number followed by ") ", e.g. "3) ", and the text
                // starts after its width.
                String text = iNumbered + ") ";
                iG2.drawString(text, iX, iY);
                bounds = iG2.getFont()
                            .getStringBounds(text, context);
                iFirstLineInNumbered = false;
                iX += bounds.getWidth();
                iNumbered++;
            }
            else {
                iX = MARGIN + iBulletIndent;
            }
        }
        if (iPrefs.showLineNums()) {
            iG2.drawString(lineNum, iX, iY);
            iX += bounds.getWidth();
        }
        // The panel height always covers one more line below the current baseline.
        iPanelDimen.height = iY + lineSpacing;
        iTotalLines++;
        iLinesInCurBlock++;
    }
    
    /**
     * Paint the words. Starts with the first word after the start-block tag
     * and paints until it runs out of words in the block, starting a new line
     * whenever the current line is full. Will call setupAppearance() when it
     * finds an appearance tag. When there are no more words in the block, it
     * returns.
     */
    private void paintWords(){
        String word = "";
        while (true) {
            Tokenizer.Token token = iTokenizer.curToken();
            if (token.isEmpty())
                break;
            if (token.isBlockTag())
                break;
            // Appearance tags come before the word they affect; setupAppearance() consumes them
            // all, leaving the word as the current token.
            if (token.isAppearanceTag()) { // next token is appearance tag
                setupAppearance();
                // setupAppearance() consumes the appearance tags; place next
                // token in token
                token = iTokenizer.curToken();
            }
            if (token.isEmpty())
                break;
            if (token.isBlockTag())
                break;
            // Highlighting runs only when there are words to find, so otherwise a word keeps
            // whatever color the appearance tags set.
            if (iWordsToFind.size() > 0)
                // words other than the colored words should go back to their
                // original color
                setupHilight();
            token = iTokenizer.curToken();
            if (token.isEmpty())
                break;
            if (token.isBlockTag())
                break;
            // Each word is drawn with a leading space, so a line starts with a blank.
            word = SPACE + token.text();
            FontRenderContext context = iG2.getFontRenderContext();
            Rectangle2D bounds = iG2.getFont()
                                    .getStringBounds(word, context);
            int len = (int) (bounds.getWidth() + .5) + MARGIN;
            // A new line starts when the word plus MARGIN would reach the panel's right edge; a
            // word wider than a full line is still drawn and overruns it.
            if (iX + len >= getWidth())
                startNextLine();
            iG2.drawString(word, iX, iY);
            iX += bounds.getWidth();
            iTokenizer.nextToken();
        }
        // The block font is restored at the end of the block, so emphasis does not carry into the
        // next block.
        iG2.setFont(iTokenizer.curBlockFont());
        iNotEmphasized = null;
    }

    /**
     * Setup the appearance. This will set the emphasis and/or color for the
     * current position in the tagged text.
     */
    private void setupAppearance(){
        Tokenizer.Token token = null;
        while (true) {
            // handle each appearance tag in turn until a non-appearance
            // token is reached
            token = iTokenizer.curToken();
            if (token.equals(".e"))
                setupEmphasis();
            else if (token.isColorTag())
                setupColor();
            // Advancing here leaves the first non-appearance token as current for the caller.
            token = iTokenizer.nextToken();
            if (!token.isAppearanceTag())
                break;
        }
    }

    /**
     * Setup the emphasis. If we aren't currently emphasized, set the
     * emphasized font (based on our preferences). If we are currently
     * emphasized, set back to the unemphasized font.
     */
    private void setupEmphasis(){
        Font font = iG2.getFont();
        // iNotEmphasized holds the font in use before emphasis, so a second ".e" toggles back to
        // it.
        if (iNotEmphasized == null) { // not currently emphasized
            iNotEmphasized = font;
            int style = font.getStyle();
            if ((iPrefs.emphasis() == HelpPrefs.Emphasis.ITALIC ||
                    iPrefs.emphasis() == HelpPrefs.Emphasis.BOTH) &&
                    font.isItalic() == false) {
                // Style bits are added only if not already set, so the sum stays a valid
                // combination of style flags.
                style += Font.ITALIC;
                font = font.deriveFont(style);
            }
            if ((iPrefs.emphasis() == HelpPrefs.Emphasis.BOLD ||
                    iPrefs.emphasis() == HelpPrefs.Emphasis.BOTH) &&
                    font.isBold() == false) {
                style += Font.BOLD;
                font = font.deriveFont(style);
            }
        }
        else { // currently emphasized
            font = iNotEmphasized;
            iNotEmphasized = null;
        }
        iG2.setFont(font);
    }

    /**
     * Setup the color. If we aren't currently colored, set the color based on
     * our preferences. If we are currently colored, set back to the
     * uncolored/default color.
     */
    private void setupColor(){
        // A color tag toggles: any color in force other than the block color returns to the block
        // color, whatever the tag names. The color in force is iCurBlockCurColor, not the paint,
        // which may hold the highlight of a found word.
        if (!iCurBlockCurColor.equals(iTokenizer.curBlockFontColor())) {
            // currently a different color than the block color; should go
            // back to the block color
            iG2.setPaint(iTokenizer.curBlockFontColor());
            iCurBlockCurColor = iG2.getColor();
        }
        else {
            // currently block color; need to go to our new color
            Tokenizer.Token token = iTokenizer.curToken();
            if (token.equals(".black"))
                iG2.setPaint(Color.BLACK);
            else if (token.equals(".white"))
                iG2.setPaint(Color.WHITE);
            else if (token.equals(".red"))
                iG2.setPaint(Color.RED);
            else if (token.equals(".blue"))
                iG2.setPaint(Color.BLUE);
            else if (token.equals(".gray"))
                iG2.setPaint(Color.GRAY);
            else
                iG2.setPaint(iPrefs.rgbTagColor());
            // iCurBlockCurColor records the color in force, so setupHilight() can restore it after
            // a found word.
            iCurBlockCurColor = iG2.getColor();
        }
    }

    /**
     * Set the hilight of the current word. If the current word is one of the
     * words to be found, hilight the word with the hilight color specified in
     * the preferences. If the word isn't to be found, then make the color
     * whatever it was for the current block.
     */
    private void setupHilight(){
        Tokenizer.Token token = iTokenizer.curToken();
        boolean found = false;
        Iterator<String> iter = iWordsToFind.iterator();
        while (found == false && iter.hasNext())
            found = TaggedText.itemsMatch(token.text(), iter.next());
        if (found)
            // this one is special; it is one of the words we are to find
            iG2.setPaint(iPrefs.foundColor());
        else
            iG2.setPaint(iCurBlockCurColor);
    }

    /**
     * Reset the iterators that keep track of things like current panel
     * location, first line in a bullet, and the like.
     */
    private void reset(){
        iX = MARGIN;
        iY = 0;
        iTotalLines = 0;
        iFirstLineInBullet = true;
        iNumbered = 1;
        // The panel starts the size of its parent; startNextLine() then sets its height to fit the
        // text.
        iPanelDimen = getParent().getSize();
        // The indent widths are measured once, from the text font, and reused on later paints even
        // if the preferences change.
        if (iIndent == null) {
            // first time through; setup the indent
            iG2.setFont(iPrefs.textFont());
            String word = "";
            // The indent is the width of iPrefs.indent() copies of "X" in the text font.
            for (int i = 0; i < iPrefs.indent(); i++)
                word += "X";
            FontRenderContext context = iG2.getFontRenderContext();
            Rectangle2D bounds = iG2.getFont()
                                    .getStringBounds(word, context);
            iIndent = (int) (bounds.getWidth() + .5);
            // The bullet indent adds the width of one more "X", e.g. an indent of 40 pixels over 4
            // characters gives 50.
            iBulletIndent = iIndent + iIndent / iPrefs.indent();
        }
    }
}
