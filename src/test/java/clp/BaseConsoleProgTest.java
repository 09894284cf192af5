/*
 * Runs clp.BaseConsoleProg as a separate java process whose working directory is a JUnit temp
 * folder, feeds it standard input, and checks the combined output and the clplog.txt it leaves
 * there. start builds the command line from the running JVM's java binary and class path, so the
 * child loads the same compiled classes. write puts command files into the same folder the child
 * works in. The tests rely on that folder being both the child's working directory and, where
 * -rootdir is passed, its command file root.
 */
package clp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console program, started as a user starts it, in a child JVM working in a temp folder. */
class BaseConsoleProgTest
{
    /**
     * JUnit makes a fresh folder for each test; start uses it as the child's working directory,
     * which is where clplog.txt is written and command files are found.
     */
    @TempDir Path Dir;

    String start(String input, String... args) throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Four fixed slots come before the program arguments: java, -cp, the class path and the
        // main class. For example, two arguments give a six-entry array, copied in from index 4.
        String[] cmd = new String[args.length + 4];
        cmd[0] = java;
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "clp.BaseConsoleProg";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // stderr is merged into stdout, so error messages such as the argument errors appear in
        // the one returned string.
        Process proc = new ProcessBuilder(cmd).directory(Dir.toFile()).redirectErrorStream(true).start();
        proc.getOutputStream().write(input.getBytes());
        // Closing stdin gives the child end of input, which ends its command loop even when no
        // $end is sent.
        proc.getOutputStream().close();
        // Fails the test instead of hanging if the child still runs after 30 seconds; the output
        // is read only once the child has exited.
        assertTrue(proc.waitFor(30, TimeUnit.SECONDS));
        return new String(proc.getInputStream().readAllBytes());
    }

    void write(String name, String... lines) throws Exception
    {
        Files.write(Dir.resolve(name), Arrays.asList(lines));
    }

    @Test
    void startsRunsInitAndStartFilesThenReadsCommandsUntilEnd() throws Exception
    {
        write("clpinit.clp", "$parm:who,init");
        write("go.clp", "$text:\"start file ran\"");
        // The root ends with a separator because the banner is expected to show it exactly as
        // given.
        String root = Dir.toFile().getAbsolutePath() + File.separator;
        // The $text after $end:all must never appear, which shows that $end:all stops reading
        // input.
        String out = start("$state\n$end:all\n$text:\"never\"\n", "-rootdir", root, "-startfile", "go");
        assertTrue(out.startsWith("Base Console Program (Base commands"), out);
        assertTrue(out.contains("CLP is Copyright") && out.contains("21 commands, rootdir:" + root), out);
        // (?s) lets .* span lines, so the pattern checks the order: the init file's echoed line,
        // then the start file's output, then $state showing the parameter, then the end message.
        assertTrue(out.matches("(?s).*clpinit.clp>> \\$parm:who,init.*go>> start file ran.*who,init.*Ended CLP\\s*"), out);
        assertTrue(Files.readString(Dir.resolve("clplog.txt")).contains("go>> start file ran"));
    }

    @Test
    void endOfInputEndsTheProgram() throws Exception
    {
        String out = start("$version\n");
        // With no $end, the output stops at the prompt left when input ran out.
        assertTrue(out.trim().endsWith(">"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void missingStartFileAndBadArgumentsAreReported() throws Exception
    {
        assertTrue(start("", "-startfile", "nothere").contains("Clp.Xcp: Command file not found: nothere"));
        // Argument errors are expected right after the banner's closing warranty line.
        assertTrue(start("", "-logstart").trim().endsWith("warranty.\nUnknown argument: logstart"));
        assertTrue(start("", "-rootdir", "a", "b").trim().endsWith("Too many values for argument: rootdir"));
    }

    @Test
    void noEndKeepsThisButNotAll() throws Exception
    {
        // The file expects $noend:push to make $end:this inside it be passed over, while $end:all
        // still ends the program before "gone".
        write("hold.clp", "$noend:push", "$end:this", "$text:\"still running\"", "$end:all", "$text:\"gone\"");
        String out = start("hold\n");
        assertTrue(out.contains("still running") && out.contains("Ended CLP") && !out.contains("gone"), out);
    }

    @Test
    void logFileOffStopsOnlyTheFile() throws Exception
    {
        String out = start("$text:\"logged\"\n$logfile:off\n$text:\"screen only\"\n");
        // The log is read only after the child has exited, so it holds everything the child wrote.
        String log = Files.readString(Dir.resolve("clplog.txt"));
        assertTrue(out.contains("screen only") && log.contains("logged") && !log.contains("screen only"), log);
    }
}
