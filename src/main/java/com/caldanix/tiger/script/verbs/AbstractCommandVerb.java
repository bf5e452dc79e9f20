package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandVerbType;

/**
 * An abstract base class from which Tiger script verbs are derived.  This class
 * exists because some core elements of Tiger commands repeat in many XSD
 * command types.
 */
public abstract class AbstractCommandVerb extends TigerScriptVerb
{
    /**
     * Values are copied from the node once at construction, so later changes to the node are not
     * seen.
     */
    private final boolean gzipEnabled;

    private final int soapMaxAttempts;

    private final int soapTimeout;

    public AbstractCommandVerb(final Class<?> schemaRoot, final AbstractCommandVerbType node)
    {
        super(schemaRoot, node);

        this.gzipEnabled = node.isGzipEnabled();
        this.soapMaxAttempts = node.getSoapMaxAttempts();
        this.soapTimeout = node.getSoapTimeout();
    }

    public final int getSoapMaxAttempts()
    {
        return soapMaxAttempts;
    }

    public final int getSoapTimeout()
    {
        return soapTimeout;
    }

    public final boolean isGzipEnabled()
    {
        return gzipEnabled;
    }
}
