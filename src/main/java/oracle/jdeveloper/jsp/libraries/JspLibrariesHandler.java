/*
 * Reads JSP tag library definitions from extension manifests and registers them with the JSP
 * library manager once add-ins have loaded. The hook's start method registers a visitor for each
 * jsplibrary element and puts the shared _libraries list into scope data. The nested visitor fills
 * one JspLibraryBean per element from its child elements, checks that the TLD exists, and appends
 * the bean to that list. For entries that name a WAR library, it records the WAR location,
 * manifest and TLD timestamp in a static map keyed by the tag library URL. When addinsLoaded
 * fires, each collected bean gets its Java library, annotation metadata and indexing metadata
 * resolved before it is handed to the manager as a deferred library.
 */
package oracle.jdeveloper.jsp.libraries;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibArb;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryBean;

/**
* ExtensionHook handler that reads JSP tag library definitions from extensions.
**/
public class JspLibrariesHandler extends ExtensionHook implements IdeListener
{
  /**
   * Scope-data key under which the bean for the jsplibrary element being parsed is stored.
   */
  private static String JSPLIBRARY = "JspLibrary";
  /**
   * Scope-data key for the list that collects validated beans across all jsplibrary elements.
   */
  private static String JSPLIBRARIES = "JspLibraryList";
  /**
   * Filled during parsing by the nested visitor and read in addinsLoaded, so its contents depend
   * on parsing finishing before add-ins are reported loaded.
   */
  private List<JspLibraryBean> _libraries = new LinkedList<JspLibraryBean>();
  /**
   * Static, so WAR entries from every handler instance share one map, keyed by the external form
   * of a tag library URL.
   */
  private static Map<String, WarInfo> _sharedWLLibraries = 
                                              new HashMap<String, WarInfo>();

  /**
   * Calls initFromFile on the manager singleton before any element is parsed. Registering as an
   * IDE listener is what makes addinsLoaded run registration later.
   */
  public JspLibrariesHandler() 
  {
    JspLibraryManager.getInstance().initFromFile();
    Ide.addIdeListener(this);
  }
  
  /**
   * Every element name this handler matches is built here, so only elements in the jsp-hook
   * namespace are visited.
   */
  private static final ElementName e(String name) 
  {
    return new ElementName(
      "http://xmlns.oracle.com/jdeveloper/1013/jsp-hook", name);
  }

  //--------------------------------------------------------------------
  // ExtensionHandler implementation
  //--------------------------------------------------------------------
  @Override
  public void start(ElementStartContext context) 
  {
    super.start(context);
    context.registerChildVisitor(e("jsplibrary"), new JSPLibraryHandler());    
    // The nested visitor's end method reads this key from scope data and adds each validated bean
    // to this same list instance.
    context.getScopeData().put(JSPLIBRARIES, _libraries);
  }
  
  @Override
  public void end(ElementEndContext context) 
  {
    super.end(context);
  }

  //--------------------------------------------------------------------
  // Private helper methods
  //--------------------------------------------------------------------
  
  /**
     * @see oracle.ide.IdeListener#addinsLoaded(oracle.ide.IdeEvent)
     */
    public void addinsLoaded(IdeEvent e) 
    {
      // No library passed validation, so there is nothing to register.
      if(_libraries.size() == 0)
          return;
      for(JspLibraryBean libraryModel : _libraries)
      {      
          registerJspLibrary( libraryModel);
      }
    }
  
