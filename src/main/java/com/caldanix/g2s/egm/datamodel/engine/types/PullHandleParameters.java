/*
 * Holds the settings for one simulated handle pull: wager credits split by credit type, the
 * denomination, key-off handling, the win outcome, progressive hits, secondary games, and
 * simulation inputs such as the seed. Values are collected in the nested Builder, whose chained
 * setters each return the same builder. build() then passes the builder to the package-private
 * constructor, which copies each value into final fields. The progressive hit list is the one
 * value that is reshaped along the way: the constructor appends the pending hit and, when needed,
 * a placeholder hit, and Builder(PullHandleParameters) strips the pending hit again. This keeps a
 * copy, edit and rebuild cycle from duplicating the pending hit. dump writes the main values to a
 * logger.
 */
package com.caldanix.g2s.egm.datamodel.engine.types;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi.ProgressiveHitData;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Collection;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

/**
 * Instances come only through Builder or this package, since the constructor is package-private;
 * all fields are final, but the progressive hit list is handed out by its getter as the live list.
 */
public class PullHandleParameters {

	// Game Play settings //////////////////////////////////////////
	private final DeviceId deviceId;

	/**
	 * Set through the Builder's creditsToIncreaseWager setters, one count per credit type; each is
	 * 0 unless set.
	 */
	private final int creditsToChangeWagerCashable;
	private final int creditsToChangeWagerNonCashable;
	private final int creditsToChangeWagerPromo;

	private final int creditsToEgmPaidProgWon;

	/**
	 * Credits wagered on the pull, split into cashable, non-cashable and promo amounts; each stays
	 * 0 when the builder never sets it.
	 */
	private final int creditsToWagerCashable;
	private final int creditsToWagerNonCashable;
	private final int creditsToWagerPromo;

    private final G2sDenomId denomToBet;

	private final int inGameDelay;
	private final int keyOffTimeout;
	private final KeyOffType keyOffType;

	private final G2sMeterValue primaryWin;

	/**
	 * progressiveHit is the flag as given to the builder; progressiveHitData is the list assembled
	 * by the constructor; traditionalProgressiveHit reflects which of the builder's progressive
	 * setters ran last.
	 */
	private final boolean progressiveHit;
	private final Collection<ProgressiveHitData> progressiveHitData;
    private final ProgressiveHitData pendingHitData;
    private final boolean traditionalProgressiveHit;

	private final int secondaryGameCount;

	private final boolean winFinalSecondaryGame;
	private final int winLevelIndex;
	private final boolean winToHandpay;

	// Game simulation settings ////////////////////////////////////////////////
	private final long seed;
	private final int finalHandCount;
	private final VerbOutcomeRecord outcomeRecord;

