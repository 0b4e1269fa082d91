package oracle.jdeveloper.jsp.libraries;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.bali.xml.share.PropertyChange;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.MutableLibraryList;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibraryLoader;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraries;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryBean;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryHistoryItem;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryListWrapper;
import oracle.jdevimpl.webapp.jsp.libraries.model.UserJspLibraryItem;

/**
 * Manages the collection of known JSP tag libraries. Once a library is added here,
 * it becomes known to JDeveloper and is available for use in JSPs. Mutable libraries
 * are saved to the jsp-libraries.xml file; changes made to immutable libraries are
 * kept as history and reapplied when such a library is added again.
 * The objects in the collection of known libraries should not be directly
 * modified - all changes should go through the manager.
 */
public final class JspLibraryManager
{
    /**
     * Creates a copy of this manager - i.e. it ends up with copies of all the library
     * definitions, keeping their editable state. Changes to the copy are not saved to file.
     * @return the copy
     */
    public JspLibraryManager getCopy() {
        JspLibraryManager copy = new JspLibraryManager();
        // A copy never writes jsp-libraries.xml; its edits stay in memory until copyTo applies
        // them to another manager.
        copy._saveOnChanges = false;
        
        JspLibraryManager manager = this;
        // Reading all libraries first loads any deferred ones, so the copy includes libraries
        // queued from file.
        Collection<JspLibrary> allLibs = manager.getAllLibraries();
        for (JspLibrary library : allLibs) {
            boolean editable = manager.isEditable(library);
            JspLibrary libraryCopy = new JspLibrary(library);
            // Copies are added without notifying listeners or calling reportMissingData, each
            // keeping the editable flag it had here.
            copy._addLibrary(libraryCopy, editable, false);
        }
        
        return copy;
    }
    
    /**
     * Updates the content of the given target manager to match the contents of this manager. 
     * @param target
     */
    public void copyTo(JspLibraryManager target) {
        Map<JspLibrary, List<PropertyChange>> changedEvents = new HashMap<JspLibrary, List<PropertyChange>>();
        Collection<JspLibrary> addedLibs = new ArrayList<JspLibrary>();
        Collection<JspLibrary> removedLibs = new ArrayList<JspLibrary>();
        
        JspLibraryManager source = this;
                
        Collection<JspLibrary> allLibs = source.getAllLibraries();
        for (JspLibrary lib : allLibs) {
            URL tldURL = lib.getTaglibURL();
            // Libraries are matched between the managers by the external form of their TLD URL; a
            // source library without a TLD URL always counts as added.
            JspLibrary targetLib = tldURL != null ? target._tldLibsMap.get(tldURL.toExternalForm()) : null;
            if (targetLib != null) {
                // A library whose name changed under the same TLD URL is replaced outright rather
                // than synced, because the name is a key _addLibrary indexes and checks duplicates
                // by.
                if (ModelUtil.areDifferent(targetLib.getName(), lib.getName())) {
                    addedLibs.add(lib);
                    removedLibs.add(targetLib);
                } else {
                    // Same name: the target object is updated in place and only the resulting
                    // property changes are reported.
                    List<PropertyChange> changes = TldUtils.syncPropeties(targetLib, lib);
                    
                    if (!changes.isEmpty()) {
                        changedEvents.put(targetLib, changes);
                    }
                }
            } else {
                addedLibs.add(lib);
            }
        }
        
        Collection<JspLibrary> targetLibs = target.getAllLibraries();
        for (JspLibrary targetLib : targetLibs) {
            URL tldURL = targetLib.getTaglibURL();
            // This looks up in this manager's map, to find target libraries the source no longer
            // has.
            JspLibrary lib = tldURL != null ? _tldLibsMap.get(tldURL.toExternalForm()) : null;
            if (lib == null) {
                removedLibs.add(targetLib);
            }
        }
        
        //now add/remove/notify
        for (JspLibrary lib : removedLibs) {
            // Removals run before additions, so a replaced library's TLD URL entry and its name
            // and version are freed before the replacement is added. In the other order the
            // duplicate check in _addLibrary could reject the replacement.
            target.removeLibrary(lib);
        }
        
        for (JspLibrary lib : addedLibs) {
            boolean isEditable = source.isEditable(lib);            
            // The source library objects themselves are added, so source and target share them
            // afterward. Unlike getCopy, this path runs reportMissingData and notifies listeners.
            target.addLibrary(lib, isEditable);
        }
        
        for (Map.Entry<JspLibrary, List<PropertyChange>> entry : changedEvents.entrySet()) {
            // Change events go out last, after all adds and removes, and record history for
            // immutable libraries.
            target.notifyObservers(entry.getKey(), entry.getValue());
        }
    }
    
