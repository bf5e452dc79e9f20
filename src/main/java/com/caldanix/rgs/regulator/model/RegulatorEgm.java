/*
 * Builds simulated gaming machines for the regulator model. Each machine gets a vendor-prefixed
 * random EGM id, a random subset of its vendor's GAT components and a sequential machine id from
 * the counter held in RegulatorModel. The vendor subclasses differ only in the prefix they pass to
 * createEgmId. Equality, hashing and ordering rest on the EGM id alone.
 */
package com.caldanix.rgs.regulator.model;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.TextUtil;

public class RegulatorEgm implements Comparable<RegulatorEgm> {
	private final static int MAX_EGM_ID = 1000000;

	static class AtiEgm extends RegulatorEgm {
		AtiEgm(final Collection<RegulatorGatComponent> gatComponents) {
			super(createEgmId("ATI"), gatComponents);
		}
	}
	static class IgtEgm extends RegulatorEgm {
		IgtEgm(final Collection<RegulatorGatComponent> gatComponents) {
			super(createEgmId("IGT"), gatComponents);
		}
	}

	static class KgiEgm extends RegulatorEgm {
		KgiEgm(final Collection<RegulatorGatComponent> gatComponents) {
			super(createEgmId("KGI"), gatComponents);
		}
	}

	/**
	 * Joins the prefix, an underscore and the hex form of a random number bounded by MAX_EGM_ID;
	 * if RandomUtil.nextInt returns 255 for prefix "KGI", the id is "KGI_ff". Nothing here stops
	 * two calls from giving the same id.
	 */
	static EgmId createEgmId(final String prefix) {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(prefix);
		sb.append("_");
		sb.append(Integer.toHexString(RandomUtil.nextInt(MAX_EGM_ID)));
		return EgmId.getInstance(sb.toString());
	}

	private final EgmId egmId;
	private final List<RegulatorGatComponent> gatComponents;

	private final String machineId;

	protected RegulatorEgm(final EgmId egmId, final Collection<RegulatorGatComponent> gatComponents) {
		this.egmId = egmId;

		// Each offered component is kept on a coin flip, so the list can hold anywhere from none
		// to all of the vendor's components.
		this.gatComponents = gatComponents.stream().filter(component -> RandomUtil.nextBoolean()).collect(Collectors.toList());

		// The counter is incremented on every construction, so machine ids keep rising even for
		// machines the model later drops as duplicates.
		this.machineId = TextUtil.format("S-%d", RegulatorModel.NEXT_MACHINE_ID.incrementAndGet());
	}

	@Override
	public int compareTo(final RegulatorEgm o) {
		return this.egmId.compareTo(o.getEgmId());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class check means an AtiEgm and an IgtEgm with the same id are never equal,
		// although compareTo orders them by id alone.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final RegulatorEgm other = (RegulatorEgm) obj;
		if (this.egmId == null) {
			if (other.egmId != null) {
				return false;
			}
		} else if (!this.egmId.equals(other.egmId)) {
			return false;
		}
		return true;
	}

	public EgmId getEgmId() {
		return this.egmId;
	}

	public List<RegulatorGatComponent> getGatComponents() {
		return this.gatComponents;
	}

	public String getMachineId() {
		return this.machineId;
	}

	public RegulatorGatComponent getRandomGatComponent() {
		final int offset = RandomUtil.nextInt(this.gatComponents.size());

		return this.gatComponents.get(offset);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.egmId == null ? 0 : this.egmId.hashCode());
		return result;
	}

	void addComponent(final RegulatorGatComponent component) {
		this.gatComponents.add(component);
	}
}