	/**
	 * Copies each builder value as is, except the progressive hit list, which is rebuilt by adding
	 * the builder's entries to a list from CollectionUtil.newArrayList.
	 */
	PullHandleParameters(final Builder builder) {

		this.deviceId = builder.deviceId;

		this.creditsToEgmPaidProgWon = builder.creditsToEgmPaidProgWon;

		this.creditsToWagerCashable = builder.creditsToWagerCashable;
		this.creditsToWagerNonCashable = builder.creditsToWagerNonCashable;
		this.creditsToWagerPromo = builder.creditsToWagerPromo;

		this.denomToBet = builder.denomToBet;

		this.inGameDelay = builder.inGameDelay;
		this.keyOffTimeout = builder.keyOffTimeout;
		this.keyOffType = builder.keyOffType;

		this.primaryWin = builder.primaryWin;

		this.progressiveHit = builder.progressiveHit;
		this.secondaryGameCount = builder.secondaryGameCount;

		this.winFinalSecondaryGame = builder.winFinalSecondaryGame;
		this.winLevelIndex = builder.winLevelIndex;
		this.winToHandpay = builder.winToHandpay;

		this.creditsToChangeWagerCashable = builder.creditsToChangeWagerCashable;
		this.creditsToChangeWagerPromo = builder.creditsToChangeWagerPromo;
		this.creditsToChangeWagerNonCashable = builder.creditsToChangeWagerNonCashable;

		this.progressiveHitData = CollectionUtil.newArrayList("progressiveHitData");
		this.progressiveHitData.addAll(builder.progressiveHitData);

		// A pending hit is appended after the builder's list. Copying this object back into a
		// Builder takes that entry out of the copied list, so each copy-and-build round holds
		// the pending entry only once.
		pendingHitData = builder.getPendingHitData();
		if (pendingHitData != null)
		    this.progressiveHitData.add(pendingHitData);

		// Runs after the pending hit is appended, so a pending hit alone is enough to skip the
		// placeholder. Example: progressiveHit true, an empty builder list, winLevelIndex 2 and no
		// pending hit give the single entry ProgressiveHitData(2, 0L, DeviceId.ZERO); with a
		// pending hit, the list holds only that hit.
		if (this.progressiveHit && this.progressiveHitData.isEmpty()) {
			this.progressiveHitData.add(new ProgressiveHitData(this.winLevelIndex, 0L, DeviceId.ZERO));
		}

		this.seed = builder.seed;
		this.finalHandCount = builder.finalHandCount;
		this.outcomeRecord = builder.outcomeRecord;

		// Read from the builder unchanged, so it carries whatever the last of progressiveHit,
		// progressiveHitData or pendingProgressiveHitData left it as.
		this.traditionalProgressiveHit = builder.isTraditionalProgressiveHit();
	}

	/**
	 * Logs the play settings at info level, one line per value, and a block for each progressive
	 * hit entry. primaryWin is dereferenced for formatAsDollars, so it must be non-null; a new
	 * Builder starts it at G2sMeterValue.ZERO. Delay, key-off, seed, hand count and outcome record
	 * are not logged.
	 */
	public void dump(final ModernLogger logger) {

		logger.infof("===================================================");
		logger.infof("Pull Handle Parameters");
		logger.infof("---------------------------------------------------");
		logger.infof("\tGame Play Device ID      : %s", deviceId);
		logger.infof("\tDenom To Bet             : %s", denomToBet);
		logger.infof("\t--Credits to Wager--");
		logger.infof("\t\tCashable         : %s", creditsToWagerCashable);
		logger.infof("\t\tPromo            : %s", creditsToWagerPromo);
		logger.infof("\t\tNon-Cash         : %s", creditsToWagerNonCashable);
		logger.infof("\t--Credits to Change Wager--");
		logger.infof("\t\tCashable         : %s", creditsToChangeWagerCashable);
		logger.infof("\t\tPromo            : %s", creditsToChangeWagerPromo);
		logger.infof("\t\tNon-Cash         : %s", creditsToChangeWagerNonCashable);
		logger.infof("\tWin Level Index          : %s", winLevelIndex);
		logger.infof("\tPrimary Win              : %s", primaryWin.formatAsDollars());
		logger.infof("\tProgressive Hit          : %s", progressiveHit);
		// Walks the assembled list, so the pending hit and any placeholder added by the
		// constructor each get their own block.
		for (ProgressiveHitData hitData: progressiveHitData) {
            logger.infof("\t --- progressive hit ----");
            logger.infof("\t\tDevice Class     : %s", hitData.getDeviceClass());
            logger.infof("\t\tDevice ID        : %s", hitData.getProgressiveDeviceId());
            logger.infof("\t\tLevel ID         : %s", hitData.getLevelId());
            logger.infof("\t\tWin Level Index  : %s", hitData.getWinLevelIndex());
		}
		logger.infof("\tSecondary Game Count     : %s", secondaryGameCount);
		logger.infof("\tWin final secondary game : %s", winFinalSecondaryGame);
		logger.infof("\tWin to handpay           : %s", winToHandpay);
		logger.infof("===================================================");
	}

	public int getCreditsToChangeWagerCashable() {
		return creditsToChangeWagerCashable;
	}

	public int getCreditsToChangeWagerNonCashable() {
		return creditsToChangeWagerNonCashable;
	}

