package oracle.jdeveloper.jsp.libraries;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.log.LogManager;
import oracle.ide.model.Project;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.LibraryList;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibArb;
import oracle.jdevimpl.webapp.jsp.libraries.model.DerivedJspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.model.ProjectTagLibraries;

// Helper class for JSP Tag Library consumers
public class JspLibraryUtils
{
    /**
     * Gets the {@code URL} paths for the libraries in the library extension of
     * the supplied file.
     * @param lib the tag library from which library extension files
     *            will be resolved.
     * @param project the project to which the library extension is relevant.
     * @return the {@code Collection} of library extension files as {@code URL}s.
     */
    public static Collection<URL> getLibraryUrls(JspLibrary lib,
                                                 Project project)
    {
        // URLs are deduplicated by their external form, and the list keeps the order they were
        // first seen, so classpath entries always come before the TLD archive.
        Collection<URL> urls = new LinkedList<URL>();
        HashSet<String> urlStrings = new HashSet<String>();
        // The project may be null. In that case only the library manager is searched.
        Context context = new Context(null, project);
        Object[] javaLibs = lib.getLibraryIds(context);
        if (javaLibs.length > 0)
        {
            // A project library takes precedence over a library manager entry with the same id.
            LibraryList libList =
                project != null ?
                    JProjectLibraries.getInstance(project).
                        getProjectLibraryList() : null;
            for (Object javaLibID : javaLibs)
            {
                JLibrary jLib = null;
                // Prefer project libraries, then fall back to the
                // library manager.
                if (libList != null)
                {
                    jLib = libList.findLibrary(javaLibID);
                }
                if (jLib == null)
                {
                    jLib = JLibraryManager.findLibrary(javaLibID);
                }
                if (jLib != null)
                {
                    URLPath classPath = jLib.getClassPath();
                    if (classPath != null)
                    {
                        for (URL libUrl : classPath.asList())
                        {
                            // The same jar can be listed by several libraries. Only its first
                            // occurrence is kept.
                            if (urlStrings.add(libUrl.toExternalForm()))
                            {
                                urls.add(libUrl);
                            }
                        }
                    }
                }
            }
        }
        // The TLD archive is added only when the taglib URL contains a "!". A TLD in a plain
        // directory contributes nothing.
        if (lib.getTaglibURL() != null)
        {
            // add the archive containing the TLD
            URL tldArchiveURL = getTaglibJarURL(lib.getTaglibURL());
            if (tldArchiveURL != null)
            {
                if (urlStrings.add(tldArchiveURL.toExternalForm()))
                {
                    urls.add(tldArchiveURL);
                }
            }
        }
        return urls;
    }

    /**
     * Removes any deployed JARs from the given URL path.
     * @param urlPath the URL path from which a deployed JAR is to be removed
     * if that deployed JAR exists in that URL path.
     * @param project the Project to getDeployedJarFile
     * @return the resulting URL path that contains no deployed JAR.
     */
    public static URLPath removeDeployedJars(URLPath urlPath, Project project)
    {
        URL[] deployedJarFiles = getDeployedJarFiles(project);
        // The path is copied first, so the caller's URLPath is never changed, even when nothing is
        // removed.
        URLPath filteredUrlPath = (URLPath) urlPath.copyTo(null);
        if (deployedJarFiles.length == 0)
        {
            return filteredUrlPath;
        }
        for (int i = 0; i < deployedJarFiles.length; i++)
        {
            // Deployed jars come back as plain file URLs. They are rewritten to the jar root form,
            // e.g. "file:/p/t.jar" becomes "jar:file:/p/t.jar!/", so they can match classpath
            // entries. The array is built fresh per call, so it is safe to overwrite here.
            deployedJarFiles[i] = URLFactory.newJarURL(deployedJarFiles[i], "");
        }
        filteredUrlPath.remove(deployedJarFiles);
        return filteredUrlPath;
    }

    /**
     * Gets the package and deployed JAR files for a project.
     * @param project the Project to check for Derived libraries
     * @return {@code URL[]} of the package JAR files
     */
    public static URL[] getDeployedJarFiles(Project project)
    {
        List<URL> deployedJars = new ArrayList<URL>();
        List<JspLibrary> packagedLibs = getPackagedLibraries(project);
        for (JspLibrary packagedLib : packagedLibs)
        {
            // Only derived libraries count. The URL collected is the base library's archive, and
            // only when the derived library's own archive exists on disk. If nothing qualifies, an
            // empty array is returned, never null.
            if (packagedLib instanceof DerivedJspLibrary)
            {
                JspLibrary baseJspLibrary =
                    ((DerivedJspLibrary) packagedLib).getBaseLibrary();
                if (baseJspLibrary != null)
                {
                    URL tldArchiveURL =
                        getTaglibJarFileURL(baseJspLibrary.getTaglibURL());
                    if (tldArchiveURL != null)
                    {
                        // Only count the base jar when the deployed jar exists
                        URL deployedTldJar =
                            getTaglibJarFileURL(packagedLib.getTaglibURL());
                        if (deployedTldJar != null &&
                            URLFileSystem.exists(deployedTldJar))
                        {
                            deployedJars.add(tldArchiveURL);
                        }
                    }
                }
            }
        }
        URL[] deployedJarsArray = new URL[deployedJars.size()];
        deployedJars.toArray(deployedJarsArray);
        return deployedJarsArray;
    }

