/*
 * Exercises the base console processor inside the test JVM by passing lines to Clp.execLine and
 * capturing what it prints on System.out. The processor is created once, with an extra greet
 * command and command files written under a shared temp folder. Before every test, its state is
 * reset with $state reset:all and the command file root is pointed back at that folder, because
 * tests change parameters and settings that would otherwise carry over. run swaps System.out for a
 * buffer, and error returns the message of the exception that a single line throws.
 */
package clp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console processor's commands, run in process through Clp.execLine. */
class ClpTest
{
    /**
     * Static and written once in create, so every test sees the same command files.
     */
    @TempDir static Path Dir;
    /**
     * The single processor that all tests share.
     */
    static Clp Proc;

    /** An application command with a precondition, as the README shows. */
    static class GreetCmd extends ClpCmd.Console
    {
        GreetCmd() throws Exception
        {
            super("greet someone");
            // greet takes one option of any value, read back with firstOptionValue; for example,
            // greet:world gives world.
            add(new Arg("greet", Arg.Type.REQUIRED)).add(new Option(Clp.ANYVALUE));
            // Until a greeting parameter exists, the command fails with the pre-condition error
            // instead of running execute.
            add(new ClpCmd.StateParmExists("greeting"));
        }

        public void execute() throws Exception
        {
            Clp.log().writeln(Clp.obj().state().parm("greeting") + ", " + arg("greet").firstOptionValue());
        }
    }

    @BeforeAll
    static void create() throws Exception
    {
        Clp.createBaseConsole("Test Console");
        Proc = Clp.obj();
        Proc.addCmd(new GreetCmd());
        // outer calls sub/inner between its two text lines, which lets tests check the nesting
        // order.
        write("outer.clp", "$text:\"outer one\"", "sub/inner", "$text:\"outer two\"");
        write("sub/inner.clp", "$text:\"inner\"");
        write("notes.txt", "alpha beta gamma");
    }

    @BeforeEach
    void reset() throws Exception
    {
        run("$state reset:all");
        // Set after the reset so that command names resolve against the temp folder in every test.
        Proc.setCmdFilesRoot(Dir.toFile());
    }

    static void write(String name, String... lines) throws Exception
    {
        Path path = Dir.resolve(name);
        // Creates sub before writing sub/inner.clp.
        Files.createDirectories(path.getParent());
        Files.write(path, java.util.Arrays.asList(lines));
    }

