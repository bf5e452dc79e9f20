/*
 * Makes a script fail on purpose: execute returns an error result holding the node's message, so
 * the collection execute stops at this verb and passes that result up.
 */
package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.FailType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import uber.prime.utils.ClassUtil;

public class VerbFail extends TigerScriptVerb
{
    private final String message;

    @ClassUtil.NewInstanceConstructor
    public VerbFail(final Class<?> schemaRoot, final FailType node)
    {
        super(schemaRoot, node);

        this.message = node.getMessage();
    }

	@Override
	public VerbExecuteResult execute(final TigerEngineContextSkeleton context) 
    {
        // Error flag true with the node's message; the count is 1, as in the three-argument
        // constructor.
        return new VerbExecuteResult(this, true, message);
	}
	
    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        // Adds the message to the base "#line" form, e.g. "VerbFail( #12, message=... )".
        return "VerbFail( " + super.toString() + ", message=" + message + " )";
    }
}
