/*
 * Supplies the JSP runtime classes as extra classpath URLs for any tag library, by delegating to
 * TldUtils.
 */
package oracle.jdeveloper.jsp.libraries;

import java.net.URL;
import java.util.Collection;

import oracle.ide.Context;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;

/**
 * An implementation which can add JSP classes to the additionalURLs collection.
 */
class JspRuntimeClassesProvider
      implements JspLibraryURLClassesProvider
  {
    @Override
    public Collection<URL> getAdditionalClasses(JspLibrary library,
                                                Context context,
                                                Collection<URL>
                                                currentClasses)
    {
        // The library, context and current URLs are not consulted, so every call yields the same
        // TldUtils result.
        return TldUtils.getJspRuntimeClasses();
    }
  }
