package com.caldanix.g2s.egm.datamodel.engine.egm.games.reels;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameSkeleton;
import com.caldanix.gsa.g2s.core.enums.ReelSymbol;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLineImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelStop;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelStopImpl;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This class represents the instance of a "reel" game and works with the
 * {@link ReelPaytableGameRule}.
 * 
 * 1. {@link ReelsPaytableGameRuleData} provides data (random or otherwise) not defined by "rules" of game. IE:
 * random reel stops in a reel game.
 * 2. {@link ReelPaytableGameRule} correlates (ie: matches) the data with the win levels of the game.
 */
@SuppressWarnings("serial")
public final class ReelPaytableGame extends PaytableGameSkeleton<ReelsPaytableGameRuleData, ReelPayLine> {

    /**
     * The game rule.
     */
    private final ReelPaytableGameRule gameRule;

    /**
     * Fixed, always 3 reels.
     */
    private final int reelCount = 3;

    /**
     * Always 21 stops per strip.
     */
    private final int reelStripSize = 21;

    /** Game random number generator */
    private final Random rng;

    /**
     * The reel strips.
     * The key is the reel number. 0 based.
     */
    private final Map<Integer, ReelStrip> strips;

    /**
     * Constructor.
     * @param winLevelDefs the win level definitions of the game.
     * @param seed the seed of the random number generator.
     */
    public ReelPaytableGame(final GamePlayDevice.WinLevelDefinitions winLevelDefs, final long seed) {
        // The rule is built from the same win level definitions passed to the superclass, so
        // validate checks the rule against those levels.
        super(winLevelDefs);
        this.gameRule = new ReelPaytableGameRule(winLevelDefs);
        // With the same seed, the game produces the same sequence of pay lines, which makes spins
        // repeatable.
        this.rng = RandomUtil.newRng(seed);
        // The strip map must exist before createReelStrips runs. Moving that call above this line
        // would fail when the first strip is stored.
        this.strips = CollectionUtil.newMap("strips", Integer.class);
        createReelStrips();
    }

    /**
     * One random pay line.
     * 
     * @return a pay line with one random stop per reel
     */
    public ReelPayLine createRandomPayLine() {
        // Draws one independent stop per reel. Each index falls in 0..20, and each draw is uniform
        // over the 21 strip positions, so a symbol that appears 3 times on a strip has a 3/21
        // chance on that reel.
        Collection<ReelStop> stops = new ArrayList<>();
        // Reels 0 to 2 here are numbered 1 to 3 in the stops, matching the 1-based positions used
        // by ReelsOutcomeRecordImpl.
        for (int i = 0; i < getReelCount(); i++) {
            int index = this.rng.nextInt(getReelStripSize());
            ReelSymbol symbol = getReelStripSymbols(i).get(index);

            // first reel is reel 1
            stops.add(new ReelStopImpl(i + 1, symbol));
        }
        return new ReelPayLineImpl(stops);
    }

    /**
     * @return the number of active reels.
     */
    public int getReelCount() {
        return this.reelCount;
    }

    /**
     * @return the number of stops on each reel strip.
     */
    public int getReelStripSize() {
        return this.reelStripSize;
    }

    /**
     * Match the game "state" to the game rule. The return
     * value will explain the line/outcome.
     */
    @Override
    public ReelPayLine match(final ReelsPaytableGameRuleData input) {
        // A null input is rejected here, before the rule reads its pay line.
        ValidateUtils.notNull(input);
        return this.gameRule.match(input);
    }

    @Override
    public APICallResult validate() {
        return validate(this.gameRule);
    }

    /**
     * Get a specific reel strip (by reel number)
     *
     * @param reel -
     *            the 0-based reel number
     * @return a copy of the respective reel strip symbols
     */
    protected List<ReelSymbol> getReelStripSymbols(final int reel) {
        // Callers get a fresh list each time, so changing it cannot alter the strip. Only reels 0
        // to 2 exist; any other number finds no strip, and the next line then fails.
        List<ReelSymbol> reelStrip = new ArrayList<>();
        ReelStrip strip = this.strips.get(reel);
        reelStrip.addAll(strip.getStripSymbols());
        return reelStrip;
    }