	public int getCreditsToChangeWagerPromo() {
		return creditsToChangeWagerPromo;
	}

	public int getCreditsToEgmPaidProgWon() {
		return creditsToEgmPaidProgWon;
	}

	public int getCreditsToWagerCashable() {
		return creditsToWagerCashable;
	}

	public int getCreditsToWagerNonCashable() {
		return creditsToWagerNonCashable;
	}

	public int getCreditsToWagerPromo() {
		return creditsToWagerPromo;
	}

    public G2sDenomId getDenomToBet() {
        return denomToBet;
    }

	public DeviceId getDeviceId() {
		return deviceId;
	}

	public int getFinalHandCount() {
		return finalHandCount;
	}

	public int getInGameDelay() {
		return inGameDelay;
	}

    public int getKeyOffTimeout() {
        return keyOffTimeout;
    }

    public KeyOffType getKeyOffType() {
        return keyOffType;
    }

    public VerbOutcomeRecord getOutcomeRecord() {
		return outcomeRecord;
	}

	/**
	 * The same hit also sits last in getProgressiveHitData; this separate reference is what lets
	 * Builder(PullHandleParameters) find and take it back out.
	 */
	public ProgressiveHitData getPendingHitData() {
        return pendingHitData;
    }

    public G2sMeterValue getPrimaryWin() {
		return primaryWin;
	}

    /**
     * Returns the list held by this object, not a copy, so a caller's changes show up here and in
     * any Builder copied from this object afterwards.
     */
    public Collection<ProgressiveHitData> getProgressiveHitData() {
        return progressiveHitData;
    }

	public int getSecondaryGameCount() {
		return secondaryGameCount;
	}

	public long getSeed() {
		return seed;
	}

	public int getWinLevelIndex() {
		return winLevelIndex;
	}

	/**
	 * A true value means getProgressiveHitData held at least one entry when the object was built,
	 * because the constructor adds a placeholder to an empty list.
	 */
	public boolean isProgressiveHit() {
		return progressiveHit;
	}

    /**
     * True when progressiveHit or progressiveHitData was the last progressive setter called on the
     * builder. False when pendingProgressiveHitData was last, or when none was called on a new
     * Builder.
     */
    public boolean isTraditionalProgressiveHit() {
        return traditionalProgressiveHit;
    }

    public boolean isWinFinalSecondaryGame() {
		return winFinalSecondaryGame;
	}

	public boolean isWinToHandpay() {
		return winToHandpay;
	}

	/**
	 * Collects values through chained setters; the fields are package-private so the outer
	 * constructor reads them directly. One builder can build several objects, each taking the
	 * builder's values at that moment.
	 */
	public static class Builder {
		int creditsToChangeWagerCashable;
		int creditsToChangeWagerNonCashable;
		int creditsToChangeWagerPromo;

		int creditsToEgmPaidProgWon;

		int creditsToWagerCashable;
		int creditsToWagerNonCashable;
		int creditsToWagerPromo;

        G2sDenomId denomToBet;

		DeviceId deviceId;

		int inGameDelay;

		int keyOffTimeout;
		KeyOffType keyOffType;

		G2sMeterValue primaryWin;

		boolean progressiveHit;
		Collection<ProgressiveHitData> progressiveHitData;
		ProgressiveHitData pendingHitData;
		boolean traditionalProgressiveHit;

		int secondaryGameCount;

		boolean winFinalSecondaryGame;
		int winLevelIndex;
		boolean winToHandpay;

		long seed;
		int finalHandCount;
		VerbOutcomeRecord outcomeRecord;

		/**
		 * Gives the object-typed settings non-null defaults. Counts, flags and the seed start at 0
		 * or false, while outcomeRecord and pendingHitData stay null.
		 */
		public Builder() {
			this.progressiveHitData = CollectionUtil
					.newArrayList("progressiveHitData");
			this.denomToBet = G2sDenomId.DEFAULT;
			this.deviceId = DeviceId.ZERO;
			this.keyOffType = KeyOffType.getDefault();
			this.primaryWin = G2sMeterValue.ZERO;
			this.traditionalProgressiveHit = false;
		}

