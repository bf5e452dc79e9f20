/*
 * Gathers the keno outcomes of one game together with its own copy of the player's picks. The
 * picks are copied once in the constructor, and outcomes are then appended in call order by
 * addOutcome. getOutcomeData and getOutcomes both return the same internal list.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.keno;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcomeSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoGameResult;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPickImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KenoPaytableGameOutcome extends PaytableGameOutcomeSkeleton implements KenoGameResult {
	private final List<KenoOutcome> outcomes = new ArrayList<>();

	private final List<KenoPick> picks = new ArrayList<>();

	/**
	 * Each pick is copied into a new KenoPickImpl, keeping the order of the given collection; a
	 * null collection fails in the for-each.
	 */
	public KenoPaytableGameOutcome(final Collection<KenoPick> thePicks) {
		for (KenoPick pick : thePicks) {
			this.picks.add(new KenoPickImpl(pick));
		}
	}

	public void addOutcome(final KenoOutcome outcome) {
		this.outcomes.add(outcome);
	}

	@Override
	public Collection<? extends GameOutcomeData> getOutcomeData() {
		// Returns the live outcome list, so outcomes added later appear to earlier callers as
		// well.
		return this.outcomes;
	}

	public Collection<? extends KenoOutcome> getOutcomes() {
		return this.outcomes;
	}

	public Collection<? extends KenoPick> getPicks() {
		return this.picks;
	}

	@Override
	public String toString() {
		return "KenoPaytableGameOutcome(  picks=" + this.picks.size() + ", outcomes = " + this.outcomes.size() + " )";
	}
}
