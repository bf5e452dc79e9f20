/*
 * Keeps the deprecated config element loadable: a script that uses it still builds, and running it
 * only logs a deprecation warning and returns a success that counts one verb.
 */
package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.ConfigType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import uber.prime.utils.ClassUtil;

public class VerbConfig extends TigerScriptVerb 
{
    /**
     * Signature (Class, ConfigType) matches the two-argument constructor that AbstractTigerScript
     * looks up for nodes that are not containers.
     */
    @ClassUtil.NewInstanceConstructor
    public VerbConfig(final Class<?> schemaRoot, final ConfigType node) 
    {
        super(schemaRoot, node);
    }

    @Override
    public VerbExecuteResult execute(TigerEngineContextSkeleton context) 
    {
        // This method is a NOOP
        context.warnf("The core:config Tiger verb has been deprecated.  " +
                     "It is now a NOOP.");
        return new VerbExecuteResult(this);
    }

    @Override
    public String toDisplayable()
    {
        // Appends " [DEPRECATED]" to the base "[line] name" form.
        return super.toDisplayable() + " [DEPRECATED]";
    }
    
    @Override
    public String toString()
    {
        return "VerbConfig( " + super.toString() + " ) [DEPRECATED]";
    }
}