		/**
		 * Copies every value from an existing object so that it can be changed and built again.
		 */
		public Builder(final PullHandleParameters value) {
			this.deviceId = value.deviceId;
			this.creditsToEgmPaidProgWon = value.creditsToEgmPaidProgWon;
			this.creditsToWagerCashable = value.creditsToWagerCashable;
			this.creditsToWagerNonCashable = value.creditsToWagerNonCashable;
			this.creditsToWagerPromo = value.creditsToWagerPromo;
			this.denomToBet = value.denomToBet;
			this.inGameDelay = value.inGameDelay;
			this.keyOffTimeout = value.keyOffTimeout;
			this.keyOffType = value.keyOffType;
			this.primaryWin = value.primaryWin;
			this.progressiveHit = value.progressiveHit;
			this.secondaryGameCount = value.secondaryGameCount;
			this.winFinalSecondaryGame = value.winFinalSecondaryGame;
			this.winLevelIndex = value.winLevelIndex;
			this.winToHandpay = value.winToHandpay;
			this.creditsToChangeWagerCashable = value.creditsToChangeWagerCashable;
			this.creditsToChangeWagerPromo = value.creditsToChangeWagerPromo;
			this.creditsToChangeWagerNonCashable = value.creditsToChangeWagerNonCashable;
			// Any placeholder entry the source constructor added is copied as well and from here
			// on is an ordinary entry of this builder's list.
			this.progressiveHitData = CollectionUtil.newArrayList("progressiveHitData");
			this.progressiveHitData.addAll(value.progressiveHitData);
			// The copied list already contains the source's pending hit, and pendingHitData is
			// copied too, so that entry is taken out of the list here and build() appends it once.
			if (this.progressiveHit && this.progressiveHitData.isEmpty()) {
				this.progressiveHitData.add(new ProgressiveHitData(winLevelIndex, 0L, DeviceId.ZERO));
			}
			// Removes one entry equal to the pending hit. This runs after the empty-list check, so
			// a list that held only the pending hit is left empty here, and build() later appends
			// the pending hit back.
			if (value.pendingHitData != null) {
				this.progressiveHitData.remove(value.pendingHitData);
			}
			this.seed = value.seed;
			this.finalHandCount = value.finalHandCount;
			this.outcomeRecord = value.outcomeRecord;
			// Both values are assigned directly rather than through the setters, so the source's
			// flag survives even though pendingHitData is set as well.
			this.traditionalProgressiveHit = value.isTraditionalProgressiveHit();
            this.pendingHitData = value.getPendingHitData();
		}

		/**
		 * Each call makes a new object from the current values; the builder can still be changed
		 * and built again afterwards.
		 */
		public PullHandleParameters build() {
			return new PullHandleParameters(this);
		}

		public Builder creditsToEgmPaidProgWon(
                final int newCreditsToEgmPaidProgWon) {

			creditsToEgmPaidProgWon = newCreditsToEgmPaidProgWon;
			return this;
		}

		/**
		 * Sets the count returned by getCreditsToChangeWagerCashable; the non-cashable and promo
		 * setters below do the same for their own counts.
		 */
		public Builder creditsToIncreaseWagerCashable(
            final int newCreditsToChangeWagerCashable) {

			creditsToChangeWagerCashable = newCreditsToChangeWagerCashable;
			return this;
		}

		public Builder
		    creditsToIncreaseWagerNonCashable(
                final int newCreditsToChangeWagerNonCashable) {

			creditsToChangeWagerNonCashable = newCreditsToChangeWagerNonCashable;
			return this;
		}

		public Builder creditsToIncreaseWagerPromo(
                final int newCreditsToChangeWagerPromo) {

			creditsToChangeWagerPromo = newCreditsToChangeWagerPromo;
			return this;
		}

