/*
 * An immutable holder for one S2sChipSetId used in a property information request. The id comes
 * from the "Chip Set ID" command parameter, another GetPropertyChipSet, a DOM element's chipSetId
 * attribute, or the nested Builder. attachAttributes writes it back as chipSetId under the pri
 * tag, which is the same tag the DOM constructor reads and the getter annotation reports.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sChipSetId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyChipSetImpl implements GetPropertyChipSet
{
    private final S2sChipSetId chipSetId;

    private static final String PRI_TAG = "pri";

    /**
     * Turns the parameter string into an id through S2sChipSetId.getInstance; the key equals the
     * getter's annotation name.
     */
    public GetPropertyChipSetImpl(final CommandParams params) throws Exception
    {
        this.chipSetId = S2sChipSetId.getInstance(params.getStringParam("Chip Set ID"));
    }

    /**
     * Copies the reference from the source. A null source throws NullPointerException.
     */
    public GetPropertyChipSetImpl(final GetPropertyChipSet getPropertyChipSet)
    {
        this.chipSetId = getPropertyChipSet.getChipSetId();
    }

    /**
     * S2sChipSetId.DEFAULT is the default argument given to getAttribute for chipSetId.
     */
    public GetPropertyChipSetImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.chipSetId = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "chipSetId", S2sChipSetId.DEFAULT);
    }

    /**
     * Package-private, so outside callers build through Builder.build.
     */
    GetPropertyChipSetImpl(final Builder builder)
    {
        this.chipSetId = builder.getChipSetId();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "chipSetId", chipSetId);
    }

    @AnnotationPresentation(description = "Chip set identifier.",
                            name = "Chip Set ID",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = PRI_TAG,
                            displayIndex = 1001)
    public S2sChipSetId getChipSetId()
    {
        return this.chipSetId;
    }

    /**
     * Holds one id until build; each call creates a new instance sharing that reference.
     */
    public static class Builder
    {
        private final S2sChipSetId chipSetId;

        public Builder(final S2sChipSetId chipSetId)
        {
            this.chipSetId = chipSetId;
        }

        public GetPropertyChipSetImpl build()
        {
            return new GetPropertyChipSetImpl(this);
        }

        S2sChipSetId getChipSetId()
        {
            return chipSetId;
        }
    }
}
