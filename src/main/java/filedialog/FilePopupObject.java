package filedialog;

import java.io.File;

/**
   A file chosen in a {@link FileChooser}, as handed to its listeners.
*/

public class FilePopupObject {
  private File iFile = null;                 // the chosen file

  /** Creates the object for a chosen file */
  public FilePopupObject(File file)  {
    iFile = file;
  }

  /** Returns the full path of the chosen file */
  public String getName()  {
    // A relative file is resolved against the working directory.
    return iFile.getAbsolutePath();
  }
}