  /**
   * Fills in what the manifest did not supply, then defers the bean to the manager. If no Java
   * library names were given, it derives a Java library from the TLD and classes URL, matched
   * against the add-in libraries. If a URI is set, annotation and indexing metadata locations are
   * resolved and registered under that URI and version. Any exception is printed and stops the
   * method, so that bean is never added to the manager.
   */
  private void registerJspLibrary(JspLibraryBean libraryModel) 
  {
    try 
    {
      if (libraryModel.getLibraries() == null) 
      {
        URL tldURL = TldUtils.createTagLibURL(libraryModel.getTldURL());
      
        JLibrary jLib = 
              TldUtils.getJavaLibrary(libraryModel.getName(),
                            tldURL,
                            libraryModel.getClassesURL(),
                            JLibraryManager.getAddinLibraries());
        if (jLib != null) 
        {
          // Only the name of the found Java library is stored. When none is found, the libraries
          // field stays null.
          libraryModel.setLibraries(jLib.getName());
        }
      }
      if (libraryModel.getURI() != null) 
      {
        String annotationLocation = libraryModel.getMetadataAnnotation();
        if (annotationLocation != null) 
        {
          URL metadataURL = resolveURL(annotationLocation);
          if (metadataURL != null) 
          {
            JspLibraryManager.registerKnownLibraryAnnotations(
                                    libraryModel.getURI(), 
                                    libraryModel.getVersion(), 
                                    metadataURL);
          }
        }
        String indexingMetadata = libraryModel.getIndexingMetadata();
        if(indexingMetadata != null)
        {
            URL indexingMetadataURL = resolveURL(indexingMetadata);
            if(indexingMetadataURL != null)
                JspLibraryManager.registerLibraryIndexingMetadata(
                                    libraryModel.getURI(), indexingMetadataURL);
        }
      }
      // Marks the library as supplied by an extension rather than by the user, before it is handed
      // over.
      libraryModel.setUserLibrary(false);
      JspLibraryManager.getInstance().
                        addDeferredLibrary(libraryModel);
    } 
    catch (Exception exc) 
    {
      exc.printStackTrace();
    }
  }
  
  /**
   * Tries the location first as a classpath resource through TldUtils's class. A name without a
   * leading slash is resolved relative to that class's package. Failing that, the string is parsed
   * as a URL, and the result may still be null, which the callers check.
   */
  private URL resolveURL(String location) 
  {
    URL url = TldUtils.class.getResource(location);
    if (url == null) 
    {
      url = URLFactory.newURL(location);
    }
    return url;
  }  

    /**
     * @see oracle.ide.IdeListener#mainWindowOpened(oracle.ide.IdeEvent)
     */
    public void mainWindowOpened(IdeEvent e) 
    {
        
    }

    /**
     * @see oracle.ide.IdeListener#mainWindowClosing(oracle.ide.IdeEvent)
     */
    public void mainWindowClosing(IdeEvent e) 
    {
        
    }
  
  //--------------------------------------------------------------------
  // Nested Classes
  //--------------------------------------------------------------------
  
  /**
   * Helper class to parse a JSPLibrary definition.
   */
  private static class JSPLibraryHandler extends ElementVisitor 
  {
    /**
     * Registers one visitor per child element. It then creates a fresh bean under JSPLIBRARY,
     * which each child visitor's end method writes its text into through getLibrary.
     */
    @Override
    public void start(ElementStartContext context) 
    {
      context.registerChildVisitor(e("tldURL"), new TldURLHandler());
      context.registerChildVisitor(e("URI"), new URIHandler());
      context.registerChildVisitor(e("displayName"), new DisplayNameHandler());
      context.registerChildVisitor(e("libraries"), new LibrariesHandler());
      context.registerChildVisitor(e("classesURL"), new ClassesURLHandler());
      context.registerChildVisitor(e("version"), new VersionHandler());
      context.registerChildVisitor(e("prefix"), new PrefixHandler());
      context.registerChildVisitor(e("jspLibraries"), new JspTagLibrariesHandler());
      context.registerChildVisitor(e("jspVersion"), new JspVersionHandler());      
      context.registerChildVisitor(e("technologyScope"), new TechnologyScopeHandler());
      context.registerChildVisitor(e("metadataAnnotation"), new MetadataAnnotationHandler());
      context.registerChildVisitor(e("indexingMetadata"), new IndexingMetadataHandler());
      context.registerChildVisitor(e("runInEditor"), new RunInEditorHandler());
      context.registerChildVisitor(e("warLibrary"), new WarLibraryHandler());
      JspLibraryBean libraryModel = new JspLibraryBean();
      context.getScopeData().put(JSPLIBRARY, libraryModel);
    }
    
