/* Stand-in for the host IDE's oracle.ide.net.JarUtil: parts of jar: URLs
   ("jar:<archive URL>!/<entry>"), archive indexes and manifests. */
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class JarUtil
{
  private JarUtil()
  {
  }

  public static boolean isJarURL(URL url)
  {
    return url != null && "jar".equals(url.getProtocol());
  }

  /** True for a path naming a .jar or .zip archive (any case). */
  public static boolean isArchive(String path)
  {
    if (path == null)
      return false;
    String p = path.toLowerCase();
    return p.endsWith(".jar") || p.endsWith(".zip");
  }

  /** The archive's URL of a jar: URL ("file:/x/a.jar" for "jar:file:/x/a.jar!/a.tld"), else null. */
  public static URL getJarFileURL(URL jarURL)
  {
    if (!isJarURL(jarURL))
      return null;
    String spec = jarURL.toExternalForm();
    int sep = spec.indexOf("!/");
    return URLFactory.newURL(spec.substring(4, sep < 0 ? spec.length() : sep));
  }

  /** The entry of a jar: URL ("META-INF/a.tld"; "" for the archive's root), else null. */
  public static String getJarEntry(URL jarURL)
  {
    if (!isJarURL(jarURL))
      return null;
    String spec = jarURL.toExternalForm();
    int sep = spec.indexOf("!/");
    return sep < 0 ? "" : spec.substring(sep + 2);
  }

  /** The entry list of the archive named by a jar: URL (or by the archive's file: URL). */
  public static JarIndex getJarIndex(URL jarURL) throws IOException
  {
    return JarIndex.get(archive(jarURL));
  }

  /** Drops the cached index of that archive. */
  public static void releaseJarIndex(URL jarURL)
  {
    File file = URLFileSystem.toFile(isJarURL(jarURL) ? getJarFileURL(jarURL) : jarURL);
    if (file != null)
      JarIndex.release(file);
  }

  /** The manifest of the archive (a file: or jar: URL), or null when it has none. */
  public static Manifest getManifest(URL archiveURL) throws IOException
  {
    try (JarFile jar = new JarFile(archive(archiveURL)))
    {
      return jar.getManifest();
    }
  }

  private static File archive(URL url) throws IOException
  {
    File file = URLFileSystem.toFile(isJarURL(url) ? getJarFileURL(url) : url);
    if (file == null || !file.isFile())
      throw new IOException("No archive at " + url);
    return file;
  }
}
