/*
 * Holds one GAT component's verification settings and status as a table row: the annotated getters
 * give each column's name, position and width. The id, type, description and size are fixed at
 * construction. Algorithm, support flags, seed, salt and offsets come from either update overload,
 * or from setSupportedDigestAlgorithms, which copies one supported algorithm chosen at random.
 * assignRandomVerificationValues then replaces seed, salt and offsets with random values that fit
 * that algorithm, so an algorithm must be set first. Callers record verification state, result and
 * comments through plain setters.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.digest.verify;

import com.caldanix.core.types.enums.Result;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.BASE64Util;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * Mutable and unsynchronized; every setter writes its field directly with no validation.
 */
public final class VerifyComponentRecord {

	// Instance -------------------------------------------------------------
	private       G2sHashAlgorithm                        algorithmType;
	/**
	 * Read through canAdd() and written only by setCanAdd; nothing in this class derives it.
	 */
	private       boolean                                 canAdd;
	private       String                                  comment;
	private final String                                  componentId;
	private final GATComponentType                        componentType;
	private final String                                  description;
	/**
	 * An end of -1 is the default, set by the constructor and restored by the MD5 branch.
	 */
	private       long                                    endOffset;
	private       String                                  gatExec;
	private       boolean                                 isVerified;
	private       Calendar                                lastUpdated;
	private       boolean                                 offsetsSupported;
	private       Result                                  result;
	private       G2sSalt                                 salt;
	private       boolean                                 saltSupported;
	private       String                                  seed;
	private       boolean                                 seedSupported;
	private final long                                    size;
	private       long                                    startOffset;
	/**
	 * Final, but its contents change: setSupportedDigestAlgorithms clears and refills it, and the
	 * getter hands out this same list, so a caller's edits show up here.
	 */
	private final List<GatComponentAlgorithmDigestRecord> supportedDigestAlgorithms;
	/**
	 * Starts at -1 and changes only through setVerificationId.
	 */
	private       long                                    verificationId;
	private       String                                  verifyResult;
	private       VerifyState                             verifyState;

	/**
	 * Placeholder record of size 0, using the enum's default component type.
	 */
	public VerifyComponentRecord() {
		this("component-id", GATComponentType.getDefault(), "default component", 0);
	}

	/**
	 * Every algorithm-dependent field starts empty or off: no algorithm, no seed support or salt,
	 * offsets (0,-1), state null and result NOT_TESTED.
	 */
	public VerifyComponentRecord(final String componentId, final GATComponentType componentType,
								 final String description, final long size) {
		this.componentId = componentId;
		this.componentType = componentType;
		this.description = description;
		this.size = size;
		this.algorithmType = null;
		this.seedSupported = false;
		this.saltSupported = false;
		this.offsetsSupported = false;
		this.seed = "";
		this.salt = G2sSalt.EMPTY;
		this.startOffset = 0;
		this.endOffset = -1;
		this.isVerified = false;
		this.canAdd = false;
		this.verifyState = null;
		this.verifyResult = "";
		this.gatExec = "";
		this.comment = "";
		this.result = Result.NOT_TESTED;
		this.lastUpdated = DateUtil.newInstance();
		this.supportedDigestAlgorithms = new ArrayList<>();
		this.verificationId = -1;
	}

