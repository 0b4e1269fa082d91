/*
 * Keeps a persistent XML cache of facts about tag libraries whose TLD is packaged in a jar:
 * whether the library is a JSF library, each tag's component type, renderer type or other
 * properties, and the short name, version and JSP version read from the TLD. The cache file sits
 * in the IDE system directory; getCacheModel copies a bundled template there when missing, and
 * findCacheModel loads it once into a static XmlContext and registers a shutdown hook that saves
 * it. Each library is a tagLibrary element keyed by its TLD URL relative to the Oracle home and
 * validated against the library URI and the jar's last-modified time. Readers hold the model's
 * read lock and never create elements, while writers work in a model transaction that is rolled
 * back on failure. Two static caches, one of jar timestamps and one of tagLibrary elements, spare
 * repeated file-system and DOM scans.
 */
package oracle.jdevimpl.webapp.jsp.libraries.metadata;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.bali.xml.dom.whitespace.SimpleCollapseWhitespaceHandler;
import oracle.bali.xml.dom.whitespace.WhitespaceHandler;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlModel;
import oracle.bali.xml.model.task.FixedNameTransactionTask;
import oracle.bali.xml.tools.StandaloneXmlContext;
import oracle.ide.ExtensionRegistry;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryBean;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The utility class that loads and stores the cache of faces tags kept in
 * an XML cache model.
 */
public final class FacesJspTagMapperCacheUtil {
  /**
   * When the disableFacesCache system property is true, getCacheURL returns null, so every
   * accessor returns null or UNDEF and every setter does nothing.
   */
  private static final boolean CACHE_DISABLED =
    Boolean.getBoolean("disableFacesCache");
  /**
   * When set, every committed change is written to disk at once; otherwise only the shutdown hook
   * saves the file.
   */
  private static final boolean SAVE_ON_CHANGE =
    Boolean.getBoolean("saveFacesCacheOnChange");

  public static final String TAG_MAPPER_NAMESPACE =
    "http://xmlns.oracle.com/jdeveloper/jsp-faces-tags-cache";
  /**
   * Returned by getTagAttribute for a library known not to be a faces library, so callers can tell
   * "known to have no value" from null, which means unknown.
   */
  public static final String NO_VALUE = "void";

  /**
   * Set once by findCacheModel; after that every lookup reuses the model it holds.
   */
  private static XmlContext modelContext;

  /**
   * Used both as the name of the bundled template resource and as the file name in the system
   * directory.
   */
  private static final String cacheFileLocation = "jsp-faces-tags-cache.xml";

  // element and attribute names
  private static final String libraryElementName = "tagLibrary";
  /**
   * Key attribute of a tagLibrary element, holding the TLD URL made relative to the Oracle home.
   */
  private static final String tldURLAttrName = "tldURL";
  /**
   * Holds the library URI; a mismatch with the library's current URI makes the entry stale.
   */
  private static final String namespaceAttrName = "namespace";
  /**
   * Absent means unknown; otherwise parsed as a boolean.
   */
  private static final String isFacesAttrName = "isFaces";
  /**
   * Jar last-modified time as a decimal long; a different or unparsable value makes the entry
   * stale.
   */
  private static final String timestampAttrName = "timestamp";

  private static final String tagElementName = "tagElement";
  /**
   * Child tagElement entries are matched on this attribute; the type attributes and any other
   * property live beside it.
   */
  private static final String tagElementAttrName = "tagName";
  private static final String componentTypeAttrName = "componentType";
  private static final String rendererTypeAttrName = "rendererType";

  /**
   * Clears the entire cache 
   */
  public static void clearCache() {
    // findCacheModel is used rather than getCacheModel, so nothing happens if no cache file exists
    // yet, instead of creating one from the template.
    XmlModel model = findCacheModel();
    if (model != null) {
      model.startTransaction("Clear cache");
      boolean succeeded = false;
      try {
        Element root = model.getDocument().getDocumentElement();
        if (root != null) {
          // Walks backwards and takes the previous sibling before removing a node, because a
          // removed node no longer links to its old siblings.
          Node child = root.getLastChild();
          while (child != null) {
            Node toDelete = child;
            child = child.getPreviousSibling();
            root.removeChild(toDelete);
          }
        }
        // The static element list must be emptied too, or later lookups would return elements
        // already detached from the document.
        getLibraryElements(model).clear();
        model.commitTransaction(false);
        succeeded = true;
      } catch (XmlCommitException e) {
        succeeded = false;
      } finally {
        if (!succeeded) {
          model.rollbackTransaction();
        } else {
          saveOnChange(model);
        }
      }
    }
  }