    /**
     * A library whose TLD URL cannot be built or does not exist is logged as SEVERE and dropped. A
     * missing prefix, version or JSP version only logs at INFO, and the library is kept.
     */
    @Override
    public void end(ElementEndContext context)     
    {            
      JspLibraryBean library = getLibrary(context);
      
      if(library != null)
      {
          // validate the library first
          // it must have at least tldURL defined
          URL tldURL = TldUtils.createTagLibURL(library.getTldURL());
          if (tldURL == null ||
              !URLFileSystem.exists(tldURL)) 
          {
              // Reports the raw manifest text when no URL could be built, and otherwise the file
              // path of the missing TLD.
              String tld = tldURL == null ? library.getTldURL() : URLFileSystem.getPath(tldURL);
              log(context, Level.SEVERE, JspLibArb.format(JspLibArb.MSG_TLD_NOT_FOUND, tld));
              return;
          }
          // ok - register library
        
          
          List libraries = (List)context.getScopeData().get(JSPLIBRARIES);
          // The library is added before the WAR checks, so problems found below only log and never
          // drop it.
          libraries.add(library); 
          if(library.getPrefix() == null)
          {
              log(context, Level.INFO, 
                      "Tag library  prefix not specified for " +
                      library.getName() + 
                      " tag library at " +
                      library.getTldURL() +
                      ". This is potentially a source of the performance problem.");
          }
          if(library.getVersion() == null)
          {
              log(context, Level.INFO, 
                      "Tag library version not specified for " +
                      library.getName() + 
                      " tag library at " +
                      library.getTldURL() +
                      ". This is potentially a source of the performance problem.");              
          }
          if(library.getJspVersion() == null)
          {
              log(context, Level.INFO, 
                      "Required JSP version not specified for " +
                      library.getName() + 
                      " tag library at " +
                      library.getTldURL() +
                      ". This is potentially a source of the performance problem.");       
          }
          if(library.getWarLibrary() != null)
          {
              // The WAR library text is treated as a file path and turned into a file URL.
              URL absWarLibraryURL = URLFactory.newFileURL(library.getWarLibrary());
              if(URLFileSystem.exists(absWarLibraryURL))
              {
                  URL tldLocation = 
                      TldUtils.getTldResourceURL(tldURL);   
                  // Takes the last path segment of the TLD's resource URL and searches the WAR's
                  // entries for it. A miss only warns; the manifest is still read and the entry
                  // recorded.
                  String tldfileJarName = 
                      getTldFileJarName(tldLocation);
                  // This timestamp of the TLD resource is stored in the WarInfo alongside the WAR
                  // URL and manifest.
                  long lastModified = URLFileSystem.lastModified(tldLocation);
                  if(!checkJar(absWarLibraryURL, tldfileJarName))
                  {
                      log(context, Level.WARNING, 
                          "War Library for " +
                          library.getName() + 
                          "tag library at " +
                          library.getWarLibrary() +
                          " does not contain a tag library jar file");                    
                  }
                      
                  try
                  {
                      Manifest manifest = JarUtil.getManifest(absWarLibraryURL);
                      // The map key is the external form of the JSP library URL derived from this
                      // library's taglib URL. A later library with the same key replaces the
                      // earlier WarInfo.
                      String jarString = TldUtils.getJspLibraryURL(library.
                                                    getJspLibrary().
                                                         getTaglibURL()).toExternalForm();
                      _sharedWLLibraries.put(jarString, 
                                             new WarInfo(absWarLibraryURL, 
                                                         manifest, 
                                                         lastModified, 
                                                         false));
                  }
                  catch(IOException ioex)
                  {
                      log(context, Level.WARNING,
                      "War Library's for " +
                      library.getName() + 
                      "tag library at " +
                      library.getWarLibrary() +
                      " manifest could not be read");                    
                  }

              }
              else
              {
                  log(context, Level.WARNING, 
                      "War Library for " +
                      library.getName() + 
                      " tag library at " +
                      library.getWarLibrary() +
                      "is not present.");                    
                  // Clears the WAR path so later users of the bean see no WAR library for it.
                  library.setWarLibrary(null);
              }
          }
      }
    }
    