	/**
	 * Call only after an algorithm is set, because isCRC() is called on algorithmType with no null
	 * check. The SHA branch changes salt and offsets but leaves seed alone, and each part is gated
	 * by its support flag.
	 */
	public void assignRandomVerificationValues() {

		if ((this.algorithmType == G2sHashAlgorithm.G2S_SHA1) ||
			(this.algorithmType == G2sHashAlgorithm.G2S_SHA256) ||
			(this.algorithmType == G2sHashAlgorithm.G2S_SHA384) ||
			(this.algorithmType == G2sHashAlgorithm.G2S_SHA512)) {
			// Salt is optional
			if (this.isSaltSupported()) {
				// Runs only when salt is supported. The random numeric string goes through
				// BASE64Util.decode, and the resulting bytes become the new salt.
				this.salt = new G2sSalt(BASE64Util.decode(RandomUtil.getRandomNumbers(10)));
			}

			// The bound passed is size - 1; for example, size 100 gives 99. A zero size passes 0
			// for the start and -1 for the end. The two offsets are drawn independently, then
			// swapped when the start exceeds the end.
			if (this.isOffsetsSupported()) {
				this.startOffset = RandomUtil.nextLong(this.size() > 0 ? this.size - 1 : 0);
				this.endOffset = RandomUtil.nextLong(this.size() > 0 ? this.size - 1 : -1);
				// Worked case: for size 100, draws of start 70 and end 20 are swapped to start 20,
				// end 70. The size > 0 guard skips the swap for a zero size, so those draws stay
				// as drawn.
				if (this.size() > 0 && this.startOffset > this.endOffset) {
					final long offset = this.startOffset;
					this.startOffset = this.endOffset;
					this.endOffset = offset;
				}
			}
		}

		// MD5 resets seed, salt and offsets to the constructor defaults, whatever the support
		// flags say.
		if (this.algorithmType == G2sHashAlgorithm.G2S_MD5) {
			this.seed = "";
			this.salt = G2sSalt.EMPTY;
			this.startOffset = 0;
			this.endOffset = -1;
		}

		// Both CRC variants get a numeric seed string. This branch does not check seedSupported.
		if (this.algorithmType.isCRC()) {
			// Just something the method will recognize as needing to change
			this.seed = "-1";

			if (this.algorithmType == G2sHashAlgorithm.G2S_CRC16) {
				// Because the seed starts at -1, the loop runs at least once. It redraws until the
				// parsed value falls in 0..65535, the unsigned 16-bit range.
				while (Integer.parseInt(this.seed) < 0 || Integer.parseInt(this.seed) > 65535) {
					this.seed = RandomUtil.getRandomNumbers(5);
				}
			} else if (this.algorithmType == G2sHashAlgorithm.G2S_CRC32) {
				// Max unsigned int is 4294967295, so compare against long
				while (Long.parseLong(this.seed) < 0 || Long.parseLong(this.seed) > 4294967295L) {
					this.seed = RandomUtil.getRandomNumbers(10);
				}
			}

			// Same bounds as the SHA branch, but start and end are left as drawn and never
			// swapped.
			if (this.isOffsetsSupported()) {
				this.startOffset = RandomUtil.nextLong(this.size() > 0 ? this.size - 1 : 0);
				this.endOffset = RandomUtil.nextLong(this.size() > 0 ? this.size - 1 : -1);
			}
		}
	}

	@AnnotationPresentation(name = "Can Add", columnIndex = 6, displayIndex = 6, maxWidth = 60)
	public boolean canAdd() {
		return this.canAdd;
	}

	public G2sHashAlgorithm getAlgorithmType() {
		return this.algorithmType;
	}

	@AnnotationPresentation(name = "Algorithm Type", columnIndex = 4, displayIndex = 4, minWidth = 85)
	public String getAlgorithsTypeAsString() {
		// Returns an empty string while no algorithm has been assigned.
		return (this.algorithmType != null) ? this.algorithmType.toDisplayable() : "";
	}

	public String getComment() {
		return this.comment;
	}

	@AnnotationPresentation(name = "Component ID", columnIndex = 2, displayIndex = 2, minWidth = 85)
	public String getComponentId() {
		return this.componentId;
	}

	@AnnotationPresentation(name = "Component Type", columnIndex = 1, displayIndex = 1, minWidth = 95)
	public GATComponentType getComponentType() {
		return this.componentType;
	}

	@AnnotationPresentation(name = "Description", isTransient = true, columnIndex = 3, displayIndex = 3)
	public String getDescription() {
		return this.description;
	}

	public long getEndOffset() {
		return this.endOffset;
	}

	/**
	 * Linear search returning the first record whose algorithm is the same enum constant as the
	 * argument, or null if none matches or the list is empty.
	 */
	public GatComponentAlgorithmDigestRecord getGatComponentAlgorithmDigestRecord(final G2sHashAlgorithm g2sHashAlgorithm) {
		for (GatComponentAlgorithmDigestRecord record : this.supportedDigestAlgorithms) {
			if (record.getAlgorithmType() == g2sHashAlgorithm) {
				return record;
			}
		}

		return null;
	}

