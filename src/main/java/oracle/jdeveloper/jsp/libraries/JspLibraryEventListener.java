package oracle.jdeveloper.jsp.libraries;

import java.util.EventListener;

import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryListWrapper;

/**
 * Told when the user creates a new library in one of the lists of the Manage Libraries page,
 * before the library is added to that list.
 */
public interface JspLibraryEventListener extends EventListener
{
    void jspLibraryCreated(JspLibraryListWrapper libraryList, JspLibrary library);
}
