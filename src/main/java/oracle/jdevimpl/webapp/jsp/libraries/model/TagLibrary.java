/*
 * Maps one JSP tag library's settings, held in a HashStructure, to and from a JspLibrary.
 * loadLibrary clears the hash and copies a library into it. getJspLibrary returns an
 * InnerJspLibrary whose setters write through to the hash. Its getters read the hash, or, for a
 * derived library with an unstored value, the base library. The base is identified by name and
 * version under the baseLibrary key and looked up in JspLibraryManager. The tag library descriptor
 * URL is stored relative to the project and resolved back through TldUtils, with the last
 * resolution cached.
 */
package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;
import java.util.Collection;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;

class TagLibrary extends HashStructureAdapter {

    /** Property storage key */
    static final String KEY_SETTINGS = "JspLibrary";

    /**
     * Project against which the stored relative descriptor path is resolved and to which new URLs
     * are made relative.
     */
    private Project _project;

    // change also the local implementation of method getTaglibURL!
    protected final static String TLD_URL = "tldURL";
    /**
     * Cached resolved URL, valid only while the stored TLD_URL string equals _cachedTaglibURLPath;
     * the two fields are always updated together.
     */
    private transient URL _cachedTaglibURL;
    private transient String _cachedTaglibURLPath;
    
    protected final static String URI = "URI";
    protected final static String VERSION = "version";
    protected final static String JSP_VERSION = "jspVersion";
    protected final static String NAME = "name";
    protected final static String PREFIX = "prefix";
    protected final static String LIBRARIES = "libraries";
    protected final static String RUN_IN_EDITOR = "runInEditor";
    protected final static String CUSTOMIZED_TAGS = "customizedTags";
    protected final static String SHOW_IN_PALETTE ="showInPalette";
    protected final static String DERIVED = "derived";
    protected final static String BASE_LIBRARY = "baseLibrary";
    /**
     * Slash-separated paths, so the base library's name and version sit under the single
     * BASE_LIBRARY key that setBaseLibrary(null) removes.
     */
    protected final static String BASE_LIBRARY_NAME = BASE_LIBRARY + "/name";
    protected final static String BASE_LIBRARY_VERSION = BASE_LIBRARY + "/version";

    /**
     * Constructor.
     * 
     * @param hash hash structure
     */
    public TagLibrary(HashStructure hash, Project prj) {
    	super(hash);
        _project = prj;
    }

    public TagLibrary(HashStructure hash, JspLibrary lib, Project prj) {
        this(hash, prj);
        loadLibrary(lib);
    }

    /**
     * Returns an instance of JspLibrary instance backed by this model.
     * 
     * @return jspLibrary
     */
    public JspLibrary getJspLibrary() {
    	// A stored base library name that JspLibraryManager cannot resolve yields null here, so
    	// the library is then rebuilt from its own stored values instead.
    	JspLibrary baseLibrary = getBaseLibrary();
        if ( baseLibrary == null) {
        	return new InnerJspLibrary();	
        }
        return new InnerJspLibrary( baseLibrary);
    }

