/*
 * Holds one legacy JSP library entry as plain strings, filled in from an old jsp-libraries.xml
 * file. The migrator reads the TLD URL, URI, display name, prefix, libraries and run-in-editor
 * values from it to build a new library.
 */
package oracle.jdevimpl.jsp;

import oracle.jdeveloper.library.LibraryElement;

/**
 * Represents a legacy JSP library in IDE workspace
 */
public class LegacyJspLibrary extends LibraryElement
{ 
    private String URI;
    private String classesURL;
    private String displayName;
    private String prefix;
    /**
     * Kept as text rather than a boolean; the migrator treats only "true" as enabled.
     */
    private String runInEditor;
    /**
     * Must be non-empty and must resolve to an existing descriptor, or the migrator skips the
     * entry.
     */
    private String tldURL;
    /**
     * Copied as one string to the new library's libraries setting when non-empty.
     */
    private String libraries;        

    public String getURI()
    {
        return URI;
    }

    public void setURI(String URI)
    {
        this.URI = URI;
    }

    public String getClassesURL()
    {
        return classesURL;
    }

    public void setClassesURL(String classesURL)
    {
        this.classesURL = classesURL;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getRunInEditor()
    {
        return runInEditor;
    }

    public void setRunInEditor(String runInEditor)
    {
        this.runInEditor = runInEditor;
    }

    public String getTldURL()
    {
        return tldURL;
    }

    public void setTldURL(String tldURL)
    {
        this.tldURL = tldURL;
    }

    public String getLibraries()
    {
        return libraries;
    }

    public void setLibraries(String libraries)
    {
        this.libraries = libraries;
    }                        
}