    /**
     * Gets the packaged library paths for a project.
     * @param project the project to check for packaged library
     * @return {@code List<String>} packaged library path list
     */
    public static List<String> getPackagedLibrariesJarPaths(Project project)
    {
        List<URL> jarURLs = getPackagedLibrariesJarURLs(project);
        List<String> jarURLPaths = new ArrayList<String>();
        for (URL jarURL : jarURLs)
        {
            jarURLPaths.add(URLFileSystem.getPlatformPathName(jarURL));
        }
        return jarURLPaths;
    }

    /**
     * Gets the packaged library URLs for a project.
     * @param project the project to check for packaged libraries
     * @return {@code List<URL>} packaged library urls list
     */
    public static List<URL> getPackagedLibrariesJarURLs(Project project)
    {
        List<URL> packagedLibURLs = getPackagedLibrariesURLs(project);
        Collection<URL> jarURLs = new LinkedList<URL>();
        HashSet<String> urlStrings = new HashSet<String>();
        for (URL packagedLibURL : packagedLibURLs)
        {
            // Several TLDs in one jar resolve to the same archive URL. Deduplicating by external
            // form yields one entry per jar, in first-seen order.
            URL jarURL = JarUtil.getJarFileURL(packagedLibURL);
            if (urlStrings.add(jarURL.toExternalForm()))
            {
                jarURLs.add(jarURL);
            }
        }
        return new ArrayList<URL>(jarURLs);
    }

    /**
     * Gets the packaged library URLs for a project.
     * @param project the project to check for packaged libraries
     * @return {@code List<URL>} packaged library urls list
     */
    public static List<URL> getPackagedLibrariesURLs(Project project)
    {
        List<JspLibrary> packagedLibs = getPackagedLibraries(project);
        List<URL> packagedLibURLs = new ArrayList<URL>();
        for (JspLibrary packagedLib : packagedLibs)
        {
            // Each URL here is a jar: URL, because getPackagedLibraries keeps only those.
            packagedLibURLs.add(packagedLib.getTaglibURL());
        }
        return packagedLibURLs;
    }

    /**
     * Filters the project's JspLibraries returning packaged libraries
     * @param project the project to check for packaged libraries
     * @return {@code List<JspLibrary>} packaged libraries list
     */
    public static List<JspLibrary> getPackagedLibraries(Project project)
    {
        List<JspLibrary> prjTagLibs = getTagLibraries(project);
        List<JspLibrary> prjTldLibs = new ArrayList<JspLibrary>();
        for (JspLibrary prjTagLib : prjTagLibs)
        {
            // A library counts as "packaged" when its TLD lives inside an archive.
            if (JarUtil.isJarURL(prjTagLib.getTaglibURL()))
            {
                prjTldLibs.add(prjTagLib);
            }
        }
        return prjTldLibs;

    }

    /**
     * Filters the project's JspLibraries returning non-directory TLDs
     * @param project the project to check for non-directory TLDs
     * @return {@code List<JspLibrary>} TLD libraries list
     */
    public static List<JspLibrary> getTldLibraries(Project project)
    {
        List<JspLibrary> prjTagLibs = getTagLibraries(project);
        List<JspLibrary> prjTldLibs = new ArrayList<JspLibrary>();
        for (JspLibrary prjTagLib : prjTagLibs)
        {
            // Only directory locations are excluded, so loose .tld files and TLDs inside archives
            // are both kept.
            if (URLFileSystem.isDirectoryPath(prjTagLib.getTaglibURL()))
            {
                continue;
            }
            prjTldLibs.add(prjTagLib);
        }
        return prjTldLibs;
    }

    /**
     * Finds all project tag libraries via the project's
     * ProjectTagLibraries instance.
     * @param project the project to check for TLDs
     * @return {@code List<JspLibrary>} tag libraries list
     */

    public static List<JspLibrary> getTagLibraries(Project project)
    {
        ProjectTagLibraries projectTagLibraries =
            ProjectTagLibraries.getInstance(project);
        return projectTagLibraries.getLibraries(project);
    }

