package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;

/**
 * This class represents project's JSP libraries.
 */
public class ProjectTagLibraries extends HashStructureAdapter {

	/** Property storage key */
	public static final String KEY_SETTINGS = ProjectTagLibraries.class.getName();


    /**
     * Old-style key: a hash of library entries under arbitrary keys. getLibraries still reads it,
     * and _migrateSettings moves it into LIBRARIES_LIST.
     */
    private static final String LIBRARIES = "libraries";
    
    /**
     * Current key: a list whose children are hash structures, one TagLibrary entry each.
     */
    private static final String LIBRARIES_LIST = "tag-libraries";

	/**
	 * Constructor.
	 * 
	 * @param hash hash structure
	 */
	private ProjectTagLibraries(HashStructure hash) {
		super(hash);
	}

	/**
	 * Create new project JSP libraries for the given HashStructure.
	 * 
	 * @param hash hash structure
	 * @return project's JSP libraries
	 */
	public static ProjectTagLibraries getInstanceFromTagLibrariesStructure(HashStructure hash) {
		return new ProjectTagLibraries(hash);
	}

	/**
	 * Create new project JSP libraries for the given PropertyStorage.
	 * 
	 * @param prefs preferences
	 * @return project's JSP libraries
	 */
	public static ProjectTagLibraries getInstanceFromTagLibrariesStorage(PropertyStorage prefs) {
		return getInstanceFromTagLibrariesStructure(prefs.getProperties());
	}

	/**
	 * Create new project JSP libraries for the given PropertyStorage.
	 * The settings will be either created or loaded from the given project.
	 * 
	 * @param project parent project
	 * @return project's JSP libraries
	 */
	public static ProjectTagLibraries getInstance(PropertyStorage project) {
		// If there is no project jsp libraries settings, create new one;
		// otherwise load the existing one.
		return getInstanceFromTagLibrariesStructure(findOrCreate(project, KEY_SETTINGS));
	}

	/**
	 * The project is passed on as the PropertyStorage. ProjectTagLibraryDefinitions finds or
	 * creates its hash under the same KEY_SETTINGS, so both classes share one hash and differ only
	 * in their list keys.
	 */
	public static ProjectTagLibraries getInstance(Project project) {
		return getInstance((PropertyStorage)project);
	}

	/**
	 * Runs the given changes through the batch mechanism of the underlying hash. That hash is
	 * shared with ProjectTagLibraryDefinitions for the same project.
	 */
	public void applyBatchChanges(Runnable runnable) {
		_hash.applyBatchChanges(runnable);
	}

	/**
	 * @param prj
	 * @return list of project's libraries
	 */
    public List<JspLibrary> getLibraries(Project prj) {
        // Try to get list type first
        ListStructure libsListData = _hash.getListStructure(LIBRARIES_LIST);
        // The list key takes precedence. Once it exists, the old-style hash is no longer read
        // here, even if it is still present.
        if (libsListData != null) {
            List<JspLibrary> libs = new ArrayList<JspLibrary>(libsListData.size());
            // The walk holds the list's iteratorLock, so it is guarded against changes made under
            // the same lock.
            synchronized (libsListData.iteratorLock()) {
                // By convention, the child HashStructures contain JspLibrary definitions
                Iterator libsDataIterator = libsListData.iterator();
                while (libsDataIterator.hasNext()) {
                    HashStructure libData = (HashStructure)libsDataIterator.next();
                    try {
                        // Each call builds fresh wrappers. An entry that throws
                        // IllegalArgumentException is dropped so it does not hide the others.
                        libs.add(new TagLibrary(libData, prj).getJspLibrary());
                    } catch (IllegalArgumentException ex) {
                        // Ignore this element
                    }
                }
            }
            return libs;
        } else {
            // Old style, kept for compatibility with previous versions
            HashStructure libsHashData = _hash.getHashStructure(LIBRARIES);
            // Old-style data is only read here, not migrated. The result follows the order of the
            // hash's key set.
            if (libsHashData != null) {
                List<JspLibrary> libs = new ArrayList<JspLibrary>(libsHashData.size());
                Iterator keys = libsHashData.keySet().iterator();
                while (keys.hasNext()) {
                    HashStructure libData = libsHashData.getHashStructure(keys.next().toString());
                    try {
                        libs.add(new TagLibrary(libData, prj).getJspLibrary());
                    } catch (IllegalArgumentException ex) {
                        // Ignore this element
                    }
                }
                return libs;
            }
        }
        // With neither key present, the result is an immutable empty list.
        return Collections.emptyList();
	}

