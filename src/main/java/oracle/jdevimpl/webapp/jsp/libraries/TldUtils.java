package oracle.jdevimpl.webapp.jsp.libraries;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.model.XmlModel;
import oracle.bali.xml.share.PropertyChange;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.JarIndex;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.FilePath;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.java.locator.ArrayClassLocator;
import oracle.jdeveloper.java.locator.BaseClassLocator;
import oracle.jdeveloper.java.locator.ClassLocatorFactory;
import oracle.jdeveloper.java.util.JRLClassLoader;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryURLClassesProvider;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.library.AddinLibraryList;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.JProjectLibraryList;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.JProjectUtil;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdeveloper.webapp.utils.WebAppUtils;
import oracle.jdevimpl.webapp.IdeHelper;
import oracle.jdevimpl.webapp.jsp.libraries.model.DerivedJspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryListWrapper;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;
import oracle.jdevimpl.webapp.taglib.TaglibUtils;

public class TldUtils {

    public static final boolean URN_TAGDIR_WITH_TRAILING_SLASH = true;
    public static final boolean RELATIVE_PATH_FROM_ORACLE_HOME_PARENT_FOLDER = true;

    // if set to true, tag library jars will be copied to the current web project.
    public static final boolean COPY_JARS = Boolean.getBoolean("jspdt.copy");

    private static final String ORACLE_HOME_KEY = "oracle.home";
    private static final String ORACLE_HOME = "@" + ORACLE_HOME_KEY + "@";
    private static final String WEB_ROOT = "@web-root@";
    private static final String PROJECT_FOLDER = "@project@";

    /**
     * Returns null for null input. Otherwise it accepts "<jar>!/<entry>", a tag-files directory or
     * a tld file, each optionally prefixed by the Oracle home macro and by "jar:" or "file:".
     */
    public static URL createTagLibURL(String tldFullPath) {
        if (tldFullPath == null) {
            return null;
        }

        boolean useOracleHomeRoot = false;
        URL oracleHomeURL = URLFactory.newDirURL(Ide.getOracleHomeDirectory());
        // The Oracle home macro is recognized only at the very start, before any "jar:" or "file:"
        // prefix is removed.
        if (tldFullPath.startsWith(ORACLE_HOME)) {
          tldFullPath =
              tldFullPath.substring(ORACLE_HOME.length());
          useOracleHomeRoot = true;
        }

        // handle full paths starting with "jar:" or "file:"
        if (tldFullPath.startsWith("jar:")) {
            // Both prefixes may apply in turn, so "jar:file:/a/x.jar!/t.tld" becomes
            // "/a/x.jar!/t.tld".
            tldFullPath = tldFullPath.substring(4);
        }
        if (tldFullPath.startsWith("file:")) {
            tldFullPath = tldFullPath.substring(5);
        }

        // Format: <containing-jar-full-path>!/<path-inside-jar>
        if (tldFullPath.indexOf(".jar!/") != -1) {
            // The slice keeps ".jar" in the jar path and drops "!/" from the entry. For
            // "lib/x.jar!/META-INF/c.tld", ".jar!/" starts at 5, so entryStartIndex is 11, jarPath
            // is "lib/x.jar" and jarEntry is "META-INF/c.tld".
            int entryStartIndex = tldFullPath.indexOf(".jar!/") + 6;
            String jarPath = tldFullPath.substring(0, entryStartIndex - 2);
            String jarEntry = tldFullPath.substring(entryStartIndex);
            URL jarFileURL = useOracleHomeRoot ?
                              URLFactory.newURL(oracleHomeURL, jarPath) :
                              URLFactory.newFileURL(jarPath);
            jarFileURL = URLFileSystem.canonicalize(jarFileURL);
            return URLFactory.newJarURL(jarFileURL, jarEntry);
        }

        // Format: <tag-files-directory-full-path>
        else if (!tldFullPath.endsWith(".tld")) {
            URL tagFilesDirURL = useOracleHomeRoot ?
                                 URLFactory.newDirURL(oracleHomeURL,
                                                      tldFullPath) :
                                 URLFactory.newDirURL(tldFullPath);
            tagFilesDirURL = URLFileSystem.canonicalize(tagFilesDirURL);
            return tagFilesDirURL;
        }

        // Format: <tld-full-path>
        URL tldFileURL = useOracleHomeRoot ?
                          URLFactory.newURL(oracleHomeURL,
                                            tldFullPath) :
                          URLFactory.newFileURL(tldFullPath);
        tldFileURL = URLFileSystem.canonicalize(tldFileURL);
        return tldFileURL;
    }

    /**
     * Translates all ORACLE_HOME macros found in the given fullPath to an
     * absolute specification.
     *
     * @param tldFullPath tld path, potentially containing macros
     * @return tld spec with no macros, pointing to absolute location
     */
    private static String convertMacros(String tldFullPath) {

        if (tldFullPath == null) {
            return null;
        }

        // ORACLE_HOME is always at the beginning of the tld path
        if (tldFullPath.startsWith(ORACLE_HOME)) {

            // Only a leading Oracle home macro is expanded. Other strings are returned unchanged,
            // and null stays null.
            String tldRelativePath = tldFullPath.substring(ORACLE_HOME.length());
            URL oracleHomeURL = URLFactory.newDirURL(Ide.getOracleHomeDirectory());

            // tldPath points to a jar file
            if (tldRelativePath.indexOf(".jar!") != -1) {

                // This match is on ".jar!" without the slash, so the entry keeps its leading "/".
                // For "lib/x.jar!/c.tld", entryStartIndex is 10, jarPath is "lib/x.jar" and
                // jarEntry is "/c.tld", so the path below is "<jar>!/c.tld" with a single slash.
                int entryStartIndex = tldRelativePath.indexOf(".jar!") + 5;
                String jarPath = tldRelativePath.substring(0, entryStartIndex - 1);
                String jarEntry = tldRelativePath.substring(entryStartIndex);

                // create the canonical path for the jar file in ORACLE_HOME
                URL jarFileURL = URLFactory.newURL(oracleHomeURL, jarPath);
                tldFullPath = getTldURL(jarFileURL) + "!" + jarEntry;

                // tldPath is a directory
            } else if (!tldFullPath.endsWith(".tld")) {

                // create the canonical path for the tag file directory in ORACLE_HOME
                URL tagFilesDirURL = URLFactory.newDirURL(oracleHomeURL, tldRelativePath);
                tldFullPath = getTldURL(tagFilesDirURL);

                // tldPath is a file
            } else {

                // create the canonical path for the tld file in ORACLE_HOME
                URL tldFileURL = URLFactory.newURL(oracleHomeURL, tldRelativePath);
                tldFullPath = getTldURL(tldFileURL);
            }
        }

        return tldFullPath;
    }


    /**
     * The default flag value true limits macro substitution to resources under Oracle home itself.
     */
    public static String relativeToOracleHome(URL taglibURL) {
        return relativeToOracleHome(taglibURL, RELATIVE_PATH_FROM_ORACLE_HOME_PARENT_FOLDER);
    }

    public static String relativeToOracleHome(URL taglibURL, boolean onlyUnderOracleHome) {
        URL tldResURL = TldUtils.getTldResourceURL(taglibURL);
        URL oracleHomeURL = URLFactory.newDirURL(Ide.getOracleHomeDirectory());
        URL rootFolder = oracleHomeURL;
        if (!onlyUnderOracleHome) {
            // if allowing tag library paths to extend outside of Oracle Home,
            // use the oracle home parent directory as the root
            if (URLFileSystem.getParent(oracleHomeURL) != null) {
                rootFolder = URLFileSystem.getParent(oracleHomeURL);
            }
        }
        // The containment test uses the jar file for jar URLs and may use Oracle home's parent.
        // The relative spec is still computed against Oracle home itself, so the macro always
        // stands for Oracle home.
        if ((tldResURL != null) && URLFileSystem.isBaseURLFor(rootFolder, tldResURL)) {
            String relPath = getRelativeTldSpec(oracleHomeURL, taglibURL, false);
            return ORACLE_HOME + relPath;
        }
        return taglibURL.toExternalForm();
    }

    public static String toRelativeTagLibSpec(URL taglibURL, Project prj, boolean notRelativeToProject) {
        if (prj == null || notRelativeToProject) {
            return relativeToOracleHome(taglibURL, false);
        }

        URL htmlRoot = J2eeSettings.getInstance(prj).getHtmlRootDirectory();
        URL projectFolder = URLFileSystem.getParent(prj.getURL());

        String urlPrefix;
        URL rootDir;

        if (URLFileSystem.isBaseURLFor(htmlRoot, taglibURL)) {
            urlPrefix = "";
            rootDir = htmlRoot;
        }
        else {
            urlPrefix = PROJECT_FOLDER;
            rootDir = projectFolder;
        }
        String relativeTLD = getRelativeTldSpec(rootDir, taglibURL, false);

        return urlPrefix + relativeTLD;
    }

