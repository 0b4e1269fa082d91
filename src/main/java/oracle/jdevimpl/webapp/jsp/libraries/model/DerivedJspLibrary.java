package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;

/**
 * A library made from a base library (usually a global one) for use in a project. It starts as a
 * copy of the base and remembers the base, so only what differs from it needs to be stored.
 */
public class DerivedJspLibrary extends JspLibrary
{
    private JspLibrary _baseLibrary;

    public DerivedJspLibrary(JspLibrary baseLibrary)
    {
        super(baseLibrary);
        _baseLibrary = baseLibrary;
    }

    /**
     * A library with no base.
     */
    public DerivedJspLibrary(URL taglibURL, String uri, String libraryName, String libraries)
    {
        super(taglibURL, uri, libraryName, libraries);
    }

    public boolean isDerived()
    {
        return _baseLibrary != null;
    }

    public JspLibrary getBaseLibrary()
    {
        return _baseLibrary;
    }

    public void removeBaseLibrary()
    {
        _baseLibrary = null;
    }

    /**
     * Names of the user-changeable properties whose value differs from the base library:
     * "prefix", "runInEditor", "customizedRunInEditorTagNames" and "showInPalette". Empty when
     * there is no base.
     */
    public Collection<String> getChangedProperties()
    {
        Collection<String> changed = new ArrayList<String>();
        JspLibrary base = _baseLibrary;
        if (base == null)
        {
            return changed;
        }
        if (ModelUtil.areDifferent(getPrefix(), base.getPrefix()))
        {
            changed.add("prefix");
        }
        if (getRunInEditor() != base.getRunInEditor())
        {
            changed.add("runInEditor");
        }
        if (!Arrays.equals(getCustomizedRunInEditorTagNames(),
                           base.getCustomizedRunInEditorTagNames()))
        {
            changed.add("customizedRunInEditorTagNames");
        }
        if (getShowInPalette() != base.getShowInPalette())
        {
            changed.add("showInPalette");
        }
        return changed;
    }
}