    /**
     * Loads data from the argument jsp library into this jsp library.
     * 
     * @param library source jsp library
     */
    public void loadLibrary(JspLibrary library) {
    	// Clearing first matters because the *Overriden checks test key presence; a stale prefix
    	// or flag would otherwise keep shadowing the base library's value.
    	this._hash.clear();
    	
    	// check if it is possible to use internal base library definition
    	JspLibrary globalBaseLibrary = null;
    	// The base is referenced by name and version only when JspLibraryManager already holds it;
    	// otherwise the full set of properties is stored below.
    	if (library instanceof DerivedJspLibrary) {
    		DerivedJspLibrary derived = (DerivedJspLibrary)library;
        	if (derived.isDerived()) {
        		final JspLibrary baseLib = derived.getBaseLibrary();
        		if (JspLibraryManager.getInstance().containsLibrary( baseLib)) {
        			globalBaseLibrary = baseLib;
        			setBaseLibrary(globalBaseLibrary);
        		}
        	}
    	}

    	setTaglibURL(library, library.getTaglibURL());
    	setURI(library.getURI());
        // setName throws IllegalArgumentException for a null or empty name, before version, JSP
        // version and the remaining properties are written.
        setName(library.getName());
    	setVersion( library.getVersion());
    	setJspVersion( library.getJspVersion());
    	if (globalBaseLibrary != null) {
    		// base library is defined only changed properties are saved
    		final Collection props = ((DerivedJspLibrary)library).getChangedProperties();
    		if (props.contains( PREFIX)) {
    			setPrefix( library.getPrefix());
    		}
    		if (props.contains( RUN_IN_EDITOR)) {
    			setRunInEditor( library.getRunInEditor());
    		}
    		if (props.contains( "customizedRunInEditorTagNames")) {
    			setCustomizedRunInEditorTagNames( library.getCustomizedRunInEditorTagNames());
    		}
    		if (props.contains( SHOW_IN_PALETTE)) {
    			setShowInPalette( library.getShowInPalette());
    		}
    	} else {
    		// base library is undefined then base library properties are saved into jsp library model
    		setPrefix( library.getPrefix());
    		setRunInEditor( library.getRunInEditor());
    		setCustomizedRunInEditorTagNames( library.getCustomizedRunInEditorTagNames());
    		setShowInPalette( library.getShowInPalette());
    		setLibraries( library.getLibraries());
    	}
    }

    private URL getTaglibURL() {
    	String url = _hash.getString(TLD_URL, null);
    	if (url != null) {
    		// Cache hit: e.g. a stored "WEB-INF/foo.tld" resolved once is returned without calling
    		// TldUtils again until the stored string changes.
    		if ( url.equals( _cachedTaglibURLPath)) {
    			return _cachedTaglibURL;
    		}
    		final JspLibrary baseLibrary = getBaseLibrary();
    		// A resolvable base library's URL takes precedence over resolving the stored path
    		// against the project.
    		if (baseLibrary != null && baseLibrary.getTaglibURL() != null) {
    			_cachedTaglibURL = baseLibrary.getTaglibURL();
    			_cachedTaglibURLPath = url;
    		} else {
    			_cachedTaglibURL = TldUtils.getFullTagLibPath(url, _project);
    			_cachedTaglibURLPath = url;
    		}
    		return _cachedTaglibURL;
    	}
    	return null;
    }

    private void setTaglibURL(JspLibrary lib, URL url) {
    	// Prevent modification on unchanged url.
    	URL oldURL = getTaglibURL();
    	if (oldURL == null || !url.toExternalForm().equals( oldURL.toExternalForm())) {
            // Whether the library is globally defined decides, inside TldUtils, how the URL is
            // turned into the stored relative form.
            boolean globallyDefined = TldUtils.isGloballyDefined( lib);
            String prjRelativeUrl = TldUtils.toRelativeTagLibSpec(url, _project, globallyDefined);
    		_hash.putString(TLD_URL, prjRelativeUrl);
    		// The cache is primed with the caller's absolute URL keyed by the relative string just
    		// stored, so the next getTaglibURL skips resolution.
    		_cachedTaglibURL = url;
            _cachedTaglibURLPath = prjRelativeUrl;
    	}
    }

    public String getURI() {
        return _hash.getString(URI, "");
    }

    private void setURI(String uri) {
        _hash.putString(URI, uri);
    }
    
    private String getVersion() {
    	return _hash.getString(VERSION, "");
    }

    private void setVersion(String version) {
    	_hash.putString(VERSION, version, true);
    }

    private String getJspVersion() {
    	return _hash.getString(JSP_VERSION, "");
    }

    private void setJspVersion(String jspVersion) {
    	_hash.putString(JSP_VERSION, jspVersion, true);
    }

    /**
     * Returns the displayable name of this library.
     * 
     * @return name
     */
    private String getName() {
    	// A missing name reads as the literal "Library Name".
    	return _hash.getString(NAME, "Library Name"); 
    }

