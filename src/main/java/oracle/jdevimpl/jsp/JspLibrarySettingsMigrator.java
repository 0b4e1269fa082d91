/*
 * Reads a legacy jsp-libraries.xml settings file into a LegacyJspLibraryList, then turns its
 * entries into registered JSP libraries. prepareToMigrate registers one XSL transform for three
 * older namespaces, so readObject can unmarshal any of them into that class. adjustObject does not
 * convert anything at once. It registers an IDE listener, and once addins have loaded,
 * postAddinsLoaded walks each legacy entry through addLegacyLibrary. There, an entry becomes a
 * JspLibrary built from its tag library descriptor and is added to JspLibraryManager unless a
 * library with the same URI and version is already there.
 */
package oracle.jdevimpl.jsp;

import java.io.File;
import java.net.URL;
import java.util.Iterator;

import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.migration.XMLMigrator;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

/**
 * Migrates the jsp-libraries.xml file.
 */
public class JspLibrarySettingsMigrator extends XMLMigrator
{
    /**
     * Index of the only migration category; it is handed to the XMLMigrator constructor through
     * the categories array below.
     */
    private static final int USER_JSP_LIBRARIES = 0;
    private static int [] categories = {USER_JSP_LIBRARIES };

    public JspLibrarySettingsMigrator()
    {
        super(categories);
    }
    
    protected String getFileName()
    {
        return "jsp-libraries.xml";
    }
    
    protected String getNamespaceURI() 
    {
        return LegacyJspLibraryList.NAMESPACE_URI;
    }

    protected String getRootTag() 
    {
        return LegacyJspLibraryList.ROOT_TAG;
    }
    
    /**
     * Returns null for every category, so no description text is supplied for any of them.
     */
    public String getDescription(int category) 
    {
        return null;
    }

    protected void prepareToMigrate()
    {
      super.prepareToMigrate();
      // The same stylesheet is registered under three older namespace URIs, so a file written
      // under any of them is reshaped into the LegacyJspLibraryList form before unmarshalling; a
      // file in some other namespace gets none of these transforms.
      Object2Dom.registerTransform(LegacyJspLibraryList.class.getName(),
                                   "http://xmlns.oracle.com/jdeveloper/905/libraries",
                                   getRootTag(), 
                                   JspLibrarySettingsMigrator.class.getResource("jsp-library-migrator.xsl"));
      Object2Dom.registerTransform(LegacyJspLibraryList.class.getName(),
                                   "http://xmlns.oracle.com/jdeveloper/9051/libraries",
                                   getRootTag(), 
                                   JspLibrarySettingsMigrator.class.getResource("jsp-library-migrator.xsl"));
      Object2Dom.registerTransform(LegacyJspLibraryList.class.getName(),
                                   "http://xmlns.oracle.com/jdeveloper/10120/libraries",
                                   getRootTag(), 
                                   JspLibrarySettingsMigrator.class.getResource("jsp-library-migrator.xsl"));  
    }    
    
    protected Object readObject(File sourceDir, File destDir) throws Exception
    {
        File file = getSourceFile(sourceDir, destDir);
        URL url = URLFactory.newFileURL(file);
        // The list read here is what adjustObject later receives as obj.
        return getObjectStore().toObject(url, LegacyJspLibraryList.class);        
    }

    protected Object adjustObject(File sourceDir, File destDir, Object obj) throws Exception
    {
        // The libraries are added to the IDE once the addins have loaded.
        final LegacyJspLibraryList legacyList = (LegacyJspLibraryList) obj;
        // The listener removes itself after its first addinsLoaded call, so the legacy entries are
        // added once even if the event is seen again.
        IdeListener listener = new IdeListener() {
          public void addinsLoaded(IdeEvent ideEvent)
          {
            postAddinsLoaded(legacyList);
            Ide.removeIdeListener(this);
          }      
          public void mainWindowOpened(IdeEvent ideEvent) {}
          public void mainWindowClosing(IdeEvent ideEvent) {}
        };    
        Ide.addIdeListener(listener);
        return null;
    }
    
    private void postAddinsLoaded(LegacyJspLibraryList legacy)
    {
        LegacyJspLibrary legacyLib;
        Iterator libIt = legacy.getLibraryList().iterator();
        // Each entry is tried on its own: an exception from one is logged by the catch below and
        // the loop moves on to the next entry.
        while (libIt.hasNext())
        {
            legacyLib = (LegacyJspLibrary)libIt.next();
            try 
            {
                addLegacyLibrary(legacyLib);
            }
            catch(Exception exc)
            {
                getLogger().logOtherException(exc);
            }
        }        
    }
    
    private static void addLegacyLibrary(LegacyJspLibrary legacyLib)
    {

      // The TLD URL, URI and display name must all be non-empty; if any is null or empty the entry
      // is dropped without a log message.
      if ((!ModelUtil.hasLength(legacyLib.getTldURL())) ||
          (!ModelUtil.hasLength(legacyLib.getURI())) ||
          (!ModelUtil.hasLength(legacyLib.getDisplayName())))
        {
          return;
        }

        // Each early return below also drops the entry silently: the TLD URL cannot be turned into
        // a URL, the file does not exist, the descriptor cannot be parsed, or no library can be
        // built from it.
        URL tldLocation = TldUtils.createTagLibURL(legacyLib.getTldURL());
        
        if (tldLocation == null)
        {
          return;
        }
        else if (!URLFileSystem.exists(tldLocation))
        {
          return;
        }   
        else 
        {
          Taglib taglib = JDevTaglibUtils.getTaglibModel(tldLocation);
          if (taglib == null)
          {
            return;
          }

          JspLibrary library = TldUtils.createNewLibrary(taglib, tldLocation);
          if (library == null)
          {
            return;
          }        
          
          // The legacy display name replaces whatever name createNewLibrary derived from the
          // descriptor.
          library.setName(legacyLib.getDisplayName());

          // Prefix and libraries are copied only when non-empty, so otherwise the values set by
          // createNewLibrary are kept.
          if (ModelUtil.hasLength(legacyLib.getPrefix()))
          {
              library.setPrefix(legacyLib.getPrefix());
          }
          
          if (ModelUtil.hasLength(legacyLib.getLibraries()))
          {
              library.setLibraries(legacyLib.getLibraries());
          }          
          
          boolean runInEditor = false;
          String s = legacyLib.getRunInEditor();
          // Only the exact string "true" enables running in the editor; "TRUE", "yes" or a missing
          // value all give false.
          if ((s != null) && ("true".equals(s)))
          {
              runInEditor = true;
          }
          
          library.setRunInEditor(runInEditor);
          
          JspLibraryManager mngr = JspLibraryManager.getInstance();
          // The duplicate check uses the URI and version of the new library, which come from the
          // descriptor, not the legacy URI field; an already registered library wins and the
          // legacy entry is ignored.
          if (mngr.getLibraryFromURI(library.getURI(), library.getVersion()) == null)
          {
              mngr.addLibrary(library, true);
          }
        }
    }

}
