package com.caldanix.g2s.egm.datamodel.engine.egm.games.reels;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcomeSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class represents the actual game outcome (game settlement).
 * 
 * In practice it represents a line (or set of lines)
 * for slots or a single line for single reel games.
 * 
 */
public final class ReelPaytableGameOutcome extends PaytableGameOutcomeSkeleton {
	/**
	 * The "game" pay lines
	 */
	private final List<ReelPayLine> payLines;

	/**
	 * Default constructor
	 */
	public ReelPaytableGameOutcome() {
		super();
		// Pay lines are kept in the order they were added.
		this.payLines = new ArrayList<>();
	}

	public void addPayLine(final ReelPayLine payLine) {
		this.payLines.add(payLine);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<? extends GameOutcomeData> getOutcomeData() {
		// The same live list is returned here and by getReelPayLines; neither method copies it.
		return this.payLines;
	}

	/**
	 * @return the reel pay lines.
	 */
	public Collection<? extends ReelPayLine> getReelPayLines() {
		return this.payLines;
	}

	@Override
	public String toString() {
		return "ReelPaytableGameOutcome( " +
				this.payLines.size() + ")";
	}

}
