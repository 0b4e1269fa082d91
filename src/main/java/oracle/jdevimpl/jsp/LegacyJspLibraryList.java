package oracle.jdevimpl.jsp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.xml.XMLUtil;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.library.LibraryDataNode;

/**
 * An IDE Workspace data node representing the set of legacy JSP
 * libraries in the IDE workspace.  It is used for migrating JSP
 * libraries from older workspaces.
 */
public class LegacyJspLibraryList extends LibraryDataNode
{
    static final String NAMESPACE_URI = XMLUtil.toNamespaceURI("jsp-libraries");
    static final String ROOT_TAG = "jsp-libraries";
	 
    /**
     * Returns a new copy, so callers cannot change the stored list; if ensureOpen fails the result
     * is an empty list.
     */
    public ArrayList getLibraryList()
    {
        if (ensureOpen())
        {
            ArrayList list = new ArrayList();
            list.addAll(_libraries);
            return list;
        }
        else
        {
            return new ArrayList();
        }
    }

    public void setLibraryList(ArrayList libraries)
    {
        // The stored list is replaced only when the contents differ.
        if (ModelUtil.areDifferent(libraries, _libraries))
        {
            populateList(libraries, _libraries);
        }
    }
    
    /**
     * Populate a target list with items from a source list. We do this by hand
     * instead of calling target.addAll(src) to prevent duplicate items.
     */
   private static void populateList(List src, List target) 
   {
        target.clear();
        // A null source leaves the list cleared and empty; otherwise the first of any equal items
        // is kept, in source order.
        Iterator i = src != null ? src.iterator() : null;
        if (i != null) 
        {
            while (i.hasNext()) 
            {
                Object lib = i.next();
                if (!target.contains(lib)) {
                    target.add(lib);
                }                
            }
        }
    }
   
    private ArrayList _libraries = new ArrayList();    
   
}
