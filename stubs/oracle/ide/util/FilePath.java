/* Stand-in for the host IDE's oracle.ide.util.FilePath: checks on file path strings. */
package oracle.ide.util;

import java.io.File;

public final class FilePath
{
  private FilePath()
  {
  }

  /** True for an absolute file path of this platform ("/a/b", or "C:\a" on Windows); false for null. */
  public static boolean isAbsolute(String path)
  {
    return path != null && new File(path).isAbsolute();
  }
}
