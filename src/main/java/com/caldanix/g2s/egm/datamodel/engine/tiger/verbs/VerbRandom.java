/*
 * Runs exactly one of several weighted actions, chosen at random, each time the verb executes. The
 * constructor turns each action node into an inner Action that holds its weight and its nested
 * verbs. On execute, the verb sums the weights, draws a number below that total and walks the
 * actions in order, adding up weights until it finds the range that holds the draw. The chosen
 * Action then runs its verbs through the enclosing verb's inherited execute(context, verbs).
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm_data_model.schemas.v1_0.RandomActionType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.RandomType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * <p>Defines the implementation of a TigerScript verb that executes one and only one of a set of actions.  Upon execution,
 * the verb generates a random number from 0 (inclusive) to the total weight of all of the actions (exclusive), and pick
 * the one verb whose weight falls on to the generated random number.</p>
 *
 */
public class VerbRandom extends TigerScriptVerb implements TigerScriptVerb.LongRunningTigerVerb {

	private final Random random;
	private final List<Action> actions;

	@ClassUtil.NewInstanceConstructor
	public VerbRandom( final Class<?> schemaRoot, final AbstractTigerScript script, final RandomType node ) throws TigerCoreException {
		super( (Class) schemaRoot, node, node.getFileName(), node.getLineNumber() );

		// Seeded from the current time, so the sequence of picks differs from run to run.
		this.random = RandomUtil.newRng( DateUtil.getCurrentTimeMillis() );
		this.actions = new ArrayList<Action>();
		for( RandomActionType action : node.getAction() ) {
			// The count is the action's one-based position in the list and appears only in its
			// toString label.
			actions.add( new Action( schemaRoot, actions.size() + 1, script, action ) );
		}
	}
	
	
	public VerbExecuteResult execute( TigerEngineContextSkeleton context ) {
		// The total is recomputed on every call. If there are no actions, or the weights add up to
		// zero or less, nextInt throws IllegalArgumentException.
		int totalWeight = 0;
		for( Action action : actions ) {
			totalWeight += action.getWeight();
		}

		int r = random.nextInt( totalWeight );

		Action actionToExecute = null;
		int floor = 0;
		for( Action action : actions ) {
			// With weights 3, 1 and 2 the total is 6. A draw of 0 to 2 picks the first action, 3
			// picks the second, and 4 or 5 picks the third.
			if( r < (floor + action.getWeight()) ) {
				actionToExecute = action;
				break;
			}
			floor += action.getWeight();
		}
		// Reached only when no cumulative range contains the draw.
		if( actionToExecute == null ) {
			// This code should never be reached.
			return new VerbExecuteResult( this, true, "An internal error occured in the random verb.  The source code has failed you." );
		}
		// The chosen action's result becomes this verb's result, and the other actions do not run.
		return actionToExecute.execute( context );
	}


	public final List<Action> getActions() {
		return actions;
	}
	
	@Override
	public String toString() {
		return "VerbRandom( " + super.toString() + ", actions=" + actions.size() + " )";
	}

	
	
	/**
	 * <p>Defines one of the verb's actions.</p>
	 *
	 */
	public class Action extends TigerScriptVerb {
		private final int count;
		private final Collection<? extends TigerScriptVerb> verbs;
		private final int weight;
		
		Action( final Class<?> schemaRoot, final int count, final AbstractTigerScript script, final RandomActionType action ) throws TigerCoreException {
			super( (Class) schemaRoot, action, action.getFileName(), action.getLineNumber() );
			
			this.count = count;
			this.weight = action.getWeight();
			// The script converts the action's child nodes into verbs once, when the action is
			// built.
			this.verbs = script.toVerbs( action.getConfigOrLogOrMetadata() );
		}
	
		
		public VerbExecuteResult execute( TigerEngineContextSkeleton context ) {
			// The action does not sequence its own verbs. It hands them to the enclosing
			// VerbRandom's inherited execute(context, verbs).
			return VerbRandom.this.execute( context, verbs );
		}


		public final Collection<? extends TigerScriptVerb> getVerbs() {
			return verbs;
		}


		public final int getWeight() {
			return weight;
		}


		@Override
		public String toDisplayable() {
			// The label is built from the action's own line number in the script.
			return "[" + getLineNumber() + "] action";
		}
		
		@Override
		public String toString() {
			return "Action: #" + count;
		}
		
	}

}
