/*
 * An immutable holder for one S2sAttributeId used in a property information request. The id comes
 * from the "Attribute ID" command parameter, another GetPropertyAttribute, a DOM element's
 * attributeId attribute, or the nested Builder. attachAttributes writes the id back as attributeId
 * under the pri tag, the same name and tag the DOM constructor reads, and that tag is also what
 * the getter annotation reports.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAttributeId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyAttributeImpl implements GetPropertyAttribute
{
    private final S2sAttributeId attributeId;

    private static final String PRI_TAG = "pri";

    /**
     * Converts the parameter string with S2sAttributeId.getInstance. The key equals the annotation
     * name on getAttributeId.
     */
    public GetPropertyAttributeImpl(final CommandParams params) throws Exception
    {
        this.attributeId = S2sAttributeId.getInstance(params.getStringParam("Attribute ID"));
    }

    /**
     * Shares the source's id reference. A null source throws NullPointerException.
     */
    public GetPropertyAttributeImpl(final GetPropertyAttribute getPropertyAttribute)
    {
        this.attributeId = getPropertyAttribute.getAttributeId();
    }

    /**
     * Supplies S2sAttributeId.DEFAULT as the default argument when reading attributeId.
     */
    public GetPropertyAttributeImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.attributeId = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "attributeId", S2sAttributeId.DEFAULT);
    }

    /**
     * Package-private, so outside code goes through Builder.build.
     */
    GetPropertyAttributeImpl(final Builder builder)
    {
        this.attributeId = builder.getAttributeId();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "attributeId", attributeId);
    }

    @AnnotationPresentation(description = "Player attribute identifier.",
                            name = "Attribute ID",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = PRI_TAG,
                            displayIndex = 1001)
    public S2sAttributeId getAttributeId()
    {
        return this.attributeId;
    }

    /**
     * Keeps one id until build; each build call returns a new instance with that same reference.
     */
    public static class Builder
    {
        private final S2sAttributeId attributeId;

        public Builder(final S2sAttributeId attributeId)
        {
            this.attributeId = attributeId;
        }

        public GetPropertyAttributeImpl build()
        {
            return new GetPropertyAttributeImpl(this);
        }

        S2sAttributeId getAttributeId()
        {
            return attributeId;
        }
    }
}
