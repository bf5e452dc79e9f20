/*
 * Carries one reel pay line as the input to ReelPaytableGameRule.match; the reference is stored
 * and returned as given, with no null check or copy.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.reels;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameRuleData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;

@SuppressWarnings("serial")
public class ReelsPaytableGameRuleData
implements PaytableGameRuleData.PaytableGameRuleDataInput {

	private final ReelPayLine payLine;

	public ReelsPaytableGameRuleData(final ReelPayLine payLine) {
		this.payLine = payLine;
	}

	public ReelPayLine getPayLine() {
		return this.payLine;
	}

}
