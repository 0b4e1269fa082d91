/*
 * Runs JspLibraryLoader's main in a separate JVM to add TLDs to a jsp-libraries.xml, then reads
 * the file back with getLibraries. The child gets -Dide.oracle.home=HOME, and the TLDs live under
 * HOME/cli, so stored URLs take the @oracle.home@ form. `entries` flattens each user library to
 * "name uri tldURL" so a whole file compares as one list.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oracle.ide.net.URLFactory;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraries;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryHistoryItem;
import oracle.jdevimpl.webapp.jsp.libraries.model.UserJspLibraryItem;

import org.junit.Test;

public class JspLibraryLoaderTest {
  private static final File HOME = Fixtures.HOME;

  private static File tld(String name) throws Exception {
    return Fixtures.write(new File(HOME, "cli/" + name + ".tld"), Fixtures.tld("http://t1/cli/" + name, "1.0", name));
  }

  /**
   * The command is the java binary from java.home, the classpath where JspLibraryLoader was
   * loaded, the home property, the main class, the settings file, then each TLD path. Output goes
   * to loader.log. The child must end within two minutes with exit code 0.
   */
  private static void run(File libs, File... tlds) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
      new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
      new File(JspLibraryLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
      "-Dide.oracle.home=" + HOME, JspLibraryLoader.class.getName(), libs.getPath()));
    for (File tld : tlds)
      command.add(tld.getPath());
    Process process = new ProcessBuilder(command).redirectErrorStream(true)
      .redirectOutput(new File(Fixtures.ROOT, "loader.log")).start();
    assertTrue(process.waitFor(2, TimeUnit.MINUTES));
    assertEquals(0, process.exitValue());
  }

  private static List<String> entries(JspLibraries libraries) {
    List<String> entries = new ArrayList<String>();
    for (UserJspLibraryItem item : libraries.getUserLibraries())
      entries.add(item.getName() + " " + item.getURI() + " " + item.getTldURL());
    return entries;
  }

  /** Each TLD on the command line becomes a user library in the file. */
  @Test
  public void addsEachTldAsUserLibrary() throws Exception {
    File libs = new File(Fixtures.ROOT, "cli1/jsp-libraries.xml");
    run(libs, tld("a"), tld("b"));
    JspLibraries read = JspLibraryLoader.getLibraries(URLFactory.newFileURL(libs));
    assertEquals(Arrays.asList("a http://t1/cli/a @oracle.home@cli/a.tld", "b http://t1/cli/b @oracle.home@cli/b.tld"),
                 entries(read));
    for (UserJspLibraryItem item : read.getUserLibraries())
      assertTrue(item.isUserLibrary());
  }

  /** A later run keeps the file's libraries and history, and a TLD that cannot be read is skipped. */
  @Test
  public void laterRunKeepsFileContent() throws Exception {
    File libs = new File(Fixtures.ROOT, "cli2/jsp-libraries.xml");
    URL url = URLFactory.newFileURL(libs);
    JspLibrary first = new JspLibrary(tld("first").getPath(), "http://t1/cli/first", "first", null);
    JspLibrary ext = new JspLibrary(tld("ext").getPath(), "http://t1/cli/ext", "ext", null);
    ext.setPrefix("kept");
    // Seeds the file with one user library and a history item with prefix "kept", both of which
    // the command-line run must leave in place.
    JspLibraryLoader.save(Collections.singletonList(first), new JspLibraryHistoryItem[] { new JspLibraryHistoryItem(ext) }, url);
    // none.tld is never written; the run skips it, still exits 0, and appends c after first.
    run(libs, new File(HOME, "cli/none.tld"), tld("c"));
    JspLibraries read = JspLibraryLoader.getLibraries(url);
    assertEquals(Arrays.asList("first http://t1/cli/first @oracle.home@cli/first.tld", "c http://t1/cli/c @oracle.home@cli/c.tld"),
                 entries(read));
    assertEquals("kept", read.getHistory()[0].getPrefix());
  }
}