    /**
     * Finds and returns the tag library associated with the specified
     * URI in the given project's context. If multiple libraries with the
     * specified URI exist only the first one is returned.
     * @param uri the URI string to be searched for
     * @param project the project context for fetching the library
     * @return the first library found with the specified URI
     * @see ProjectTagLibraries#getLibraries(Project)
     */
    public static JspLibrary getTagLibrary(String uri, Project project)
    {
        List<JspLibrary> libs = getTagLibraries(uri, project);
        if (!libs.isEmpty())
        {
            // "First" follows the order returned by ProjectTagLibraries.getLibraries.
            return libs.get(0);
        }
        return null;
    }

    /**
     * Finds and returns the tag library(-ies) associated with the specified
     * URI in the given project's context.
     * @param uri the URI string to be searched for
     * @param project the project context for fetching the library
     * @return the libraries found with the specified URI
     * @see ProjectTagLibraries#getLibraries(Project)
     */
    public static List<JspLibrary> getTagLibraries(String uri, Project project)
    {
        List<JspLibrary> libs = new ArrayList<JspLibrary>();
        List<JspLibrary> allLibs = getTagLibraries(project);
        for (JspLibrary lib : allLibs)
        {
            if (ModelUtil.areEqual(uri, lib.getURI()))
            {
                libs.add(lib);
            }
        }
        return libs;
    }

    /**
     * Finds the Tag Library containing the specified URL in the given
     * project's context.
     * @param tldURL The TLD URL to find in the project
     * @param project The project to search context to search in
     * @return The JspLibrary matched. Null otherwise.
     * @see ProjectTagLibraries#findLibrary(URL, Project)
     */
    public static JspLibrary getTagLibrary(URL tldURL, Project project)
    {
        ProjectTagLibraries projectTagLibraries =
            ProjectTagLibraries.getInstance(project);
        return projectTagLibraries.findLibrary(tldURL, project);
    }

    /**
     * Adds a tag library to the specified project
     * @param library The tag library to be added
     * @param project The project to addTagLibrary to
     * @see ProjectTagLibraries#addLibrary(JspLibrary, Project)
     */
    public static void addTagLibrary(JspLibrary library, Project project)
    {
        ProjectTagLibraries projectTagLibraries =
            ProjectTagLibraries.getInstance(project);
        projectTagLibraries.addLibrary(library, project);
    }

    /**
     * Removes a tag library from the specified project.
     * @param library The tag library to be removed
     * @param project The project to Delete the library from
     * @see ProjectTagLibraries#removeLibrary(JspLibrary, Project)
     */
    public static void removeTagLibrary(JspLibrary library, Project project)
    {
        ProjectTagLibraries projectTagLibraries =
            ProjectTagLibraries.getInstance(project);
        projectTagLibraries.removeLibrary(library, project);
    }

    /**
     * Given a tldURL of form "&lt;file_to_ear_or_war&gt;!/{package}"
     * constructs a valid {@code URL}.
     * Given a tldURL of form "jar:&lt;ear/war&gt;!/ .../tlb.jar"
     * constructs a valid jar file {@code URL} "to strip out"
     * entries below the JAR file.
     * @param tldURL location of the TLD.
     * @return {@code URL} corresponding to tldURL
     */
    public static URL getTaglibURL(String tldURL)
    {
        if (tldURL == null)
        {
            return null;
        }
        try
        {
            // Strip off jar:
            if (tldURL.startsWith("jar:"))
            {
                tldURL = tldURL.substring(4);
            }
            // Now strip off file:
            if (tldURL.startsWith("file:"))
            {
                tldURL = tldURL.substring(5);
            }

            // The split is at the last "!", so for nested archives everything before the final "!"
            // is treated as the archive path.
            int exclamation = tldURL.lastIndexOf("!");
            URL tldFileURL = null;
            // A "!" at index 0 leaves no archive name, so the whole string is treated as a file
            // path.
            if (exclamation > 0)
            {
                // Use the part before the "!"
                String archiveFilePath = tldURL.substring(0, exclamation);
                URL archiveURL = URLFactory.newFileURL(archiveFilePath);
                archiveURL = URLFileSystem.canonicalize(archiveURL);
                // Use the part after the "!"
                String filename =
                    tldURL.substring(exclamation + 2).replace('\\', '/');
                return URLFactory.newJarURL(archiveURL, filename);
            }
            else
            {
                tldFileURL = URLFactory.newFileURL(tldURL);
                tldFileURL = URLFileSystem.canonicalize(tldFileURL);
                return tldFileURL;
            }
        }
        catch (Exception ex)
        {
            LogManager.getIdeLogWindow().getPage().log(JspLibArb.
              format(JspLibArb.MSG_COULD_NOT_LOCATE_TLD, tldURL));
            return null;
        }
    }

