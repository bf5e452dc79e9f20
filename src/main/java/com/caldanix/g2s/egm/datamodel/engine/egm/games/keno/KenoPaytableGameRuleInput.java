/*
 * Carries the picks and draws for one match call. The constructor copies every element into a new
 * impl object inside fresh concurrent lists, so later changes to the caller's collections or items
 * do not affect scoring. The getters return these internal lists directly.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.keno;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameRuleData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDraw;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDrawImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPickImpl;

import java.util.Collection;
import java.util.List;

import uber.prime.utils.CollectionUtil;

public class KenoPaytableGameRuleInput extends PaytableGameRuleData.PaytableGameRuleDataInputSkeleton {

	private final Collection<KenoDraw> draws;

	private final Collection<KenoPick> picks;

	/**
	 * A null collection fails inside the copy loop.
	 */
	public KenoPaytableGameRuleInput(final Collection<KenoPick> picks, final Collection<KenoDraw> draws) {
		this.picks = clonePicks(picks);
		this.draws = cloneDraws(draws);
	}

	public Collection<KenoDraw> getDraws() {
		return this.draws;
	}

	public Collection<KenoPick> getPicks() {
		return this.picks;
	}

	/**
	 * Keeps the order and any duplicates of the input, because the result is a list rather than a
	 * set; computeMatchCount therefore sees the draws exactly as given.
	 */
	private Collection<KenoDraw> cloneDraws(final Collection<? extends KenoDraw> theDraws) {
		List<KenoDraw> result = CollectionUtil.newConcurrentArrayList("result");

		for (KenoDraw draw : theDraws) {
			result.add(new KenoDrawImpl(draw));
		}

		return result;
	}

	private Collection<KenoPick> clonePicks(final Collection<? extends KenoPick> thePicks) {
		List<KenoPick> result = CollectionUtil.newConcurrentArrayList("result");

		for (KenoPick pick : thePicks) {
			result.add(new KenoPickImpl(pick));
		}

		return result;
	}
}