    /**
     * Find and return the library with the given tag library descriptor url.
     * 
     * @param prjTldURL tag library descriptor url
     * @return JSP library or null when library is not found
     */
    public JspLibrary findLibrary(URL prjTldURL, Project prj) {
		// A null URL matches nothing. addLibrary therefore never sees a library without a
		// descriptor URL as a duplicate.
		if (prjTldURL == null) {
			return null;
		}

		// Linear search over freshly built wrappers; the first entry with an equal URL wins.
		List<JspLibrary> projectLibraries = getLibraries(prj);
		if (!projectLibraries.isEmpty()) {
			for (JspLibrary projectLibrary : projectLibraries) {
				if (ModelUtil.areEqual(prjTldURL, projectLibrary.getTaglibURL())) {
					return projectLibrary;
				}
			}
		}

		return null;
	}

	/**
	 * Add the given library to the project.
	 * 
	 * @param library jsp library
	 */
	public void addLibrary(JspLibrary library, Project prj) {
		// Check if library with the given tag library descriptor url 
		// is already registered on the project.
		JspLibrary prjLibrary = findLibrary(library.getTaglibURL(), prj);
		if (prjLibrary != null) {
			return;
		}

		// The entry is filled in a detached hash and only then added. If loading throws, for
		// example on an empty name, the list is not touched.
		HashStructure storage = HashStructure.newInstance();
        new TagLibrary(storage, library, prj);
		// Passing true may migrate old-style entries first, so the new entry is appended after
		// them.
		ListStructure libraryListData = getListStructure(true);
		libraryListData.add(storage);
	}

	/**
	 * Remove the given library from the project.
	 * 
	 * @param library jsp library
	 */
	public void removeLibrary(JspLibrary library, Project prj) {
		JspLibrary prjLibrary = findLibrary(library.getTaglibURL(), prj);
		if (prjLibrary == null) {
			return;
		}

		// getListStructure can migrate old-style data, replacing its entries with copies. The
		// lookup is repeated so the data structure removed below belongs to the current list.
		ListStructure libraryListData = getListStructure(false);
		prjLibrary = findLibrary(library.getTaglibURL(), prj);
		if (prjLibrary != null && libraryListData != null) {
			// findLibrary only returns objects from TagLibrary.getJspLibrary, which are always
			// InnerJspLibrary, so the cast holds.
			libraryListData.remove(((TagLibrary.InnerJspLibrary)prjLibrary).getDataStructure());
		}
	}

	/**
	 * Ensure that a list structure is available. If this does not exist
	 * yet, this method performs all necessary migration.
	 * 
	 * @param create set to true if a list structure should be created if it does not exist
	 * @return the list structure of tag libraries; might be null.
	 */
	private ListStructure getListStructure(boolean create) {
		// Try to get the list structure of libraries
		ListStructure libListData = _hash.getListStructure(LIBRARIES_LIST);
		if (libListData != null) {
			return libListData;
		}
		
		// The list doesn't exist. This may be because of various reasons:
		// 1. Initial setup
		// 2. Migration
		
		// Migrate any existing libraries from the old-style key
		libListData = _migrateSettings();
		// Migration is tried before creation and runs even when create is false.
		if (libListData != null) {
			return libListData;
		}

		// At this point we need an empty list structure
		if (create) {
		    return _hash.getOrCreateListStructure(LIBRARIES_LIST);
		}
		return null;
	}

	/**
	 * Migrate settings into the LIBRARIES_LIST. This method can be called from the outside to get rid
	 * of the old-style data.
	 */
	public void migrateSettings() {
		// Discards the result. Does nothing when no old-style data exists.
		_migrateSettings();
	}

	/**
	 * Migrate settings into the LIBRARIES_LIST.
	 * 
	 * @return the list structure of libraries; may be null.
	 */
	protected ListStructure _migrateSettings() {
        HashStructure libsHashData = _hash.getHashStructure(LIBRARIES);
        if (libsHashData != null) {
            // Each child is copied into a new hash, so the list keeps no references into the hash
            // being removed. Values that are not hash structures are skipped.
            ListStructure libListData = ListStructure.newInstance();
            Iterator keys = libsHashData.keySet().iterator();

            while (keys.hasNext()) {
                HashStructure libData = libsHashData.getHashStructure(keys.next().toString());
                if (libData != null) {
                    HashStructure libDataCopy = HashStructure.newInstance(); 
                    libData.copyTo(libDataCopy);
                    libListData.add(libDataCopy);
                }
            }

			// All data has been migrated successfully.
            _hash.remove(LIBRARIES);
            // An empty old-style hash still yields an empty, non-null list and removes the old
            // key.
            _hash.putListStructure(LIBRARIES_LIST, libListData);
			return libListData;
        }
        
        return null;
	}
 
}