  /**
   * Clear the cache entry for the given tag library
   * @param lib
   */
  public static void clearCacheEntry(JspLibrary lib) {
    // Only the memoized jar timestamp is dropped; the next getTimestamp re-reads the jar, and if
    // its modification time changed, the stored entry no longer matches and is treated as stale.
    URL tldURL = lib.getTaglibURL();
    if (tldURL != null) {
      URL jarURL = JspLibraryUtils.getTaglibJarFileURL(tldURL);
      if (jarURL != null) {
        String jarPathName = URLFileSystem.getPlatformPathName(jarURL);
        s_LibraryTimeStamps.remove(jarPathName);
      }
    }
  }

  /**
   * Obtain the cached library info, creating it from the TLD if not cached yet
   */
  public static JspLibraryBean getLibraryInfo(final JspLibrary lib) {
    if (!handleJspLibrary(lib)) {
      return null;
    }
    XmlModel model = getCacheModel();
    if (model == null) {
      return null;
    }
    final JspLibraryBean[] beans = new JspLibraryBean[1];
    // A transaction task is used because getLibraryElement and the element-level getLibraryInfo
    // may create elements; the one-slot array carries the result out of the anonymous class.
    new FixedNameTransactionTask("Get LibraryInof") {
      protected void performTask(AbstractModel model) {
        Element tldElement = getLibraryElement(model.getBaseModel(), lib);
        beans[0] = getLibraryInfo(lib, tldElement);
      }
    }.run(model);
    return beans[0];
  }

  /**
   * Obtain the component type of a tag, null if none
   */
  public static String getComponentType(JspLibrary lib, String tagName) {
    return getTagAttribute(lib, tagName, componentTypeAttrName);
  }

  /**
   * Obtain the renderer-type attribute of a tag, null if none
   */
  public static String getRendererType(JspLibrary lib, String tagName) {
    return getTagAttribute(lib, tagName, rendererTypeAttrName);
  }

  /**
   * Obtain the given property of a tag, null if none
   */
  public static String getTagProperty(JspLibrary lib, String tagName, 
                                      String propertyName) {
    return getTagAttribute(lib, tagName, propertyName);
  }

  /**
   * Answer whether the library is a JSF tag library, UNDEF if unknown
   */
  public static TriStateBoolean isFacesTagLib(JspLibrary lib) {
    if (!handleJspLibrary(lib)) {
      return TriStateBoolean.UNDEF;
    }
    XmlModel model = getCacheModel();
    if (model == null) {
      return TriStateBoolean.UNDEF;
    }
    // Only the read lock is needed because findLibraryElement never modifies the document; a
    // missing or stale entry yields UNDEF.
    model.acquireReadLock();
    try {
      Element tldElement = findLibraryElement(model, lib);
      return isFacesTagLib(tldElement);
    } finally {
      model.releaseReadLock();
    }
  }

  /**
   * Set the componentType of a tag, null for none
   */
  public static void setComponentType(JspLibrary lib, String tagName, 
                                      String componentType) {
    setTagAttribute(lib, tagName, componentTypeAttrName, componentType);
  }

  /**
   * Set the renderer-type of a tag, null for none
   */
  public static void setRendererType(JspLibrary lib, String tagName, 
                                     String rendererType) {
    setTagAttribute(lib, tagName, rendererTypeAttrName, rendererType);
  }

  /**
   * Set the value of the given property of a tag, null for none
   */
  public static void setTagProperty(JspLibrary lib, String tagName, 
                                    String propertyName, String propertyValue) {
    setTagAttribute(lib, tagName, propertyName, propertyValue);
  }

  /**
   * Set the fact that the library is a faces tag library or not
   * @param lib
   * @param isFacesTaglib
   */
  public static void setFacesTagLib(JspLibrary lib, boolean isFacesTaglib) {
    if (!handleJspLibrary(lib)) {
      return;
    }
    XmlModel model = getCacheModel();
    if (model == null) {
      return;
    }
    model.startTransaction("Mark faces taglib");
    boolean succeeded = false;
    try {
      // getLibraryElement creates a fresh entry when none is valid, so the flag always lands on a
      // current element; if it returns null, succeeded stays false and the transaction is rolled
      // back.
      Element tldElement = getLibraryElement(model, lib);
      if (tldElement != null) {
        tldElement.setAttributeNS(null, isFacesAttrName,
                                  Boolean.toString(isFacesTaglib));
        model.commitTransaction(false);
        succeeded = true;
      }
    } catch (XmlCommitException e) {
      succeeded = false;
    } finally {
      if (!succeeded) {
        model.rollbackTransaction();
      } else {
        saveOnChange(model);
      }
    }
  }

