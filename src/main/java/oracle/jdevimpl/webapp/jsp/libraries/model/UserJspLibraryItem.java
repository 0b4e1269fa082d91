/*
 * A bean for a user-defined JSP tag library that is filled from a JspLibrary and can hand one
 * back. The JspLibrary constructor copies the library's properties into the inherited setters and
 * runs the TLD URL through TldUtils.relativeToOracleHome before storing it. getJspLibrary then
 * takes the library the superclass builds and overlays the two values this class keeps itself: the
 * palette flag and the customized tag names.
 */
package oracle.jdevimpl.webapp.jsp.libraries.model;

import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;

public class UserJspLibraryItem extends JspLibraryBean {
    private String[] _customizedTags;
    private boolean  _showInPalette;

    public UserJspLibraryItem() {
        setUserLibrary(true);
    }

    public UserJspLibraryItem(JspLibrary library) {
        setUserLibrary(true);
        String relURL = TldUtils.relativeToOracleHome(library.getTaglibURL());
        setTldURL(relURL);
        setURI(library.getURI());
        setName(library.getName());
        setVersion(library.getVersion());
        setJspVersion(library.getJspVersion());
        setLibraries(library.getLibraries());
        setPrefix(library.getPrefix());
        setShowInPalette(library.getShowInPalette());
        setRunInEditor(library.getRunInEditor());
        setCustomizedTags(library.getCustomizedRunInEditorTagNames());
    }

    @Override
    public JspLibrary getJspLibrary() {
        JspLibrary library = super.getJspLibrary();
        // The superclass may return null. The local palette flag and tag names are applied only
        // when it returns a library.
        if (library != null) {
            library.setShowInPalette(isShowInPalette());
            library.setCustomizedRunInEditorTagNames(getCustomizedTags());
        }
        return library;
    }

    public void setShowInPalette(boolean showInPalette) {
        _showInPalette = showInPalette;
    }

    public boolean isShowInPalette() {
        return _showInPalette;
    }

    public String[] getCustomizedTags() {
        return _customizedTags;
    }

    public void setCustomizedTags(String[] customizedTags) {
        _customizedTags = customizedTags;
    }
}
