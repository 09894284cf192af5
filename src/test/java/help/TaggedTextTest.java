/*
 * Tests split tagged text into whitespace-separated items and check the errors for a missing file,
 * blank text and a paired first tag. They also check whole-word find matching over text and help
 * trees, and the checks help nodes make on titles and image names. Each test builds its own input,
 * writing any files into the JUnit temporary directory.
 */
package help;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import math.Percent;

/**
 * The rules the help jobs rest on: parsing tagged text and its errors, find matching, and the
 * errors of help nodes.
 */
class TaggedTextTest
{
   /**
    * JUnit injects this temporary directory; the node helper writes text files into it, and the
    * missing-file test resolves a name there without creating it.
    */
   @TempDir Path iDir;

   @Test
   void itemsAreTheWordsAndTheFirstIsABlockTagInAnyCase() throws Exception
   {
      // Double spaces, tabs and newlines all separate items, and punctuation stays attached, as in
      // "three,".
      TaggedText text = new TaggedText(".P  one\n\ttwo .e three, .e\n");
      assertArrayEquals(new String[] {".P", "one", "two", ".e", "three,", ".e"}, text.items());
   }

   @Test
   void missingFileBlankTextAndBadFirstItemGiveTheirErrors()
   {
      // The file is resolved but never written, so it does not exist.
      File none = iDir.resolve("none.txt").toFile();
      assertEquals("*** File not found: " + none.getPath(),
         assertThrows(Help.Xcp.class, () -> new TaggedText(none)).getMessage());
      assertEquals("*** Tagged text is blank.",
         assertThrows(Help.Xcp.class, () -> new TaggedText(" \n\t ")).getMessage());
      // A paired tag such as .e cannot begin the text either.
      assertEquals("*** Tagged text must begin with a non-paired tag: .e",
         assertThrows(Help.Xcp.class, () -> new TaggedText(".e word .e")).getMessage());
   }

   @Test
   void findMatchesWordsIgnoringCaseAndPunctuationButNeverTags() throws Exception
   {
      // Case and surrounding punctuation are ignored, but "font" against "fonts" shows that a
      // shorter word is not a match.
      assertTrue(TaggedText.itemsMatch("(Fonts),", "fonts"));
      assertFalse(TaggedText.itemsMatch("font", "fonts"));
      TaggedText text = new TaggedText(".t Setup .p Choose the .red fonts. .red");
      // The phrase counts as found when any one of its words matches, so the absent "zebra" does
      // not stop "FONTS" from matching.
      assertTrue(text.contains("zebra FONTS"));
      // "red" appears only inside the tag ".red", and tags are never searched.
      assertFalse(text.contains("red"));
      assertFalse(text.contains("zebra"));
   }

   @Test
   void matchingNodesAreThoseWhoseTextHoldsAWord() throws Exception
   {
      HelpNode root = new HelpNode("Help");
      HelpNode a = node("A", ".t Alpha .p about fonts");
      // B holds "colors" but not "fonts", so it is left out of the result.
      HelpNode b = node("B", ".t Beta .p about colors");
      HelpNode c = node("C", ".t Gamma .p more fonts");
      root.add(a);
      root.add(b);
      a.add(c);
      // The depth-first walk gives children before their parent.
      assertEquals(java.util.List.of(c, a), new HelpTree(root).matchingNodes("Fonts"));
   }

   @Test
   void nodesRefuseABlankTitleAndAnImageNameWithAPath() throws Exception
   {
      assertEquals("*** Node title is blank.",
         assertThrows(Help.Xcp.class, () -> new HelpNode("  ")).getMessage());
      // The image name carries a path separator, and the expected message repeats the name exactly
      // as it was given.
      String name = "pics" + File.separator + "a.png";
      assertEquals("*** File not found: " + name,
         assertThrows(Help.Xcp.class, () -> new HelpNode("A").setImage(name, new Percent(30),
            HelpNode.ImagePosition.ABOVE, HelpNode.ImageZoomable.NO)).getMessage());
   }

   private HelpNode node(String title, String text) throws Exception
   {
      // The file is named after the node's title, so each node in a test gets its own file.
      Path file = iDir.resolve(title + ".txt");
      Files.writeString(file, text);
      return new HelpNode(title, file.toString());
   }
}