    /**
     * Jar URLs become "<relative jar path>!/<entry>". Directories and files are both plain
     * relative specs.
     */
    private static String getRelativeTldSpec(URL rootDir, URL taglibURL, boolean mustConsumeRoot) {
        URL jarURL;
        String jarEntry;
        String relPath;

        if (JarUtil.isJarURL(taglibURL)) {
            jarURL = JarUtil.getJarFileURL(taglibURL);
            jarEntry = JarUtil.getJarEntry(taglibURL);
            relPath = URLFileSystem.toRelativeSpec(jarURL, rootDir, mustConsumeRoot);
            relPath += "!/" + jarEntry;
            return relPath;
        } else if (URLFileSystem.isDirectory(taglibURL)) {
            relPath = URLFileSystem.toRelativeSpec(taglibURL, rootDir, mustConsumeRoot);
            return relPath;
        } else {
            relPath = URLFileSystem.toRelativeSpec(taglibURL, rootDir, mustConsumeRoot);
            return relPath;
        }
    }

    public static URL getFullTagLibPath(String relativePath, Project prj) {

        // Macros are expanded first, so an Oracle-home spec becomes absolute and takes the early
        // return below.
        relativePath = convertMacros(relativePath);

        if (prj == null || FilePath.isAbsolute(relativePath)) {
            return getTagLibURL(relativePath);
        }
        if (relativePath.startsWith("jar:") ||
            relativePath.startsWith("file:")) {
            return getTagLibURL(relativePath);
        }

        URL htmlRoot = J2eeSettings.getInstance(prj).getHtmlRootDirectory();
        URL projectFolder = URLFileSystem.getParent(prj.getURL());
        URL folderURL;

        // "@project@" resolves against the project folder and "@web-root@" against the html root.
        // A path with no prefix also resolves against the html root.
        if (relativePath.startsWith(PROJECT_FOLDER)) {
            folderURL = projectFolder;
            relativePath = relativePath.substring(PROJECT_FOLDER.length());
        } else if (relativePath.startsWith(WEB_ROOT)) {
            folderURL = htmlRoot;
            relativePath = relativePath.substring(WEB_ROOT.length());
        } else {
            // without a prefix, the path is relative to the web root
            folderURL = htmlRoot;
        }


        // handle jars
        if (relativePath.indexOf(".jar!/") != -1) {
            // This uses the same split as createTagLibURL: "x.jar!/a.tld" gives jar "x.jar" and
            // entry "a.tld".
            int entryStartIndex = relativePath.indexOf(".jar!/") + 6;
            String relJarPath = relativePath.substring(0, entryStartIndex - 2);
            String jarEntry = relativePath.substring(entryStartIndex);
            URL jarFileURL = URLFactory.newURL(folderURL, relJarPath);
            jarFileURL = URLFileSystem.canonicalize(jarFileURL);
            return URLFactory.newJarURL(jarFileURL, jarEntry);
        }

        // handle tag file directories
        else if (!relativePath.endsWith(".tld")) {
            URL tagFilesDirURL = URLFactory.newDirURL(folderURL, relativePath);
            tagFilesDirURL = URLFileSystem.canonicalize(tagFilesDirURL);
            return tagFilesDirURL;
        }

        // handle tld files
        URL tldFileURL = URLFactory.newURL(folderURL, relativePath);
        tldFileURL = URLFileSystem.canonicalize(tldFileURL);

        return tldFileURL;
    }

    public static URL getTagLibURL(String absolutePath) {
        // Non-tld paths are always taken as directories. Only a "file:" prefix is stripped here,
        // not "jar:".
        if (absolutePath.endsWith(".tld")) {
            return JspLibraryUtils.getTaglibURL(absolutePath);
        } else {
            if (absolutePath.startsWith("file:")) {
                absolutePath = absolutePath.substring(5);
            }
            return URLFileSystem.canonicalize(URLFactory.newDirURL(absolutePath));
        }
    }

    public static URL getTldUrlFromResource(String tldResourcePath) {
        if (!ModelUtil.hasLength(tldResourcePath)) {
            return null;
        }
        // A resource that is not a tld is assumed to be an archive holding the default entry, so
        // "x.jar" becomes "x.jar!/META-INF/taglib.tld".
        if (!tldResourcePath.endsWith(".tld")) {
            tldResourcePath += "!/META-INF/taglib.tld";
        }
        return JspLibraryUtils.getTaglibURL(tldResourcePath);
    }

    /**
     * Gets the TLD Resource URL from the main tld URL.  If the url is a jar,
     * then it returns the jar url.
     *
     * @param tldURL
     * @return the tldURL, or the jar file url where the tld is located if the url is a jar
     */
    public static URL getTldResourceURL(URL tldURL) {
        if (tldURL == null) {
            return null;
        }
        if (JarUtil.isJarURL(tldURL)) {
            return JarUtil.getJarFileURL(tldURL);
        }
        return tldURL;
    }

    /**
     * Gets the TLD Resource name (file name) from a tld URL.  If the tldURL is a jar entry, then it extracts the name
     * from the jar file containing the tld.
     *
     * @param tldURL
     * @return The basic name of the tld resource (file name portion)
     */
    public static String getTldResourceName(URL tldURL) {
        if (tldURL == null) {
            return null;
        }
        URL tldArchive = JspLibraryUtils.getTaglibJarFileURL(tldURL);
        if (tldArchive != null) {
            return URLFileSystem.getFileName(tldArchive);
        }
        return URLFileSystem.getFileName(tldURL);
    }

    /**
     * Gets the TLD resource path from a given tld location.
     * Returns the relative path including directory structure beneath the WEB-INF directory.
     *
     * @param tldURL
     * @return The relative name of a tld resource within the WEB-INF directory structure
     */
    public static String getTldResourcePath(URL tldURL) {
        String resourceName = getTldResourceName(tldURL);
        if (resourceName == null) {
            return null;
        }
        // Only the file name is kept, so a tld anywhere maps directly under /WEB-INF/ and a jar
        // under /WEB-INF/lib/.
        if (resourceName.endsWith(".jar")) {
            return "/WEB-INF/lib/" + resourceName;
        } else {
            return "/WEB-INF/" + resourceName;
        }
    }

    public static String getTldURL(URL tldURLPath) {
        // A jar URL becomes "<jar path>!/<entry>" through recursion on the jar file URL. Other
        // URLs become their path, with no scheme prefix.
        if (JarUtil.isJarURL(tldURLPath)) {
            URL jarURL = JarUtil.getJarFileURL(tldURLPath);
            String entry = JarUtil.getJarEntry(tldURLPath);
            return getTldURL(jarURL) + "!/" + entry;
        } else {
            return URLFileSystem.getPathNoExt(tldURLPath) + URLFileSystem.getSuffix(tldURLPath);
        }
    }

    /**
     * Gets the TLD resource URL of the given library: the jar containing the tld
     * if the tld is located in a jar, otherwise the tld URL itself.
     *
     * @param library The library
     * @return the tld resource url
     */
    public static URL getTldResourceURL(JspLibrary library) {
        URL tldURL = library.getTaglibURL();
        URL tldArchiveURL = JspLibraryUtils.getTaglibJarFileURL(tldURL);
        if (tldArchiveURL != null) {
            return tldArchiveURL;
        }
        return tldURL;
    }

    /**
     * Returns the library TLD resource URL from within the project.
     *
     * @param library The library
     * @param project The project to get the URL for
     * @return null if the tld resource is a jar and copyJars is disabled, otherwise returns a full url to the tld resource located in the project.
     */
    public static URL getTldResourcePrjURL(JspLibrary library, Project project) {

        String resourceName = getTldResourceName(library.getTaglibURL());

        // This suffix test has no dot, so any name ending in "jar" counts. Unless COPY_JARS is
        // set, archives are never given a project location, and the caller gets null.
        if (!COPY_JARS && resourceName.endsWith("jar")) {
            return null;
        }

        URL tldResourceURL = getTldResourceURL(library);
        // Archives go to WEB-INF/lib under the html root, and everything else to WEB-INF.
        URL resourceFolder =
            JarUtil.isArchive(tldResourceURL.getPath()) ? getWebInfLibURL(project) :
            getWebInfURL(project);
        return URLFactory.newURL(resourceFolder, resourceName);
    }

    private static URL getWebInfURL(Project project) {
        return URLFactory.newDirURL(J2eeSettings.getInstance(project).getHtmlRootDirectory(),
                                    "WEB-INF");
    }

    private static URL getWebInfLibURL(Project project) {
        return URLFactory.newDirURL(getWebInfURL(project), "lib");
    }

