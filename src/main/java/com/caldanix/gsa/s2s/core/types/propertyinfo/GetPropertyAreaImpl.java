/*
 * An immutable holder for one S2sAreaId. It is built from the "Area ID" command parameter, copied
 * from another GetPropertyArea, read from a DOM element's areaId attribute, or assembled by the
 * nested Builder. attachAttributes writes the id back under the same pri tag and attribute name
 * the DOM constructor reads, so the two stay symmetric.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyAreaImpl implements GetPropertyArea
{
    private final S2sAreaId areaId;

    private static final String PRI_TAG = "pri";

    /**
     * Converts the "Area ID" string through S2sAreaId.getInstance; any exception from the
     * parameter lookup or the conversion propagates.
     */
    public GetPropertyAreaImpl(final CommandParams params) throws Exception
    {
        this.areaId = S2sAreaId.getInstance(params.getStringParam("Area ID"));
    }

    /**
     * Shares the source's id reference. A null source throws NullPointerException.
     */
    public GetPropertyAreaImpl(final GetPropertyArea getPropertyArea)
    {
        this.areaId = getPropertyArea.getAreaId();
    }

    /**
     * Uses S2sAreaId.DEFAULT as the default argument to getAttribute.
     */
    public GetPropertyAreaImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.areaId = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "areaId", S2sAreaId.DEFAULT);
    }

    /**
     * Package-private; callers outside the package go through Builder.build.
     */
    GetPropertyAreaImpl(final Builder builder)
    {
        this.areaId = builder.getAreaId();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "areaId", areaId);
    }

    @AnnotationPresentation(description = "Physical area identifier.",
                            name = "Area ID",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = PRI_TAG,
                            displayIndex = 1001)
    public S2sAreaId getAreaId()
    {
        return this.areaId;
    }

    /**
     * Each build call wraps the held id in a new GetPropertyAreaImpl.
     */
    public static class Builder
    {
        private final S2sAreaId areaId;

        public Builder(final S2sAreaId areaId)
        {
            this.areaId = areaId;
        }

        public GetPropertyAreaImpl build()
        {
            return new GetPropertyAreaImpl(this);
        }

        S2sAreaId getAreaId()
        {
            return areaId;
        }
    }
}
