package clp;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import swing.StatusBox;

/** A start file that fails leaves the window up with the failure in the status box. */
class BaseGuiStartFailureTest
{
    @TempDir Path iDir;

    @Test
    void missingStartFileShowsInTheStatusBox()
    {
        // The temp folder holds no command files, so the start file is missing. main must still
        // return with the window up.
        BaseGuiProg.main(new String[] {"-rootdir", iDir.toString(), "-startfile", "nope"});
        assertTrue(AbstractGuiProg.obj().isShowing());
        assertTrue(StatusBox.obj().getText().endsWith("Command file not found: nope"));
    }
}
