/*
 * Ends the enclosing procedure without an error. execute returns a success result that carries the
 * node's message, has the break flag set and has the restart flag copied from the node.
 */
package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.ExitType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import uber.prime.utils.ClassUtil;

public final class VerbExit extends TigerScriptVerb
{
	private final String message;
	private final boolean rltRestartScript;
	
	@ClassUtil.NewInstanceConstructor
    public VerbExit(final Class<?> schemaRoot, final ExitType node)
    {
        super(schemaRoot, node);
        
        this.message = node.getMessage();
        this.rltRestartScript = node.isRltRestartScript();
    }
    
    @Override
    public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
    {
        // Not an error; the break flag makes isShortCircuited true, so the collection execute in
        // TigerScriptVerb stops and passes this result up.
        VerbExecuteResult result = new VerbExecuteResult(this, false, message);
        result.setBreak(true);
        // Replaces the result's default restart value of true with the node's setting.
        result.setRltRestartScript(rltRestartScript);

        return result;
    }
    
    public boolean isRltRestartScript()
    {
        return rltRestartScript;
    }

}
