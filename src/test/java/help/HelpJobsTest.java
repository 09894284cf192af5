/*
 * Tests the help package's jobs: printing the version, writing default preferences, laying out
 * text in a HelpWindow, saving and reloading a HelpTree, and working the TreeViewer. Jobs that use
 * help.prefs, help.dat or image files in the working directory run as TreeJob or ViewerJob in a
 * child JVM whose directory is the temp folder. runHere starts them there, and the test compares
 * everything the child printed with the expected lines. The test and the child jobs share find,
 * all and waitFor: all searches a component tree by type, and waitFor polls a condition on the
 * event thread.
 */
package help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import math.Percent;
import mlib.MLogger;
import swing.EntryField;
import swing.Indicator;

/**
 * One test for each job of the help package. The jobs that work in the working directory run in a
 * child JVM started in a temporary directory.
 */
class HelpJobsTest
{
   /**
    * A fresh folder per test, used as the child JVM's working directory.
    */
   @TempDir Path iDir;

   @Test
   void helpPrintsItsVersion()
   {
      PrintStream out = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf, true));
      try {Help.main(new String[0]);}
      finally {System.setOut(out);}
      // The output must be exactly the version followed by one line separator.
      assertEquals(Help.VERSION + System.lineSeparator(), buf.toString());
   }

   @Test
   void helpPrefsWritesTheDefaultsHere() throws Exception
   {
      // toRealPath resolves links, so the expected path matches the form the child reports from
      // its working directory.
      File prefs = iDir.toRealPath().resolve("help.prefs").toFile();
      assertEquals("Wrote " + prefs.getPath(), runHere("help.HelpPrefs").trim());
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(prefs)))
      {
         // The default found colour read back from the written file must be magenta.
         assertEquals(Color.magenta, ((HelpPrefs)in.readObject()).foundColor());
      }
   }

   @Test
   void textWindowWrapsItsTextToTheWidthAndScrolls() throws Exception
   {
      Path file = iDir.resolve("text.txt");
      // Three hundred words is enough text to wrap over several lines at full width.
      Files.writeString(file, ".t Title .p " + "word ".repeat(300));
      HelpWindow win = new HelpWindow("Text help", file.toString(), null, new HelpPrefs());
      SwingUtilities.invokeAndWait(() -> win.setVisible(true));
      // The window is expected to open at 80% of the screen width; for example, a 1920-pixel
      // screen gives 1536.
      waitFor(() -> win.getWidth() == (int)(Toolkit.getDefaultToolkit().getScreenSize().width*0.8));
      TextPanel text = find(win, TextPanel.class);
      waitFor(() -> text.getPreferredSize().height > 100);
      int wideHeight = text.getPreferredSize().height;
      assertEquals("Text help", win.getTitle());

      // Narrowing the window to 300 pixels must more than double the text's height and bring up
      // the vertical scroll bar.
      SwingUtilities.invokeAndWait(() -> win.setSize(300, 300));
      waitFor(() -> text.getPreferredSize().height > 2*wideHeight);
      waitFor(() -> find(win, JScrollPane.class).getVerticalScrollBar().isShowing());
      win.dispose();

      // This form passes the text directly, with a null file name.
      HelpWindow win2 = new HelpWindow("Short", null, ".p Short text.", new HelpPrefs());
      SwingUtilities.invokeAndWait(() -> win2.setVisible(true));
      TextPanel text2 = find(win2, TextPanel.class);
      waitFor(() -> text2.getPreferredSize().height > 10);
      win2.dispose();
   }

   @Test
   void treeIsWrittenAndReadBackWithItsImagesAndParents() throws Exception
   {
      // Expected output: Beta's id, the 30x20 size of its image read back after pic.png was
      // deleted, then the tree listing indented by depth.
      assertEquals(String.join(System.lineSeparator(),
         "Alpha > Beta", "30x20",
         "Help, 0 tokens, top.png, 30%",
         "   Help > Alpha, 6 tokens, no image",
         "      Alpha > Beta, 6 tokens, pic.png, 40%",
         "   Help > Gamma, 5 tokens, no image", ""), runHere(TreeJob.class.getName()));
   }

   @Test
   void treeViewerShowsTopicsAndFindsWords() throws Exception
   {
      // Expected output, in order: the first title, the search count, Gamma's cell coloured,
      // highlighted text in the panel, Beta's title, the image placement, two empty lines after
      // Clear, and the failed search.
      assertEquals(String.join(System.lineSeparator(),
         "Alpha", "2 found", "true", "true", "Beta", "image below, 40%", "", "", "None found", ""),
         runHere(ViewerJob.class.getName()));
   }

   /**
    * Builds help.dat in the working directory, removes the image file, reads the tree back and
    * lists it.
    */
   public static class TreeJob
   {
      public static void main(String[] args) throws Exception
      {
         build();
         // Deleting the image before reading means the size printed next must come from help.dat
         // rather than from the file.
         Files.delete(Path.of("pic.png"));
         HelpTree tree = HelpTree.readComplete();
         // The root's first child is Alpha, and Alpha's first child is Beta.
         HelpNode beta = (HelpNode)tree.root().getChildAt(0).getChildAt(0);
         System.out.println(beta.id());
         System.out.println(beta.image().getWidth(null) + "x" + beta.image().getHeight(null));
         tree.list(new MLogger.System());
      }

      static void build() throws Exception
      {
         Files.writeString(Path.of("a.txt"), ".t Alpha .p The first topic.");
         Files.writeString(Path.of("b.txt"), ".t Beta .p A picture below.");
         Files.writeString(Path.of("c.txt"), ".h Gamma .p Last words.");
         ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png",
            new File("pic.png"));
         ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png",
            new File("top.png"));
         HelpNode root = new HelpNode("Help");
         root.setImage("top.png", new Percent(30), HelpNode.ImagePosition.ABOVE,
            HelpNode.ImageZoomable.NO);
         HelpNode alpha = new HelpNode("Alpha", "a.txt");
         HelpNode beta = new HelpNode("Beta", "b.txt");
         beta.setImage("pic.png", new Percent(40), HelpNode.ImagePosition.BELOW,
            HelpNode.ImageZoomable.NO);
         root.add(alpha);
         alpha.add(beta);
         root.add(new HelpNode("Gamma", "c.txt"));
         new HelpTree(root).writeComplete();
      }
   }

   /**
    * Writes help.prefs and help.dat in the working directory, starts the viewer and works it,
    * printing what it shows.
    */
   public static class ViewerJob
   {
      public static void main(String[] args)
      {
         // The window keeps the JVM alive, so it ends here whatever happens.
         try {run(args);}
         catch (Throwable xcp) {xcp.printStackTrace(); System.exit(1);}
         System.exit(0);
      }

      private static void run(String[] args) throws Exception
      {
         PrintStream out = System.out;
         // Hides the jobs' own printing; only lines sent to the saved stream out reach the test.
         System.setOut(new PrintStream(new ByteArrayOutputStream()));
         // Writes help.prefs with the defaults, so the viewer uses magenta as its found colour.
         HelpPrefs.main(args);
         TreeJob.build();
         TreeViewer.main(args);
         // Waits until the viewer's first frame is up and showing the first topic, Alpha.
         waitFor(() -> Frame.getFrames().length > 0  &&  "Alpha".equals(Frame.getFrames()[0].getTitle()));
         HelpWindow win = (HelpWindow)Frame.getFrames()[0];
         JTree tree = find(win, JTree.class);
         EntryField field = find(win, EntryField.class);
         SwingUtilities.invokeAndWait(() ->
         {
            out.println(win.getTitle());
            field.setText("picture words");
            // "picture" occurs in Beta's text and "words" in Gamma's, so two topics are expected
            // to be found.
            button(win, "Search").doClick();
            out.println(find(win, Indicator.class).getText());
            HelpNode gamma = (HelpNode)tree.getModel().getChild(tree.getModel().getRoot(), 1);
            // Renders Gamma's tree cell as an unselected leaf at row 2 and reads its foreground
            // colour.
            Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree, gamma,
               false, false, true, 2, false);
            out.println(cell.getForeground().equals(Color.magenta));
            // Selecting row 1 is expected to show Beta, as the title printed after it checks.
            tree.setSelectionRow(1);
            out.println(hasFoundColor(find(win, TextPanel.class)));
            out.println(win.getTitle());
         });
         SwingUtilities.invokeAndWait(() ->
         {
            InfoPanel info = find(win, InfoPanel.class);
            Component image = info.getComponent(0);
            // Gives the image's height as a share of the info panel's height inside its insets;
            // for example, a 160-pixel image in 400 inner pixels prints 40%.
            out.println((image.getY() > info.getComponent(1).getY() ? "image below, " : "image above, ")
               + Math.round(100.0*image.getHeight()/(info.getHeight() - info.getInsets().top
                  - info.getInsets().bottom)) + "%");
            // Clear is expected to empty both the indicator and the entry field, which prints two
            // empty lines.
            button(win, "Clear").doClick();
            out.println(find(win, Indicator.class).getText());
            out.println(field.getText());
            field.setText("zebra");
            // zebra occurs in no topic.
            button(win, "Search").doClick();
            out.println(find(win, Indicator.class).getText());
         });
      }

      private static boolean hasFoundColor(TextPanel panel)
      {
         // Paints the panel off screen and scans every pixel for magenta, which shows that found
         // words are highlighted.
         BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(),
            BufferedImage.TYPE_INT_RGB);
         panel.paint(img.getGraphics());
         for (int x = 0; x < img.getWidth(); x++)
         {
            for (int y = 0; y < img.getHeight(); y++)
            {
               if (img.getRGB(x, y) == Color.magenta.getRGB()) {return true;}
            }
         }
         return false;
      }

      private static AbstractButton button(Container c, String text)
      {
         for (AbstractButton b : all(c, AbstractButton.class))
         {
            if (text.equals(b.getText())) {return b;}
         }
         return null;
      }
   }

   /**
    * Runs the class in a child JVM in the temporary directory and returns what it printed.
    */
   private String runHere(String mainClass) throws Exception
   {
      // Output goes to a file rather than a pipe, so the child never blocks on a full pipe while
      // this thread waits.
      File log = Files.createTempFile("child", ".txt").toFile();
      Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java")
         .toString(), "-cp", System.getProperty("java.class.path"), mainClass)
         .directory(iDir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
      boolean ended = p.waitFor(60, TimeUnit.SECONDS);
      // Kills the child if it is still running after the wait; this has no effect on a child that
      // has already ended.
      p.destroyForcibly();
      String out = Files.readString(log.toPath());
      log.delete();
      // A timeout or a non-zero exit fails the test, with the child's output as the message.
      assertTrue(ended  &&  p.exitValue() == 0, out);
      return out;
   }

   static <T> T find(Container c, Class<T> type)
   {
      // Returns the first match in depth-first order; with no match, get(0) throws
      // IndexOutOfBoundsException.
      return all(c, type).get(0);
   }

   static <T> java.util.List<T> all(Container c, Class<T> type)
   {
      java.util.List<T> found = new java.util.ArrayList<>();
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child)) {found.add(type.cast(child));}
         if (child instanceof Container) {found.addAll(all((Container)child, type));}
      }
      return found;
   }

   /**
    * Waits until the condition, checked on the event thread, holds.
    */
   static void waitFor(BooleanSupplier done) throws Exception
   {
      // An array lets the lambda run on the event thread set the result.
      boolean[] ok = {false};
      // Up to 100 tries, 100 ms apart, so about ten seconds before the test fails with "timed
      // out".
      for (int i = 0; i < 100  &&  ! ok[0]; i++)
      {
         Thread.sleep(100);
         SwingUtilities.invokeAndWait(() -> ok[0] = done.getAsBoolean());
      }
      assertTrue(ok[0], "timed out");
   }
}