    /***
     * From a symbol map, create a ReelStrip and add it to the reel strip table.
     *
     * @param symbolCounts -
     *            the symbol map
     * @param reel -
     *            the reel number (0 based)
     */
    private void createReelStrip(final Map<ReelSymbol, Integer> symbolCounts, final int reel) {
        // Storing under an existing reel number replaces that strip.
        this.strips.put(reel, new ReelStrip(symbolCounts));
    }

    /**
     * Create the strips and install them in the strip table.
     */
    private void createReelStrips() {
        // The same count map is refilled for each strip; every strip adds up to 21 stops.
    	Map<ReelSymbol, Integer> symbolCounts = CollectionUtil.newMap("symbolCounts", ReelSymbol.class);
    	// Every put below overwrites the same eight keys for each reel, so no count carries over.
    	// A symbol set for only one reel would carry into the later reels unless it is reset. Reel
    	// 0 totals 1+3+2+2+3+4+3+3 = 21.
    	symbolCounts.put(ReelSymbol.TRIPLE_SEVEN, 1);
    	symbolCounts.put(ReelSymbol.DOUBLE_SEVEN, 3);
    	symbolCounts.put(ReelSymbol.SEVEN, 2);
		symbolCounts.put(ReelSymbol.TRIPLE_BAR, 2);
		symbolCounts.put(ReelSymbol.DOUBLE_BAR, 3);
		symbolCounts.put(ReelSymbol.BAR, 4);
		symbolCounts.put(ReelSymbol.CHERRY, 3);
		symbolCounts.put(ReelSymbol.BLANK, 3);
    	// The strip copies the symbols out of the map here, so refilling the map afterwards does
    	// not change reel 0.
    	createReelStrip(symbolCounts, 0);
		// Reel 1 totals 1+2+2+3+3+2+2+6 = 21 and has the most blanks.
		symbolCounts.put(ReelSymbol.TRIPLE_SEVEN, 1);
		symbolCounts.put(ReelSymbol.DOUBLE_SEVEN, 2);
		symbolCounts.put(ReelSymbol.SEVEN, 2);
		symbolCounts.put(ReelSymbol.TRIPLE_BAR, 3);
		symbolCounts.put(ReelSymbol.DOUBLE_BAR, 3);
		symbolCounts.put(ReelSymbol.BAR, 2);
		symbolCounts.put(ReelSymbol.CHERRY, 2);
		symbolCounts.put(ReelSymbol.BLANK, 6);
	    createReelStrip(symbolCounts, 1);
		// Reel 2 totals 1+1+2+2+2+6+2+5 = 21.
		symbolCounts.put(ReelSymbol.TRIPLE_SEVEN, 1);
		symbolCounts.put(ReelSymbol.DOUBLE_SEVEN, 1);
		symbolCounts.put(ReelSymbol.SEVEN, 2);
		symbolCounts.put(ReelSymbol.TRIPLE_BAR, 2);
		symbolCounts.put(ReelSymbol.DOUBLE_BAR, 2);
		symbolCounts.put(ReelSymbol.BAR, 6);
		symbolCounts.put(ReelSymbol.CHERRY, 2);
		symbolCounts.put(ReelSymbol.BLANK, 5);
		createReelStrip(symbolCounts, 2);
	}

    /**
     * A simple container for the symbols of a specific strip, built from the symbol counts.
     * The number of symbols is verified against the strip size.
     */
    protected class ReelStrip {
        /**
         * The symbols on the strip.
         */
        private final List<ReelSymbol> stripSymbols;

        /**
         * Constructor.
         * @param symbolCounts a non-null map of symbol counts to build the reel strip. The key is the symbol, the value is the number of that symbol on the reel.
         */
        ReelStrip(final Map<ReelSymbol, Integer> symbolCounts) {
            // Each symbol is repeated by its count, in the map's iteration order. A symbol with a
            // count of zero adds nothing.
            this.stripSymbols = new ArrayList<>();
            for (final ReelSymbol symbol : symbolCounts.keySet()) {
                for (int i = 0; i < symbolCounts.get(symbol).longValue(); i++) { this.stripSymbols.add(symbol); }
            }
            // The strip is checked against the 21-stop size in the constructor, so a wrong set of
            // counts fails while the game is being built.
            ValidateUtils.isEquals(getReelStripSize(), this.stripSymbols.size(), "the wrong number of symbols");
        }

        /**
         * @return the non-null symbols of the reel strip.
         */
        List<ReelSymbol> getStripSymbols() {
            return this.stripSymbols;
        }
    }

}