    /**
     * Only used for DerivedJspLibrary.
     *
     * @param library The derived library
     * @param project The project to copy the resource into
     * @return A URL to the tld resource in the project, or null of an error occurs or the resource doesn't need to be copied into the project
     */
    public static URL copyTldResource(DerivedJspLibrary library, Project project) {
        URL tldResourceURL = getTldResourceURL(library.getBaseLibrary());
        if (tldResourceURL == null || !URLFileSystem.exists(tldResourceURL)) {
            return null;
        }
        URL newLoc = getTldResourcePrjURL(library.getBaseLibrary(), project);
        if (newLoc == null) {
            return null;
        }
        long libraryResourceTimeStamp = URLFileSystem.lastModified(tldResourceURL);
        long existingResourceTimeStamp = URLFileSystem.lastModified(newLoc);

        // Copy only if the resource is missing in the project or older than the library's
        if (existingResourceTimeStamp == -1 || libraryResourceTimeStamp > existingResourceTimeStamp) {
            try {
                URLFileSystem.copy(tldResourceURL, newLoc);
            } catch (IOException ioExc) {
                // A failed copy reports null, the same as "nothing to copy".
                return null;
            }
        }
        return newLoc;
    }

    /**
     * Returns true if this JspLibrary's TLD is located within the project folder structure.
     *
     * @param lib
     * @param prj
     * @return True if the tld is a known resource in the project
     */
    public static boolean isTldResourceURLInProject(JspLibrary lib, Project prj) {
        URL tldResourceURL = TldUtils.getTldResourceURL(lib);
        if (tldResourceURL != null) {
            URL appRoot = J2eeSettings.getInstance(prj).getHtmlRootDirectory();
            if (appRoot != null) {
                return URLFileSystem.isBaseURLFor(appRoot, tldResourceURL);
            }
        }
        return false;
    }

    /**
     * Helper method that safely delete any number of resources. It makes backup
     * copies of the given resources, allowing the caller to undo the delete in
     * case of an error. The set of resources may contains duplicates.
     *
     * @param resources the resources to delete.
     * @return true if the deletion succeeds, or false if failure due to one one
     * of the resources.
     * @exception IOException if the deletion failed and the 'quietly' flag was not
     * set.
     */
    public static boolean safelyDeleteResources(Collection<URL> resources, Project project,
                                                boolean quietly) throws IOException {
        // An empty collection succeeds without touching the copies folder.
        if (resources.isEmpty()) {
            return true;
        }

        // Save the given resources if more then one
        URL appRoot = J2eeSettings.getInstance(project).getHtmlRootDirectory();
        URL copiesFolder = URLFactory.newDirURL(appRoot, "WEB-INF/temp/tld-copies/");
        // Backups are made only when there are two or more resources, so deleting a single
        // resource cannot be undone. The folder check happens before anything is deleted.
        boolean saveCopies = resources.size() > 1;
        ArrayList<URL> copiedResources = new ArrayList<URL>(resources.size());
        if (saveCopies) {
            // The IOException is thrown before any resource has been copied or deleted.
            if ((copiesFolder == null) ||
                !URLFileSystem.exists(copiesFolder) && !URLFileSystem.canCreate(copiesFolder)) {
                throw new IOException("Can not create temporary folder: " +
                                      copiesFolder);
            }
            // Save a copy of the given resources
            for (URL resourceToDelete : resources) {
                String file = URLFileSystem.getFileName(resourceToDelete);
                // Backups are named by file name alone. A duplicate entry in resources is simply
                // copied onto the same backup file again.
                URL resourceCopy = URLFactory.newURL(copiesFolder, file + ".bak");
                URLFileSystem.copy(resourceToDelete, resourceCopy);
                copiedResources.add(resourceCopy);
            }
        }

        // undo stays true unless every delete succeeds. Both the quiet "return false" and any
        // exception thrown inside the loop therefore reach the restore step in finally.
        boolean undo = true;
        try {
            // Delete the given resources
            for (Iterator resourceIterator = resources.iterator(); resourceIterator.hasNext();) {
                URL resourceToDelete = (URL)resourceIterator.next();

                if (JarUtil.isArchive(resourceToDelete.getPath())) {
                    // The jar index cache is flushed before an archive is deleted, so no cached
                    // index is kept for a jar that is about to disappear.
                    JarIndex.flushCache();
                }
                if (URLFileSystem.delete(resourceToDelete) == false) {
                    String msg =
                        IdeArb.format(360,
                                      new String[] { URLFileSystem.getPlatformPathName(resourceToDelete) });
                    IOException ioExc = new IOException(msg);
                    if (!quietly) {
                        throw ioExc;
                    }
                    return false;
                }
            }

            undo = false;
            return true;
        } finally {
            // Clean up
            if (saveCopies) {
                try {
                    if (undo) {
                        // undo the previous delete by copying backup resources
                        int index = 0;
                        // This walk relies on copiedResources having been filled in the same
                        // iteration order as resources, so index pairs each resource with its own
                        // backup. Only resources that are now missing get restored.
                        for (URL deletedResource : resources) {
                            URL resourceCopy = copiedResources.get(index++);
                            if ((!URLFileSystem.exists(deletedResource)) &&
                                (resourceCopy != null)) {
                                URLFileSystem.copy(resourceCopy, deletedResource);
                            }
                        }
                    }
                } finally {
                    // Remove the temp directory with backup resource files
                    for (URL resourceCopy : copiedResources)
                        URLFileSystem.delete(resourceCopy);
                    File tempDir = new File(copiesFolder.getPath());
                    tempDir.delete();
                }
            }
        }
    }


    /**
     * Find or create a JSP library, using the shared Map instance for caching. If a TaglibModel can not be
     * created using the provided URL, null will be returned. Caution should be taken to ensure that the provided map is
     * associated with the expected application root, and that you do not reuse the same map for different applications.
     *
     * @param tldURLPath       The URL path to the JSP Library
     * @param libraryLookupMap The map of cached lookups
     * @param createNew        If true, this will store a copy of the base library using the URL from the map.
     * @return The existing library or a new one.
     */
    private static JspLibrary findOrCreateLibrary(URL tldURLPath,
                                                  Map<String, JspLibrary> libraryLookupMap,
                                                  boolean createNew, JspLibraryListWrapper libList,
                                                  boolean createUniqueName) {
        // The lookup map is only read here and never filled, and its key is the URL's external
        // form. On a miss a fresh library is always built, even when createNew is true.
        JspLibrary library = libraryLookupMap.get(tldURLPath.toExternalForm());
        if (library == null) {
            Taglib taglib = JDevTaglibUtils.getTaglibModel(tldURLPath);
            if (taglib == null) {
                // If we can't load a TaglibModel with this URL, return null
                return null;
            }
            library = _createLibrary(taglib, tldURLPath);

            if (library != null) {
                // Verify library name is unique
                String name = library.getName();
                // Naming rules. If no library in libList has this URI, the name is made unique
                // within libList. If one exists and createUniqueName is set, that library's name
                // is borrowed (the same-version one if present) and then made unique. Otherwise
                // the name is kept as is, even if it duplicates an existing one.
                JspLibrary knownLib = libList.getLibraryFromURI(library.getURI());
                boolean findUnique = (knownLib == null);
                if (knownLib != null && createUniqueName) {
                    // keep original name for all libraries in tag lib
                    JspLibrary versionedKnownLib =
                        libList.getLibraryFromURI(library.getURI(), library.getVersion());
                    if (versionedKnownLib != null) {
                        knownLib = versionedKnownLib;
                    }
                    name = knownLib.getName();
                    findUnique = true;
                }
                if (findUnique) {
                    // Existing "[n]" suffixes are stripped first so numbering restarts from the
                    // base name. With "Core" and "Core [1]" taken, "Core [1]" becomes "Core [2]".
                    String baseName = stripIndexFromName(name);
                    name = baseName;
                    int tryCount = 1;
                    while (libList.getLibrary(name) != null) {
                        name = baseName + " [" + Integer.toString(tryCount) + "]";
                        ++tryCount;
                    }
                    library.setName(name);
                }
            }
        } else if (createNew) {
            // Get a new instance to use
            library = new DerivedJspLibrary(library);
            if (!library.getTaglibURL().toExternalForm().equals(tldURLPath.toExternalForm())) {
                library.setTaglibURL(tldURLPath);
            }
        }
        return library;
    }

    // small utility to keep reusing the same base name for more then one library/uri
    private static String stripIndexFromName(String name) {
        // strip any existing [nn] from the string
        if (name.matches(".*\\[[0-9]+\\]")) {
            return name.substring(0, name.lastIndexOf('[')).trim();
        }
        return name;
    }

    public static JspLibrary createNewLibrary(Taglib tldModel, URL tldURLPath) {
        return _createLibrary(tldModel, tldURLPath);
    }

