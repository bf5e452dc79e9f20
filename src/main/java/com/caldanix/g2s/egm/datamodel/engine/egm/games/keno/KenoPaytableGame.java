/*
 * Creates random keno picks and draws and scores a pick/draw input by handing it to a
 * KenoPaytableGameRule built from the same win-level definitions. The random generator is created
 * from the seed passed to the constructor. Picks are 10 distinct numbers and draws are 20 distinct
 * numbers, each between 1 and 80.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.keno;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDraw;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDrawImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPickImpl;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Collection;
import java.util.Random;
import java.util.Set;

import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ValidateUtils;

public class KenoPaytableGame extends PaytableGameSkeleton<KenoPaytableGameRuleInput, KenoOutcome> {
	private final KenoPaytableGameRule gameRule;

	private final Random rng;

	public KenoPaytableGame(final GamePlayDevice.WinLevelDefinitions winLevelDefs, final long seed) {
		super(winLevelDefs);
		this.gameRule = new KenoPaytableGameRule(winLevelDefs);
		this.rng = RandomUtil.newRng(seed);
	}

	public Collection<KenoDraw> createRandomDraws() {
		return drawNumbers(getDrawCount());
	}

	public Collection<KenoPick> createRandomPicks() {
		return pickNumbers(getPickCount());
	}

	public int getDrawCount() {
		return 20;
	}

	public int getPickCount() {
		return 10;
	}

	@Override
	public KenoOutcome match(final KenoPaytableGameRuleInput input) {
		// A null input is rejected here, before the rule reads its picks and draws.
		ValidateUtils.notNull(input);
		return this.gameRule.match(input);
	}

	@Override
	public APICallResult validate() {
		return validate(this.gameRule);
	}

	/**
	 * Rejection sampling: nextInt(80) + 1 yields 1 to 80, and a repeated number is discarded. The
	 * loop runs until the set reaches count, so count must not exceed 80 or it never ends.
	 */
	protected Collection<KenoDraw> drawNumbers(final int count) {
		Set<KenoDraw> result = CollectionUtil.newSet("draws", KenoDraw.class);

		int number;
		while (result.size() != count) {
			number = this.rng.nextInt(80) + 1;
			KenoDrawImpl impl = new KenoDrawImpl(number);
			if (!result.contains(impl)) {
				result.add(impl);
			}
		}
		ValidateUtils.isEqual(count, result.size());

		return result;
	}

	/**
	 * Picks come from the same generator as the draws but are drawn separately, so a pick equals a
	 * draw only by chance.
	 */
	protected Collection<KenoPick> pickNumbers(final int count) {
		Set<KenoPick> result = CollectionUtil.newSet("picks", KenoPick.class);

		int number;
		while (result.size() != count) {
			number = this.rng.nextInt(80) + 1;
			KenoPickImpl impl = new KenoPickImpl(number);
			if (!result.contains(impl)) {
				result.add(impl);
			}
		}
		ValidateUtils.isEqual(count, result.size());

		return result;
	}
}
