package oracle.jdeveloper.jsp.libraries;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import oracle.bali.xml.share.PropertyChange;

/**
 * A change of the known libraries. The type is 1 when the library was added, 2 when it was
 * removed and 3 when some of its properties changed; only type 3 carries the property changes.
 */
public class JspLibraryChangeEvent extends EventObject
{
    private final JspLibrary _library;
    private final int _type;
    private final List<PropertyChange> _changes;

    public JspLibraryChangeEvent(Object source, JspLibrary library, int type)
    {
        super(source);
        _library = library;
        _type = type;
        _changes = Collections.emptyList();
    }

    public JspLibraryChangeEvent(Object source, JspLibrary library, PropertyChange change)
    {
        this(source, library, Collections.singletonList(change));
    }

    public JspLibraryChangeEvent(Object source, JspLibrary library, List<PropertyChange> changes)
    {
        super(source);
        _library = library;
        _type = 3;
        _changes = Collections.unmodifiableList(changes);
    }

    public int getEventType()
    {
        return _type;
    }

    public JspLibrary getLibrary()
    {
        return _library;
    }

    /**
     * The property changes of a type 3 event; empty for the other types.
     */
    public List<PropertyChange> getChanges()
    {
        return _changes;
    }
}
