/* Stand-in for the host IDE's oracle.ide.net.URLFactory: builds file:, jar: and other URLs. File
   URLs hold the plain absolute path with '/' separators, not %-encoded ("file:/a b/x.tld"); a
   folder URL ends in '/'. Malformed input gives null. */
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory
{
  private URLFactory()
  {
  }

  /** The URL spec; a spec without a known scheme that is an absolute file path gives a file URL. */
  public static URL newURL(String spec)
  {
    if (spec == null)
      return null;
    try
    {
      return new URL(spec);
    }
    catch (MalformedURLException e)
    {
      return new File(spec).isAbsolute() ? newFileURL(spec) : null;
    }
  }

  /** relativeSpec resolved against base (a folder URL ends in '/'); an absolute spec stands alone. */
  public static URL newURL(URL base, String relativeSpec)
  {
    if (relativeSpec == null)
      return base;
    if (base == null)
      return newURL(relativeSpec);
    try
    {
      return new URL(base, relativeSpec);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  /** The folder URL (ending in '/') of a file path. */
  public static URL newDirURL(String path)
  {
    return toDir(newFileURL(path));
  }

  public static URL newDirURL(URL base, String relativeSpec)
  {
    return toDir(newURL(base, relativeSpec));
  }

  /** The file URL of a path; a relative path is taken from the working folder. */
  public static URL newFileURL(String path)
  {
    if (path == null)
      return null;
    String abs = new File(path).getAbsolutePath().replace(File.separatorChar, '/');
    if (!abs.startsWith("/"))
      abs = "/" + abs;
    if ((path.endsWith("/") || path.endsWith(File.separator)) && !abs.endsWith("/"))
      abs += "/";
    try
    {
      return new URL("file", "", abs);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  public static URL newFileURL(File file)
  {
    return file == null ? null : newFileURL(file.getPath());
  }

  /**
   * The URL of entry inside the archive, e.g. "jar:file:/x/a.jar!/META-INF/a.tld"; an empty entry
   * gives the archive's root "jar:file:/x/a.jar!/". An archive already given as a jar root gets the
   * entry appended.
   */
  public static URL newJarURL(URL archive, String entry)
  {
    if (archive == null)
      return null;
    if (entry == null)
      entry = "";
    while (entry.startsWith("/"))
      entry = entry.substring(1);
    String spec = archive.toExternalForm();
    spec = "jar".equals(archive.getProtocol()) && spec.endsWith("!/") ? spec + entry
                                                                       : "jar:" + spec + "!/" + entry;
    try
    {
      return new URL(spec);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  private static URL toDir(URL url)
  {
    if (url == null || url.toExternalForm().endsWith("/"))
      return url;
    return newURL(url.toExternalForm() + "/");
  }
}
