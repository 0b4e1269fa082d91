package oracle.jdeveloper.jsp.libraries;

import java.net.URL;
import java.util.Collection;

import oracle.ide.Context;

/**
 * Supplies extra classpath URLs for a JSP library, as jar:file: URLs for archives and file: URLs
 * for directories. The returned collection should be new, may be empty, and should leave out any
 * URL already in currentURLs.
 */
public interface JspLibraryURLClassesProvider
  {
    /**
     * Returns a new collection of URL locations, containing a list of
     * additional URLs that should be added to the additionalURLs collection.
     * The URL locations should be in jar or directory format which is jar:file:
     * protocol for jar files and file: protocol for directories.
     *
     * @param library {@link JspLibrary} for which classes URL will be added.
     * @param context {@link Context} object associated with the provided
     * JspLibrary
     * @param currentURLs a collection of current list of URLs for the given
     * JspLibrary
     * @return a new collection of URL locations or empty collection which
     * should not contain those urls which exist in input {@code
     * currentURLs} collection.
     */
    public Collection<URL> getAdditionalClasses(JspLibrary library,
                                                Context context,
                                                Collection<URL>
                                                currentURLs);


  }
