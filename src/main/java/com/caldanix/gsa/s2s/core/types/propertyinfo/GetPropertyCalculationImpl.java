/*
 * An immutable holder for one S2sCalcId. It is filled from the "Calculation ID" command parameter,
 * copied from another GetPropertyCalculation, read from the calcId attribute of a DOM element, or
 * made by the nested Builder. attachAttributes writes it back as calcId under the pri tag,
 * matching what the DOM constructor reads.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCalcId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyCalculationImpl implements GetPropertyCalculation
{
    /**
     * Set once in a constructor and never reassigned.
     */
    private final S2sCalcId calcId;

    private static final String PRI_TAG = "pri";

    /**
     * The key "Calculation ID" equals the getter's annotation name; the string is converted
     * through S2sCalcId.getInstance.
     */
    public GetPropertyCalculationImpl(final CommandParams params) throws Exception
    {
        this.calcId = S2sCalcId.getInstance(params.getStringParam("Calculation ID"));
    }

    /**
     * Copies the reference from the source. A null source throws NullPointerException.
     */
    public GetPropertyCalculationImpl(final GetPropertyCalculation getPropertyCalculation)
    {
        this.calcId = getPropertyCalculation.getCalcId();
    }

    /**
     * S2sCalcId.DEFAULT is the default argument given to getAttribute for calcId.
     */
    public GetPropertyCalculationImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.calcId = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "calcId", S2sCalcId.DEFAULT);
    }

    /**
     * Package-private, so outside the package instances come from Builder.build.
     */
    GetPropertyCalculationImpl(final Builder builder)
    {
        this.calcId = builder.getCalcId();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "calcId", calcId);
    }

    @AnnotationPresentation(description = "Player rating calculation identifier.",
                            name = "Calculation ID",
                            isEditable = true,
                            defaultValue = "",
                            attributeTag = PRI_TAG,
                            displayIndex = 1001)
    public S2sCalcId getCalcId()
    {
        return this.calcId;
    }

    /**
     * Each build call produces a new instance sharing the held id.
     */
    public static class Builder
    {
        private final S2sCalcId calcId;

        public Builder(final S2sCalcId calcId)
        {
            this.calcId = calcId;
        }

        public GetPropertyCalculationImpl build()
        {
            return new GetPropertyCalculationImpl(this);
        }

        S2sCalcId getCalcId()
        {
            return calcId;
        }
    }
}