    /**
     * Returns the bean that start stored for the enclosing jsplibrary element.
     */
    private JspLibraryBean getLibrary(ElementContext context) 
    {
      return (JspLibraryBean)context.getScopeData().get(JSPLIBRARY);
    }
    
    private class TldURLHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setTldURL(context.getText());
      }
    }

    private class URIHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setURI(context.getText());
      }
    }
    
    private class DisplayNameHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setName(context.getText());
      }
    }
    
    private class ClassesURLHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setClassesURL(context.getText());
      }      
    }
    
    private class LibrariesHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setLibraries(context.getText());
      }
    }
    
    private class JspTagLibrariesHandler extends ElementVisitor 
    {
        public void end(ElementEndContext context) 
        {
          getLibrary(context).setJspLibraries(context.getText());
        }
    }    
    
    
    private class PrefixHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setPrefix(context.getText());
      }
    }

    private class VersionHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setVersion(context.getText());
      }
    }
    
    private class JspVersionHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setJspVersion(context.getText());
      }
    }
    
    private class TechnologyScopeHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        // Only the technology scope is trimmed here. Other child values are stored as the text
        // arrives.
        getLibrary(context).setTechnologyScope(context.getText().trim());
      }
    }
    
    private class MetadataAnnotationHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setMetadataAnnotation(context.getText());
      }      
    }
    
    private class IndexingMetadataHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        getLibrary(context).setIndexingMetadata(context.getText());
      }      
    }
    
    private class RunInEditorHandler extends ElementVisitor 
    {
      @Override
      public void end(ElementEndContext context) 
      {
        // Only the text "true", in any letter case, sets the flag. Any other value leaves the bean
        // unchanged.
        String value = context.getText();
        if (value.equalsIgnoreCase("true"))
          getLibrary(context).setRunInEditor(true);
      }      
    }
    
    private class WarLibraryHandler extends ElementVisitor 
    {
        @Override
        public void end (ElementEndContext context) 
        {
            getLibrary(context).setWarLibrary(context.getText());
        }
    } 
      
  }
  /**
   * Returns a read-only view, not a copy, so entries added later during parsing show through it.
   */
  public static Map<String, WarInfo> getSharedWLLibraries()
  {
    return Collections.unmodifiableMap(_sharedWLLibraries);
  } 
  
  /**
   * Returns the text after the last '/' in the URL's external form. For example,
   * "file:/x/lib/tags.jar" gives "tags.jar". A string with no slash is returned whole.
   */
  public static String getTldFileJarName(URL tldLocation)
  {
    String tldLocationStr = tldLocation.toExternalForm();
    String tldfileJarName = tldLocationStr;
    int i = tldLocationStr.lastIndexOf("/");
    if (i != -1 && tldLocationStr.length() >= i + 1)
        tldfileJarName = tldLocationStr.substring(i + 1);
    return tldfileJarName;  
  }

  /**
   * Opens the WAR as a zip through the URL's file part and returns true as soon as any entry name
   * ends with the given name, ignoring case. For example, the entry "WEB-INF/lib/Tags.JAR" matches
   * "tags.jar". Any IOException yields false. The finally block closes the file on every path,
   * including the early return.
   */
  public static boolean checkJar(URL absWarLibraryURL, 
                                 String tldfileJarName)
  {
    ZipFile warFile = null;
    try 
    {
      warFile =
        new ZipFile(absWarLibraryURL.getFile());
      Enumeration warEntries = warFile.entries();
      while (warEntries.hasMoreElements()) 
      {
        ZipEntry warEntry = (ZipEntry)warEntries.nextElement();
        if (warEntry.getName().toLowerCase().endsWith(tldfileJarName.toLowerCase())) 
        {
          return true;
        }
      }
    } catch (IOException ioex) 
    { 
      //The case just be ignored
    } finally 
    {
        try 
        {
          if (warFile != null) 
          {
            warFile.close();    
          }
        } catch (IOException ioex) 
        { 
          //The case just be ignored
        }
    }
    return false;
  }
}