  private static String getTagAttribute(JspLibrary lib, String tagName,
                                        String tagAttribute) {
    if (!handleJspLibrary(lib)) {
      return null;
    }
    XmlModel model = getCacheModel();
    if (model == null) {
      return null;
    }
    model.acquireReadLock();
    try {
      Element tldElement = findLibraryElement(model, lib);
      // Three outcomes: for a faces library, the tag's attribute or null if the tag or attribute
      // is absent; for a non-faces library, NO_VALUE; when unknown, null.
      TriStateBoolean isFaces = isFacesTagLib(tldElement);
      if (isFaces.isTrue()) {
        Element tagElement = findTagElement(tldElement, tagName);
        if (tagElement == null) {
          return null;
        }
        // Checked first because, under DOM rules, getAttributeNS gives an empty string rather than
        // null for a missing attribute.
        if (!tagElement.hasAttributeNS(null, tagAttribute)) {
          return null;
        }
        return tagElement.getAttributeNS(null, tagAttribute);
      } else if (isFaces.isFalse()) {
        return NO_VALUE;
      } 
      return null;        
    } finally {
      model.releaseReadLock();
    }
  }

  private static void setTagAttribute(JspLibrary lib, String tagName,
                                      String tagAttributeName,
                                      String tagAttributeValue) {
    if (!handleJspLibrary(lib)) {
      return;
    }
    XmlModel model = getCacheModel();
    if (model == null) {
      return;
    }
    model.startTransaction("Set attr " + tagAttributeName);
    boolean succeeded = false;
    try {
      // Creates the library and tag elements as needed; a null value removes the attribute, so a
      // later read returns null for it.
      Element tagElement = getTagElement(model, lib, tagName);
      if (tagElement != null) {
        if (tagAttributeValue == null) {
          tagElement.removeAttributeNS(null, tagAttributeName);
        } else {
          tagElement.setAttributeNS(null, tagAttributeName, tagAttributeValue);
        }
        model.commitTransaction(false);
        succeeded = true;
      }
    } catch (XmlCommitException e) {
      succeeded = false;
    } finally {
      if (!succeeded) {
        model.rollbackTransaction();
      } else {
        saveOnChange(model);
      }
    }
  }

  private static Element getTagElement(XmlModel model, JspLibrary lib,
                                       String tagName) {
    Element tldElement = getLibraryElement(model, lib);
    return getTagElement(tldElement, tagName);
  }

  /**
   * Same search as findTagElement, but when no tagElement has this tagName a new one is appended,
   * so a non-null library element always yields a tag element.
   */
  private static Element getTagElement(Element tldElement, String tagName) {
    if (tldElement != null) {
      for (Node tagNode = tldElement.getFirstChild(); tagNode !=
                                                      null; tagNode =
                                                             tagNode.getNextSibling()) {
        if (tagNode.getNodeType() == Node.ELEMENT_NODE) {
          Element tagElement = (Element)tagNode;
          if (TAG_MAPPER_NAMESPACE.equals(tagElement.getNamespaceURI()) &&
              tagElementName.equals(tagElement.getLocalName())) {
            String tagNameAttr =
              tagElement.getAttributeNS(null, tagElementAttrName);
            if (tagNameAttr != null && tagNameAttr.equals(tagName)) {
              return tagElement;
            }
          }
        }
      }
      Element tagElement =
        tldElement.getOwnerDocument().createElementNS(TAG_MAPPER_NAMESPACE,
                                                      tagElementName);
      tagElement.setAttributeNS(null, tagElementAttrName, tagName);
      tldElement.appendChild(tagElement);
      return tagElement;
    }
    return null;
  }

