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
 * This class represents project's internally defined JSP libraries.
 */
public class ProjectTagLibraryDefinitions extends HashStructureAdapter {

    /**
     * Stored in the same settings hash as ProjectTagLibraries but under a separate list key. This
     * key has no old-style form, so nothing is migrated.
     */
    private static final String LIBRARIES_DEFINITION_LIST = "tag-libraries-internalDefinitions";

	/**
	 * Constructor.
	 * 
	 * @param hash hash structure
	 */
	private ProjectTagLibraryDefinitions(HashStructure hash) {
		super(hash);
	}

	/**
	 * Create new project JSP libraries for the given HashStructure.
	 * 
	 * @param hash hash structure
	 * @return project's JSP libraries
	 */
	public static ProjectTagLibraryDefinitions getInstanceFromTagLibrariesStructure(HashStructure hash) {
		return new ProjectTagLibraryDefinitions(hash);
	}

	/**
	 * Create new project JSP libraries for the given PropertyStorage.
	 * 
	 * @param prefs preferences
	 * @return project's JSP libraries
	 */
	public static ProjectTagLibraryDefinitions getInstanceFromTagLibrariesStorage(PropertyStorage prefs) {
		return getInstanceFromTagLibrariesStructure(prefs.getProperties());
	}

	/**
	 * Create new project JSP libraries for the given PropertyStorage.
	 * The settings will be either created or loaded from the given project.
	 * 
	 * @param project parent project
	 * @return project's JSP libraries
	 */
	public static ProjectTagLibraryDefinitions getInstance(PropertyStorage project) {
		// If there is no project jsp libraries settings, create new one;
		// otherwise load the existing one.
		return getInstanceFromTagLibrariesStructure(findOrCreate(project, ProjectTagLibraries.KEY_SETTINGS));
	}

	/**
	 * The project is passed on as the PropertyStorage; the hash found or created is the one
	 * ProjectTagLibraries uses under its KEY_SETTINGS.
	 */
	public static ProjectTagLibraryDefinitions getInstance(Project project) {
		return getInstance((PropertyStorage)project);
	}

	public void applyBatchChanges(Runnable runnable) {
		_hash.applyBatchChanges(runnable);
	}

	/**
	 * @param prj
	 * @return list of project's libraries
	 */
    public List<JspLibrary> getLibraries(Project prj) {
        // Try to get list type first
        ListStructure libsListData = _hash.getListStructure(LIBRARIES_DEFINITION_LIST);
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
            // Without the list key, the result is an immutable empty list.
            return Collections.emptyList();
        }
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

		// The entry is filled in a detached hash first. If loading throws, the list is not
		// touched.
		HashStructure storage = HashStructure.newInstance();
        new TagLibrary(storage, library, prj);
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

		ListStructure libraryListData = getListStructure(false);
		// The lookup is repeated after getListStructure. No migration happens here, so it finds
		// the same entry as the first lookup.
		prjLibrary = findLibrary(library.getTaglibURL(), prj);
		if (prjLibrary != null && libraryListData != null) {
			// findLibrary only returns objects from TagLibrary.getJspLibrary, which are always
			// InnerJspLibrary, so the cast holds.
			libraryListData.remove(((TagLibrary.InnerJspLibrary)prjLibrary).getDataStructure());
		}
	}

	/**
	 * Returns the list structure of library definitions.
	 * 
	 * @param create set to true if a list structure should be created if it does not exist
	 * @return the list structure of tag libraries; might be null.
	 */
	private ListStructure getListStructure(boolean create) {
		// Try to get the list structure of libraries
		ListStructure libListData = _hash.getListStructure(LIBRARIES_DEFINITION_LIST);
		if (libListData != null) {
			return libListData;
		}
		
        // At this point we need an empty list structure
		if (create) {
		    // Only addLibrary passes true; removal never creates the list key.
		    return _hash.getOrCreateListStructure(LIBRARIES_DEFINITION_LIST);
		}
		return null;
	}
 
}
