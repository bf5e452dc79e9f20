/*
 * Wraps a single system name that is read from or written to the "cli" attribute group of a
 * dataset element. It can also come from the "System Name" command parameter, from a copy of
 * another SystemProfile, or from the nested Builder. The only field is final, so an instance never
 * changes after construction.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Implementation of {@link SystemProfile}.
 */
public final class SystemProfileImpl
    implements SystemProfile
{
    private static final String CLI_TAG = "cli";

    private final S2sDescription systemName;

    /**
     * Constructor from a dataset element.
     */
    public SystemProfileImpl(
        final S2sSchemaVersion schemaVersion,
        final Element element
    )
    {
        // S2sDescription.DEFAULT is the fallback handed to S2sDomUtils for the systemName
        // attribute.
        systemName = S2sDomUtils.getAttribute(
            schemaVersion, CLI_TAG, element, "systemName", S2sDescription.DEFAULT);
    }

    /**
     * Constructor from command parameters.
     */
    public SystemProfileImpl(
        final CommandParams params
    )
        throws Exception
    {
        // The key is the getter's annotation name. Any exception from the lookup or from
        // getInstance propagates, and no default is applied.
        systemName = S2sDescription.getInstance(params.getStringParam("System Name"));
    }

    public SystemProfileImpl(
        final SystemProfile other
    )
    {
        systemName = other.getSystemName();
    }

    SystemProfileImpl(
        final Builder builder
    )
    {
        systemName = builder.getSystemName();
    }

    public void attachAttributes(
        final S2sSchemaVersion schemaVersion,
        final Element dataSetElement
    )
        throws S2sMessageFactory.S2sMessageValidationException
    {
        // Written with the overload that takes no default argument.
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_TAG, dataSetElement, "systemName", systemName);
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_TAG,
        defaultValue = "System Name",
        description = "System description.",
        displayIndex = 1001,
        isEditable = true,
        name = "System Name"
    )
    public S2sDescription getSystemName()
    {
        return systemName;
    }

    /**
     * One required value and no optional methods, so build() simply passes that value on through
     * the package-private constructor.
     */
    public static class Builder
    {
        private final S2sDescription systemName;

        public Builder(
            final S2sDescription newSystemName
        )
        {
            systemName = newSystemName;
        }

        public SystemProfileImpl build()
        {
            return new SystemProfileImpl(this);
        }

        S2sDescription getSystemName()
        {
            return systemName;
        }
    }
}
