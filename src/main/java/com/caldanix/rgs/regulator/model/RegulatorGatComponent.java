/*
 * Models a simulated GAT component with a vendor-prefixed id, a random size, a weighted random
 * component type and precomputed expected hash results. Construction builds one result group for
 * each of HMAC-SHA1, SHA-256 and SHA-512. Each group holds five salt and hash pairs computed over
 * the component id. Callers can pick a random group and then a random pair to pose and check a
 * verification. Equality, hashing and ordering use only the component id.
 */
package com.caldanix.rgs.regulator.model;

import com.caldanix.gsa.common.hash.GsaHashGenerator;
import com.caldanix.gsa.common.hash.GsaHashGeneratorFactory;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.tgr.enums.ComponentType;

import java.util.Arrays;
import java.util.List;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;

public class RegulatorGatComponent implements Comparable<RegulatorGatComponent> {
	/**
	 * Inner, non-static class, so each instance is bound to the enclosing component; it groups the
	 * salted expected results for one hash algorithm.
	 */
	public class RegulatorGatComponentResult {
		private final List<RegulatorGatComponentResultData> expectedResults;
		private final G2sHashAlgorithm hashAlgorithm;

		RegulatorGatComponentResult(final G2sHashAlgorithm hashAlgorithm, final RegulatorGatComponentResultData... expectedResults) {
			this.hashAlgorithm = hashAlgorithm;
			this.expectedResults = CollectionUtil.newArrayList("expectedResults", Arrays.asList(expectedResults));
		}

		public List<RegulatorGatComponentResultData> getExpectedResult() {
			return this.expectedResults;
		}

		public G2sHashAlgorithm getHashAlgorithm() {
			return this.hashAlgorithm;
		}

		public RegulatorGatComponentResultData getRandomComponentResultData() {
			return this.expectedResults.get(RandomUtil.nextInt(this.expectedResults.size()));
		}

		void add(final RegulatorGatComponentResultData expectedResult) {
			this.expectedResults.add(expectedResult);
		}
	}

	/**
	 * Pairs one salt with the hash expected for it; both fields can be replaced through the
	 * setters after construction.
	 */
	public class RegulatorGatComponentResultData {
		private String expectedResult;
		private G2sSalt salt;

		RegulatorGatComponentResultData(final G2sSalt salt, final String expectedResult) {
			this.salt = salt;
			this.expectedResult = expectedResult;
		}

		public String getExpectedResult() {
			return this.expectedResult;
		}

		public G2sSalt getSalt() {
			return this.salt;
		}

		public void setExpectedResult(final String expectedResult) {
			this.expectedResult = expectedResult;
		}

		public void setSalt(final G2sSalt salt) {
			this.salt = salt;
		}
	}

	static class AtiGatComponent extends RegulatorGatComponent {
		AtiGatComponent() {
			super(RegulatorModel.createId("ATI"));
		}
	}
	static class IgtGatComponent extends RegulatorGatComponent {
		IgtGatComponent() {
			super(RegulatorModel.createId("IGT"));
		}
	}
	static class KgiGatComponent extends RegulatorGatComponent {
		KgiGatComponent() {
			super(RegulatorModel.createId("KGI"));
		}
	}

	private final String componentId;

	private final List<RegulatorGatComponentResult> componentResult;

	private final ComponentType componentType;
	private final int size;

	/**
	 * Draws the size from RandomUtil.nextInt(Integer.MAX_VALUE) and delegates to the two-argument
	 * constructor.
	 */
	protected RegulatorGatComponent(final String componentId) {
		this(componentId, RandomUtil.nextInt(Integer.MAX_VALUE));
	}

	protected RegulatorGatComponent(final String componentId, final int size) {
		this.componentId = componentId;
		this.size = size;
		this.componentType = this.getRandomCompoentType();
		this.componentResult = CollectionUtil.newArrayList("componentResult");
		// Groups are appended in a fixed order: index 0 is HMAC-SHA1, 1 is SHA-256 and 2 is
		// SHA-512.
		this.componentResult.add(this.generateResult(componentId, G2sHashAlgorithm.G2S_HMACSHA1));
		this.componentResult.add(this.generateResult(componentId, G2sHashAlgorithm.G2S_SHA256));
		this.componentResult.add(this.generateResult(componentId, G2sHashAlgorithm.G2S_SHA512));
	}


	@Override
	public int compareTo(final RegulatorGatComponent o) {
		return this.componentId.compareTo(o.getComponentId());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final RegulatorGatComponent other = (RegulatorGatComponent) obj;
		if (this.componentId == null) {
			if (other.componentId != null) {
				return false;
			}
		} else if (!this.componentId.equals(other.componentId)) {
			return false;
		}
		return true;
	}

	public String getComponentId() {
		return this.componentId;
	}

	public List<RegulatorGatComponentResult> getComponentResults() {
		return this.componentResult;
	}

	public ComponentType getComponentType() {
		return this.componentType;
	}

	public RegulatorGatComponentResult getRandomComponentResult() {
		final int offset = RandomUtil.nextInt(this.componentResult.size());
		return this.componentResult.get(offset);
	}

	/**
	 * The size is stored as an int and only widened to long on return.
	 */
	public long getSize() {
		return this.size;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.componentId == null ? 0 : this.componentId.hashCode());
		return result;
	}

	/**
	 * Maps a draw of 0 to 99 onto types with uneven weights. Below 50 and 80 to 89 both give
	 * G2S_MODULE, 60 values in all. 50 to 69 gives package (20 values) and 70 to 79 hardware (10).
	 * 90 to 94 gives software (5) and 95 to 99 OS (5).
	 */
	ComponentType getRandomCompoentType() {
		final int value = RandomUtil.nextInt(100);

		if (value < 50) {
			return ComponentType.G2S_MODULE;
		}
		if (value < 70) {
			return ComponentType.G2S_PACKAGE;
		}
		if (value < 80) {
			return ComponentType.G2S_HARDWARE;
		}
		if (value < 90) {
			return ComponentType.G2S_MODULE;
		}
		if (value < 95) {
			return ComponentType.G2S_SOFTWARE;
		}
		return ComponentType.G2S_OS;
	}

	private RegulatorGatComponentResult generateResult(final String id, final G2sHashAlgorithm hashAlgorithm) {
		final RegulatorGatComponentResult result = new RegulatorGatComponentResult(hashAlgorithm);

		// Five iterations per algorithm, each with a fresh 10-byte salt, give 15 salt and hash
		// pairs per component across the three groups.
		for (int i = 0; i < 5; i++) {
			final G2sSalt salt = new G2sSalt(RandomUtil.getRandomBuffer(10));
			final GsaHashGenerator generator = GsaHashGeneratorFactory.getInstance(hashAlgorithm.toGsaHashAlgorithm());

			// The hash input is the salt and the id's bytes in the platform default charset, with
			// an empty string as the first argument. The generator's hex-binary output is stored
			// as the expected value for that salt.
			result.add(new RegulatorGatComponentResultData(salt, generator.generateHexBinaryHash("", salt.getBytes(), id.getBytes())));
		}

		return result;
	}
}