    public static JspLibraryManager getInstance() {
        return singleton;
    }

    public MutableLibraryList getUserLibraries() {
        // Fetched lazily from JLibraryManager on first use unless setUserLibraries supplied a list
        // first.
        if(_userLibraries == null)
            _userLibraries = JLibraryManager.getUserLibraries();
        
        return _userLibraries;
    }
    
    public void setUserLibraries(MutableLibraryList userLibs) {
        _userLibraries = userLibs;    
    }

    /**
     * The file lives in the system directory of the oracle.j2ee extension. When it does not exist
     * nothing is loaded but _location is still set, so a later save can create it. Any failure
     * while reading is swallowed, keeping whatever was queued or recorded before it.
     */
    void initFromFile() {
        try {
            URL exensionURL = ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.j2ee");
            _location = URLFactory.newURL(exensionURL,libraryFileLocation);
            if(URLFileSystem.exists(_location)) {
                JspLibraries libData = JspLibraryLoader.getLibraries(_location);
                UserJspLibraryItem[] userLibs = libData.getUserLibraries();
                if (userLibs != null) {
                    for (UserJspLibraryItem userLib : userLibs) {
                        // Libraries from file are marked as user libraries, so they are added as
                        // editable and written back by saveToFile.
                        userLib.setUserLibrary(true);
                        addDeferredLibrary(userLib);
                    }
                }
            
                JspLibraryHistoryItem[] history = libData.getHistory();
                if(history != null) {
                    for(int i = 0; i < history.length; i++) {
                        String url = history[i].getTldURL();
                        // A later item with the same TLD URL replaces an earlier one. applyHistory
                        // looks entries up by TldUtils.relativeToOracleHome of the library's TLD
                        // URL, so stored keys must use that same form.
                        _history.put(url, history[i]);
                    }
                }
            }            
        }
        catch (Exception ex) {
            // ignore it for now
        }
    }

    //Allows loading the libraries from file to be deferred,
    //such that it is only performed when the libraries are required.
    private final List <JspLibraryBean> _deferredLibraries = new LinkedList<JspLibraryBean>();
    /**
     * Takes only the queue lock, not the manager lock, so callers need not wait for a load in
     * progress.
     */
    void addDeferredLibrary(JspLibraryBean library) {
        synchronized (_deferredLibraries) {
            _deferredLibraries.add(library);
        }
    }
    private synchronized void _loadDeferredLibraries() {
        List <JspLibraryBean> deferredLibraries = null;
        // The queue is copied and cleared under its own lock, so each queued bean is added at most
        // once. addDeferredLibrary can keep queuing from other threads meanwhile; beans queued
        // after the copy wait for the next call.
        synchronized (_deferredLibraries) {
            if (!_deferredLibraries.isEmpty()) {
                deferredLibraries = new LinkedList<JspLibraryBean>(_deferredLibraries);
                _deferredLibraries.clear();
            }
        }
        
        if (deferredLibraries != null) {
            //add the libraries loaded from file or passed in to allLibs etc. without notifying;
            //addLibrary() is not used to avoid further checks and potential validation concerns,
            //such that the user still has access to this library.
            for (JspLibraryBean deferredLibrary : deferredLibraries) {        
                JspLibrary library = deferredLibrary.getJspLibrary();
                // Beans with no library are dropped. Queued libraries that fail validation or
                // duplicate a known name and version are also dropped without notice, as
                // _addLibrary returns null.
                if (library != null)
                    _addLibrary(library, deferredLibrary.isUserLibrary(), false);
            }
        }
    }    

    void saveToFile() throws IOException {
        if (_location != null)
            JspLibraryLoader.save(getLibrariesToSave(), getHistory(), _location);
    }
    
