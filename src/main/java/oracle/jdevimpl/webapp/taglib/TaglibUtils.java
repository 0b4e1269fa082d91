package oracle.jdevimpl.webapp.taglib;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers for the files a taglib descriptor refers to.
 */
public final class TaglibUtils
{
  private TaglibUtils()
  {
  }

  /**
   * Finds the tag file a TLD names. The path begins with /META-INF/tags/ or /WEB-INF/tags/ and is
   * relative to the root of the TLD's jar, or, for a TLD in a folder, to the folder that holds
   * the TLD's WEB-INF or META-INF folder.
   *
   * @throws IllegalArgumentException when the path is not a tag file path or the TLD lies
   * neither in a jar nor under a WEB-INF or META-INF folder
   */
  public static URL resolveTagFileLocation(URL tldURL, String path)
  {
    if (path == null || !(path.startsWith("/META-INF/tags/") || path.startsWith("/WEB-INF/tags/")))
    {
      throw new IllegalArgumentException("Not a tag file path: " + path);
    }
    try
    {
      if ("jar".equals(tldURL.getProtocol()))
      {
        // An absolute spec replaces the entry after "!/".
        return new URL(tldURL, path);
      }
      String tldPath = tldURL.getPath();
      int root = Math.max(tldPath.lastIndexOf("/WEB-INF/"), tldPath.lastIndexOf("/META-INF/"));
      if (root < 0)
      {
        throw new IllegalArgumentException(tldURL + " is not under a WEB-INF or META-INF folder");
      }
      return new URL(tldURL, tldPath.substring(0, root) + path);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException("Bad tag file path " + path + " in " + tldURL, e);
    }
  }
}