    /** Runs the lines and returns what the console logger wrote. */
    static String run(String... lines) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(bytes, true));
        try
        {
            for (String line : lines) Proc.execLine(line);
        }
        finally
        {
            // Restored in finally, so a line that throws does not leave System.out redirected; the
            // processor's reset is called whether or not a line failed.
            System.setOut(out);
            Proc.reset();
        }
        return bytes.toString();
    }

    static String error(String line)
    {
        // assertThrows fails the test if the line runs without an exception.
        Exception xcp = assertThrows(Exception.class, () -> run(line));
        return xcp.getMessage();
    }

    @Test
    void commandFilesRunNestedBeforeTheCallersRemainingLines() throws Exception
    {
        String out = run("outer");
        // The nested file's output falls between the caller's two lines, each line prefixed with
        // its file name and >>.
        assertTrue(out.matches("(?s).*outer>> outer one.*inner>> inner.*outer>> outer two.*"), out);
        // A name that matches neither a command nor a file is reported as an unrecognized command.
        assertEquals("Command not recognized: nofile", error("nofile"));
    }

    @Test
    void listAndTypeShowFilesRelativeToTheRoot() throws Exception
    {
        String all = run("$list:all");
        assertTrue(all.contains("   outer.clp") && all.contains("sub" + File.separator + "inner.clp"), all);
        assertTrue(all.contains("Found 2 files"), all);
        String some = run("$list:inner");
        assertTrue(some.contains("Found 1 files") && !some.contains("outer.clp"), some);
        assertTrue(run("$type:outer").contains("$text:\"outer two\""));
    }

    @Test
    void trailingCommentsAreCutWholeAndCommentLinesKept()
    {
        // Expected: a trailing // comment is cut along with the spaces before it, empty lines are
        // dropped, and whole-line comments are kept.
        assertEquals("[$echo:on, $echo:on, sub, // note]",
                     Clp.cleanedLines(new String[] {"$echo:on// x", " $echo:on // x", "sub // y", "", "// note"}).toString());
    }

    @Test
    void commentsAreLoggedFromFilesOnlyWhenOn() throws Exception
    {
        write("c.clp", "// remark", "$text:\"body\"");
        assertFalse(run("c").contains("remark"));
        assertTrue(run("$comments:on", "c").contains("c>> // remark"));
    }

    @Test
    void stateParametersAreSetSubstitutedSavedAndRestored() throws Exception
    {
        run("$parm:target,outer");
        assertTrue(run("@target").contains("outer two"));
        // save keeps v's value 1 while v is changed to 2, and $state lists the saved values; a
        // parameter given no value shows as "no value".
        String state = run("$parm:v,1", "$parm:v option:save", "$parm:v,2", "$parm:bare", "$state");
        assertTrue(state.contains("v,2") && state.contains("bare,no value") && state.contains("Saved:"), state);
        assertTrue(run("$parm:v option:restore", "$state").contains("v,1"));
        assertFalse(run("$parm:v option:remove", "$state").contains("v,"));
        assertEquals("State parameter not saved: v", error("$parm:v option:restore"));
        // Names starting with $ cannot be set, and names starting with % only through their own
        // base commands.
        assertEquals("Can not change system state parameter: $x", error("$parm:$x,1"));
        assertEquals("Must use base command to set state parameter: %echo", error("$parm:%echo,on"));
        assertFalse(run("$parm:gone,1", "$state reset:all", "$state").contains("gone"));
        // A name saved and restored in mixed case is then read as @mixed, so the test expects
        // parameter names to match regardless of case.
        run("$parm:Mixed,outer", "$parm:Mixed option:save", "$parm:Mixed,nofile", "$parm:Mixed option:restore");
        assertTrue(run("@mixed").contains("outer two"));
    }

    @Test
    void outputSettingsControlWhatIsLogged() throws Exception
    {
        // After the reset, echo is off, so the command itself is not logged.
        assertFalse(run("$version").contains("$version"));
        assertTrue(run("$echo:on", "$version").contains(">> $version"));
        assertFalse(run("$fileoutput:off", "outer").contains("outer one"));
        // The fullpath prefix puts the $rootfolder value in front of the file name.
        assertTrue(run("$fileoutput:on", "$prefix:fullpath", "outer").contains(Proc.state().parm("$rootfolder") + "outer>> outer one"));
        assertTrue(run("$logfile:off", "$state").contains("%logfile,off"));
    }

    @Test
    void discreteOptionsTakeTheirWholeValueOnly()
    {
        // Partial values such as n for on are not taken as abbreviations.
        assertEquals("Command not recognized: $echo:n", error("$echo:n"));
        assertEquals("Command not recognized: $prefix:path", error("$prefix:path"));
    }

    @Test
    void helpAndInformationCommands() throws Exception
    {
        assertTrue(run("$help:app").contains("greet:*   --> greet someone"));
        assertTrue(run("$help:greet precond").contains("---greeting"));
        assertTrue(run("$help:all").contains("$colormap:*"));
        assertTrue(run("$syntax").contains("# denotes"));
        assertTrue(run("$version").contains("Base commands"));
        assertTrue(run("$date").contains(String.valueOf(java.time.Year.now().getValue())));
    }

    @Test
    void textWrapsAtTheTextLength() throws Exception
    {
        // At 40 columns, twelve "word " pieces wrap so that the first line holds eight of them: 8
        // × 5 = 40 characters, trailing space included.
        String out = run("$textlen:40", "$text:\"" + "word ".repeat(12) + "\"");
        assertTrue(out.contains(">> " + "word ".repeat(8) + System.lineSeparator()), out);
        // The text length must lie between 40 and 120.
        assertEquals("State parameter out of range: 39", error("$textlen:39"));
        assertEquals("State parameter out of range: 121", error("$textlen:121"));
        assertTrue(run("$textfile:notes").contains("alpha beta gamma"));
        // Blank quoted text, and a space after the colon, both leave the line unrecognized.
        assertEquals("Command not recognized: $text:\"  \"", error("$text:\"  \""));
        assertEquals("Command not recognized: $textlen: 50", error("$textlen: 50"));
    }

    @Test
    void delaysAreStored() throws Exception
    {
        // With a 0.01 s delay and autodelay on, two lines must take at least 2 × 10,000,000 ns.
        String state = run("$delay set:0.01", "$autodelay:on", "$state");
        assertTrue(state.contains("%delay,0.01") && state.contains("%autodelay,on"), state);
        long start = System.nanoTime();
        run("$text:\"a\"", "$text:\"b\"");
        assertTrue(System.nanoTime() - start >= 20_000_000L);
        run("$autodelay:off");
    }

    @Test
    void colorMapIsStoredAndUnknownColoursRefused() throws Exception
    {
        // Pairs are given separated by % and are stored separated by commas.
        assertTrue(run("$colormap:a-red%b-blue", "$state").contains("colormap,a-red,b-blue"));
        assertEquals("invalid color name: pink", error("$colormap:a-pink"));
        assertEquals("invalid color a-b-c", error("$colormap:a-b-c"));
    }

    @Test
    void applicationCommandNeedsItsPreconditionThenRuns() throws Exception
    {
        assertEquals("Failed pre-condition: state parameter must exist: greeting", error("greet:world"));
        assertTrue(run("$parm:greeting,Hello", "greet:world").contains("Hello, world"));
        // Registering a second command with the same name throws Clp.Xcp.
        assertThrows(Clp.Xcp.class, () -> Proc.addCmd(new GreetCmd()));
        // A freshly built command has parsed no line, so its option value is null.
        assertNull(new GreetCmd().arg("greet").firstOptionValue());
        write("greet.clp", "greet:world");
        run("$fileoutput:off", "$parm:greeting option:remove");
        assertEquals("Failed pre-condition: state parameter must exist: greeting", error("greet"));
        // The processor keeps accepting lines after a failed one.
        assertTrue(run("$text:\"after the failure\"").contains("after the failure"));
    }

    @Test
    void dynamicCommandsBuildAndRunALine() throws Exception
    {
        // DynamicCmd assembles a line from name/value pairs; toString shows each pair as
        // name:value followed by a space.
        Clp.DynamicCmd cmd = new Clp.DynamicCmd(Proc, "text");
        cmd.addArg("$text", "\"built line\"");
        assertEquals("$text:\"built line\" ", cmd.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try { cmd.execute(); } finally { System.setOut(out); }
        assertTrue(bytes.toString().contains("built line"));
        // A second value for the same argument is refused with Clp.Xcp.
        assertThrows(Clp.Xcp.class, () -> cmd.addArg("$text", "again"));
    }
}