    /**
     * Create a new JspLibrary using the given taglib parameters.
     *
     * @param tldModel   The TLD Model
     * @param tldURLPath The URL to the TLD file
     * @return a JspLibrary
     */
    private static JspLibrary _createLibrary(Taglib tldModel, URL tldURLPath) {
        if (tldModel == null) {
            return null;
        }
        String uri = tldModel.getUri();
        String version = tldModel.getTlibVersion();
        // Version must not stay null, because versions are later compared with equals in
        // findLibrary.
        if (!ModelUtil.hasLength(version)) {
            // use empty string as default version or it is impossible
            //  to check matches
            version = "";
        }
        // Without a declared uri, one is made from the resource name. A jar "a.jar" gives
        // "/WEB-INF/lib/a.jar" and "c.tld" gives "/WEB-INF/c.tld", the same rule as
        // getTldResourcePath.
        if (!ModelUtil.hasLength(uri)) {
            String resource = TldUtils.getTldResourceName(tldURLPath);
            if (resource.endsWith(".jar")) {
                uri = "/WEB-INF/lib/" + resource;
            } else {
                uri = "/WEB-INF/" + resource;
            }
        }
        String name = tldModel.getDisplayName();
        if (!ModelUtil.hasLength(name)) {
            name = tldModel.getShortName();
        }
        if (!ModelUtil.hasLength(name)) {
            // If no display Name or short name is available, use the file name
            String jarEntry = null;
            if (JarUtil.isJarURL(tldURLPath))
                jarEntry = JarUtil.getJarEntry(tldURLPath);
            String file;
            // The default entry names "META-INF/taglib.tld" and "taglib.tld" say nothing about the
            // library, so the containing jar's name is used instead.
            if (jarEntry != null &&
                (jarEntry.equals("META-INF/taglib.tld") || jarEntry.equals("taglib.tld"))) {
                file = URLFileSystem.getFileName(JspLibraryUtils.getTaglibJarFileURL(tldURLPath));
            } else {
                file = URLFileSystem.getFileName(tldURLPath);
            }
            // This strips the 4-character extension, so "forms.jar" becomes "forms".
            if (file.endsWith(".tld") || file.endsWith(".jar")) {
                file = file.substring(0, file.length() - 4);
            }
            name = file;
        }


        // A registered library with the same uri and version is preferred, then any with the same
        // uri. Its name, run-in-editor flag and show-in-palette flag win over the tld's values.
        JspLibrary registeredLib =
            JspLibraryManager.getInstance().getLibraryFromURI(uri, version);
        if (registeredLib == null) {
            registeredLib = JspLibraryManager.getInstance().getLibraryFromURI(uri);
        }

        // Override the name with a registered library name if available
        if (registeredLib != null) {
            name = registeredLib.getName();
        }

        String prefix = tldModel.getShortName();
        if (!ModelUtil.hasLength(prefix)) {
            prefix = URLFileSystem.getName(tldURLPath);
        }

        JspLibrary library = new JspLibrary(tldURLPath, uri, name, null);

        library.setPrefix(prefix);

        // override run-in-editor and show-in-palette with the values of the
        // registered library, if one exists
        if (registeredLib != null) {
            library.setRunInEditor(registeredLib.getRunInEditor());
            library.setShowInPalette(registeredLib.getShowInPalette());
        }
        return library;
    }

    /**
     * Iterates over the given collection of libraries and returns a Collection of the libraries found whose taglibURL
     * resides within the given jar file URL
     *
     * @param jarFileURL         The URL of the jar file
     * @param librariesToSearch  A Collection of libraries to consider
     * @return A list of all the libraries found
     */
    public static Collection<JspLibrary> findAllLibsInJar(URL jarFileURL,
                                                          Iterable<JspLibrary> librariesToSearch) {
        Collection<JspLibrary> libsFound = new ArrayList<JspLibrary>();
        for (JspLibrary lib : librariesToSearch) {
            URL tldURL = lib.getTaglibURL();
            if (tldURL != null) {
                URL libArchive = JspLibraryUtils.getTaglibJarFileURL(tldURL);
                if (libArchive != null && URLFileSystem.equals(libArchive, jarFileURL)) {
                    libsFound.add(lib);
                }
            }
        }
        return libsFound;
    }

    // Additional tld locations registered for libraries, keyed by location
    private static final Map<String, JspLibrary> ADDITIONAL_LOCATION_MAP =
        new HashMap<String, JspLibrary>();


    public static void registerAdditionalLocation(JspLibrary library, String tldURL) {
        registerAdditionalLocation(library, createTagLibURL(tldURL));
    }

    public static void registerAdditionalLocation(JspLibrary library, URL tldLocation) {
        // When createTagLibURL returns null for a null spec, nothing is registered.
        if (tldLocation != null) {
            ADDITIONAL_LOCATION_MAP.put(tldLocation.toExternalForm(), library);
        }
    }

    final static String TAG_LIB_SUFFIX = "Tag Libraries";
    final static String TAG_LIB_BASE = "Tag Library";

    public static Collection<JspLibrary> createNewLibraries(URL archiveURL,
                                                                JspLibraryListWrapper libList) {
        // A webAppVersion of -1 scans all three locations, and the empty lookup map forces a fresh
        // library for every tld. Unique names are enforced against libList.
        return _findLibraries(archiveURL, -1, Collections.EMPTY_MAP, false, libList, true);
    }

    /**
     * For a given web-app context (WAR), this method returns all jspLibraries
     * in the given archive URL. This includes the taglib.tld file at the root
     * of the jar, the META-INF/taglib.tld file, and all other
     * tld files within the META-INF folder of the jar.
     *
     * @param archiveURL  the URL to a JAR entry (zip:///../jarName.jar!)
     * @param webAppVersion the webApp version for which *.tld files will be
     * processed
     * @return a collection of JSPlibrary objects
     *
     */
    protected static Collection<JspLibrary> _findLibraries(URL archiveURL, int webAppVersion,
                                                               Map<String, JspLibrary> libraryLookupMap,
                                                               boolean createNew,
                                                               JspLibraryListWrapper libList,
                                                               boolean createUniqueName) {

        String archivePath = URLFileSystem.getPath(archiveURL);
        if (!JarUtil.isArchive(archivePath)) {
            return Collections.emptyList();
        }

        Collection<JspLibrary> libraries = new ArrayList<JspLibrary>();

        URL defaultJarTld;
        // Accumulate libraries with taglib.tld at the root of the jar
        defaultJarTld = URLFactory.newJarURL(archiveURL, "taglib.tld");
        if (URLFileSystem.exists(defaultJarTld)) {
            JspLibrary defaultLib =
                findOrCreateLibrary(defaultJarTld, libraryLookupMap, createNew, libList,
                                    createUniqueName);
            if (defaultLib != null) {
                libraries.add(defaultLib);
            }
        }

        // Accumulate a libraries with a tld located at "META-INF/taglib.tld"
        if (webAppVersion == -1 || webAppVersion >= 514) {
            // There is no existence check here. A missing entry yields no taglib model, so
            // findOrCreateLibrary returns null and nothing is added.
            defaultJarTld = URLFactory.newJarURL(archiveURL, "META-INF/taglib.tld");
            JspLibrary defaultLib =
                findOrCreateLibrary(defaultJarTld, libraryLookupMap, createNew, libList,
                                    createUniqueName);
            if (defaultLib != null) {
                libraries.add(defaultLib);
            }
        }

        // 2. scan the jar for additional tld resources
        if (webAppVersion == -1 || webAppVersion >= 515) {
            URL jarURL = URLFactory.newJarURL(archiveURL, "");
            JarIndex index;
            try {
                index = JarUtil.getJarIndex(jarURL);
                String[] entries = index.getEntries();
                for (int i = 0; i < entries.length; i++) {
                    String entry = entries[i];

                    // take META-INF/xxx.tld files, except META-INF/taglib.tld
                    if (entry.startsWith("META-INF/") && entry.endsWith(".tld") &&
                        !entry.equals("META-INF/taglib.tld")) {
                        URL jarTldURL = URLFactory.newJarURL(archiveURL, entry);
                        if (URLFileSystem.exists(jarTldURL)) {
                            JspLibrary newLibrary =
                                findOrCreateLibrary(jarTldURL, libraryLookupMap, createNew, libList,
                                                    createUniqueName);
                            if (newLibrary != null) {
                                Taglib libModel = JDevTaglibUtils.getTaglibModel(newLibrary);
                                // Only libraries whose tld declares a uri are kept from this scan.
                                // The synthesized "/WEB-INF/..." uri from _createLibrary does not
                                // count here.
                                if (libModel != null && ModelUtil.hasLength(libModel.getUri())) {
                                    libraries.add(newLibrary);
                                }
                            }
                        }
                    }
                }
            } catch (IOException ioExc) {
            }
        }
        return libraries;
    }

    /**
     * Creates a DerivedJspLibrary based on the given JspLibrary parameter.
     *
     * @param baseLibrary The library definition to base the derived library on.
     * @param project     The project for whom the derived library will be used.
     * @return A new library configured for the given project and containing settings from the base library.
     */
    public static DerivedJspLibrary createDerivedLibrary(JspLibrary baseLibrary, Project project) {
        DerivedJspLibrary derivedJspLib = new DerivedJspLibrary(baseLibrary);
        updateTldURL(derivedJspLib, project);
        return derivedJspLib;
    }