    /**
     * Returns the URL corresponding to the root jar file entry from the
     * supplied {@code tldLocation} {@code URL}.
     */
    public static URL getTaglibJarURL(URL tldLocation)
    {
        if (tldLocation == null)
        {
            return null;
        }
        // The path of a jar URL still carries the archive URL. Example:
        // "jar:file:/lib/t.jar!/META-INF/t.tld" has path "file:/lib/t.jar!/META-INF/t.tld", which
        // gives "jar:file:/lib/t.jar!/". This splits at the first "!", unlike getTaglibURL.
        int tldIndex = tldLocation.getPath().indexOf("!");
        if (tldIndex > 0)
        {
            String archiveName = tldLocation.getPath().substring(0, tldIndex);
            URL archiveURL = URLFactory.newURL(archiveName);
            return URLFactory.newJarURL(archiveURL, "");
        }
        // Null means the location is not inside an archive.
        return null;
    }
    
    /**
     * Returns the URL of the archive file containing the supplied
     * {@code tldLocation} {@code URL}.
     */
    public static URL getTaglibJarFileURL(URL tldLocation)
    {
        if (tldLocation == null)
        {
            return null;
        }
        // Same split as getTaglibJarURL, but the plain archive URL is returned, e.g.
        // "file:/lib/t.jar".
        int tldIndex = tldLocation.getPath().indexOf("!");
        if (tldIndex > 0)
        {
            String archiveName = tldLocation.getPath().substring(0, tldIndex);
            return URLFactory.newURL(archiveName);
        }
        return null;
    }

    /**
     * Orders JspLibrary by shortname then TLD URL
     */
    public static class JspLibraryComparator implements Comparator
    {
        private final boolean _mIgnoreLocation;

        public JspLibraryComparator()
        {
            this(false);
        }

        public JspLibraryComparator(boolean ignoreLocation)
        {
            _mIgnoreLocation = ignoreLocation;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            JspLibrary lib = (JspLibrary)o1;
            String s1 = lib.getShortLabel();
            lib = (JspLibrary)o2;
            String s2 = lib.getShortLabel();

            int rv = String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
            if (!_mIgnoreLocation && rv == 0)
            {
                return String.CASE_INSENSITIVE_ORDER.compare(
                  ((JspLibrary)o1).getTldURL(), ((JspLibrary)o2).getTldURL());
            }
            else
            {
                return rv;
            }
        }
    }

    /**
     * Orders JspLibrary by URI, then version, then name, all descending.
     */
    public static class JspLibraryUriComparator
           implements Comparator<JspLibrary>
    {
        public JspLibraryUriComparator()
        {
        }

        public int compare(JspLibrary lib1, JspLibrary lib2)
        {
            // Identity is checked first, so a library always compares equal to itself.
            if (lib1 == lib2)
            {
                return 0;
            }

            // The arguments are compared in reverse order to give descending order by URI.
            int nameComp = lib2.getURI().compareTo(lib1.getURI());
            if (nameComp == 0)
            {
                // Versions are compared as strings, descending. For example, "2.0" sorts before
                // "1.2".
                int verComp = lib2.getVersion().compareTo(lib1.getVersion());
                if (verComp != 0)
                {
                    return verComp;
                }
                else // Same URI and version: by name, descending
                {
                    return lib2.getName().compareTo(lib1.getName());
                }
            }
            else // URI was not equal so return the sorted order.
            {
                return nameComp;
            }
        }

        public boolean equals(Object obj)
        {
            return obj instanceof JspLibraryUriComparator;
        }
    }

    /**
     * Orders JspLibrary by name, then version, then URI, all descending.
     */
    public static class JspLibraryNameComparator
           implements Comparator<JspLibrary>
    {
        public JspLibraryNameComparator()
        {
        }

        public int compare(JspLibrary lib1, JspLibrary lib2)
        {
            if (lib1 == lib2)
            {
                return 0;
            }

            // The arguments are compared in reverse order to give descending order by name.
            int nameComp = lib2.getName().compareTo(lib1.getName());
            if (nameComp == 0)
            {
                // Versions are compared as strings, descending.
                int verComp = lib2.getVersion().compareTo(lib1.getVersion());
                if (verComp != 0)
                {
                    return verComp;
                }
                else // Same name and version: by URI, descending
                {
                    return lib2.getURI().compareTo(lib1.getURI());
                }
            }
            else // Name was not equal so return the sorted order.
            {
                return nameComp;
            }
        }

        public boolean equals(Object obj)
        {
            return obj instanceof JspLibraryNameComparator;
        }
    }

    private JspLibraryUtils()
    {
    }
}