    /**
     * Saves the list of manually added libraries to a file so that
     * they will be restored on the next JDev run. 
     */
    private void saveOnChanges() {
        if (_saveOnChanges) {
            try {
                saveToFile();
            } catch (IOException ioExc) {
                //TODO report!
                ioExc.printStackTrace();
            }
        }
    }
    
    /**
     * Adds a provider of URL classes for JSP libraries.
     * @param urlProvider
     */
    public void addJspLibraryURLClassesProvider(JspLibraryURLClassesProvider urlProvider) {
        _urlProviders.add(urlProvider);
    }

    /**
     * Removes the specified provider of URL classes for JSP libraries.
     * @param urlProvider
     */
    public void removedJspLibraryURLClassesProvider(JspLibraryURLClassesProvider urlProvider) {
        _urlProviders.remove(urlProvider);
    }
    
    public Collection<JspLibraryURLClassesProvider> getJspLibraryURLClassesProviders() {
        return Collections.unmodifiableCollection(_urlProviders);
    }

    /**
     * Adds a new listener to be notified when the set of known JSP libraries is
     * changed. Note that the objects passed to the changed event should not be
     * modified.
     * @param listener
     */
    public void addJspLibraryListener(JspLibraryListener listener) {
        _listeners.add(listener);
    }

