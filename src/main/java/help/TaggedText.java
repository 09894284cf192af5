package help;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringTokenizer;

import mlib.MAppMsg;

/**
 * Help text marked up with tags.  Its items are the whitespace-separated
 * words of the text; an item beginning with a period is a tag.  Block tags
 * (<code>.t .h .p .i .b .n</code>: title, header, paragraph, indented,
 * bullet, numbered) begin a block and last until the next one; the paired
 * tags (<code>.e</code> for emphasis and the color tags) switch an appearance
 * on and off around the words between them.  The text must begin with a block
 * tag.
 **/
class TaggedText implements Serializable
{
   /**
    * The tags of tagged text.
    **/
   interface Tags
   {
      /**
       * The tags that begin a block; tagged text must begin with one of them.
       **/
      String[] BLOCK_TAGS = {".t", ".h", ".p", ".i", ".b", ".n"};
   }

   private String[] iItems = null;

   /**
    * Fixed so that stored objects can still be read; changing it makes earlier serialized text
    * unreadable.
    */
   private static final long serialVersionUID = 4120379458207384721L;

   /**
    * Reads the tagged text from a file.
    **/
   TaggedText(File file)
      throws Help.Xcp, Exception
   {
      // Only a regular file is read; a folder or a file that does not exist is reported as not
      // found.
      if (! file.isFile())
      {
         MAppMsg m = HelpMsgs.get(HelpMsgs.FILE_NOT_FOUND);
         m.format(file.getPath());
         Help.throwError(m);
      }

      // The file is decoded as UTF-8.
      parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
   }

   /**
    * Takes the tagged text from a string.
    **/
   TaggedText(String taggedText)
      throws Help.Xcp
   {
      parse(taggedText);
   }

   /**
    * The items, tags and words, in the order of the text.
    **/
   String[] items() {return iItems;}

   /**
    * Whether any word of the find text matches one of the words of this text;
    * tags never match.
    **/
   boolean contains(String findText)
   {
      StringTokenizer words = new StringTokenizer(findText);
      while (words.hasMoreTokens())
      {
         String word = words.nextToken();
         for (String item : iItems)
         {
            // Returns at the first find word that matches any word of the text.
            if (! item.startsWith(".")  &&  itemsMatch(item, word)) {return true;}
         }
      }

      return false;
   }

   /**
    * Whether the item is the word, ignoring case and the punctuation around
    * the item, so "Fonts," matches "fonts".
    **/
   static boolean itemsMatch(String item, String word)
   {
      int start = 0;
      int end   = item.length();
      // Trims leading and trailing characters that are not letters or digits. An item of only
      // punctuation becomes empty and so never matches, since find words are never empty.
      while (start < end  &&  ! Character.isLetterOrDigit(item.charAt(start))) {start++;}
      while (end > start  &&  ! Character.isLetterOrDigit(item.charAt(end - 1))) {end--;}
      // "(Fonts)," is compared as "Fonts".
      return item.substring(start, end).equalsIgnoreCase(word);
   }

   /**
    * Splits the text into its items; the first must be a block tag, in any case.
    **/
   private void parse(String text)
      throws Help.Xcp
   {
      // Splits on spaces, tabs and line breaks; items are never empty.
      StringTokenizer tokens = new StringTokenizer(text);
      iItems = new String[tokens.countTokens()];
      for (int i = 0; i < iItems.length; i++) {iItems[i] = tokens.nextToken();}

      // Text that is empty or all whitespace has no first item to check.
      if (iItems.length == 0)
      {
         MAppMsg m = HelpMsgs.get(HelpMsgs.NO_TAGGED_TEXT);
         m.format();
         Help.throwError(m);
      }

      for (String tag : Tags.BLOCK_TAGS)
      {
         // The comparison ignores case, so ".P" is accepted as a paragraph tag.
         if (tag.equalsIgnoreCase(iItems[0])) {return;}
      }

      MAppMsg m = HelpMsgs.get(HelpMsgs.INVALID_FIRST_ITEM);
      m.format(iItems[0]);
      Help.throwError(m);
   }
}
