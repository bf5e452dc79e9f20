package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.OnErrorType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import uber.prime.utils.ClassUtil;

/**
 * The deprecated on-error Tiger Verb; it only logs a warning and does nothing else.
 * 
 */
public class VerbOnError extends TigerScriptVerb
{
	/**
	 * Constructor to build VerbOnError instances for the Tiger Script Schema. Supports Java reflection.
	 * 
	 * @param schemaRoot Tiger Script schema class
	 * @param node JAXB node
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbOnError(final Class< ? > schemaRoot, final OnErrorType node)
	{
		super(schemaRoot, node);
	}

	/**
	 * Executes the Verb.
	 * 
	 * @param context Tiger engine context
	 * @return Verb execution result
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#execute(com.caldanix.tiger.engine.TigerEngineContextSkeleton)
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
	{
		// The verb is kept so that older scripts still parse. Running it only logs a warning.
		context.warnf("The core:on-error Tiger verb has been deprecated.  It is now a NOOP.");

		return new VerbExecuteResult(this);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#toDisplayable()
	 */
	@Override
	public String toDisplayable()
	{
		// This marker lets displayed script listings flag the verb.
		return super.toDisplayable() + " [DEPRECATED]";
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#toString()
	 */
	@Override
	public String toString()
	{
		return "VerbOnError( " + super.toString() + " ) [DEPRECATED]";
	}
}