    /**
     * Removes the specified listener from the set of listeners which are notified
     * when the set of known JSP libraries changes.
     * @param listener
     */
    public void removeJspLibraryListener(JspLibraryListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Notifies observers that a change was made to the given library. This method
     * is used for individual property changes
     * @param library
     * @param change
     */
    public void notifyObservers(JspLibrary library, PropertyChange change) {
        notifyJspLibraryChanged(new JspLibraryChangeEvent(this, library, change));
            saveToHistory(library);
    }

    /**
     * Notifies observers that a change was made to the given library. This method
     * is used for a group of property changes (i.e. a set was made of the library
     * in the tlds)
     * @param library
     * @param changes
     */
    public void notifyObservers(JspLibrary library, List changes) {
        notifyJspLibraryChanged(new JspLibraryChangeEvent(this, library, changes));
        // Only immutable libraries are recorded; saveToHistory ignores mutable ones.
        saveToHistory(library);
    }
    
    /**
     * Adds a JspLibrary to the list of known libs. Libraries added this way
     * are not mutable.
     * @param library
     */
    public JspLibrary addLibrary(JspLibrary library) {
        return addLibrary(library, false);
    }
    
    /*
     * Adds a JspLibrary to the list of known libs. In this method
     * the isMutable() state of the library is determined by passing in
     * an extra flag.
     */
    public JspLibrary addLibrary(JspLibrary library, boolean isUserLibrary) {
        // Returns null when the library is rejected: null, a TLD URL that fails validation, or a
        // name and version already known.
        library.reportMissingData();
        return _addLibrary(library, isUserLibrary, true);
    }

    /**
     * Returns true if the given JspLibrary has been added to the manager previously (i.e. is recognised).
     * @param library
     * @return
     */
    public boolean containsLibrary(JspLibrary library) {
        _loadDeferredLibraries();
        return _allLibs.contains(library);
    }
    
    /**
     * Removes a JspLibrary from the list of known libraries.
     * @param library
     */
    public boolean removeLibrary(JspLibrary library) {
        return _removeLibrary(library, true);
    }
    
    /**
     * Removes a JspLibrary from the list of known libraries.
     * @param uri
     */
    public void removeLibrary(String uri) {
        // An unknown URI gives null, which removeLibrary treats as nothing to remove.
        removeLibrary(getLibraryFromURI(uri));
    }

    public JspLibrary getFirstLibraryFromPrefix(String prefix) {
        _loadDeferredLibraries();
        SortedSet<JspLibrary> libs = _prefixMap.get(prefix);
        if (libs == null || libs.size() < 1) {
            return null;
        }
        return libs.first();
    }

    public Collection<JspLibrary> getLibrariesFromPrefix(String prefix) {
        _loadDeferredLibraries();
        Collection<JspLibrary> libs = _prefixMap.get(prefix);
        if (libs == null) {
            return Collections.EMPTY_LIST;
        }
        return Collections.unmodifiableCollection(libs);
    }
    
    public JspLibrary getLibrary(String libraryName) {
        _loadDeferredLibraries();
        SortedSet<JspLibrary> libs = _nameMap.get(libraryName);
        if (libs == null || libs.size() < 1) {
            return null;
        }
        return libs.first(); // get latest version
    }

    public Collection<JspLibrary> getLibraries(String libraryName) {
        _loadDeferredLibraries();
        Collection<JspLibrary> libs = _nameMap.get(libraryName);
        if (libs == null) {
            return Collections.EMPTY_LIST;
        }
        return Collections.unmodifiableCollection(libs);
    }
    
    public JspLibrary getLibrary(String libraryName, String version) {
        Collection<JspLibrary> libs = getLibraries(libraryName);
        for (JspLibrary lib : libs) {
            if (ModelUtil.areEqual(version, lib.getVersion())) {
                return lib;
            }
        }
        return null;
    }
    
    public JspLibrary getLibraryFromURI(String uri) {
        _loadDeferredLibraries();
        SortedSet<JspLibrary> libs = _namespaceMap.get(uri);
        if (libs == null || libs.size() < 1) {
            return null;
        }
        return libs.first(); // get latest version
    }
    
    public JspLibrary getLibraryFromURI(String uri, String version) {
        Collection<JspLibrary> libs = getLibrariesFromURI(uri);
        for (JspLibrary lib : libs) {
            if (ModelUtil.areEqual(version, lib.getVersion())) {
                return lib;
            }
        }
        return null;
    }
    
    public Collection<JspLibrary> getLibrariesFromURI(String uri) {
        _loadDeferredLibraries();
        SortedSet<JspLibrary> libs = _namespaceMap.get(uri);
        if (libs == null) {
            return Collections.EMPTY_LIST;
        }
        // This is the manager's own set, not an unmodifiable view; callers must not change it, as
        // the other maps would not follow.
        return libs;
    }
    
    /**
     * Returns all known libraries. Note it is important that clients do not
     * mess with the returned list directly and use the add/remove methods instead.
     * @return Collection
     */
    public Collection<JspLibrary> getAllLibraries() {
        _loadDeferredLibraries();
        return Collections.unmodifiableCollection(_allLibs);
    }
    
    public Collection<JspLibrary> getLatestLibraryVersions() {
        _loadDeferredLibraries();
        return Collections.unmodifiableCollection(_latestLibVersions);
    }    

    public String getPrefixFromURI(String uri) {
        JspLibrary jspLibrary = getLibraryFromURI(uri);
        return (jspLibrary != null) ? jspLibrary.getPrefix() : null;
    }
    
    /**
     * Whether or not the given JspLibrary can be edited.
     * @param library
     *
     * @return true if the library is mutable, false for null or immutable libraries
     */
    public boolean isEditable(JspLibrary library) {
        return library == null ? false : library.isMutable();
    }

    public Collection<JspLibrary> getPackagedLibraries(URL archiveURL) {
        _loadDeferredLibraries();
        Collection<JspLibrary> libs = archiveURL == null ? null : _packagedLibsMap.get(archiveURL.toExternalForm());
        if (libs == null) {
            return Collections.EMPTY_LIST;
        }
        return Collections.unmodifiableCollection(libs);
    }
    
    public JspLibrary getUnpackagedLibrary(URL tldURL) {
        _loadDeferredLibraries();
        return tldURL == null ? null : _tldLibsMap.get(tldURL.toExternalForm());
    }

    /**
     * Indexes a library in every lookup map. Returns the library, or null if it was null, failed
     * validation or duplicated a known name and version; on null nothing is indexed.
     */
    private synchronized JspLibrary _addLibrary(JspLibrary library, boolean isEditable, boolean notifyListeners) {
        if (library == null) {
            return null;
        }
        // The library must have a TLD URL; validateTldURL and the map updates below dereference
        // it.
        if (!validateTldURL(library)) {
            return null;
        }    
        if (!validateURI(library)) {
            return null;
        }        
            library.setMutable(isEditable);
            library.setLibraries(library.getLibraries());
            // Recorded history is reapplied only to non-editable libraries; editable ones keep the
            // state saved for them in the file.
            if (!isEditable)
                applyHistory(library);          
        //try to set a java Library ID if none was specified previously
        if (library.getLibraries() == null && JspLibraryUtils.getTaglibJarFileURL(library.getTaglibURL()) != null ) {
            if (!library.isMutable()) {
                JLibrary jLib =
                    TldUtils.getJavaLibrary(
                        library.getShortLabel(), library.getTaglibURL(), null /* javaClass */,
                        JLibraryManager.getAddinLibraries());
                if (jLib != null) {
                    //use the path of a URL id rather than its string form
                    String libID; 
                    // For a URL ID the path is stored rather than the external form.
                    if (jLib.getID() instanceof URL) {
                        URL libDefURL = (URL)jLib.getID();
                        libID = URLFileSystem.getPath(libDefURL);
                    } else {                    
                        libID = String.valueOf(jLib.getID());
                    }
                    library.setLibraries(libID);
                }
            }
        }        
        SortedSet<JspLibrary> nameCollection = _nameMap.get(library.getName());
        if (nameCollection == null) {
            nameCollection = new TreeSet<JspLibrary>(new JspLibraryUtils.JspLibraryNameComparator());
            _nameMap.put(library.getName(), nameCollection);
        } else {
            for (JspLibrary sameNameLib : nameCollection) {
                // A library with the same name and a version equal ignoring case is rejected here,
                // before any map is changed, so a rejected add leaves no partial entries. Its
                // mutable flag and history have already been applied to the object, though.
                if (sameNameLib.getVersion().equalsIgnoreCase(library.getVersion())) {
                    return null;
                }
            }
            // _latestLibVersions holds exactly one entry per name, the head of its sorted set. The
            // old head is removed before adding because the new library may sort ahead of it.
            _latestLibVersions.remove(nameCollection.first());
        }        
        nameCollection.add(library);
        _latestLibVersions.add(nameCollection.first());
        
        SortedSet<JspLibrary> namespaceCollection = _namespaceMap.get(library.getURI());
        if (namespaceCollection == null) {
            namespaceCollection = new TreeSet<JspLibrary>(new JspLibraryUtils.JspLibraryUriComparator());
            _namespaceMap.put(library.getURI(), namespaceCollection);
        }
        namespaceCollection.add(library);

        SortedSet<JspLibrary> prefixCollection = _prefixMap.get(library.getPrefix());
        if (prefixCollection == null) {
            prefixCollection = new TreeSet<JspLibrary>(new JspLibraryUtils.JspLibraryUriComparator());
            _prefixMap.put(library.getPrefix(), prefixCollection);
        }
        prefixCollection.add(library);

        URL archiveURL = JspLibraryUtils.getTaglibJarFileURL(library.getTaglibURL()); // null if not inside archive
        if (archiveURL != null) {
            Collection<JspLibrary> archLibs = _packagedLibsMap.get(archiveURL.toExternalForm());
            if (archLibs == null) {
                archLibs = new ArrayList<JspLibrary>();
                _packagedLibsMap.put(archiveURL.toExternalForm(), archLibs);
            }
            archLibs.add(library);
        }
        URL tldURL = library.getTaglibURL();
        // One library per TLD URL string; a later add with the same URL replaces this entry.
        // copyTo and getUnpackagedLibrary look libraries up by this key.
        _tldLibsMap.put(tldURL.toExternalForm(), library);
        
        _allLibs.add(library);
        // Listeners are told only after every map is updated, so lookups made from a listener
        // already find the new library.
        if (notifyListeners) {
            notifyJspLibraryAdded(library);
        }
        
        return library;
    }

    private synchronized boolean _removeLibrary(JspLibrary library, boolean notifyListeners) {
        if (library == null) {
            return false;
        }
        _loadDeferredLibraries(); // we remove from collections below so we need to load all
        // An unknown library returns false before any other map is touched.
        if (!_allLibs.remove(library)) {
            return false;
        }
        SortedSet<JspLibrary> nameCollection = _nameMap.get(library.getName());
        if (nameCollection != null) {
            // The old head is removed before the library leaves the set, since removing it may
            // change which entry heads the set. A new head is added back only if the set is not
            // empty.
            _latestLibVersions.remove(nameCollection.first());
            nameCollection.remove(library); 
            if (nameCollection.isEmpty()) {
                _nameMap.remove(library.getName());
            } else {
                _latestLibVersions.add(nameCollection.first());
            }
        }
        Collection<JspLibrary> namespaceCollection = _namespaceMap.get(library.getURI());
        if (namespaceCollection != null) {
            namespaceCollection.remove(library); 
            if (namespaceCollection.isEmpty()) {
                _namespaceMap.remove(library.getURI());
            }
        }
        // A property change may already have given the library a new prefix, so every prefix set
        // is searched.
        for (Iterator<SortedSet<JspLibrary>> sets = _prefixMap.values().iterator(); sets.hasNext(); ) {
            SortedSet<JspLibrary> prefixCollection = sets.next();
            if (prefixCollection.removeIf(lib -> lib == library) && prefixCollection.isEmpty()) {
                sets.remove();
            }
        }
        URL archiveURL = JspLibraryUtils.getTaglibJarFileURL(library.getTaglibURL()); // null if not inside archive
        if (archiveURL != null) {
            Collection archLibs = _packagedLibsMap.get(archiveURL.toExternalForm());
            if (archLibs != null) { //should never be null if added via manager
                archLibs.remove(library);
            }
        }
        URL tldURL = library.getTaglibURL();
        _tldLibsMap.remove(tldURL.toExternalForm());
        // Save for history
        if (Ide.isRunning() && !Ide.isQuitting())
            saveToHistory(library);
        
        if (notifyListeners) {
            notifyJspLibraryRemoved(library);
        }
        return true;
    }
    
    /**
     * Returns whether or not the given tag library URL is valid.
     * The URL must end in '.tld'; inside an archive the entry must be
     * META-INF/taglib.tld for older web app versions, or lie under META-INF/ otherwise.
     * @param library
     * @return
     */
    private boolean validateTldURL(JspLibrary library) {
        URL taglibURL = library.getTaglibURL();
        String tldURL = taglibURL.toExternalForm();
        // The check is case sensitive, so a URL ending in ".TLD" is rejected.
        if (!tldURL.endsWith(".tld"))
            return false;
        URL libArchive = JspLibraryUtils.getTaglibJarFileURL(taglibURL);
    	boolean insideArchive = libArchive != null;
    	String archiveEntry = insideArchive ? JarUtil.getJarEntry(taglibURL) : null;
    	if (insideArchive) {
    	    int webAppVersion = TldUtils.getMinWebAppVersion(library);
            // With -1 no entry location check is made, so any .tld entry inside the archive is
            // accepted.
            if (webAppVersion == -1) {
                return true; //this should only occurr for unrecognizable NS w/o version and TLD URL
            } else {
               // Archives whose minimum web app version is 514 (JSP 1.1) or below must hold the TLD
               // exactly at META-INF/taglib.tld. From 515 up, any .tld entry under META-INF/ passes,
               // e.g. META-INF/c.tld passes only at 515 or above.
               if(webAppVersion <= 514) {
                   if (!"META-INF/taglib.tld".equals(archiveEntry)) {
                       return false;
                   }
               } else {
                   if (archiveEntry == null || !archiveEntry.startsWith("META-INF/")) {
                        return false;
                   }
               }          
            }
       }
       return true;    	
    }

    private boolean validateURI(JspLibrary library) {
        return true;
        
    }

    private Collection<JspLibrary> getLibrariesToSave() {
        // Only mutable libraries are saved, as new JspLibrary instances built from them; immutable
        // libraries persist only through history.
        ArrayList<JspLibrary> forSaving = new ArrayList<JspLibrary>();
        Collection<JspLibrary> libs = getAllLibraries();
        for (JspLibrary lib : libs) {
            if (lib.isMutable()) { // TODO whether user imported versus any other way
                JspLibrary copy = new JspLibrary(lib);
                forSaving.add(copy);
            }
        }
        return forSaving;
    }
    
    private void applyHistory(JspLibrary library) {
        String url = TldUtils.relativeToOracleHome(library.getTaglibURL());
        JspLibraryHistoryItem history = _history.get(url);
        if (history != null) {
            history.apply(library);
        }
    }
    
    private void saveToHistory(JspLibrary library) {
        // Each save replaces the earlier entry for the same TLD URL, so only the latest state of
        // an immutable library is kept.
        if(!library.isMutable()) {
            JspLibraryHistoryItem history = new JspLibraryHistoryItem(library);
            String url = history.getTldURL();
            _history.put(url, history);
        }
    }
    
    private JspLibraryHistoryItem[] getHistory() {
        Collection<JspLibraryHistoryItem> values = _history.values();
        return values.toArray(new JspLibraryHistoryItem[values.size()]);
    }


    private void notifyJspLibraryAdded(JspLibrary library) {
        notifyJspLibraryChanged(new JspLibraryChangeEvent(this, library, 1));
    }
    
    private void notifyJspLibraryRemoved(JspLibrary library) {
        notifyJspLibraryChanged(new JspLibraryChangeEvent(this, library, 2));
    }
    
    private void notifyJspLibraryChanged(JspLibraryChangeEvent changeEvent) {
        // Events are dropped only while a running IDE is starting or quitting; when the IDE is not
        // running at all, listeners are still notified. A dropped event also skips saveOnChanges.
        if (Ide.isRunning() && (Ide.isStarting() || Ide.isQuitting()))
            return; // do not notify observers about any changes when IDE is not running fully

        // Type 3 is a property change that may have altered keys this manager indexes by, such as
        // name, version, URI or prefix. The library is taken out of every map and put back under
        // its current keys, with no separate add or remove event.
        if (changeEvent.getEventType() == 3) {//in case lib-version or NS changed
            JspLibrary library = changeEvent.getLibrary(); 
            _removeLibrary(library, false);
            final boolean addedBack = _addLibrary(library, library.isMutable(), false) == library;
            // If the library no longer passes _addLibrary, for example because its name and
            // version now clash with another library or its TLD URL is rejected, listeners get a
            // removal (type 2) instead, since it is no longer known.
            if (!addedBack) {
                changeEvent = new JspLibraryChangeEvent(this, library, 2);
            }
        }        
        for (JspLibraryListener l : _listeners) {
            l.changed(changeEvent);
        }
        // Saving runs after all listeners; a listener that throws prevents the save.
        saveOnChanges();
    }    

    private static final Map<String, Map<String, URL>> KNOWN_NAME_SPACE_ANNOTATIONS = new HashMap<String, Map<String, URL>>();

    public static URL getKnownLibraryAnnotations(JspLibrary library) {
        URL annotationsFile = null;
        Map<String, URL> libAnnotations = KNOWN_NAME_SPACE_ANNOTATIONS.get(library.getURI());
        if (libAnnotations != null && !libAnnotations.isEmpty()) {
            annotationsFile = libAnnotations.get(library.getVersion());
            if (annotationsFile == null) {
                // Lookup falls back from the exact version to the entry registered without a
                // version, stored under "" by the two-argument overload, then to any registered
                // entry in unspecified HashMap order. E.g. with only "1.1" and "1.2" registered, a
                // library at 2.0 gets either one.
                annotationsFile = libAnnotations.get("");
                if (annotationsFile == null) {
                    annotationsFile = libAnnotations.values().iterator().next();
                }
            }
        }
        return annotationsFile;
    }

    public static void registerKnownLibraryAnnotations(String tagLibUri, URL url) {
        registerKnownLibraryAnnotations(tagLibUri, "", url);
    }

    public static void registerKnownLibraryAnnotations(String tagLibUri, String libVersion, URL url) {
        Map<String, URL> libAnnotations = KNOWN_NAME_SPACE_ANNOTATIONS.get(tagLibUri);
        if (libAnnotations == null) {
            libAnnotations = new HashMap<String, URL>();
            KNOWN_NAME_SPACE_ANNOTATIONS.put(tagLibUri, libAnnotations);
        }
        libAnnotations.put(libVersion, url);    
    }    

    private static final Map<String, Map<String, URL>> KNOWN_NAME_SPACE_SCHEMAS = new HashMap<String, Map<String, URL>>();

    public static URL getKnownLibrarySchema(JspLibrary library) {
        URL schemaFile = null;
        Map<String, URL> libSchemas = KNOWN_NAME_SPACE_SCHEMAS.get(library.getURI());
        if (libSchemas != null && !libSchemas.isEmpty()) {
            schemaFile = libSchemas.get(library.getVersion());
            if (schemaFile == null) {
                // Same fallback order as getKnownLibraryAnnotations.
                schemaFile = libSchemas.get("");
                if (schemaFile == null) {
                    schemaFile = libSchemas.values().iterator().next();
                }
            }
    	}
        return schemaFile;
    }

    public static void registerKnownLibrarySchema(String tagLibUri, URL url) {
        registerKnownLibrarySchema(tagLibUri, "", url);
    }

    public static void registerKnownLibrarySchema(String tagLibUri, String libVersion, URL url) {
        Map<String, URL> libSchemas = KNOWN_NAME_SPACE_SCHEMAS.get(tagLibUri);
        if (libSchemas == null) {
            libSchemas = new HashMap<String, URL>();
            KNOWN_NAME_SPACE_SCHEMAS.put(tagLibUri, libSchemas);
        }
        libSchemas.put(libVersion, url);    
    }    
 
    private static final Map<String, URL> KNOWN_NAME_SPACE_INDEXING_METADATA = new HashMap<String, URL>();
    
    public static void registerLibraryIndexingMetadata(String tagLibUri, URL url) {
      KNOWN_NAME_SPACE_INDEXING_METADATA.put(tagLibUri, url);    
    }

    public static URL getLibraryIndexingMetadata(String tagLibUri) {
      return KNOWN_NAME_SPACE_INDEXING_METADATA.get(tagLibUri);
    }

    public static Collection<URL> getIndexingMetadata() {
      // This is the map's live values view, so later registrations appear in it.
      return KNOWN_NAME_SPACE_INDEXING_METADATA.values();    
    }
    
    public synchronized void addJspLibraryEventListener(JspLibraryEventListener listener) {
      _jspLibraryEventListeners.add(listener);
    }

    public synchronized void removeJspLibraryEventListener(JspLibraryEventListener listener) {
      _jspLibraryEventListeners.remove(listener);
    }
    
    public void notifyObserversJspLibraryCreateEvents(JspLibraryListWrapper jspLibraryListWrapper, JspLibrary library) {
      for (JspLibraryEventListener target : _jspLibraryEventListeners) {
        target.jspLibraryCreated(jspLibraryListWrapper, library);
      }
    }    
                
    private static final String libraryFileLocation = "jsp-libraries.xml"; // NOI18N

    private URL _location;
    private Map<String, JspLibraryHistoryItem> _history = new HashMap<String, JspLibraryHistoryItem>(); // Map <URL (string), LibraryItem HistoryItem>
    /**
     * Only getCopy turns this off.
     */
    private boolean _saveOnChanges = true; //default
    private final Map<String, SortedSet<JspLibrary>> _namespaceMap = new HashMap<String, SortedSet<JspLibrary>>(); // Map<Namespace (String), Set of JspLibrary>
    private final Map<String, SortedSet<JspLibrary>> _prefixMap = new HashMap<String, SortedSet<JspLibrary>>(); // Map<Prefixes (String), Set of JspLibrary>
    private final Map<String, SortedSet<JspLibrary>> _nameMap = new HashMap<String, SortedSet<JspLibrary>>(); // Map<Libs (String), Set of JspLibrary>
    private final Map<String, Collection<JspLibrary>> _packagedLibsMap = new HashMap<String, Collection<JspLibrary>>(); // Map<archive (String), Collection<JspLibrary>
    private final Map<String, JspLibrary> _tldLibsMap = new HashMap<String, JspLibrary>();
    private final Collection<JspLibrary> _allLibs = new ArrayList<JspLibrary>();
    private final Collection<JspLibrary> _latestLibVersions = new ArrayList<JspLibrary>();
    /**
     * Copy-on-write lets listeners be added or removed during notification without disturbing the
     * loop in progress.
     */
    private final CopyOnWriteArrayList<JspLibraryListener> _listeners = new CopyOnWriteArrayList<JspLibraryListener>(); // Set <JspLibraryListener>
    
    private final ArrayList<JspLibraryURLClassesProvider> _urlProviders = new ArrayList<JspLibraryURLClassesProvider>();
    
    private CopyOnWriteArrayList<JspLibraryEventListener> _jspLibraryEventListeners = new CopyOnWriteArrayList<JspLibraryEventListener>();        
    
    private MutableLibraryList _userLibraries;
    
    // singleton
    private JspLibraryManager() {
        // Every instance, copies included, starts with the JSP runtime classes provider
        // registered.
        _urlProviders.add(new JspRuntimeClassesProvider());
    }
    private static JspLibraryManager singleton = new JspLibraryManager();
}
