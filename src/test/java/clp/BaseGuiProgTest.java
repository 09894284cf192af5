/*
 * Drives the real GUI, started once by BaseGuiProg.main in @BeforeAll, by working its Swing
 * components directly. type sets the command entry's text and fires its action on the event
 * thread; the log text area, the status box and the BorderLayout regions of the frame are then
 * read back. The window, the processor and the button panel are shared singletons, so state
 * carries from test to test. Only the first test has a fixed place in the order, and later tests
 * set up what they rely on, such as $nobuttons before adding buttons or $view:log before $appanel.
 */
package clp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import swing.ControlButton;
import swing.EntryField;
import swing.StatusBox;

/** The real BaseGuiProg window under Xvfb, started by its main() with -logstart. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BaseGuiProgTest
{
    /**
     * Static because the window is started once for the whole class, and every test reads the same
     * folder.
     */
    @TempDir static Path Dir;
    /**
     * Filled by ProbeCmd while a.clp runs; the button test empties it before each click it checks.
     */
    static StringBuilder Probed = new StringBuilder();

    /** Records, while a button's file runs, which buttons are enabled. */
    static class ProbeCmd extends ClpCmd.Console
    {
        ProbeCmd() throws Exception
        {
            // The command is named probe and takes no value. It is registered after main, so only
            // files run later, such as a.clp, can call it.
            super("probe the buttons");
            add(new Arg("probe", Arg.Type.REQUIRED));
        }

        public void execute()
        {
            // Appends label:enabled for every button under the application panel, giving for
            // example "A:true B:false " while A's file runs.
            for (CmdFileButton button : all(DefaultAppPanel.obj(), CmdFileButton.class))
                Probed.append(button.getText() + ":" + button.isEnabled() + " ");
        }
    }

    @BeforeAll
    static void start() throws Exception
    {
        write("clpinit.clp", "$parm:greeting,hello");
        write("start.clp", "$buttonrow:Demo color:200,220,255", "$button:Hello cmdfile:a");
        write("a.clp", "probe", "$parm:ran,a");
        write("bad.clp", "nosuch");
        write("clr.clp", "$version", "$clearlog");
        // main returns with the window up and the start files already run, so the first test can
        // see the greeting parameter and start.clp's one button row.
        BaseGuiProg.main(new String[] {"-rootdir", Dir.toString(), "-startfile", "start", "-logstart"});
        Clp.obj().addCmd(new ProbeCmd());
    }

    static void write(String name, String... lines) throws Exception
    {
        Files.write(Dir.resolve(name), Arrays.asList(lines));
    }

    static <T> List<T> all(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component each : container.getComponents())
        {
            if (type.isInstance(each)) found.add(type.cast(each));
            // Recurses into every container, including ones that matched, so nested components are
            // collected in depth-first order.
            if (each instanceof Container) found.addAll(all((Container)each, type));
        }
        return found;
    }

    /** Types the line in the command entry and presses Enter; returns the log. */
    static String type(String line) throws Exception
    {
        // The first EntryField under the command panel is taken to be the command entry.
        EntryField entry = all(CmdPanel.obj(), EntryField.class).get(0);
        // Setting the text and posting the action run together on the event thread. invokeAndWait
        // returns only after the action listeners have returned, so the log read next includes the
        // line's output.
        SwingUtilities.invokeAndWait(() -> { entry.setText(line); entry.postActionEvent(); });
        return log();
    }

    static String log()
    {
        return all(CmdPanel.obj(), JTextArea.class).get(0).getText();
    }

    static String lastLines(int count)
    {
        // The log uses \r\n line ends, so it is split on those and rejoined with \n. For example,
        // count 2 returns the echoed command and its one output line.
        List<String> lines = Arrays.asList(log().split("\r\n"));
        return String.join("\n", lines.subList(lines.size() - count, lines.size()));
    }

    static Component at(String place)
    {
        Container pane = AbstractGuiProg.obj().getContentPane();
        // Returns the component the content pane's BorderLayout holds in a region such as CENTER,
        // or null if the region is empty.
        return ((BorderLayout)pane.getLayout()).getLayoutComponent(pane, place);
    }

    static CmdFileButton button(String label)
    {
        for (CmdFileButton each : all(DefaultAppPanel.obj(), CmdFileButton.class))
            if (each.getText().equals(label)) return each;
        // null when no button under the application panel has that label.
        return null;
    }

    @Test @Order(1)
    void windowOpensOnTheLogAfterTheStartFilesAndTheToggleSwitchesViews() throws Exception
    {
        AbstractGuiProg frame = AbstractGuiProg.obj();
        assertEquals("Base Gui Program", frame.getTitle());
        assertTrue(frame.isShowing());
        Container top = (Container)at(BorderLayout.NORTH);
        assertSame(StatusBox.obj(), top.getComponent(0));
        assertSame(CmdPanel.obj(), at(BorderLayout.CENTER));
        assertEquals("hello", Clp.obj().state().parm("greeting"));
        // start.clp made exactly one row.
        assertEquals(1, DefaultAppPanel.obj().numRows());

        ControlButton toggle = all(top, ControlButton.class).get(0);
        // The first ControlButton in the top area swaps the log and the application panel; a
        // second click swaps them back.
        SwingUtilities.invokeAndWait(toggle::doClick);
        assertSame(Clp.AppPanel.singleton(), at(BorderLayout.CENTER));
        assertSame(CmdPanel.obj(), at(BorderLayout.SOUTH));
        SwingUtilities.invokeAndWait(toggle::doClick);
        assertSame(CmdPanel.obj(), at(BorderLayout.CENTER));
    }

    @Test
    void typedCommandsLogTheirLineAndOutputOrTheirError() throws Exception
    {
        type("$version");
        // The output line is indented after the prompt, and the status box reports that the
        // command completed.
        assertEquals(">> $version\n>>    " + Clp.obj().version(), lastLines(2));
        assertEquals("Completed $version", StatusBox.obj().getText());

        type("$textlen:10");
        // An error goes to the log with the *** prefix and to the status box without it.
        assertEquals("*** State parameter out of range: 10", lastLines(1));
        assertEquals("State parameter out of range: 10", StatusBox.obj().getText());

        type("nosuch");
        assertEquals("*** nosuch\n*** Command not recognized:", lastLines(2));
    }

    @Test
    void logfileOffKeepsTypedLinesOutOfTheFileUntilOn() throws Exception
    {
        for (String line : new String[] {"$text:line-one", "$logfile:off", "$text:line-two",
                                         "$logfile:on", "$text:line-three"})
            type(line);
        // The file is read from this JVM's working directory, not the temp folder, because the GUI
        // runs in the test process.
        String file = Files.readString(Path.of(System.getProperty("user.dir"), "clplog.txt"));
        assertTrue(file.contains("line-one") && file.contains("line-three"), file);
        assertFalse(file.contains("line-two"), file);
    }

    @Test
    void buttonsRunTheirFileWithTheOthersDisabled() throws Exception
    {
        // Clears all rows, so the next $button fails its precondition.
        type("$nobuttons");
        type("$button:A cmdfile:a");
        assertEquals("*** Failed pre-condition: a button row must exist", lastLines(1));
        type("$buttonrow:Row color:1,2,3");
        type("$button:A cmdfile:a hover:runs_a");
        type("$button:B cmdfile:bad");

        Probed.setLength(0);
        // While a.clp runs, its probe line sees A enabled and B disabled; afterwards B is enabled
        // again.
        SwingUtilities.invokeAndWait(button("A")::doClick);
        assertEquals("A:true B:false ", Probed.toString());
        assertEquals("Ran a.clp", StatusBox.obj().getText());
        assertTrue(button("B").isEnabled());

        // bad.clp holds an unknown command, and its failure is reported in the status box.
        SwingUtilities.invokeAndWait(button("B")::doClick);
        assertEquals("Command not recognized: nosuch", StatusBox.obj().getText());

        // Sets the parameter to something else first, so only the run of a.clp triggered by
        // $clickbutton can set it back to a.
        Clp.obj().state().putParm("ran", "no");
        type("$clickbutton:A");
        assertEquals("a", Clp.obj().state().parm("ran"));
    }

    @Test
    void noButtonsRemovesTheRowsAndTheButtonsThatClickButtonFinds() throws Exception
    {
        type("$buttonrow:Gone");
        type("$button:Old cmdfile:a");
        type("$nobuttons");
        assertEquals(0, DefaultAppPanel.obj().numRows());
        type("$clickbutton:Old");
        assertEquals("*** Button not found: Old", lastLines(1));
    }

    @Test
    void appanelSetsTheShareOfTheScreenAndViewSwitches() throws Exception
    {
        type("$view:log");
        // With the application panel at 30, the command panel is expected to get 70% of the screen
        // height, give or take one pixel; for example, a 1000-pixel screen gives about 700.
        type("$appanel:30");
        assertSame(Clp.AppPanel.singleton(), at(BorderLayout.CENTER));
        int screen = Toolkit.getDefaultToolkit().getScreenSize().height;
        assertEquals((int)(screen * 0.7f), CmdPanel.obj().getPreferredSize().height, 1);

        // 81 is outside the allowed 20 to 80.
        type("$appanel:81");
        assertEquals("*** State parameter out of range: 81", lastLines(1));
        type("$view:log");
        assertSame(CmdPanel.obj(), at(BorderLayout.CENTER));
        type("$view:appanel");
        assertSame(Clp.AppPanel.singleton(), at(BorderLayout.CENTER));
    }

    @Test
    void baseConsoleCommandsLogHereButDelaysAreLeftOut() throws Exception
    {
        type("$parm:colour,blue");
        assertTrue(type("$state").contains("colour,blue"));
        assertTrue(type("$help:gui").contains("$appanel:#   --> set application panel height, 20 to 80"));
        type("$delay");
        // $delay is a console command that the GUI does not recognize.
        assertEquals("*** $delay\n*** Command not recognized:", lastLines(2));
    }

    @Test
    void clearLogTypedOrFromACommandFileEmptiesTheLog() throws Exception
    {
        // Typed, $clearlog leaves only the prompt; run from clr.clp, it leaves the log empty,
        // which also drops the file's $version output.
        assertEquals(">", type("$clearlog"));
        assertEquals("", type("clr"));
    }

    @Test
    void errorLinesLoseThePrefixUpToTheFirstPromptOnly()
    {
        assertEquals("*** boom", CmdPanel.obj().errorFormatter().format("boom"));
        // A leading "clp> " is removed before the *** prefix is added.
        assertEquals("*** boom", CmdPanel.obj().errorFormatter().format("clp> boom"));
    }
}
