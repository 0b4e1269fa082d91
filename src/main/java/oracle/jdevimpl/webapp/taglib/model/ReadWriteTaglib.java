/*
 * Presents a TLD taglib as the read-write taglib model by forwarding each property to the Taglib
 * taken from a TaglibNode. String getters trim surrounding whitespace and pass null through, while
 * setters hand values to the source unchanged. Child objects such as the icon, validator,
 * listeners, tags, tag files and functions are wrapped in ReadWriteNew adapters on each read.
 * Setters cast those adapters back to reach their source, so callers must pass objects made by
 * these adapters. The node is kept so that finalize can call its rollback.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.io.IOException;

import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Function;
import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.webapp.taglib.model.Listener;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.TagFile;
import oracle.jdeveloper.webapp.taglib.model.Validator;
import oracle.jdeveloper.xml.j2ee.tld.Taglib;
import oracle.jdeveloper.xml.j2ee.tld.TaglibNode;

public class ReadWriteTaglib extends ReadWriteDisplayableProxy<Taglib>
        implements oracle.jdeveloper.webapp.taglib.model.Taglib {
    /**
     * Supplied by the caller and returned as given; nothing in this class reads it to choose
     * behaviour.
     */
    private final String descriptorVersion;
    /**
     * Kept only so that finalize can call rollback on the node this wrapper was built from.
     */
    private TaglibNode tldNode;

    public ReadWriteTaglib(TaglibNode taglibNode, String descriptorVersion) throws IOException {
        // The proxy's source is fixed here to the node's Taglib, and every getSource call below
        // reads and writes that object.
        super(taglibNode.getTaglib());
        tldNode = taglibNode;
        this.descriptorVersion = descriptorVersion;
    }

    /**
     * <p>Getter for the field <code>descriptorVersion</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDescriptorVersion() {
        return descriptorVersion;
    }

    /** {@inheritDoc} */
    public String getVersion() {
        var version = getSource().getVersion();
        // The value is trimmed on read, so a stored " 2.1 " comes back as "2.1", while null stays
        // null.
        return version != null ? version.trim() : null;
    }

    /** {@inheritDoc} */
    public void setVersion() {
        // Takes no argument; whatever version gets written is decided by the source's own
        // setVersion.
        getSource().setVersion();
    }

    /** {@inheritDoc} */
    public Icon getIcon() {
        var icon = getSource().getIcon();
        // A new adapter is built on every call, so two calls return distinct wrappers over the
        // same source icon.
        return icon == null ? null : new ReadWriteNewIcon(icon);
    }

    /** {@inheritDoc} */
    public void setIcon(Icon value) {
        if (value == null) {
            getSource().setIcon(null);
        } else {
            // The cast means only a ReadWriteNewIcon is accepted; any other Icon implementation
            // fails with ClassCastException.
            getSource().setIcon(((ReadWriteNewIcon)value).getSource());
        }
    }

    /** {@inheritDoc} */
    public String getTlibVersion() {
        var tlibVersion = getSource().getTlibVersion();
        return tlibVersion != null ? tlibVersion.trim() : null;
    }

    /** {@inheritDoc} */
    public void setTlibVersion(String value) {
        // Both branches pass the value unchanged; nothing is trimmed on write, so "1.0 " is stored
        // as given but read back as "1.0".
        if (value == null) {
            getSource().setTlibVersion(null);
        } else {
            getSource().setTlibVersion(value);
        }
    }

    /** {@inheritDoc} */
    public String getJspVersion() {
        var jspVersion = getSource().getJspVersion();
        return jspVersion != null ? jspVersion.trim() : null;
    }

    /** {@inheritDoc} */
    public void setJspVersion(String value) {
        if (value == null) {
            getSource().setJspVersion(null);
        } else {
            getSource().setJspVersion(value);
        }
    }

    /** {@inheritDoc} */
    public String getShortName() {
        var shortName = getSource().getShortName();
        return shortName != null ? shortName.trim() : null;
    }

    /** {@inheritDoc} */
    public void setShortName(String value) {
        if (value == null) {
            getSource().setShortName(null);
        } else {
            getSource().setShortName(value);
        }
    }

    /** {@inheritDoc} */
    public String getUri() {
        var uri = getSource().getUri();
        return uri != null ? uri.trim() : null;
    }

    /** {@inheritDoc} */
    public void setUri(String value) {
        if (value == null) {
            getSource().setUri(null);
        } else {
            getSource().setUri(value);
        }
    }

    /** {@inheritDoc} */
    public String getSmallIcon() {
        var smallIcon = getSource().getSmallIcon();
        return smallIcon != null ? smallIcon.trim() : null;
    }

    /** {@inheritDoc} */
    public void setSmallIcon(String value) {
        if (value == null) {
            getSource().setSmallIcon(null);
        } else {
            getSource().setSmallIcon(value);
        }
    }

    /** {@inheritDoc} */
    public String getLargeIcon() {
        var largeIcon = getSource().getLargeIcon();
        return largeIcon != null ? largeIcon.trim() : null;
    }

    /** {@inheritDoc} */
    public void setLargeIcon(String value) {
        if (value == null) {
            getSource().setLargeIcon(null);
        } else {
            getSource().setLargeIcon(value);
        }
    }

    /** {@inheritDoc} */
    public Validator getValidator() {
        var validator = getSource().getValidator();
        return validator == null ? null : new ReadWriteNewValidator(validator);
    }

    /** {@inheritDoc} */
    public void setValidator(Validator value) {
        if (value == null) {
            getSource().setValidator(null);
        } else {
            // As with setIcon, the value must be a ReadWriteNewValidator, or the cast throws
            // ClassCastException.
            getSource().setValidator(((ReadWriteNewValidator)value).getSource());
        }
    }

    /** {@inheritDoc} */
    public Validator createValidator() {
        // A null from the source's createValidator is passed on as null rather than wrapped.
        var validator = getSource().createValidator();
        return validator == null ? null : new ReadWriteNewValidator(validator);
    }

    /** {@inheritDoc} */
    public ElementList getListeners() {
        var listeners = getSource().getListeners();
        // The adapter class is handed to the list wrapper along with the raw list, so the wrapper
        // can present its entries as ReadWriteNewListener instances.
        return listeners == null ? null : new ReadWriteNewElementList<>(listeners, ReadWriteNewListener.class);
    }

    /** {@inheritDoc} */
    public Listener createListener() {
        var listener = getSource().createListener();
        return listener == null ? null : new ReadWriteNewListener(listener);
    }

    /** {@inheritDoc} */
    public ElementList getTags() {
        var tags = getSource().getTags();
        // Same pattern as the listeners, with tag entries presented through ReadWriteNewTag.
        return tags == null ? null : new ReadWriteNewElementList<>(tags, ReadWriteNewTag.class);
    }

    /** {@inheritDoc} */
    public Tag createTag() {
        var tag = getSource().createTag();
        return tag == null ? null : new ReadWriteNewTag(tag);
    }

    /** {@inheritDoc} */
    public ElementList getTagFiles() {
        var tagFiles = getSource().getTagFiles();
        return tagFiles == null ? null : new ReadWriteNewElementList<>(tagFiles, ReadWriteNewTagFile.class);
    }

    /** {@inheritDoc} */
    public TagFile createTagFile() {
        var tagFile = getSource().createTagFile();
        return tagFile == null ? null : new ReadWriteNewTagFile(tagFile);
    }

    /** {@inheritDoc} */
    public ElementList getFunctions() {
        var functions = getSource().getFunctions();
        return functions == null ? null : new ReadWriteNewElementList<>(functions, ReadWriteNewFunction.class);
    }

    /** {@inheritDoc} */
    public Function createFunction() {
        var function = getSource().createFunction();
        return function == null ? null : new ReadWriteNewFunction(function);
    }

    /** {@inheritDoc} */
    @Override
    protected void finalize() {
        // Runs only when the garbage collector finalizes this wrapper, so the timing of the
        // rollback call is not under the caller's control.
        tldNode.rollback();
    }
}
