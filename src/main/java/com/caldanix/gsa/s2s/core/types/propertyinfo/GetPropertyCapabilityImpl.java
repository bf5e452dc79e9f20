/*
 * An immutable wrapper around one S2sCapabilityType. The value comes from command parameters,
 * another GetPropertyCapability, a DOM element's capabilityType attribute, or the nested Builder.
 * attachAttributes writes the value back as capabilityType under the pri tag, matching the DOM
 * constructor, so an element that is read and rewritten keeps the same attribute.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sCapabilityType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyCapabilityImpl implements GetPropertyCapability
{
    private final S2sCapabilityType capabilityType;

    private static final String PRI_TAG = "pri";

    /**
     * Looks up the type from the "Capability Type" string through S2sCapabilityType.getInstance.
     * The key equals the getter's annotation name.
     */
    public GetPropertyCapabilityImpl(final CommandParams params) throws Exception
    {
        this.capabilityType = S2sCapabilityType.getInstance(params.getStringParam("Capability Type"));
    }

    /**
     * Shares the source's value. A null source throws NullPointerException.
     */
    public GetPropertyCapabilityImpl(final GetPropertyCapability getPropertyCapability)
    {
        this.capabilityType = getPropertyCapability.getCapabilityType();
    }

    /**
     * The default argument is looked up from the string S2S_otherGaming on each construction, not
     * taken from a constant.
     */
    public GetPropertyCapabilityImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.capabilityType = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "capabilityType", S2sCapabilityType.getInstance("S2S_otherGaming"));
    }

    GetPropertyCapabilityImpl(final Builder builder)
    {
        this.capabilityType = builder.getCapabilityType();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "capabilityType", capabilityType);
    }

    /**
     * As with the address type, the annotation names S2sCapabilityType as its boundEnumList.
     */
    @AnnotationPresentation(description = "Property capability type.",
            name = "Capability Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001,
            boundEnumList = S2sCapabilityType.class)
    public S2sCapabilityType getCapabilityType()
    {
        return this.capabilityType;
    }

    /**
     * Carries the value to the package-private constructor; every build call creates a new
     * instance.
     */
    public static class Builder
    {
        private final S2sCapabilityType capabilityType;

        public Builder(final S2sCapabilityType capabilityType)
        {
            this.capabilityType = capabilityType;
        }

        public GetPropertyCapabilityImpl build()
        {
            return new GetPropertyCapabilityImpl(this);
        }

        S2sCapabilityType getCapabilityType()
        {
            return capabilityType;
        }
    }
}
