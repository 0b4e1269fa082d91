package oracle.jdeveloper.jsp.libraries;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;

/**
 * Makes the folders, TLDs and jars the tests need, in a new temporary folder. Loading this class
 * points the host stand-in's ide.oracle.home and ide.system.dir at that folder; each test class
 * runs in its own JVM.
 */
public final class Fixtures {
  public static final File ROOT;
  public static final File HOME;
  public static final File SYSTEM;

  static {
    try {
      ROOT = Files.createTempDirectory("jsplib").toFile();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    HOME = new File(ROOT, "home");
    SYSTEM = new File(ROOT, "system");
    HOME.mkdirs();
    System.setProperty("ide.oracle.home", HOME.getPath());
    System.setProperty("ide.system.dir", SYSTEM.getPath());
  }

  private Fixtures() {
  }

  /** A JSP 2.1 TLD; tags are given by name. */
  public static String tld(String uri, String version, String shortName, String... tags) {
    StringBuilder sb = new StringBuilder(
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<taglib xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.1\">\n" +
      "  <tlib-version>" + version + "</tlib-version>\n" +
      "  <short-name>" + shortName + "</short-name>\n" +
      "  <uri>" + uri + "</uri>\n");
    for (String tag : tags)
      sb.append("  <tag><name>").append(tag).append("</name><tag-class>x.T</tag-class></tag>\n");
    return sb.append("</taglib>\n").toString();
  }

  public static File write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** A jar holding the given entries: name, text, name, text, ... */
  public static File jar(File file, String... entries) throws IOException {
    file.getParentFile().mkdirs();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
      for (int i = 0; i < entries.length; i += 2) {
        out.putNextEntry(new ZipEntry(entries[i]));
        out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
      }
    }
    return file;
  }

  /** A project whose file lies in the given folder. */
  public static Project project(File dir) {
    dir.mkdirs();
    return new Project(URLFactory.newFileURL(new File(dir, "project.jpr")));
  }
}