    /**
     * The URL is left unchanged when getTldResourcePrjURL gives null. For an archive, the same jar
     * entry is kept inside the project copy of the jar.
     */
    public static void updateTldURL(JspLibrary projectLibrary, Project project) {
        URL newLoc = getTldResourcePrjURL(projectLibrary, project);
        if (newLoc != null) {
            if (JarUtil.isArchive(newLoc.getPath())) {
                URL tldURL = projectLibrary.getTaglibURL();
                String jarEntry = JarUtil.getJarEntry(tldURL);
                newLoc = URLFactory.newJarURL(newLoc, jarEntry);
            }
            projectLibrary.setTaglibURL(newLoc);
        }
    }

    public static void updatePrjLibs(JspLibrary[] libraries, Project project) {

        ArrayList<Object> javaLibs = new ArrayList<Object>();
        for (JspLibrary library : libraries) {
            if (library != null) {
                Object[] javaLibIds = getJavaLibraryIds(library, project);
                if (javaLibIds != null) {
                    Collections.addAll(javaLibs, javaLibIds);
                }
            }
        }
        if (!javaLibs.isEmpty()) {
            JProjectUtil.addLibraries(project, javaLibs.toArray());
        }
    }

    public static void updatePrjLibs(JspLibrary library, Project project) {
        updatePrjLibs(new JspLibrary[] { library }, project);
    }

    /**
     * Returns the library's own Java library ids when it has any. Returns null when the tld is not
     * in an archive, so updatePrjLibs then adds nothing for it.
     */
    private static Object[] getJavaLibraryIds(JspLibrary library, Project project) {
        // If the tag library already refers to Java libraries, we just return them
        // without doing anything.  Else, we create a custom library containing
        // the jar

        Context context = new Context(null, project);
        Object[] libraries = library.getLibraryIds(context);
        if (libraries.length > 0) {
            return libraries;
        }

        // Create a new custom library

        // Get the URL of the tld archive (if exists)
        URL tldArchiveURL = JspLibraryUtils.getTaglibJarURL(library.getTaglibURL());
        if (tldArchiveURL != null) {
            String jlibName = library.getShortLabel() + " " + TAG_LIB_SUFFIX;

            JProjectLibraries settings = JProjectLibraries.getInstance(project);
            JProjectLibraryList libs = settings.getProjectLibraryList();
            // A null result is taken to mean a library with this name already exists, and the jar
            // is appended to its classpath instead.
            JLibrary lib = JLibraryManager.createLibrary(jlibName, libs);
            if (lib != null) {
                URLPath path = new URLPath();
                path.add(tldArchiveURL);
                lib.setClassPath(path);
            } else {
                // library already exists
                lib = libs.findLibrary(jlibName);
                if (lib != null) {
                    URLPath path = lib.getClassPath();
                    if (path != null) {
                        path.add(tldArchiveURL);
                    } else {
                        path = new URLPath(tldArchiveURL);
                    }
                    lib.setClassPath(path);
                }
            }
            // The JSP library records the Java library name, so the next call takes the early
            // return above.
            library.setLibraries(jlibName);

            return new String[] { jlibName };
        }
        return null;
    }

    /**
     * Create a JSP library for the tag files directory at the given URL.
     * @param tagFileDir the tag file directory to which the created library
     * will refer.
     * @param prj  the current project in/for which the library is created.
     * @return the created JspLibrary
     */
    public static JspLibrary createTagFileLibrary(URL tagFileDir, Project prj) {

        // 1-- create uri for taglib model
        String uri = getTagFileDirNamespace(tagFileDir, prj);

        // 2-- create name
        String name = getTagFileLibraryName(uri);

        // 3-- create library
        JspLibrary tagFileLibrary = new JspLibrary(tagFileDir, uri, name, null);

        // 4-- other properties

        // prefix: tagDir relative to the html root, using '-' as separators
        // with initial "WEB-INF/" and final "/" removed
        URL htmlRoot = J2eeSettings.getInstance(prj).getHtmlRootDirectory();
        // The prefix comes from the path relative to the html root. "WEB-INF/tags/util/" becomes
        // "tags/util" and then "tags-util".
        String relPath = URLFileSystem.toRelativeSpec(tagFileDir, htmlRoot, true);

        // strip final slash
        if (relPath.endsWith("/")) {
            relPath = relPath.substring(0, relPath.length() - 1);
        }
        // strip initial WEB-INF
        if (relPath.startsWith("WEB-INF/")) {
            relPath = relPath.substring(8);
        }
        // replace "/" with "-"
        String prefix = relPath.replace('/', '-');
        tagFileLibrary.setPrefix(prefix);

        // version is meaningless here
        tagFileLibrary.setVersion("");

        // jsp version: 2.0
        tagFileLibrary.setJspVersion("2.0");

        tagFileLibrary.setRunInEditor(true);

        return tagFileLibrary;
    }

    /**
     * Get the name to use for a generated URN:JSPTAGDIR based tag library.
     * Given a namespace of a form urn:jsptagdir:/WEB-INF/tags, this method
     * returns: 'Local Tag Files: /WEB-INF/tags'.
     * @param ns an urn:jsptagdir namespace
     * @return a name to be used for the dynamically generated library
     * (tag files directory) that uses the given namespace.
     */
    public static String getTagFileLibraryName(String ns) {
        String xmlNsPrefix = "urn:jsptagdir:";
        if (ns.startsWith(xmlNsPrefix)) {
            ns = ns.substring(xmlNsPrefix.length());
        }
        return "Local Tag Files: " + ns;
    }

    /**
     * Get the namespace URI for a tag file. For details on the construction of
     * this namespace, see the description of {@code getTagFileDirNamespace }.
     * @param tagFileURL the URL of a tag file
     * @param project  the current project
     * @return the namespace for the tag file whose URL is given
     */
    public static String getTagFileNamespace(URL tagFileURL, Project project) {
        URL tagFileDirURL = URLFileSystem.getParent(tagFileURL);
        return getTagFileDirNamespace(tagFileDirURL, project);
    }

    /**
     * Get the namespace URI for a tag file directory URL.
     * The returned namespace follows the urn:jsptagdir schema
     * defined in the JSP 2.0 specification.
     * <br/>If present, namespaces have the following (general) form:<br/>
     * urn:jsptagdir:tagDirRelativeToHtmlRoot
     * <br/>For example, if the tag files directory is '/WEB-INF/tags':
     * the namespace will be: urn:jsptagdir:/WEB-INF/tags.
     * <br/>A special case occurs
     * when the tag file directory is the html root itself. In that case, there is
     * no namespace corresponding to that case, so we invent one:
     * /WEB-INF/tags/.
     *
     * @param tagFileDirURL a tag file directory
     * @param project  the current project
     * @return the namespace associated with the directory
     */
    public static String getTagFileDirNamespace(URL tagFileDirURL, Project project) {

        String uri =
            URLFileSystem.toRelativeSpec(tagFileDirURL,
                                         J2eeSettings.getInstance(project).getHtmlRootDirectory());
        // This case returns "/WEB-INF/tags/" without the "urn:jsptagdir:" prefix.
        if (!ModelUtil.hasLength(uri)) {
            // this can happen only if tag files directory is at the root of Html folder.
            // we define such cases to correspond to a namespace like:
            // /WEB-INF/tags/
            return "/WEB-INF/tags/";
        }
        // Only paths under WEB-INF/tags/ get a leading slash. Other relative paths go into the URN
        // as they are.
        if (uri.startsWith("WEB-INF/tags/")) {
            uri = "/" + uri;
        }

        if (URN_TAGDIR_WITH_TRAILING_SLASH) {
            // remove the trailing slash if there is one.
            if (uri.length() > 1 && uri.endsWith("/")) {
                uri = uri.substring(0, uri.length() - 1);
            }
        }

        return "urn:jsptagdir:" + uri;
    }

    /**
     * Get the Xml model for a tag file
     *
     * @param tldURL tld URL database described by taglib model.
     * @param path   path to tag file (relative to root of jar identified
     *               by tldURL
     * @param context the regular model context
     * @return the tag file model
     * @throws GrammarException if the xml model can't be created
     *
     */
    public static XmlModel getTagFileXmlModel(URL tldURL, String path,
                                              Context context) throws GrammarException {
        URL tagFileDefLocation = null;
        try {
            tagFileDefLocation = TaglibUtils.resolveTagFileLocation(tldURL, path);
        } catch (IllegalArgumentException exc) {
            throw new GrammarException("Problem resolving tag file location", exc);
        }
        if (!URLFileSystem.exists(tagFileDefLocation)) {
            throw new GrammarException("Tag file at path " + path + " in " + tldURL +
                                       " does not exist");

        }
        XMLSourceNode tagFileModelNode;
        try {
            Node tagFileNode = NodeFactory.findOrCreate(tagFileDefLocation);
            if (tagFileNode instanceof XMLSourceNode) {
                tagFileModelNode = (XMLSourceNode)tagFileNode;
            } else {
                // This is thrown only to be caught just below and wrapped like any other node
                // creation failure.
                throw new InstantiationException("Created node is not XML source node");
            }
        } catch (Exception exc) {
            throw new GrammarException("Problem creating node from tag file.", exc);
        }
        return IdeHelper.getXmlContext(tagFileModelNode, context).getModel();
    }


