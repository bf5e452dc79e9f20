package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.LogLevelType;
import com.caldanix.tiger.core.schemas.v1_0.LogType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;

/**
 * The Tiger Verb which writes a message to the engine log at the configured level.
 * 
 */
public class VerbLog extends TigerScriptVerb
{
	/** Log level. */
	private final LogLevelType level;

	/** Log content (always prepended with 'Tiger Log: '). */
	private final String content;

	/**
	 * Constructor to build VerbLog instances for the Tiger Script Schema. Supports Java reflection.
	 * 
	 * @param schemaRoot Tiger Script schema class
	 * @param node JAXB node
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbLog(final Class< ? > schemaRoot, final LogType node)
	{
		super(schemaRoot, node, node.getFileName(), node.getLineNumber());

		this.level = node.getLevel();
		// The prefix is always added, so content is never just the raw text. The value is trimmed
		// before the prefix is added.
		this.content = "Tiger Log: " + TextUtil.trim(node.getValue());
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
		// A level outside these four cases logs nothing but still returns a normal result. A null
		// level would throw.
		switch (this.level)
		{
			case DEBUG:
				// Passing the text as a "%s" argument keeps any percent signs in the script text
				// from being read as format codes.
				context.getLogger().debugf("%s", this.content);
				break;
			case ERROR:
				context.getLogger().errorf("%s", this.content);
				break;
			case INFO:
				context.getLogger().infof("%s", this.content);
				break;
			case WARN:
				context.getLogger().warnf("%s", this.content);
				break;
		}

		return new VerbExecuteResult(this);
	}

	/**
	 * Returns the Content messages.
	 * 
	 * @return Content messages
	 */
	public final String getContent()
	{
		return this.content;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#toString()
	 */
	@Override
	public String toString()
	{
		return "VerbLog( " + super.toString() + ", level=" + this.level + ", content=" + this.content + " )";
	}
}
