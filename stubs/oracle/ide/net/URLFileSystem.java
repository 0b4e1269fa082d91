/* Stand-in for the host IDE's oracle.ide.net.URLFileSystem: file operations on URLs. file: URLs are
   files and folders on disk; jar: URLs ("jar:file:/x/a.jar!/META-INF/a.tld") are entries of an
   archive, read with java.util.zip; other URLs are only read through the JDK. */
package oracle.ide.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class URLFileSystem
{
  private URLFileSystem()
  {
  }

  // ----- files behind URLs -----

  /** The file of a file: URL (a %-encoded one is decoded), else null. */
  static File toFile(URL url)
  {
    if (url == null || !"file".equals(url.getProtocol()))
      return null;
    String path = url.getPath();
    if (path.indexOf('%') >= 0)
    {
      try
      {
        String decoded = new URI(url.toExternalForm()).getPath();
        if (decoded != null)
          path = decoded;
      }
      catch (URISyntaxException e)
      {
        // not %-encoded: the '%' is part of the name
      }
    }
    return new File(path);
  }

  private static boolean isJar(URL url)
  {
    return url != null && "jar".equals(url.getProtocol());
  }

  /** The archive entry of a jar: URL, or null when the archive or the entry is missing. */
  private static ZipEntry jarEntry(ZipFile zip, String entry)
  {
    ZipEntry e = zip.getEntry(entry);
    if (e == null && !entry.endsWith("/"))
      e = zip.getEntry(entry + "/");
    return e;
  }

  /** True when the jar: URL names the archive's root, an entry or a folder holding entries. */
  private static boolean jarHas(URL url, boolean folderOnly)
  {
    File file = toFile(JarUtil.getJarFileURL(url));
    if (file == null || !file.isFile())
      return false;
    String entry = JarUtil.getJarEntry(url);
    if (entry.isEmpty())
      return true;
    try (ZipFile zip = new ZipFile(file))
    {
      ZipEntry e = jarEntry(zip, entry);
      if (e != null)
        return !folderOnly || e.isDirectory();
      String folder = entry.endsWith("/") ? entry : entry + "/";
      return zip.stream().anyMatch(z -> z.getName().startsWith(folder));
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public static boolean exists(URL url)
  {
    if (url == null)
      return false;
    File file = toFile(url);
    if (file != null)
      return file.exists();
    if (isJar(url))
      return jarHas(url, false);
    try (InputStream in = url.openStream())
    {
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public static boolean isDirectory(URL url)
  {
    File file = toFile(url);
    if (file != null)
      return file.isDirectory();
    return isJar(url) && jarHas(url, true);
  }

  /** True when the URL's path ends in '/', whether or not it exists. */
  public static boolean isDirectoryPath(URL url)
  {
    return url != null && url.getPath().endsWith("/");
  }

  /** Modification time in ms; for a jar entry, that of its archive; -1 when missing. */
  public static long lastModified(URL url)
  {
    File file = toFile(isJar(url) ? JarUtil.getJarFileURL(url) : url);
    return file != null && file.exists() ? file.lastModified() : -1;
  }

  /** True when the folder (or file) could be made: its nearest existing ancestor is a writable folder. */
  public static boolean canCreate(URL url)
  {
    File file = toFile(url);
    if (file == null)
      return false;
    for (File f = file.getAbsoluteFile(); f != null; f = f.getParentFile())
      if (f.exists())
        return f.isDirectory() && f.canWrite();
    return false;
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    File file = toFile(url);
    if (file != null)
      return new FileInputStream(file);
    if (!isJar(url))
      return url.openStream();
    File archive = toFile(JarUtil.getJarFileURL(url));
    if (archive == null)
      return url.openStream();
    final ZipFile zip = new ZipFile(archive);
    ZipEntry entry = zip.getEntry(JarUtil.getJarEntry(url));
    if (entry == null || entry.isDirectory())
    {
      zip.close();
      throw new IOException("No entry " + JarUtil.getJarEntry(url) + " in " + archive);
    }
    return new FilterInputStream(zip.getInputStream(entry))
    {
      public void close() throws IOException
      {
        try
        {
          super.close();
        }
        finally
        {
          zip.close();
        }
      }
    };
  }

  /** Writes a file: URL, creating its missing parent folders. */
  public static OutputStream openOutputStream(URL url) throws IOException
  {
    File file = toFile(url);
    if (file == null)
      throw new IOException("Cannot write " + url);
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs())
      throw new IOException("Cannot create folder " + parent);
    return new FileOutputStream(file);
  }

  /** Copies the content of src (a file or a jar entry) to the file dst, replacing it. */
  public static void copy(URL src, URL dst) throws IOException
  {
    try (InputStream in = openInputStream(src); OutputStream out = openOutputStream(dst))
    {
      in.transferTo(out);
    }
  }

  /** Deletes a file or an empty folder; false when it failed or the URL is no file: URL. */
  public static boolean delete(URL url)
  {
    File file = toFile(url);
    return file != null && file.delete();
  }

  // ----- names and paths -----

  /** The path part of the URL ("file:/x/a.jar!/a.tld" for a jar: URL). */
  public static String getPath(URL url)
  {
    return url.getPath();
  }

  /** The path as this platform writes it; for a jar entry, "<archive path>!/<entry>". */
  public static String getPlatformPathName(URL url)
  {
    if (isJar(url))
      return getPlatformPathName(JarUtil.getJarFileURL(url)) + "!/" + JarUtil.getJarEntry(url);
    File file = toFile(url);
    return file != null ? file.getPath() : url.toExternalForm();
  }

  /** The last name of the path, ignoring a final '/' ("a.tld", "tags" for ".../tags/"). */
  public static String getFileName(URL url)
  {
    if (isJar(url) && JarUtil.getJarEntry(url).isEmpty())
      return getFileName(JarUtil.getJarFileURL(url));
    String path = url.getPath();
    if (path.endsWith("/"))
      path = path.substring(0, path.length() - 1);
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The file name without its suffix ("c" for ".../c.tld"). */
  public static String getName(URL url)
  {
    String name = getFileName(url);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** The suffix of the path's last name with its dot (".tld"), or "" (also for a folder path). */
  public static String getSuffix(URL url)
  {
    String path = url.getPath();
    int dot = path.lastIndexOf('.');
    return dot > path.lastIndexOf('/') + 1 ? path.substring(dot) : "";
  }

  /** The path without the suffix, so getPathNoExt(u) + getSuffix(u) is the path. */
  public static String getPathNoExt(URL url)
  {
    String path = url.getPath();
    return path.substring(0, path.length() - getSuffix(url).length());
  }

  /** The parent folder URL (ending in '/'); the root of a jar gives the archive's folder. */
  public static URL getParent(URL url)
  {
    if (url == null)
      return null;
    if (isJar(url) && JarUtil.getJarEntry(url).isEmpty())
      return getParent(JarUtil.getJarFileURL(url));
    String spec = url.toExternalForm();
    int end = spec.endsWith("/") ? spec.length() - 1 : spec.length();
    int slash = spec.lastIndexOf('/', end - 1);
    if (slash < 0 || slash < spec.indexOf(':') + 1 || (isJar(url) && slash < spec.indexOf("!/")))
      return null;
    return URLFactory.newURL(spec.substring(0, slash + 1));
  }

  /**
   * The URL with "." and ".." parts and doubled '/' resolved in its path (inside a jar: URL, in
   * both the archive's URL and the entry).
   */
  public static URL canonicalize(URL url)
  {
    if (url == null)
      return null;
    if (isJar(url))
      return URLFactory.newJarURL(canonicalize(JarUtil.getJarFileURL(url)),
                                  normalize("/" + JarUtil.getJarEntry(url)).substring(1));
    String authority = url.getAuthority();
    return URLFactory.newURL(url.getProtocol() + ":" +
                             (authority != null && !authority.isEmpty() ? "//" + authority : "") +
                             normalize(url.getPath()) +
                             (url.getQuery() != null ? "?" + url.getQuery() : "") +
                             (url.getRef() != null ? "#" + url.getRef() : ""));
  }

  private static String normalize(String path)
  {
    String[] parts = path.split("/", -1);
    List<String> kept = new ArrayList<String>();
    for (int i = 0; i < parts.length; i++)
    {
      String p = parts[i];
      boolean last = i == parts.length - 1;
      if (p.equals(".") || (p.isEmpty() && i > 0 && !last))
        p = last ? "" : null;
      else if (p.equals(".."))
      {
        if (kept.size() > 1)
          kept.remove(kept.size() - 1);
        p = last ? "" : null;
      }
      if (p != null)
        kept.add(p);
    }
    return String.join("/", kept);
  }

  /** Equal once canonical; two nulls are equal. */
  public static boolean equals(URL a, URL b)
  {
    if (a == null || b == null)
      return a == b;
    return canonicalize(a).toExternalForm().equals(canonicalize(b).toExternalForm());
  }

  /**
   * True when url is base itself or lies inside the folder base; a jar: URL counts as inside when its
   * archive does.
   */
  public static boolean isBaseURLFor(URL base, URL url)
  {
    if (base == null || url == null)
      return false;
    if (isJar(url) && !isJar(base))
      url = JarUtil.getJarFileURL(url);
    String b = canonicalize(base).toExternalForm();
    String u = canonicalize(url).toExternalForm();
    if (!b.endsWith("/"))
      b += "/";
    return u.startsWith(b) || (u + "/").equals(b);
  }

  /** Same as toRelativeSpec(url, base, true). */
  public static String toRelativeSpec(URL url, URL base)
  {
    return toRelativeSpec(url, base, true);
  }

  /**
   * A spec that newURL(base, spec) turns back into url, base taken as a folder: the rest of url's
   * path below base ("WEB-INF/tags/"), "" for base itself. Outside base, mustConsumeRoot gives url's
   * absolute form; otherwise the path climbs with "../" from base when both have the same scheme
   * and host, and is absolute else.
   */
  public static String toRelativeSpec(URL url, URL base, boolean mustConsumeRoot)
  {
    String u = canonicalize(url).toExternalForm();
    if (base == null)
      return u;
    String b = canonicalize(base).toExternalForm();
    if (!b.endsWith("/"))
      b += "/";
    if (u.startsWith(b))
      return u.substring(b.length());
    if ((u + "/").equals(b))
      return "";
    if (mustConsumeRoot || isJar(url) || isJar(base))
      return u;
    String bp = canonicalize(base).getPath();
    if (!bp.endsWith("/"))
      bp += "/";
    String prefix = b.substring(0, b.length() - bp.length());
    if (!u.startsWith(prefix + "/"))
      return u;
    String up = u.substring(prefix.length());
    int common = 0;
    for (int i = 0; i < Math.min(up.length(), bp.length()); i++)
    {
      if (up.charAt(i) != bp.charAt(i))
        break;
      if (bp.charAt(i) == '/')
        common = i + 1;
    }
    StringBuilder spec = new StringBuilder();
    for (int i = common; i < bp.length(); i++)
      if (bp.charAt(i) == '/')
        spec.append("../");
    return spec.append(up.substring(common)).toString();
  }
}
