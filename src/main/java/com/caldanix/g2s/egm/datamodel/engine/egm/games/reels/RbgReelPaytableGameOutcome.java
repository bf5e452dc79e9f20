/*
 * Collects per-line outcome entries, each a winning flag, a win-level combo token and a win-level
 * index, in the order addGameOutcomeData is called, and exposes them as GameOutcomeData through
 * getOutcomeData; toString reports only the entry count.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.reels;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcomeSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class represents the actual game outcomes (game settlement).
 * 
 * In practice it represents a line (or set of lines)
 * for slots or a single line for single reel games.
 * 
 */
public class RbgReelPaytableGameOutcome extends PaytableGameOutcomeSkeleton {

    /**
     * Grows by one entry per addGameOutcomeData call; nothing here removes entries or rejects
     * duplicates.
     */
    private final List<RbgGameOutcomeData> gameOutcomes = new ArrayList<>();

	/**
	 * Default constructor
	 */
	public RbgReelPaytableGameOutcome() {
		super();
	}

    public void addGameOutcomeData(boolean winning, final String combo, final int levelIndex) {
    	gameOutcomes.add(new RbgGameOutcomeData(winning, combo, levelIndex));
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<? extends GameOutcomeData> getOutcomeData() {
		// Returns the backing list itself, so entries added later show up in a collection obtained
		// earlier.
		return gameOutcomes;
	}

	@Override
	public String toString() {
		return "RbgReelPaytableGameOutcome( " +
				gameOutcomes.size() + ")";
	}

    /**
     * Non-static inner class whose three values are fixed at construction and returned unchanged
     * by the getters.
     */
    class RbgGameOutcomeData implements GameOutcomeData {
        private final boolean winning;
        private final String combo;
        private final int levelIndex;
        
        public RbgGameOutcomeData(boolean winning, final String combo, final int levelIndex) {
            this.winning = winning;
            this.combo = combo;
            this.levelIndex = levelIndex;
        }

        @Override
        public String getWinLevelCombo() {
            return combo;
        }

        @Override
        public int getWinLevelIndex() {
            return levelIndex;
        }

        @Override
        public boolean isWinningOutcome() {
            return winning;
        }
    }
}
