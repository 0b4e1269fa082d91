package oracle.jdeveloper.jsp.libraries;

import java.util.EventListener;

/**
 * Told by the JspLibraryManager when a library is added, removed or changed.
 */
public interface JspLibraryListener extends EventListener
{
    void changed(JspLibraryChangeEvent event);
}
