/*
 * An immutable wrapper around one S2sPropertyAddressType value. The value can come from command
 * parameters, another GetPropertyAddress, the addressType attribute of a DOM element, or the
 * nested Builder. attachAttributes writes it back as addressType under the pri tag, matching the
 * DOM constructor, so an element that is read and rewritten keeps the same attribute name and tag.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyAddressType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyAddressImpl implements GetPropertyAddress
{
    private final S2sPropertyAddressType addressType;

    private static final String PRI_TAG = "pri";

    /**
     * Looks up the type from the "Address Type" string through S2sPropertyAddressType.getInstance.
     * The key equals the getter's annotation name.
     */
    public GetPropertyAddressImpl(final CommandParams params) throws Exception
    {
        this.addressType = S2sPropertyAddressType.getInstance(params.getStringParam("Address Type"));
    }

    /**
     * Copies the reference from the source. A null source throws NullPointerException.
     */
    public GetPropertyAddressImpl(final GetPropertyAddress getPropertyAddress)
    {
        this.addressType = getPropertyAddress.getAddressType();
    }

    /**
     * The default argument is looked up from the string S2S_propertyLocation on every construction
     * rather than held in a constant.
     */
    public GetPropertyAddressImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.addressType = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "addressType", S2sPropertyAddressType.getInstance("S2S_propertyLocation"));
    }

    GetPropertyAddressImpl(final Builder builder)
    {
        this.addressType = builder.getAddressType();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "addressType", addressType);
    }

    /**
     * Unlike the id getters in this package, this annotation also names S2sPropertyAddressType as
     * its boundEnumList.
     */
    @AnnotationPresentation(description = "Property address type.",
            name = "Address Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001,
            boundEnumList = S2sPropertyAddressType.class)
    public S2sPropertyAddressType getAddressType()
    {
        return this.addressType;
    }

    /**
     * Carries the single value to the package-private constructor; build returns a new instance on
     * each call.
     */
    public static class Builder
    {
        private final S2sPropertyAddressType addressType;

        public Builder(final S2sPropertyAddressType addressType)
        {
            this.addressType = addressType;
        }

        public GetPropertyAddressImpl build()
        {
            return new GetPropertyAddressImpl(this);
        }

        S2sPropertyAddressType getAddressType()
        {
            return addressType;
        }
    }
}
