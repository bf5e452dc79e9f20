/*
 * An immutable pair of a class name and an element name. It can be filled from command parameters,
 * copied from any HostInfoUpdate, read from the attributes of a DOM element, or assembled through
 * the nested Builder. attachAttributes writes the same two values back as attributes on a request
 * element, so a value read from one element can be written onto another. Each DOM read and write
 * goes through S2sDomUtils with the schema version and the s2s tag.
 */
package com.caldanix.gsa.s2s.core.types.infoupdate;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class HostInfoUpdateImpl implements HostInfoUpdate
{
    /**
     * Set once by whichever constructor runs; no setter exists, so a changed value needs a new
     * object.
     */
    private final String className;
    private final String elementName;

    /**
     * Passed to each S2sDomUtils read and write and used as attributeTag in both getter
     * annotations, so reading, writing and presentation share one tag.
     */
    private static final String S2S_TAG = "s2s";

    /**
     * Reads the two values by the keys "Class Name" and "Element Name", the same text as the name
     * in each getter's annotation. Any exception from getStringParam propagates, and no object is
     * made.
     */
    public HostInfoUpdateImpl(final CommandParams params) throws Exception
    {
        this.className = params.getStringParam("Class Name");
        this.elementName = params.getStringParam("Element Name");
    }

    /**
     * Copies the two references from the source, so both objects share the same strings. A null
     * source throws NullPointerException.
     */
    public HostInfoUpdateImpl(final HostInfoUpdate hostInfoUpdate)
    {
        this.className = hostInfoUpdate.getClassName();
        this.elementName = hostInfoUpdate.getElementName();
    }

    /**
     * Reads the className and elementName attributes under the s2s tag, passing null as the
     * default argument to each getAttribute call.
     */
    public HostInfoUpdateImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.className = S2sDomUtils.getAttribute(s2sSchemaVersion, S2S_TAG, element, "className", (String)null);
        this.elementName = S2sDomUtils.getAttribute(s2sSchemaVersion, S2S_TAG, element, "elementName", (String)null);
    }

    /**
     * Package-private, so code outside the package builds instances through Builder.build.
     */
    HostInfoUpdateImpl(final Builder builder)
    {
        this.className = builder.getClassName();
        this.elementName = builder.getElementName();
    }

    /**
     * Adds className first, then elementName, under the same tag and attribute names the DOM
     * constructor reads, passing the held values unchanged.
     */
    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, S2S_TAG, requestElement, "className", className);
        S2sDomUtils.addAttribute(s2sSchemaVersion, S2S_TAG, requestElement, "elementName", elementName);
    }

    @AnnotationPresentation(description = "Class name.",
                            name = "Class Name",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = S2S_TAG,
                            displayIndex = 1001)
    public String getClassName()
    {
        return this.className;
    }

    @AnnotationPresentation(description = "Element name.",
                            name = "Element Name",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = S2S_TAG,
                            displayIndex = 1002)
    public String getElementName()
    {
        return this.elementName;
    }

    /**
     * Holds both names until build runs; its getters are package-private and are read by the outer
     * class's Builder constructor.
     */
    public static class Builder
    {
        private final String className;
        private final String elementName;

        public Builder(final String className, final String elementName)
        {
            this.className = className;
            this.elementName = elementName;
        }

        /**
         * Each call returns a new HostInfoUpdateImpl holding the same two references.
         */
        public HostInfoUpdateImpl build()
        {
            return new HostInfoUpdateImpl(this);
        }

        String getClassName()
        {
            return className;
        }

        String getElementName()
        {
            return elementName;
        }
    }
}