    /**
     * Get the list of tech scopes associated with the given library.
     * The technology scope of the library is split with the ';' separator
     * and each value is trimmed and put in the list as provided; values are
     * not checked for being legal technology scopes.
     *
     * @param lib jsp library model holding definiton of library
     * @return the List of tech scopes, or an empty list if the library has none
     */
    public static List getTechScopes(JspLibrary lib) {
        String techScopes = lib.getTechnologyScope();
        if (techScopes != null && techScopes.length() > 0) {
            // StringTokenizer skips empty tokens, so "a; b;;c" gives ["a", "b", "c"].
            StringTokenizer tkn = new StringTokenizer(techScopes, ";");
            List techScopesList = new ArrayList();
            while (tkn.hasMoreTokens()) {
                String techScope = tkn.nextToken().trim();
                techScopesList.add(techScope);
            }
            return techScopesList;
        } else {
            // The empty list returned here is the shared immutable one.
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Convenience method that returns the minimum web application version against which
     * the given library can be used. Will use the JSP version to determine
     * this value.
     *
     * @see #getMinWebAppVersion(String)
     * @param library  the input library
     * @return the minimum web application version for the given library
     */
    public static int getMinWebAppVersion(JspLibrary library) {
        return getMinWebAppVersion(library.getJspVersion());
    }

    /**
     * Get the minimum web application version for which a library using
     * the given JSP version can be used.
     *
     * @param jspVer the JSP version
     * @return the minimum web application version, or -1 if it can't be determined.
     */
    public static int getMinWebAppVersion(String jspVer) {
        // A missing JSP version is treated as 1.0. Unknown strings give -1, which
        // isCompatible(String, int) then accepts for any web-app version.
        if (!ModelUtil.hasLength(jspVer)) {
            // no version, so it's 1.0
            return 514;
        }
        if ("1.0".equals(jspVer)) {
            // 1.0
            return 514;
        } else if ("1.1".equals(jspVer)) {
            // 1.1
            return 514;
        } else if ("1.2".equals(jspVer)) {
            // 1.2
            return 515;
        } else if ("2.0".equals(jspVer)) {
            // 2.0
            return 516;
        } else if ("2.1".equals(jspVer)) {
            // 2.1
            return 517;
        }
        return -1;
    }

    /**
     * Get whether a given taglib model (ie tld model) is compatible
     * with the given project version. The check on project version
     * is only performed if the given project is not null.
     *
     * The compatibility of the given tld with the project is resolved
     * on the basis of the (min) web application version required to use
     * libraries having the JSP version of the given tld model.
     *
     * @param tldModel the tld model to check for compatibility
     * @param project  the project with which to check compatibility
     * @return true if the given tld model is consistent with the project
     * version.
     */
    public static boolean isCompatible(Taglib tldModel, Project project) {
        // A null project gives -1, and every tld is then compatible.
        int webAppVersion = project == null ? -1 :
                            WebAppUtils.getWebAppVersion(project);
        return isCompatible(tldModel, webAppVersion);
    }

    /**
     * Get whether a given taglib model (ie tld model) is compatible
     * with the given web-app version.
     *
     * @see #isCompatible(String,int)
     * @param tldModel   the tld model to check
     * @param webAppVersion  the web-app version to check tld against
     * @return true if tldModel is compatible with webAppVersion, otherwise false
     */
    public static boolean isCompatible(Taglib tldModel, int webAppVersion) {
        // look for the jsp version first...then the version, defaulting to 1.1.
        String jspVersion = tldModel.getJspVersion();
        // Fallback order: the jsp version, then the tld's version, then "1.1".
        if (!ModelUtil.hasLength(jspVersion)) {
            jspVersion = tldModel.getVersion();
        }
        if (!ModelUtil.hasLength(jspVersion)) {
            jspVersion = "1.1";
        }

        return isCompatible(jspVersion, webAppVersion);
    }

    /**
     * Get whether a given library is compatible with the given web-app
     * version.
     *
     * @see #isCompatible(JspLibrary,int,boolean)
     *
     * @param library   the tld model to check
     * @param webAppVersion  the web-app version to check tld against
     *
     * @return true if library is compatible with webAppVersion, otherwise false
     */
    public static boolean isCompatible(JspLibrary library, int webAppVersion) {
        return isCompatible(library, webAppVersion, false);
    }

    /**
     * Get whether a given library is compatible with the given web-app
     * version. If checkUpperCompatibility, we check that the webAppVersion
     * is not higher than the (optionnal) maximumJspVersion supported by the
     * tag library.
     *
     * @param library   the tld model to check
     * @param webAppVersion  the web-app version to check tld against
     * @param checkUpperCompatibility whether we check for upper
     * compatibility as well, ie that the webAppVersion is not too high.
     *
     * @return true if library is compatible with webAppVersion, otherwise false
     */
    public static boolean isCompatible(JspLibrary library, int webAppVersion,
                                       boolean checkUpperCompatibility) {
        String jspVersion = library.getJspVersion();
        if (isCompatible(jspVersion, webAppVersion)) {
            if (checkUpperCompatibility) {
                String maxVersion = library.getMaxJspVersion();
                // The upper bound is checked only when a max JSP version is present and maps to a
                // known value.
                if (maxVersion != null) {
                    int maxWebAppVersion = getMinWebAppVersion(maxVersion);
                    if (maxWebAppVersion != -1) {
                        return webAppVersion <= maxWebAppVersion;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Check that the specified version of the jsp specification is
     * compatible with the specified version of the web-app specification,
     * ie ensure that the minimum web-app version supported by thie jsp version
     * can be used with version webAppVersion of a web-app.
     *
     * @param jspVersion the version of jsp
     * @param webAppVersion the version of a web-app
     * @return true if jsp version can be used within the given web-app spec.
     */
    public static boolean isCompatible(String jspVersion, int webAppVersion) {
        // With an unknown web-app version, any JSP version passes.
        if (webAppVersion == -1) {
            // unknown web-app version, so lower
            // version is irrelevant.
            return true;
        }
        int minWebAppVersion = getMinWebAppVersion(jspVersion);
        return webAppVersion >= minWebAppVersion;
    }

    /**
     * Check that the given libraries can be used together and with the project to
     * which webAppVersion refer. This checks that none of the libraries are duplicates
     * using either their namespace or name, and checks that each library is compatible
     * with the webAppVersion parameter.
     *
     * @param libraries   the collection of libraries to check
     * @param webAppVersion the web app version to check
     * @param librariesToSearch the libraries searched for other libraries in the same jars
     * @return true if all libraries are install compatible, otherwise false
     */
    public static boolean isLibraryListValid(JspLibrary[] libraries, int webAppVersion,
                                             Collection<JspLibrary> librariesToSearch) {
        // check compatibility with web application version
        for (int i = 0; i < libraries.length; i++) {
            // Null entries are skipped here and in the expansion below.
            if (libraries[i] != null && !isCompatible(libraries[i], webAppVersion, true)) {
                return false;
            }
        }

        // Inflate all the libraries found in jars
        HashSet<JspLibrary> expandedLibraries = new HashSet<JspLibrary>();
        Collection<String> searchedJarURLs = new HashSet<String>();
        for (int i = 0; i < libraries.length; i++) {
            if (libraries[i] != null) {
                URL jarURL = JspLibraryUtils.getTaglibJarFileURL(libraries[i].getTaglibURL());

                // For libs not located in a jar, or with nothing to search, keep them in the list
                if (jarURL == null || librariesToSearch.isEmpty()) {
                    expandedLibraries.add(libraries[i]);
                } else { // Otherwise expand the jar URL and store its contents
                    if (searchedJarURLs.add(jarURL.toExternalForm())) {
                        expandedLibraries.addAll(findAllLibsInJar(jarURL, librariesToSearch));
                    }
                }
            }
        }

        // Verify that all libraries have unique names and namespaces
        HashSet names = new HashSet();
        HashSet uris = new HashSet();
        for (JspLibrary lib : expandedLibraries) {
            // Any repeated name or uri across the expanded set makes the list invalid. Equal
            // libraries were already merged by the HashSet.
            if (names.contains(lib.getName()) || uris.contains(lib.getURI())) {
                return false;
            }
            names.add(lib.getName());
            uris.add(lib.getURI());
        }
        return true;
    }

    /**
     * Identifies all versions of a library given the library name, which are
     * compatible with the specific webapp version.
     * @param libraryName    The library name to find versions for.
     * @param webAppVersion  the minimum version of the web application this library must be compatible with
     *
     * @return list of libraries sharing the same name, and are compatible
     */
    public static Collection<JspLibrary> getApplicableVersions(String libraryName, int webAppVersion) {
        Collection<JspLibrary> allLibs = JspLibraryManager.getInstance().getLibraries(libraryName);
        Collection<JspLibrary> applicable = new ArrayList<JspLibrary>();
        for (JspLibrary lib : allLibs) {
            // A library whose JSP version is unknown has a minimum of -1 and is always included.
            if (webAppVersion >= getMinWebAppVersion(lib)) {
                applicable.add(lib);
            }
        }
        return applicable;
    }

    /**
     * List the libraries that the given library depends on, that are not included in
     * prjLibs.
     *
     * @param library the library to query
     * @param prjLibs already referenced libraries
     * @param webAppVersion the minimum version of the <code>web-app</code> element
     * @return an array of libraries
     */

    public static JspLibrary[] getAllMissingDependencies(JspLibrary library,
                                                         Collection<JspLibrary> prjLibs,
                                                         int webAppVersion) {
        return getAllMissingDependencies(new JspLibrary[] { library }, prjLibs, webAppVersion);
    }

    /**
     * List the libraries that the given libraries depends on directly or indirectly, that are not
     * included in prjLibs.
     *
     * @param libraries the libraries to query
     * @param prjLibs already referenced libraries
     * @param webAppVersion the minimum version of the <code>web-app</code> element
     * @return an array of libraries
     */

    public static JspLibrary[] getAllMissingDependencies(JspLibrary[] libraries,
                                                         Collection<JspLibrary> prjLibs,
                                                         int webAppVersion) {
        Set<JspLibrary> librariesToCheck = new HashSet<JspLibrary>(libraries.length);
        Set<JspLibrary> checkedLibraries = new HashSet<JspLibrary>();
        for (int i = 0; i < libraries.length; i++) {
            if (libraries[i] != null) {
                librariesToCheck.add(libraries[i]);
            }
        }
        // Worklist walk: take any library, mark it checked, and queue its missing dependencies
        // that are not yet checked. Cycles end because checked libraries are never queued again.
        while (!librariesToCheck.isEmpty()) {
            JspLibrary libraryToCheck = librariesToCheck.iterator().next();
            checkedLibraries.add(libraryToCheck);
            librariesToCheck.remove(libraryToCheck);
            JspLibrary[] currentDependencies =
                getMissingDependencies(libraryToCheck, prjLibs, webAppVersion);
            for (int i = 0; i < currentDependencies.length; i++) {
                if (!checkedLibraries.contains(currentDependencies[i])) {
                    librariesToCheck.add(currentDependencies[i]);
                }
            }
        }

        // the given libraries themselves are not dependencies
        for (int i = 0; i < libraries.length; i++) {
            if (libraries[i] != null) {
                checkedLibraries.remove(libraries[i]);
            }
        }
        return checkedLibraries.toArray(new JspLibrary[checkedLibraries.size()]);
    }

    /**
     * List the libraries that the given library depends on, that are not included in
     * availableLibs.
     *
     * @param library the library to query
     * @param availableLibs already referenced libraries
     * @param webAppVersion the minimum version of the <code>web-app</code> element
     * @return an array of missing libraries
     */
    private static JspLibrary[] getMissingDependencies(JspLibrary library,
                                                       Collection<JspLibrary> availableLibs,
                                                       int webAppVersion) {
        Collection<JspLibrary> dependencies = new ArrayList<JspLibrary>();

        String libraryName = "";

        String jspLibraryList = library.getJspLibraries();
        if (ModelUtil.hasLength(jspLibraryList)) {
            StringTokenizer tkn = new StringTokenizer(jspLibraryList, ";");
            while (tkn.hasMoreTokens()) {
                libraryName = tkn.nextToken();
                JspLibrary jspLibrary = null;
                // a reference may have the form <name>,<version>
                int versionIndex = libraryName.indexOf(',');
                if (versionIndex != -1) {
                    String libVersion =
                        libraryName.substring(versionIndex + 1, libraryName.length());
                    libraryName = libraryName.substring(0, versionIndex);
                    jspLibrary = findLibrary(libraryName, libVersion, availableLibs);
                } else {
                    jspLibrary = findLibrary(libraryName, availableLibs, webAppVersion);
                }
                // Dependencies already in availableLibs are not reported.
                if (jspLibrary != null && !availableLibs.contains(jspLibrary)) {
                    dependencies.add(jspLibrary);
                }
            }
        }
        return dependencies.toArray(new JspLibrary[dependencies.size()]);
    }

    /**
     * Find a library using the given library name in the given collection of
     * libraries. If no matching library exists, will search the library manager
     * for any library with the given library name and the webAppVersion.
     *
     * @param libraryName    The library name to search for
     * @param availableLibs  A collection of libraries to search first
     * @param webAppVersion Web Application Version
     * @return The matching library, or null if no match could be found
     */
    public static JspLibrary findLibrary(String libraryName, Collection<JspLibrary> availableLibs,
                                         int webAppVersion) {
        // Local libraries match on name alone, without a compatibility check.
        if (!availableLibs.isEmpty()) {
            for (JspLibrary prjLib : availableLibs) {
                if (prjLib.getName().equals(libraryName)) {
                    return prjLib;
                }
            }
        }
        return findLibrary(libraryName, webAppVersion);
    }

    /**
     * Find a library using the given library name, version, and library collection.
     * If no matching library exists, will search the library manager
     * for any library with the given library name and version.
     *
     * @param libraryName    The library name to search for
     * @param libVersion     The library version
     * @param availableLibs  A collection of libraries to search first
     * @return The matching library, or null if no match could be found
     */
    public static JspLibrary findLibrary(String libraryName, String libVersion,
                                         Collection<JspLibrary> availableLibs) {
        if (!availableLibs.isEmpty()) {
            for (JspLibrary prjLib : availableLibs) {
                // Both name and version must be equal, and a null version on a local library is
                // not handled.
                if (prjLib.getName().equals(libraryName) && prjLib.getVersion().equals(libVersion)) {
                    return prjLib;
                }
            }
        }
        return findLibrary(libraryName, libVersion);
    }


    /**
     * Find a library using the given library name and version string in the library manager
     *
     * @param libraryName    The library name to search for
     * @param libVersion     The version string to match
     * @return The matching library, or null if no match could be found
     */

    public static JspLibrary findLibrary(String libraryName, String libVersion) {
        return JspLibraryManager.getInstance().getLibrary(libraryName, libVersion);
    }


    /**
     * Find a library using the given library name in the library manager
     *
     * @param libraryName   The library name to search for
     * @param webAppVersion Web Application Version
     * @return The matching library, or null if no match could be found
     */
    public static JspLibrary findLibrary(String libraryName, int webAppVersion) {
        Collection<JspLibrary> libs = JspLibraryManager.getInstance().getLibraries(libraryName);
        JspLibrary foundLibrary = null;
        for (JspLibrary lib : libs) {
            // Among compatible libraries, the one whose version string sorts highest by
            // String.compareTo wins.
            if (isCompatible(lib, webAppVersion, true)
            // if multiples matching, select the highest
                &&
                (foundLibrary == null || (foundLibrary != null &&
                                          lib.getVersion().compareTo(foundLibrary.getVersion()) >
                                          0)
                )) {
                foundLibrary = lib;
            }
        }
        return foundLibrary;
    }

    /**
     * Find a library using the given library uri in the library manager.
     *
     * @param uri   The library uri to search for
     * @param webAppVersion minimum web app version required
     * @return The matching library, or null if no match could be found
     */
    public static JspLibrary findLibraryFromURI(String uri, int webAppVersion) {
        Collection<JspLibrary> libs = JspLibraryManager.getInstance().getLibrariesFromURI(uri);
        for (JspLibrary lib : libs) {
            // Returns the first compatible library in the manager's order.
            if (isCompatible(lib, webAppVersion, true)) {
                return lib;
            }
        }
        return null;
    }

    /**
     * Get the general classpath associated with the given library.
     * This is gathered from the tld file as well as other URLs based
     * on contextual context and project.
     *
     * @param lib the JspLibrary to load
     * @param jpr the Project for which the classes are needed, certain information ( like output directory ) to be included in the output.
     * @return the classpath list (URLs)
     */
    public static Collection<URL> getLibraryUrls(JspLibrary lib, Project jpr) {
        Context context = new Context(null, jpr);
        Collection<URL> libURLs = new LinkedList<URL>();
        HashSet<String> urlStrings = new HashSet<String>();
        for (URL url : JspLibraryUtils.getLibraryUrls(lib, jpr)) {
            // Duplicates are detected by external form, and the LinkedList keeps first-seen order.
            if (urlStrings.add(url.toExternalForm())) {
                libURLs.add(url);
            }

        }

        Object[] javaLibs = lib.getLibraryIds(context);
        // Project library classpaths and the output directory are added only when the JSP library
        // names no Java libraries.
        if (javaLibs.length == 0 && jpr != null) {

            JLibrary[] prjLibs = JProjectLibraries.getInstance(jpr).getLibraries();
            for (JLibrary library : prjLibs) {
                URLPath classPath = library.getClassPath();
                if (classPath != null) {
                    URL[] entries = classPath.getEntries();
                    for (URL libUrl : entries) {
                        if (urlStrings.add(libUrl.toExternalForm())) {
                            libURLs.add(libUrl);
                        }
                    }
                }
            }

            libURLs.add(JavaProject.getInstance(jpr).getOutputDirectory());

        }
        //Add Additional classes from registered Jsp library URL classes providers:
        Set<URL> urls = new LinkedHashSet(libURLs);
        Collection<JspLibraryURLClassesProvider> urlProviders =
            JspLibraryManager.getInstance().getJspLibraryURLClassesProviders();
        for (JspLibraryURLClassesProvider urlProvider : urlProviders) {
            urls.addAll(urlProvider.getAdditionalClasses(lib, context, libURLs));
        }

        return urls;
    }


    /**
     * All needed jsp runtime classes ( Uses internal java lib "JSP Runtime" ).
     *
     *
     * @return the classpath list (URLs)
     */
    public static Collection<URL> getJspRuntimeClasses() {
        Collection<URL> urls = new LinkedList<URL>();
        HashSet<String> urlStrings = new HashSet<String>();
        JLibrary jspRtLib = JLibraryManager.findLibrary("JSP Runtime");
        if (jspRtLib != null) {
            URLPath classPath = jspRtLib.getClassPath();
            if (classPath != null) {
                URL[] entries = classPath.getEntries();
                for (URL libUrl : entries) {
                    if (urlStrings.add(libUrl.toExternalForm())) {
                        urls.add(libUrl);
                    }
                }
            }
        }

        return urls;
    }

    public static ClassLoader getLibraryClassLoader(JspLibrary lib, Project jpr, boolean addJSF) {
        Collection<URL> urls = new LinkedList<URL>();
        HashSet<String> urlStrings = new HashSet<String>();
        // Classpath order: the library's URLs, then its dependencies' URLs, then project library
        // entries, each URL added once.
        Collection<URL> libURLs = getLibraryUrls(lib, jpr);
        for (URL libURL : libURLs) {
            if (urlStrings.add(libURL.toExternalForm())) {
                urls.add(libURL);
            }
        }
        int webAppVersion = WebAppUtils.getWebAppVersion(jpr);
        JspLibrary[] dependencies =
            TldUtils.getAllMissingDependencies(lib, Collections.EMPTY_LIST, webAppVersion);
        for (JspLibrary dependentLib : dependencies) {
            Collection<URL> dependencyURLs = getLibraryUrls(dependentLib, jpr);
            for (URL libURL : dependencyURLs) {
                if (urlStrings.add(libURL.toExternalForm())) {
                    urls.add(libURL);
                }
            }
        }

        if (jpr != null) {
            JLibrary[] prjLibs = JProjectLibraries.getInstance(jpr).getLibraries();
            for (JLibrary jLib : prjLibs) {
                URLPath classPath = jLib.getClassPath();
                if (classPath != null) {
                    URL[] entries = classPath.getEntries();
                    for (URL libUrl : entries) {
                        if (urlStrings.add(libUrl.toExternalForm())) {
                            urls.add(libUrl);
                        }
                    }
                }
            }
        }
        URL[] urlArray = urls.toArray(new URL[urls.size()]);
        BaseClassLocator[] locators = new BaseClassLocator[urlArray.length];
        for (int i = 0; i < locators.length; i++) {
            locators[i] =
                    ClassLocatorFactory.getInstance().getClassLocator(urlArray[i]);
        }
        ArrayClassLocator classLocator = new ArrayClassLocator(locators);
        return new JRLClassLoader(null, classLocator);
    }


    public static List<PropertyChange> syncPropeties(JspLibrary newLibrary,
                                                             JspLibrary originalLib) {
        return TldUtils.syncPropeties(newLibrary, originalLib, false);
    }

    public static List<PropertyChange> syncPropeties(JspLibrary newLibrary, JspLibrary originalLib,
                                                             boolean storeOnly) {
        // With storeOnly, nothing is compared and the change list is empty.
        if (storeOnly) {
            originalLib.setAvailableProperties(newLibrary);
            return Collections.emptyList();
        }
        // Every differing property is recorded as (newLibrary value, originalLib value) and then
        // reset to the original's value, so originalLib always wins.
        List<PropertyChange> changes = new ArrayList<PropertyChange>();
        if (ModelUtil.areDifferent(newLibrary.getPrefix(), originalLib.getPrefix())) {
            changes.add(new PropertyChange("prefix", newLibrary.getPrefix(),
                                           originalLib.getPrefix()));
            newLibrary.setPrefix(originalLib.getPrefix());
        }
        if (ModelUtil.areDifferent(newLibrary.getLibraries(), originalLib.getLibraries())) {
            changes.add(new PropertyChange("libraries", newLibrary.getLibraries(),
                                           originalLib.getLibraries()));
            newLibrary.setLibraries(originalLib.getLibraries());
        }
        // This is read before any setter runs. A run-in-editor change always resets the customized
        // tag names too.
        String[] customized = originalLib.getCustomizedRunInEditorTagNames();
        if (newLibrary.getRunInEditor() != originalLib.getRunInEditor()) {
            changes.add(new PropertyChange("runInEditor", Boolean.valueOf(newLibrary.getRunInEditor()),
                                           Boolean.valueOf(originalLib.getRunInEditor())));
            newLibrary.setRunInEditor(originalLib.getRunInEditor());
            changes.add(new PropertyChange("customizedRunInEditorTags",
                                           newLibrary.getCustomizedRunInEditorTagNames(),
                                           customized));
            newLibrary.setCustomizedRunInEditorTagNames(customized);
        } else if (!Arrays.equals(newLibrary.getCustomizedRunInEditorTagNames(), customized)) {
            changes.add(new PropertyChange("customizedRunInEditorTags",
                                           newLibrary.getCustomizedRunInEditorTagNames(),
                                           customized));
            newLibrary.setCustomizedRunInEditorTagNames(customized);
        }
        if (newLibrary.getShowInPalette() != originalLib.getShowInPalette()) {
            changes.add(new PropertyChange("showInPalette", Boolean.valueOf(newLibrary.getShowInPalette()),
                                           Boolean.valueOf(originalLib.getShowInPalette())));
            newLibrary.setShowInPalette(originalLib.getShowInPalette());
        }

        return changes;
    }


    /**
     * Identifies if in fact the library was installed to the ide user settings.
     * The search is implemented from the ide library manager instance.
     *
     * Caveat -> check is not able to find 'orphan' instances of a library, it works if
     * that library is registered in the library manager.
     *
     * @param library The library to find
     * @return true if the library exists in the library manager.
     */
    public static boolean isGloballyDefined(JspLibrary library) {
        if (JspLibraryManager.getInstance().containsLibrary(library)) {
            return true;
        }
        if (library instanceof DerivedJspLibrary) {
            DerivedJspLibrary derived = (DerivedJspLibrary)library;
            // The base library is consulted only when the wrapper reports that it is derived.
            if (derived.isDerived()) {
                JspLibrary baseLib = derived.getBaseLibrary();
                if (JspLibraryManager.getInstance().containsLibrary(baseLib)) {
                    return true;
                }
            }
        }
        return false;
    }


    /*
     * Loads a Java library named after the JSP library into the given list,
     * holding the classes archive (if any) and the tld archive.
     */
    public static JLibrary getJavaLibrary(String jspLibraryName, URL tldURL, String classesURL,
                                          AddinLibraryList list) {
        // The Java library is named "<name> Tag Libraries", the same as in getJavaLibraryIds.
        jspLibraryName += " " + TAG_LIB_SUFFIX;
        URL tldArchiveURL = JspLibraryUtils.getTaglibJarURL(tldURL);
        classesURL = TldUtils.convertMacros(classesURL);
        URL classes = URLFactory.newURL(classesURL);
        // The classes archive is addressed as a jar root. Without it, only the tld archive goes on
        // the classpath.
        if (classes != null) {
            classes = URLFactory.newJarURL(classes, "");
        }

        URLPath archivesPath =
            classes == null ? null : new URLPath(new URL[] { classes, tldArchiveURL });


        URLPath clsPath = new URLPath();

        if (archivesPath == null) {
            clsPath.add(tldArchiveURL);
        } else {
            clsPath.add(archivesPath);
        }

        return list.loadLibrary(jspLibraryName, clsPath, null, null, Boolean.TRUE);
    }


    public static URL getJspLibraryURL(URL tldLocation) {

        // Nonexistent locations give null, and a tld inside a jar gives the jar file's URL.
        if (tldLocation == null || !URLFileSystem.exists(tldLocation)) {
            return null;
        }


        URL jarLocation = JspLibraryUtils.getTaglibJarFileURL(tldLocation);
        if (jarLocation != null) {
            return jarLocation;
        }
        return tldLocation;

    }
}