    /**
     * Sets the displayable name of this library.
     * 
     * @param name library name
     */
    public void setName(String name) {
        if ( !ModelUtil.hasLength( name)) {
            throw new IllegalArgumentException("Invalid tag library name.");
        }
    	_hash.putString(NAME, name);
    }

    protected boolean prefixOverriden() {
        return _hash.containsKey(PREFIX);
    }

    private String getPrefix(String defaultPrefix) {
    	return _hash.getString(PREFIX, defaultPrefix);
    }

    private void setPrefix(String prefix) {
    	_hash.putString(PREFIX, prefix, true);
    }

    protected boolean librariesOverriden() {
        return _hash.containsKey(LIBRARIES);
    }

    public String getLibraries() {
        return _hash.getString(LIBRARIES, "");
    }

    public void setLibraries(String libraries) {
    	_hash.putString(LIBRARIES, libraries, true);
    }

    /**
     * Whether the run-in-editor flag is stored in this library.
     * 
     * @return true if the run-in-editor flag is stored
     */
    protected boolean runInEditorOverriden() {
        return _hash.containsKey(RUN_IN_EDITOR);
    }

    /**
     * Library's run-in-editor flag.
     * 
     * @return run in editor flag
     */
    private boolean getRunInEditor() {
        // With a base name stored but no own value, the base is found by URI or name, defaulting
        // to false when neither matches. The result is then written back, so later calls read the
        // stored key and runInEditorOverriden becomes true.
        if ( !runInEditorOverriden() && _hash.containsKey( BASE_LIBRARY_NAME)) {
            // attempt to load base library properties only if it isn't overriden.
	            JspLibrary altBase = getAlternativeBaseLibrary();
            final boolean runInEditor = altBase == null ? false : altBase.getRunInEditor(); 
            setRunInEditor( runInEditor);				// save the values into derived library
            return runInEditor;
        } else {
    	    return _hash.getBoolean(RUN_IN_EDITOR, false);
        }
    }

    private void setRunInEditor(boolean runInEditor) {
        _hash.putBoolean(RUN_IN_EDITOR, runInEditor);
    }

    /**
     * Whether run-in-editor customized tag names are stored in this library.
     * 
     * @return true if customized tag names are stored
     */
    protected boolean customizedRunInEditorTagNamesOverriden() {
        return _hash.containsKey(CUSTOMIZED_TAGS);
    }

    /**
     * Library's run-in-editor customized tag names.
     * 
     * @return run in editor customized tag names
     */
    private ListStructure getCustomizedRunInEditorTagNames() {
        // Reading creates the list when absent, which makes customizedRunInEditorTagNamesOverriden
        // true afterwards; callers check that flag before calling this.
        return _hash.getOrCreateListStructure(CUSTOMIZED_TAGS);
    }

    private void setCustomizedRunInEditorTagNames(String[] tagNames) {
    	// Replaces rather than appends: e.g. {"a","b"} after {"x"} leaves exactly "a","b".
    	ListStructure customized = getCustomizedRunInEditorTagNames();
    	customized.clear();
    	for (int i = 0; i < tagNames.length; i++) {
			customized.add( tagNames[i]);
    	}
    }

    /**
     * Whether the show-in-palette flag is stored in this library.
     * 
     * @return true if the show-in-palette flag is stored
     */
    protected boolean showInPaletteOverriden() {
        return _hash.containsKey(SHOW_IN_PALETTE);
    }

    /**
     * Library's show-in-palette flag.
     * 
     * @return show in palette flag
     */
    private boolean getShowInPalette() {
        // Same resolve-and-persist rule as getRunInEditor, but the default when no alternative
        // base is found is true.
        if ( !showInPaletteOverriden() && _hash.containsKey( BASE_LIBRARY_NAME)) {
            final JspLibrary altBase = getAlternativeBaseLibrary();
            final boolean showInPalette = altBase == null ? true : altBase.getShowInPalette(); 
            setShowInPalette( showInPalette);
            return showInPalette;
    	} else {
	        return _hash.getBoolean(SHOW_IN_PALETTE, true);
    	}
    }