		public Builder creditsToWagerCashable(
                final int newCreditsToWagerCashable) {

			creditsToWagerCashable = newCreditsToWagerCashable;
			return this;
		}

		public Builder creditsToWagerNonCashable(
                final int newCreditsToWagerNonCashable) {

			creditsToWagerNonCashable = newCreditsToWagerNonCashable;
			return this;
		}

		public Builder creditsToWagerPromo(
                final int newCreditsToWagerPromo) {

			creditsToWagerPromo = newCreditsToWagerPromo;
			return this;
		}

		public Builder denomToBet(final G2sDenomId newDenomToBet) {
            denomToBet = newDenomToBet;
            return this;
        }

		public Builder deviceId(final DeviceId newDeviceId) {
			deviceId = newDeviceId;
			return this;
		}

		public Builder finalHandCount(final int newFinalHandCount) {
			finalHandCount = newFinalHandCount;
			return this;
		}

		public Builder inGameDelay(final int newInGameDelay) {
			inGameDelay = newInGameDelay;
			return this;
		}

		public Builder keyOffTimeout(final int newKeyOffTimeout) {
            keyOffTimeout = newKeyOffTimeout;
            return this;
        }

        public Builder keyOffType(final KeyOffType newKeyOffType) {
            keyOffType = newKeyOffType;
            return this;
        }

        public Builder outcomeRecord(
                final VerbOutcomeRecord newOutcomeRecord) {

			outcomeRecord = newOutcomeRecord;
			return this;
		}

		/**
		 * Stores a hit that the constructor appends after the list entries, and clears
		 * traditionalProgressiveHit. A later progressiveHit or progressiveHitData call sets the
		 * flag back to true, so the order of calls decides its final value.
		 */
		public Builder pendingProgressiveHitData(
                final ProgressiveHitData newPendingHitData) {

            this.pendingHitData = newPendingHitData;
            traditionalProgressiveHit = false;
            return this;
        }

        public Builder primaryWin(final G2sMeterValue newPrimaryWin) {
			primaryWin = newPrimaryWin;
			return this;
		}

		/**
		 * Sets traditionalProgressiveHit to true whatever value is passed, so
		 * progressiveHit(false) still leaves that flag true.
		 */
		public Builder progressiveHit(final boolean newProgressiveHit) {
			progressiveHit = newProgressiveHit;
            traditionalProgressiveHit = true;
			return this;
		}

		/**
		 * Replaces the builder's entries rather than appending to them. Passing an empty
		 * collection clears the list, after which build() adds the placeholder if progressiveHit
		 * is set and no pending hit exists.
		 */
		public Builder
		    progressiveHitData(
                final Collection<ProgressiveHitData> newProgressiveHitData) {

			progressiveHitData.clear();
			progressiveHitData.addAll(newProgressiveHitData);
            traditionalProgressiveHit = true;
            return this;
		}

		public Builder
		    secondaryGameCount(final int newSecondaryGameCount) {

			secondaryGameCount = newSecondaryGameCount;
			return this;
		}

		public Builder seed(final long newSeed) {
			seed = newSeed;
			return this;
		}

		public Builder winFinalSecondaryGame(
                final boolean newWinFinalSecondaryGame) {

			winFinalSecondaryGame = newWinFinalSecondaryGame;
			return this;
		}

		/**
		 * The constructor also uses this value as the first argument of the placeholder
		 * progressive hit, so set it before build() when progressiveHit is true and no hit data is
		 * given.
		 */
		public Builder winLevelIndex(final int newWinLevelIndex) {
			winLevelIndex = newWinLevelIndex;
			return this;
		}

        public Builder winToHandpay(final boolean newWinToHandpay) {
			winToHandpay = newWinToHandpay;
			return this;
		}

		/**
		 * Read by the outer constructor; the copy constructor reads the source object's fields
		 * directly instead.
		 */
		ProgressiveHitData getPendingHitData() {
            return pendingHitData;
        }

        boolean isTraditionalProgressiveHit() {
            return traditionalProgressiveHit;
        }
	}
}