  /**
   * Read-only counterpart of getTagElement, used under the read lock; returns null when no
   * tagElement matches.
   */
  private static Element findTagElement(Element tldElement, String tagName) {
    if (tldElement != null) {
      for (Node tagNode = tldElement.getFirstChild(); tagNode !=
                                                      null; tagNode =
                                                             tagNode.getNextSibling()) {
        if (tagNode.getNodeType() == Node.ELEMENT_NODE) {
          Element tagElement = (Element)tagNode;
          if (TAG_MAPPER_NAMESPACE.equals(tagElement.getNamespaceURI()) &&
              tagElementName.equals(tagElement.getLocalName())) {
            String tagNameAttr =
              tagElement.getAttributeNS(null, tagElementAttrName);
            if (tagNameAttr != null && tagNameAttr.equals(tagName)) {
              return tagElement;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the first stored tldData child if one exists; otherwise parses the TLD once and stores
   * the result, so later calls read from the cache.
   */
  private static JspLibraryBean getLibraryInfo(JspLibrary lib, Element tldElement) {
    if (tldElement != null) {
      for (Node child = tldElement.getFirstChild(); child != null; child =child.getNextSibling()) {
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          if ("tldData".equals(child.getLocalName())) {
            return loadLibraryInfo((Element)child);
          }
        }
      }
      // The tldData element is filled before it is appended under the library element.
      Element tldDataElement =
        tldElement.getOwnerDocument().createElementNS(TAG_MAPPER_NAMESPACE,
                                                      "tldData");
      JspLibraryBean bean = createLibraryInfo(tldDataElement, lib.getTaglibURL());
      tldElement.appendChild(tldDataElement);
      return bean;
    }
    return null;
  }

  /**
   * Load the lib info from the cache element
   */
  private static JspLibraryBean loadLibraryInfo(Element tldDataElement) {
    JspLibraryBean lib = new JspLibraryBean();
    // Missing attributes come back as empty strings under DOM rules, so a field absent at creation
    // is read back as empty, not null.
    String name = tldDataElement.getAttributeNS(null, "shortName");
    String version = tldDataElement.getAttributeNS(null, "version");
    String jspVersion = tldDataElement.getAttributeNS(null, "jspVersion");
    lib.setName(name);
    lib.setVersion(version);
    lib.setJspVersion(jspVersion);
    return lib;
  }

  /**
   * Create library info from the TLD and store it on the cache element
   */
  private static JspLibraryBean createLibraryInfo(Element tldDataElement, URL tldUrl) {
    JspLibraryBean lib = JDevTaglibUtils.getLibraryInfo(tldUrl);
    // Null fields are skipped, leaving those attributes off the element.
    if (lib.getName() != null) {
      tldDataElement.setAttributeNS(null, "shortName", lib.getName());
    }
    if (lib.getVersion() != null) {
      tldDataElement.setAttributeNS(null, "version", lib.getVersion());
    }
    if (lib.getJspVersion() != null) {
      tldDataElement.setAttributeNS(null, "jspVersion", lib.getJspVersion());
    }
    return lib;
  }

  private static TriStateBoolean isFacesTagLib(Element tldElement) {
    // Boolean.parseBoolean accepts only "true", ignoring case, so any other stored text reads as
    // FALSE; only a missing attribute or element gives UNDEF.
    if (tldElement != null && tldElement.hasAttributeNS(null, isFacesAttrName)) {
      String isFacesAttr = tldElement.getAttributeNS(null, isFacesAttrName);
      try {
        return TriStateBoolean.getState(Boolean.parseBoolean(isFacesAttr));
      } catch (Exception e) {
        return TriStateBoolean.UNDEF;
      }
    }
    return TriStateBoolean.UNDEF;
  }

  /**
   * Only the first element whose tldURL matches is examined. It is returned if its namespace and
   * timestamp match the library; otherwise it is removed from the document and the list, and a
   * fresh element is created. For example, a cached timestamp 1000 against a jar now modified at
   * 2000 makes the entry stale, and its replacement carries 2000 but none of the old isFaces or
   * tag data.
   */
  private static Element getLibraryElement(XmlModel model, JspLibrary lib) {
    String libTldURL =
      TldUtils.relativeToOracleHome(lib.getTaglibURL(), false);
    List<Element> libraryElements = FacesJspTagMapperCacheUtil.getLibraryElements(model);
    Element staleTldElement = null;
    if (libraryElements != null) {
      for (Element tldElement : libraryElements) {
        String tldURL = tldElement.getAttributeNS(null, tldURLAttrName);
        if (ModelUtil.areEqual(libTldURL, tldURL)) {
          String namespace =
            tldElement.getAttributeNS(null, namespaceAttrName);
          if (ModelUtil.areDifferent(lib.getURI(), namespace)) {
            staleTldElement = tldElement;
            break;
          }
          // namespaces match -- now check timestamps
          String timestampAttr =
            tldElement.getAttributeNS(null, timestampAttrName);
          try {
            long timestamp = Long.parseLong(timestampAttr);
            long libTimestamp = getTimestamp(lib);
            if (libTimestamp == timestamp) {
              return tldElement;
            } else {
              staleTldElement = tldElement;
              break;
            }
          } catch(NumberFormatException numberExc) {
            staleTldElement = tldElement;
            break;
          }
        }
      }
    }
    if (staleTldElement != null && staleTldElement.getParentNode() != null) {
      staleTldElement.getParentNode().removeChild(staleTldElement);
      libraryElements.remove(staleTldElement);
    }
    // no valid libraryElement found, so create a new one
    Element tldElement =
      model.getDocument().createElementNS(TAG_MAPPER_NAMESPACE, libraryElementName);
    tldElement.setAttributeNS(null, tldURLAttrName, libTldURL);
    tldElement.setAttributeNS(null, namespaceAttrName, lib.getURI());
    long libTimestamp = getTimestamp(lib);
    tldElement.setAttributeNS(null, timestampAttrName,
                              Long.toString(libTimestamp));
    Element rootElement = model.getDocument().getDocumentElement();
    // An empty cache document gets a tagLibraries root before the first library element is added.
    if (rootElement == null) {
      rootElement =
 model.getDocument().createElementNS(TAG_MAPPER_NAMESPACE, "tagLibraries");
      model.getDocument().appendChild(rootElement);
    }
    rootElement.appendChild(tldElement);
    // Keeps the static element list in step with the document, because later lookups search only
    // the list.
    libraryElements.add(tldElement);
    return tldElement;
  }
  
  /**
   * Uses the same matching as getLibraryElement but changes nothing: a namespace mismatch,
   * timestamp mismatch or unparsable timestamp simply returns null.
   */
  private static Element findLibraryElement(XmlModel model, JspLibrary lib) {
    String libTldURL =
      TldUtils.relativeToOracleHome(lib.getTaglibURL(), false);
    List<Element> libraryElements = FacesJspTagMapperCacheUtil.getLibraryElements(model);
    if (libraryElements != null) {
      for (Element tldElement : libraryElements) {
        String tldURL = tldElement.getAttributeNS(null, tldURLAttrName);
        if (ModelUtil.areEqual(libTldURL, tldURL)) {
          String namespace =
            tldElement.getAttributeNS(null, namespaceAttrName);
          if (ModelUtil.areDifferent(lib.getURI(), namespace)) {
            return null;
          }
          // namespaces match -- now check timestamps
          String timestampAttr =
            tldElement.getAttributeNS(null, timestampAttrName);
          try {
            long timestamp = Long.parseLong(timestampAttr);
            long libTimestamp = getTimestamp(lib);
            if (libTimestamp == timestamp) {
              return tldElement;
            } else {
              return null;
            }
          } catch(NumberFormatException numberExc) {
            return null;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Synchronized so that concurrent first calls do not load two contexts or register two shutdown
   * hooks. It returns null while the cache file does not exist. After an IOException it also
   * returns null and leaves modelContext unset, so a later call tries again.
   */
  private static synchronized XmlModel findCacheModel() {
    if (modelContext != null) {
      return modelContext.getModel();
    } else {
      URL cacheURL = getCacheURL();
      if (cacheURL != null && URLFileSystem.exists(cacheURL)) {
        try {
          final StandaloneXmlContext xmlContext =
            new StandaloneXmlContext(cacheURL) {
            protected XmlModel createXmlModel() {
              return new XmlModel() {
                protected WhitespaceHandler createWhitespaceHandler() {
                  // Whitespace is collapsed when the cache document is loaded.
                  return SimpleCollapseWhitespaceHandler.getSimpleCollapseWhitespaceHandler();
                }
              };
            }
          };
          modelContext = xmlContext;
          // The hook saves the cache on exit; canShutdown always returns true, so saving never
          // blocks shutdown.
          ExitCommand.addShutdownHook(new ShutdownHook() {
            public boolean canShutdown() {
              save(xmlContext.getModel());
              return true;
            }
            
            public void shutdown() {
            }
          });
        } catch (IOException ioException) {
          return null;
        }
        return modelContext.getModel();
      }
    }
    return null;
  }
  
  /**
   * When the cache file is missing, the bundled template is copied in first. If there is no
   * template, the file is still missing and findCacheModel returns null.
   */
  private static XmlModel getCacheModel() {
    if (modelContext != null) {
      return modelContext.getModel();
    } else {
      URL cacheURL = getCacheURL();
      if (cacheURL == null) {
        return null;
      }
      if (!URLFileSystem.exists(cacheURL)) {
        URL templateCache =
          FacesJspTagMapperCacheUtil.class.getResource(cacheFileLocation);
        if (templateCache != null) {
          try {
            URLFileSystem.copy(templateCache, cacheURL);
          } catch (IOException ioExc) {
            return null;
          }
        }
      }
      return findCacheModel();
    }
  }
  
  private static URL getCacheURL() {
    if (CACHE_DISABLED) {
      return null;
    }
    ExtensionRegistry extReg = ExtensionRegistry.getExtensionRegistry();
    // The cache file lives in the oracle.j2ee extension's system directory.
    URL extensionURL = extReg.getSystemDirectory("oracle.j2ee");
    return URLFactory.newURL(extensionURL, cacheFileLocation);
  }
  
  private static void saveOnChange(XmlModel model) {
    if (SAVE_ON_CHANGE) {
      save(model);
    }
  } 
  
  /**
   * A standalone context is written to its own URL through a stream closed by try-with-resources,
   * while an IDE-backed context saves through its IDE document. An IOException is ignored, and the
   * in-memory model is kept as it is.
   */
  private static void save(XmlModel model) {
    try {
      if (model.getContext() instanceof StandaloneXmlContext) {
        StandaloneXmlContext context =
        (StandaloneXmlContext)model.getContext();
        try (OutputStream fileOutput =
          URLFileSystem.openOutputStream(context.getURL())) {
          context.save(fileOutput);
        }
      } else if (model.getContext() instanceof JDevXmlContext) {
        ((JDevXmlContext)model.getContext()).getIdeDocument().save();
      }
    } catch (IOException e) {
      // do nothing
    }
  }

  /*
   * Only libraries whose TLD is packaged in a jar are cached.
   */
  private static boolean handleJspLibrary(JspLibrary jspLibrary) {
    // A library with no TLD URL is not cached.
    URL tldURL = jspLibrary.getTaglibURL();
    if (tldURL == null) {
      return false;
    }
    URL jarURL = JspLibraryUtils.getTaglibJarFileURL(tldURL);
    return jarURL != null;
  }
  /**
   * Returns -1 when the TLD is not in a jar. Otherwise the jar's last-modified time is read once
   * per platform path and memoized, so two libraries packaged in the same jar share one entry
   * until clearCacheEntry drops it.
   */
  private static long getTimestamp(JspLibrary jspLibrary) {
    URL tldURL = jspLibrary.getTaglibURL();
    URL jarURL = (tldURL == null ? null : JspLibraryUtils.getTaglibJarFileURL(tldURL));
    String jarPathName = (jarURL == null ? null : URLFileSystem.getPlatformPathName(jarURL));
    if (jarPathName == null) {
      return -1;
    }
    Long timestamp = s_LibraryTimeStamps.get(jarPathName);
    if (timestamp == null) {
      if (jarURL != null) {
        timestamp = URLFileSystem.lastModified(jarURL);
        s_LibraryTimeStamps.put(jarPathName, timestamp);
      } else {
        timestamp = -1L;
      }
    }
    return timestamp;
  }
  
  /**
   * Find the list of tag libraries in the cache.  Once the list is built,
   * subsequent calls to getLibraryElement will search only among the
   * elements in this list.
   */
  private static List<Element> getLibraryElements(XmlModel model) {
    // Built once from a document-order scan of all tagLibrary elements; after that,
    // getLibraryElement and clearCache keep it in step with the document.
    if (s_LibraryElements == null) {
      List<Element> libraryElements = new ArrayList<Element>();
      NodeList libraryNodes =
        model.getDocument().getElementsByTagNameNS(TAG_MAPPER_NAMESPACE,
                                                   libraryElementName);
      int size = libraryNodes.getLength();
      for (int i = 0; i < size; i++) {
        libraryElements.add((Element)libraryNodes.item(i));
      }
      s_LibraryElements = libraryElements;
    }
    return s_LibraryElements;
  }
  
  /**
   * Maps a jar's platform path name to its last-modified time.
   */
  private final static Map<String, Long> s_LibraryTimeStamps =
    new ConcurrentHashMap<String, Long>();
  /**
   * Null until the first getLibraryElements call builds it.
   */
  private static List<Element> s_LibraryElements;
  
  /**
   * Private so the class, which holds only static members, cannot be instantiated.
   */
  private FacesJspTagMapperCacheUtil() {
  }
}