    private void setShowInPalette(boolean showInPalette) {
        _hash.putBoolean(SHOW_IN_PALETTE, showInPalette);
    }

    private JspLibrary getAlternativeBaseLibrary() {
        JspLibraryManager jspLibraryManager = JspLibraryManager.getInstance();
        // Lookup by URI comes first; the stored name is tried only when no library matches the
        // URI.
        JspLibrary base = jspLibraryManager.getLibraryFromURI( getURI());
        if (base == null) {
        	base = jspLibraryManager.getLibrary( getName());
        } 
        
		return base;
	}
    
    public boolean isDerived() {
    	return _hash.getBoolean(DERIVED, false);
    }

    private JspLibrary getBaseLibrary() {
    	// A missing name means no base; a missing version is passed as "" to the manager lookup.
    	final String baseName = _hash.getString( BASE_LIBRARY_NAME, null);
    	if (baseName == null) {
    		return null;
    	}
    	final String baseVersion = _hash.getString( BASE_LIBRARY_VERSION, "");
    	return JspLibraryManager.getInstance().getLibrary( baseName, baseVersion);
    }

    /**
     * Sets a base library element for saving only an identification of the element
     * in the jsp library model.
     */
    public void setBaseLibrary(JspLibrary baseLibrary) {
    	// A null argument removes the whole baseLibrary entry, so getBaseLibrary then returns
    	// null.
    	if ( baseLibrary != null) {
            _hash.putString(BASE_LIBRARY_NAME, baseLibrary.getName());
            _hash.putString(BASE_LIBRARY_VERSION, baseLibrary.getVersion()); 
    	} else {
    		_hash.remove(BASE_LIBRARY);
    	}
    }
 
    /**
     * Direct access to JspLibrary instance backed by TagLibrary instance.
     */
    class InnerJspLibrary extends DerivedJspLibrary {
        
        /**
         * Built from the stored URL, URI, name and libraries, then detached from any base so it
         * reads as non-derived.
         */
        InnerJspLibrary() {
        	super( TagLibrary.this.getTaglibURL(), TagLibrary.this.getURI(), TagLibrary.this.getName(), TagLibrary.this.getLibraries());
        	removeBaseLibrary();
        }

        InnerJspLibrary(JspLibrary baseLibrary) {
        	// Wraps the resolved base; getters fall back to the base's values for any property
        	// without its own key.
        	super( baseLibrary);
        }
        
        HashStructure getDataStructure() {
            return TagLibrary.this.getHashStructure();
        }

        /**
         * This method is used to take library properties from the library element stored in
         * a persistent form into JSP libraries model.
         * 
         * @param target jsp library element into which the properties have to be read
         */
        public void setAvailableProperties( JspLibrary target) {
        	// isDerived and getBaseLibrary here resolve to the inherited DerivedJspLibrary
        	// members, not the enclosing TagLibrary's. Base properties are applied first, so the
        	// stored values set after them win.
        	if (isDerived()) {
        		getBaseLibrary().setAvailableProperties( target);
        	} 
        	if (prefixOverriden()) {
        		// The prefix is copied only when stored, leaving the target's own prefix
        		// otherwise.
        		target.setPrefix( TagLibrary.this.getPrefix( null));
        	}
        	target.setLibraries( getLibraries());
   			target.setRunInEditor( getRunInEditor());
   			target.setCustomizedRunInEditorTagNames( getCustomizedRunInEditorTagNames()); 
   			target.setShowInPalette( getShowInPalette());
        }
        
        public void setShowInPalette(boolean showInPalette) {
        	TagLibrary.this.setShowInPalette( showInPalette);
        }
    	public boolean getShowInPalette() {
            // A derived library without its own key defers to the inherited value; otherwise the
            // enclosing getter is used, which may consult an alternative base and persist its
            // answer.
            if (isDerived() && !showInPaletteOverriden()) {
                return super.getShowInPalette();
            }
            return TagLibrary.this.getShowInPalette();
        }
        
