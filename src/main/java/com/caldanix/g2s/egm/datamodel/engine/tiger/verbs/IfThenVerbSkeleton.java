/*
 * Provides the shared branching for if-style script verbs. A subclass decides the branch in
 * executeConditional, and execute then runs the then-clause verbs or the else-clause verbs, or
 * returns the error without running either. Both clauses are parsed into verbs once, when the verb
 * is built, and are held in ConditionClause objects that hand their verbs back to this verb to
 * run. Validation walks the then-clause before the else-clause and stops at the first verb that
 * fails.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.AbstractConditionVerbType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.TigerScriptContentType;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.ArrayList;
import java.util.Collection;

import uber.prime.types.APICallResult;

public abstract class IfThenVerbSkeleton extends EgmTigerScriptVerb {
	private final ConditionClause elseClause;
	private final ConditionClause thenClause;

	protected IfThenVerbSkeleton(final Class<?> schemaRoot, final AbstractTigerScript script, final AbstractConditionVerbType node) throws TigerCoreException {
		super(schemaRoot, node);
		// A missing then or else element is allowed, because ConditionClause turns null content
		// into an empty verb list.
		this.thenClause = new ConditionClause(script, node.getThen());
		this.elseClause = new ConditionClause(script, node.getElse());
	}

	@Override
	public VerbExecuteResult execute(final TigerEngineContext context) {
		// An error result is checked before the branch flag, so a failing condition never runs
		// either clause.
		final ConditionalResult result = this.executeConditional(context);
		if (result.isError()) {
			return new VerbExecuteResult(this, result);
		} else if (result.isThen()) {
			return this.thenClause.execute(context);
		} else {
			return this.elseClause.execute(context);
		}
	}

	public ConditionClause getElseClause() {
		return this.elseClause;
	}

	public ConditionClause getThenClause() {
		return this.thenClause;
	}

	@Override
	public APICallResult validateVerbInContext(final TigerEngineContext context) {
		APICallResult result;

		// The else-clause is validated only if every checked verb in the then-clause passed.
		result = this.validateConditionalVerbs(context, this.thenClause);
		if (result.isError()) {
			return result;
		}
		result = this.validateConditionalVerbs(context, this.elseClause);
		return result;
	}

	protected abstract ConditionalResult executeConditional(final TigerEngineContext context);

	private APICallResult validateConditionalVerbs(final TigerEngineContext context, final ConditionClause clause) {
		APICallResult result = new APICallResult();
		for (final TigerScriptVerb verb : clause.getVerbs()) {
			if (verb instanceof EgmTigerScriptVerb) {
				result = ((EgmTigerScriptVerb) verb).validateVerbInContext(context);
				if (result.isError()) {
					return new APICallResult(true, result.getMessage(), Integer.toString(verb.getLineNumber()));
				}
			}
		}
		return result;
	}

	public static class ConditionalResult extends APICallResult {
		/**
		 * Shared instances for conditions that cannot fail, so subclasses can return them without
		 * allocating a new result.
		 */
		public static final ConditionalResult ELSE = new ConditionalResult(ConditionalResult.ThenOrElse.ElSE_CLAUSE);
		public static final ConditionalResult THEN = new ConditionalResult(ConditionalResult.ThenOrElse.THEN_CLAUSE);
		private final ThenOrElse thenOrElse;

		/**
		 * Used for failures. It still records THEN_CLAUSE, but execute looks at isError before
		 * isThen, so for an error result this flag does not pick a clause.
		 */
		ConditionalResult(final String message) {
			super(message);
			this.thenOrElse = ThenOrElse.THEN_CLAUSE;
		}

		ConditionalResult(final ThenOrElse thenOrElse) {
			this.thenOrElse = thenOrElse;
		}

		public boolean isThen() {
			return this.thenOrElse == ThenOrElse.THEN_CLAUSE;
		}

		@Override
		public String toString() {
			return "ConditionalResult( thenOrElse=" + this.thenOrElse + " )";
		}

		public enum ThenOrElse {
			ElSE_CLAUSE, THEN_CLAUSE
		}
	}

	public class ConditionClause {
		private final Collection<? extends TigerScriptVerb> verbs;

		ConditionClause(final AbstractTigerScript script, final TigerScriptContentType content) throws TigerCoreException {
			if (content == null) {
				this.verbs = new ArrayList<>();
			} else {
				this.verbs = script.toVerbs(content.getConfigOrLogOrMetadata());
			}
		}

		public VerbExecuteResult execute(final TigerEngineContext context) {
			// Runs the clause by passing its verbs to the enclosing verb's two-argument execute,
			// so an empty clause passes an empty collection.
			return IfThenVerbSkeleton.this.execute(context, this.verbs);
		}

		public Collection<? extends TigerScriptVerb> getVerbs() {
			return this.verbs;
		}
	}
}
