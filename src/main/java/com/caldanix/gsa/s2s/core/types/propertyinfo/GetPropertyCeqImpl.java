/*
 * An immutable holder for one S2sCeqId. It is built from the "CEQ ID" command parameter, copied
 * from another GetPropertyCeq, read from a DOM element's ceqId attribute, or assembled by the
 * nested Builder. attachAttributes writes the id back as ceqId under the same pri tag the DOM
 * constructor reads.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCeqId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyCeqImpl implements GetPropertyCeq
{
    private final S2sCeqId ceqId;

    private static final String PRI_TAG = "pri";

    /**
     * Converts the parameter string with S2sCeqId.getInstance. The key matches the getter's
     * annotation name.
     */
    public GetPropertyCeqImpl(final CommandParams params) throws Exception
    {
        this.ceqId = S2sCeqId.getInstance(params.getStringParam("CEQ ID"));
    }

    /**
     * Shares the source's id reference. A null source throws NullPointerException.
     */
    public GetPropertyCeqImpl(final GetPropertyCeq getPropertyCeq)
    {
        this.ceqId = getPropertyCeq.getCeqId();
    }

    /**
     * Passes S2sCeqId.DEFAULT as the default argument when reading ceqId.
     */
    public GetPropertyCeqImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.ceqId = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "ceqId", S2sCeqId.DEFAULT);
    }

    /**
     * Package-private; outside code uses Builder.build.
     */
    GetPropertyCeqImpl(final Builder builder)
    {
        this.ceqId = builder.getCeqId();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "ceqId", ceqId);
    }

    @AnnotationPresentation(description = "Cash equivalent identifier.",
                            name = "CEQ ID",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = PRI_TAG,
                            displayIndex = 1001)
    public S2sCeqId getCeqId()
    {
        return this.ceqId;
    }

    /**
     * Each build call returns a new GetPropertyCeqImpl holding the same id.
     */
    public static class Builder
    {
        private final S2sCeqId ceqId;

        public Builder(final S2sCeqId ceqId)
        {
            this.ceqId = ceqId;
        }

        public GetPropertyCeqImpl build()
        {
            return new GetPropertyCeqImpl(this);
        }

        S2sCeqId getCeqId()
        {
            return ceqId;
        }
    }
}
