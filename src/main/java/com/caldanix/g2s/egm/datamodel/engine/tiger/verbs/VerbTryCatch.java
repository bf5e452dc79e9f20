package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm_data_model.schemas.v1_0.TigerScriptContentType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.TryCatchType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * <p>Defines a block of verbs to execute by the TigerEngine along with a "catch" block that executes upon failure of the
 * "try" block.</p>
 *
 */
public class VerbTryCatch extends TigerScriptVerb implements TigerScriptVerb.LongRunningTigerVerb {

	private final VerbBlock catchBlock;
	private final VerbBlock tryBlock;


	/**
	 * <p>The container that holds TigerScript verbs that represent the {@code <try>} or the {@code <catch>} part of the script.</p>
	 *
	 *
	 */
	private class VerbBlock {
		private final Collection<? extends TigerScriptVerb> verbs;

		/**
		 * <p>Primary constructor that reads the XML tree and associates all nested verbs inside the block.</p>
		 *
		 * @param script the overall script that helps catalog all TigerScript verbs into the container.
		 * @param content the nested tree structure of XML that holds verbs for execution.
		 * @throws TigerCoreException if the verb goes wrong.
		 */
		VerbBlock( final AbstractTigerScript script, final TigerScriptContentType content ) throws TigerCoreException {
			this.verbs = script.toVerbs( content.getConfigOrLogOrMetadata() );
		}


		/**
		 * Executes the verbs cataloged in this block.
		 *
		 * @param context the context representing the handlers that implement a suite of verbs that must execute in this block.
		 * @return the result to pass up the chain.
		 */
		public VerbExecuteResult execute( final TigerEngineContextSkeleton context ) {
			return VerbTryCatch.this.execute( context, verbs );
		}
	}

	/**
	 * <p>Primary constructor that reads the XML tree and associates all nested verbs inside the {@link VerbBlock}s.</p>
	 *
	 * @param schemaRoot the root of the script itself.
	 * @param script the script that owns this verb.
	 * @param node the root of this verb in the XML tree.
	 * @throws TigerCoreException if the verb goes wrong.
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbTryCatch( final Class<?> schemaRoot, final AbstractTigerScript script, final TryCatchType node ) throws TigerCoreException {
		super( (Class) schemaRoot, node );
		
		// Both blocks are built at construction, so a catch block that fails to parse is reported
		// even when it would never run.
		this.tryBlock = new VerbBlock( script, node.getTry() );
		this.catchBlock = new VerbBlock( script, node.getCatch() );
	}

	
	/**
	 * <p>Executes the verbs of the try block.  If the try block fails, the verbs of the catch block are executed.</p>
	 *
	 * @param context the context used to execute the verbs with.
	 * @return the result of the try block, or of the catch block if the try block failed.
	 */
	public VerbExecuteResult execute( final TigerEngineContextSkeleton context ) {
		// Only an error from the try block triggers the catch block; a break or continue is
		// returned as is.
		VerbExecuteResult result = tryBlock.execute( context );
		if( !result.isError() ) {
			return result;
		} else if( !context.isRunning() ) {
			return new VerbExecuteResult( this );
		}
		// The failing verb's file and line are logged before the catch block runs, because the
		// catch result replaces the original error.
		context.getLogger().errorf( "In the catch block, %s (%s, %d)", result.getMessage(), result.getVerb().getFileName(), result.getVerb().getLineNumber() );
		return catchBlock.execute( context );
	}
}
