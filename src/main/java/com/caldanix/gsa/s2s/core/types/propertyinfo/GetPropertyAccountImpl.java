/*
 * An immutable wrapper around one S2sAccountId. It can be built from command parameters, copied
 * from another GetPropertyAccount, read from the accountId attribute of a DOM element, or made by
 * the nested Builder. attachAttributes writes the id back as an accountId attribute under the pri
 * tag, the same tag and name the DOM constructor reads.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAccountId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyAccountImpl implements GetPropertyAccount
{
    private final S2sAccountId accountId;

    /**
     * Shared by the DOM read, the write in attachAttributes and the getter's annotation, so all
     * three use the same tag.
     */
    private static final String PRI_TAG = "pri";

    /**
     * Turns the "Account ID" string parameter into an S2sAccountId through getInstance. The key
     * equals the getter's annotation name.
     */
    public GetPropertyAccountImpl(final CommandParams params) throws Exception
    {
        this.accountId = S2sAccountId.getInstance(params.getStringParam("Account ID"));
    }

    /**
     * Shares the source's id reference. A null source throws NullPointerException.
     */
    public GetPropertyAccountImpl(final GetPropertyAccount getPropertyAccount)
    {
        this.accountId = getPropertyAccount.getAccountId();
    }

    /**
     * Passes S2sAccountId.DEFAULT as the default argument when reading the accountId attribute.
     */
    public GetPropertyAccountImpl(final S2sSchemaVersion s2sSchemaVersion, final Element element)
    {
        this.accountId = S2sDomUtils.getAttribute(s2sSchemaVersion, PRI_TAG, element, "accountId", S2sAccountId.DEFAULT);
    }

    /**
     * Package-private, so outside code reaches it through Builder.build.
     */
    GetPropertyAccountImpl(final Builder builder)
    {
        this.accountId = builder.getAccountId();
    }

    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element requestElement) throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(s2sSchemaVersion, PRI_TAG, requestElement, "accountId", accountId);
    }

    @AnnotationPresentation(description = "Player account identifier.",
            name = "Account ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    public S2sAccountId getAccountId()
    {
        return this.accountId;
    }

    /**
     * Carries one id to the package-private constructor; each build call yields a new instance
     * holding the same reference.
     */
    public static class Builder
    {
        private final S2sAccountId accountId;

        public Builder(final S2sAccountId accountId)
        {
            this.accountId = accountId;
        }

        public GetPropertyAccountImpl build()
        {
            return new GetPropertyAccountImpl(this);
        }

        S2sAccountId getAccountId()
        {
            return accountId;
        }
    }
}
