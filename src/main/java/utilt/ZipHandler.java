package utilt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a zip file.
 */
public class ZipHandler
{
    /**
     * Writes a zip file holding the named files, each stored under its name as given, so that
     * it can be found again by that name; a name given more than once is stored once.
     * @param zipFile   the zip file, replaced if it exists
     * @param fileNames names of the files, relative to the working directory
     */
    public static void write(File zipFile, List<String> fileNames) throws Exception
    {
        HashSet<String> written = new HashSet<String>();
        // Closing finishes the zip, writing its central directory, also when a file fails to read.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile)))
        {
            for (String name : fileNames)
            {
                // Skips repeated names; a second entry of the same name would make the zip stream
                // throw.
                if (!written.add(name)) continue;
                out.putNextEntry(new ZipEntry(name));
                // Reads the whole file into memory; the name is also the path, resolved against
                // the working directory.
                out.write(Files.readAllBytes(new File(name).toPath()));
                out.closeEntry();
            }
        }
    }
}