    	public void setRunInEditor(boolean runInEditor) {
    		TagLibrary.this.setRunInEditor(runInEditor);
    	}
        public boolean getRunInEditor() {
    		if (isDerived() && !runInEditorOverriden()) {
    			return super.getRunInEditor();
    		}
    		return TagLibrary.this.getRunInEditor();
    	}
    	public void setCustomizedRunInEditorTagNames(String[] tags) {
    		TagLibrary.this.setCustomizedRunInEditorTagNames( tags);
    	}
        public String[] getCustomizedRunInEditorTagNames() {
    		if (isDerived() && !customizedRunInEditorTagNamesOverriden()) {
    			return super.getCustomizedRunInEditorTagNames();
    		}
    		ListStructure customized = TagLibrary.this.getCustomizedRunInEditorTagNames();
    	    // Elements are converted with String.valueOf, so the array has exactly one entry per
    	    // stored list element.
    	    String[] tags = new String[ customized.size()];
    	    for (int i = 0; i < tags.length; i++) {
        	    tags[i] = String.valueOf( customized.get( i));
    	    }
    	    return tags;
    	}
        

        public String getName() {
            return TagLibrary.this.getName();
        }

        public void setName(String name) {
        	// Each setter updates the inherited state and the hash, keeping the in-memory view and
        	// the persisted data in step.
        	super.setName( name);
            TagLibrary.this.setName(name);
        }

        public String getURI() {
            return TagLibrary.this.getURI();
        }

        public void setURI(String uri) {
            // Passed uri can be considered as tag library uri or taglib directory uri.
            // TagLibrary always store tag library uri.
        	if (uri != null && uri.startsWith( "urn:jsptagdir:") && uri.endsWith( "/")) {
        		uri = uri.substring( 0, uri.length() - 1);
        	}
        	super.setURI( uri);
            TagLibrary.this.setURI(uri);
        }

        public void setTaglibURL(URL url) {
            super.setTaglibURL(url);
            // Passing this lets TldUtils decide whether the library is globally defined when
            // computing the stored relative path.
            TagLibrary.this.setTaglibURL(this, url);
        }
        
        public URL getTaglibURL() {
            // Always reads through the enclosing cache rather than the inherited URL, so a change
            // to the stored path is picked up.
            return TagLibrary.this.getTaglibURL();
        }
        
        public void setLibraries(String libraries) {
            TagLibrary.this.setLibraries(libraries);
        }

        public String getLibraries() {
            if (isDerived() && !TagLibrary.this.librariesOverriden()) {
                return super.getLibraries();
            }
            return TagLibrary.this.getLibraries();
        }

        public void setPrefix(String prefix) {
            super.setPrefix(prefix);
            TagLibrary.this.setPrefix(prefix);
        }

        public String getPrefix() {
            // Whenever no prefix key is stored, derived or not, the inherited prefix is returned.
            if (isDerived() && !prefixOverriden()) {
                return super.getPrefix();
            } 

            if (prefixOverriden()) {
	            return TagLibrary.this.getPrefix(null);
	        }
            return super.getPrefix();
        }
        
        public void setVersion(String version) {
        	super.setVersion( version);
            TagLibrary.this.setVersion( version);
        }

        public String getVersion() {
            return TagLibrary.this.getVersion();
        }

        public void setJspVersion(String jspVersion) {
        	super.setJspVersion( jspVersion);
            TagLibrary.this.setJspVersion( jspVersion);
        }

        public String getJspVersion() {
            return TagLibrary.this.getJspVersion();
        }
 
        /**
         * These delegates expose the enclosing key-presence checks to the inner getters, which use
         * them to choose between stored and inherited values.
         */
        protected boolean prefixOverriden() {
            return TagLibrary.this.prefixOverriden();
        }

        protected boolean runInEditorOverriden() {
            return TagLibrary.this.runInEditorOverriden();
        }

        protected boolean customizedRunInEditorTagNamesOverriden() {
        	return TagLibrary.this.customizedRunInEditorTagNamesOverriden();
        }

        protected boolean showInPaletteOverriden() {
        	return TagLibrary.this.showInPaletteOverriden();
        }

    }
}
