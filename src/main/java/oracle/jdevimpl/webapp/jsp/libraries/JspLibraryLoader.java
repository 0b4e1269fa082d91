/*
 * Command-line tool that adds tag libraries, built from TLD files, to a jsp-libraries XML file.
 * main takes the XML file as its first argument and runs processArguments once for each later TLD
 * argument. Each run reads the current user libraries and history if the file exists, builds one
 * JspLibrary from the TLD, appends it and rewrites the whole file through save. Because every run
 * reads the file the previous run wrote, libraries build up across the arguments. save and
 * getLibraries use the same namespace derived from DOCUMENT_ID, so what one writes the other can
 * read back.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.xml.XMLUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraries;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryHistoryItem;
import oracle.jdevimpl.webapp.jsp.libraries.model.UserJspLibraryItem;
import oracle.xml.parser.v2.XMLDocument;

public class JspLibraryLoader
{

    public JspLibraryLoader()
    {
        super();
    }
    
    private static final String DOCUMENT_ID = "jsp-libraries";
    private static final String LIBS_ROOT_ELEMENT_NAME = "jsp-libraries";
  
    
    public static void main(String[] args)
    {
        try
        {
            // With fewer than two arguments nothing is processed and the tool still exits with
            // status 0.
            if (args.length > 1)
            {
                int tldFileIndex = 1;
                while (tldFileIndex < args.length)
                {
                    try
                    {
                        // The index is read and incremented before the call runs, so the loop
                        // still advances when a TLD fails; the failure is printed and the next TLD
                        // is tried.
                        processArguments(args[0], args[tldFileIndex++]);
                    }
                    catch(Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
            }
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            // Status 1 is used only for an exception escaping the loop itself; failures of single
            // TLDs still end with status 0.
            System.exit(1);
        }
        System.exit(0);
    }
    
    private static void processArguments(String xmlLibr, String tldFile) throws Exception
    {
        URL url = URLFactory.newFileURL(xmlLibr);
        Collection<JspLibrary> userLibraries = new ArrayList<JspLibrary>();
        JspLibraryHistoryItem[] history = null;
        // If the XML file does not exist, the run starts from an empty library list and a null
        // history.
        if (URLFileSystem.exists(url))
        {
            JspLibraries libraries = getLibraries(url);
            history = libraries.getHistory();
            if (libraries.getUserLibraries() != null)
            {
                for (UserJspLibraryItem item : libraries.getUserLibraries())
                {
                    JspLibrary library = item.getJspLibrary();
                    // Stored items whose library cannot be rebuilt are dropped and will be missing
                    // from the rewritten file.
                    if (library != null)
                        userLibraries.add(library);
                }
            }
        }

        URL tldLocation = TldUtils.createTagLibURL(tldFile);
        // A null at any step leaves library null, which raises the exception below before save, so
        // the file is left as it was.
        Taglib taglib = (tldLocation == null) ? null : JDevTaglibUtils.getTaglibModel(tldLocation);
        JspLibrary library = (taglib == null) ? null : TldUtils.createNewLibrary(taglib, tldLocation);
        if (library == null)
            throw new IllegalArgumentException("No tag library found in " + tldFile);
        // No duplicate check is made, so passing the same TLD twice stores it twice.
        userLibraries.add(library);
        save(userLibraries, history, url);
    }
    
    public static void save(
        Collection<JspLibrary> userLibraries,
        JspLibraryHistoryItem[] jspLibrariesHistory,
        URL url)
        throws IOException
    {
        Object2Dom o2d = Object2Dom.newInstance();
        final String nsURI = XMLUtil.toNamespaceURI(DOCUMENT_ID);
        o2d.setNamespaceURI(nsURI);

        UserJspLibraryItem[] userLibrariesData = null;
        // An empty collection leaves userLibrariesData null rather than a zero-length array.
        if (!userLibraries.isEmpty())
        {
            userLibrariesData = new UserJspLibraryItem[userLibraries.size()];
            int i = 0;
            for (JspLibrary library : userLibraries)
            {
                userLibrariesData[i++] = new UserJspLibraryItem(library);
            }
        }
        JspLibraries libraries = new JspLibraries();
        libraries.setUserLibraries(userLibrariesData);
        libraries.setHistory(jspLibrariesHistory);

        XMLDocument xmlDocument = o2d.toDocument(
            libraries, 
            LIBS_ROOT_ELEMENT_NAME, 
            JspLibraries.class);
        // Replaces the whole file at url with the newly built document.
        XMLUtil.writeXML(xmlDocument, url);
    }
    
    public static JspLibraries getLibraries(URL url) throws IOException
    {
        Object2Dom o2d = Object2Dom.newInstance();
        final String nsURI = XMLUtil.toNamespaceURI(DOCUMENT_ID);
        o2d.setNamespaceURI(nsURI);

        // Reads with the same namespace that save writes, so a file written by save comes back as
        // JspLibraries.
        return (JspLibraries) o2d.toObject(url, JspLibraries.class);
    }
    
}
