package filedialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
   Filter for a {@link FileChooser} that accepts the files whose names end
   in one of its extensions.
*/

public class FileChooserFilter extends FileFilter {
  private String[] iExts = null;             // accepted endings, e.g. ".cht"
  private boolean iCaseSensitive = false;    // endings must match in case
  private boolean iShowDirs = false;         // folders shown for browsing
  private String iDescription = null;        // description shown to the user

  /** Creates a filter

      @param exts accepted endings of file names, e.g. {".cht"}
      @param caseSensitive true if the endings must match in case
      @param showDirs true to show folders, so that one can browse
      @param description description of the files accepted
  */
  public FileChooserFilter(String[] exts, boolean caseSensitive, 
                           boolean showDirs, String description)  {
    iExts = exts;
    iCaseSensitive = caseSensitive;
    iShowDirs = showDirs;
    iDescription = description;
  }

  /** Returns true if the file ends in one of the extensions, or is a
      folder and folders are shown */
  public boolean accept(File file)  {
    // Folders are decided by iShowDirs alone, whatever their names end in.
    if (file.isDirectory())  {
      return iShowDirs;
    }
    String name = file.getName();
    // With no endings no file is accepted.
    for (String ext : iExts)  {
      // The first argument is true when case is ignored; ".CHT" then matches ".cht". A name
      // shorter than the ending gives a negative offset, which regionMatches treats as no match.
      if (name.regionMatches(!iCaseSensitive, name.length() - ext.length(), 
                             ext, 0, ext.length()))  {
        return true;
      }
    }
    return false;
  }

  /** Returns the description of the files accepted */
  public String getDescription()  {
    return iDescription;
  }
}