	@AnnotationPresentation(name = "Gat Exec", isTransient = true, columnIndex = 16, displayIndex = 16)
	public String getGatExec() {
		return this.gatExec;
	}

	@AnnotationPresentation(name = "Last Updated", isTransient = true, columnIndex = 18, displayIndex = 18,
							dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
	public Calendar getLastUpdated() {
		return this.lastUpdated;
	}

	@AnnotationPresentation(name = "Offsets", columnIndex = 12, displayIndex = 12, maxWidth = 75)
	public String getOffsets() {
		// Formats as "(start,end)"; defaults show as "(0,-1)".
		return "(" + this.startOffset + "," + this.endOffset + ")";
	}

	/**
	 * Expects a non-empty list. setSupportedDigestAlgorithms checks this before calling. With
	 * exactly one entry the random draw is skipped and that entry is returned.
	 */
	public GatComponentAlgorithmDigestRecord getRandomGatComponentAlgorithmDigestRecord() {
		if (this.supportedDigestAlgorithms.size() == 1) {
			return this.supportedDigestAlgorithms.get(0);
		}

		return this.supportedDigestAlgorithms.get(RandomUtil.nextInt(this.supportedDigestAlgorithms.size()));
	}

	public Result getResult() {
		return this.result;
	}

	public G2sSalt getSalt() {
		return this.salt;
	}

	@AnnotationPresentation(name = "Salt", columnIndex = 11, displayIndex = 11)
	public String getSaltAsString() {
		// Assumes salt is non-null; the constructor and MD5 reset use G2sSalt.EMPTY rather than
		// null.
		return this.salt.toDisplayable();
	}

	@AnnotationPresentation(name = "Seed", columnIndex = 10, displayIndex = 10)
	public String getSeed() {
		return this.seed;
	}

	public long getStartOffset() {
		return this.startOffset;
	}

	public List<GatComponentAlgorithmDigestRecord> getSupportedDigestAlgorithms() {
		return this.supportedDigestAlgorithms;
	}

	public long getVerificationId() {
		return this.verificationId;
	}

	@AnnotationPresentation(name = "Verify Result", isTransient = true, columnIndex = 14, displayIndex = 14,
							formatWidth = 130)
	public String getVerifyResult() {
		return this.verifyResult;
	}

	public VerifyState getVerifyState() {
		return this.verifyState;
	}

	@AnnotationPresentation(name = "Verify State", columnIndex = 17, displayIndex = 17)
	public String getVerifyStateAsString() {
		// Returns an empty string until a state is set, since the constructor leaves it null.
		return (this.verifyState != null) ? this.verifyState.toDisplayable() : "";
	}

	@AnnotationPresentation(name = "Supports Offsets", isTransient = true, columnIndex = 9, displayIndex = 9)
	public boolean isOffsetsSupported() {
		return this.offsetsSupported;
	}

	@AnnotationPresentation(name = "Supports Salt", isTransient = true, columnIndex = 8, displayIndex = 8)
	public boolean isSaltSupported() {
		return this.saltSupported;
	}

	@AnnotationPresentation(name = "Supports Seed", isTransient = true, columnIndex = 7, displayIndex = 7)
	public boolean isSeedSupported() {
		return this.seedSupported;
	}

	@AnnotationPresentation(name = "Verified", columnIndex = 5, displayIndex = 5, maxWidth = 50)
	public boolean isVerified() {
		return this.isVerified;
	}

	public void setCanAdd(final boolean canAdd) {
		this.canAdd = canAdd;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setEndOffset(final long endOffset) {
		this.endOffset = endOffset;
	}

	public void setGatAlgorithmType(final G2sHashAlgorithm algorithmType) {
		this.algorithmType = algorithmType;
	}

	public void setGatExec(final String gatExec) {
		this.gatExec = gatExec;
	}

	public void setOffsetsSupported(final boolean offsetsSupported) {
		this.offsetsSupported = offsetsSupported;
	}

	public void setResult(final Result result) {
		this.result = result;
	}

	public void setSalt(final G2sSalt salt) {
		this.salt = salt;
	}

	public void setSaltSupported(final boolean saltSupported) {
		this.saltSupported = saltSupported;
	}

	public void setSeed(final String seed) {
		this.seed = seed;
	}

	public void setSeedSupported(final boolean seedSupported) {
		this.seedSupported = seedSupported;
	}

	public void setStartOffSet(final long startOffset) {
		this.startOffset = startOffset;
	}

	/**
	 * Delegates to update, so it overwrites algorithm, flags, seed, salt and offsets and refreshes
	 * lastUpdated. A null record changes nothing.
	 */
	public void setSupportedDigestAlgorithm(final GatComponentAlgorithmDigestRecord gatComponentAlgorithm) {
		this.update(gatComponentAlgorithm);
	}

	/**
	 * Replaces the whole list, then applies one randomly chosen entry, so with several algorithms,
	 * repeated calls can leave different settings. An empty collection empties the list but keeps
	 * the current algorithm settings.
	 */
	public void setSupportedDigestAlgorithms(final Collection<GatComponentAlgorithmDigestRecord> gatComponentAlgorithms) {
		this.supportedDigestAlgorithms.clear();
		this.supportedDigestAlgorithms.addAll(gatComponentAlgorithms);

		if (!this.supportedDigestAlgorithms.isEmpty()) {
			this.setSupportedDigestAlgorithm(this.getRandomGatComponentAlgorithmDigestRecord());
		}
	}

	public void setVerificationId(final long verificationId) {
		this.verificationId = verificationId;
	}

	public void setVerified(final boolean isVerified) {
		this.isVerified = isVerified;
	}

	public void setVerifyResult(final String verifyResult) {
		this.verifyResult = verifyResult;
	}

	public void setVerifyState(final VerifyState verifyState) {
		this.verifyState = verifyState;
	}

	@AnnotationPresentation(name = "Size", isTransient = true, columnIndex = 13, displayIndex = 13)
	public long size() {
		return this.size;
	}

	@Override
	public String toString() {
		// componentType must be non-null here because getFacet() is called on it; algorithm prints
		// as null before one is assigned.
		return "Component(" +
			   " id=" + this.componentId +
			   ", type=" + this.componentType.getFacet() +
			   ", algorithm=" + this.algorithmType +
			   " )";
	}

	/**
	 * Copies only the algorithm and its three support flags. Seed, salt, offsets and lastUpdated
	 * keep their values, unlike the overload below.
	 */
	public void update(final G2sGatComponentOutbound.GatAlgorithm gatAlgorithm) {
		if (gatAlgorithm == null) {
			return;
		}

		this.algorithmType = gatAlgorithm.getAlgorithmType();
		this.seedSupported = gatAlgorithm.isSeedSupported();
		this.saltSupported = gatAlgorithm.isSaltSupported();
		this.offsetsSupported = gatAlgorithm.isOffsetSupported();
	}

	/**
	 * Full copy from a digest record, including seed, salt and both offsets, and it stamps
	 * lastUpdated with a new time. A null record is ignored.
	 */
	public void update(final GatComponentAlgorithmDigestRecord gatComponentAlgorithmDigestRecord) {
		if (gatComponentAlgorithmDigestRecord == null) {
			return;
		}

		this.algorithmType = gatComponentAlgorithmDigestRecord.getAlgorithmType();
		this.seedSupported = gatComponentAlgorithmDigestRecord.isSeedSupported();
		this.saltSupported = gatComponentAlgorithmDigestRecord.isSaltSupported();
		this.offsetsSupported = gatComponentAlgorithmDigestRecord.isOffsetSupported();
		this.seed = gatComponentAlgorithmDigestRecord.getSeed();
		this.salt = gatComponentAlgorithmDigestRecord.getSalt();
		this.startOffset = gatComponentAlgorithmDigestRecord.getStartOffset();
		this.endOffset = gatComponentAlgorithmDigestRecord.getEndOffset();
		this.lastUpdated = DateUtil.newInstance();
	}
}
