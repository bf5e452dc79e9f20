/*
 * Holds the in-memory regulator data set: per-vendor pools of GAT components and a map of EGMs
 * keyed by EgmId. initialize fills the three component pools first, because each EGM constructor
 * draws its random subset from its vendor's pool. It then creates MAX_RECORDS machines. The query
 * methods read these concurrent maps and return sorted lists or single lookups. A shared instance
 * comes from getInstance, but any instance stays empty until initialize runs.
 */
package com.caldanix.rgs.regulator.model;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.RandomUtil;

public class RegulatorModel {
	static final String MANUFACTURER_ATI = "ATI";
	static final String MANUFACTURER_IGT = "IGT";
	static final String MANUFACTURER_KGI = "KGI";
	static final int MAX_FILE_SIZE = Integer.MAX_VALUE;
	/**
	 * Shared with RegulatorEgm for machine ids; since incrementAndGet is used, the first machine
	 * built is S-1001.
	 */
	static final AtomicInteger NEXT_MACHINE_ID = new AtomicInteger(1000);
	private static final RegulatorModel INSTANCE = new RegulatorModel();
	private static final int MAX_RECORDS = 2500;
	private static final int MAX_VENDOR_COMPONENTS = 25;

	public static RegulatorModel getInstance() {
		return INSTANCE;
	}

	/**
	 * Appends a random string whose length comes from nextInt(200), then the literal "10"; with
	 * random text "abc" and prefix "IGT" the id is "IGT_abc10".
	 */
	static String createId(final String prefix) {
		final UberStringBuilder sb = new UberStringBuilder();
		sb.append(prefix);
		sb.append("_");
		sb.append(RandomUtil.getRandomString(RandomUtil.nextInt(200)) + "10");
		return sb.toString();
	}

	private final Map<String, Set<RegulatorGatComponent>> components;
	private final Map<EgmId, RegulatorEgm> egms;

	public RegulatorModel() {
		this.egms = CollectionUtil.newConcurrentMap("egms", EgmId.class, MAX_RECORDS);
		this.components = CollectionUtil.newConcurrentMap("components", String.class);
	}

	/**
	 * Searches every vendor pool, so unlike getComponentIds it also finds components that no EGM
	 * was given.
	 */
	public Optional<RegulatorGatComponent> getComponent(final String componentId) {
		return this.components
				.values()
				.stream()
				.flatMap(item -> item.stream())
				.filter(item -> item.getComponentId().equals(componentId))
				.findFirst();
	}

	/**
	 * Lists only components assigned to at least one EGM, deduplicated and in natural string
	 * order.
	 */
	public List<String> getComponentIds() {
		return this.egms
				.values()
				.stream()
				.flatMap(egm -> egm.getGatComponents().stream())
				.map(component -> component.getComponentId())
				.distinct()
				.sorted()
				.collect(Collectors.toList());
	}

	public RegulatorEgm getEgm(final String egmId) {
		return this.egms.get(EgmId.getInstance(egmId));
	}

	public List<EgmId> getEgmIds() {
		return this.egms.keySet().stream().sorted().collect(Collectors.toList());
	}

	public List<RegulatorEgm> getEgms() {
		return this.egms.values().stream().sorted().collect(Collectors.toList());
	}

	public void initialize() {
		this.components.put(MANUFACTURER_ATI, CollectionUtil.<RegulatorGatComponent> newSet("atiComponents", RegulatorGatComponent.class));
		this.components.put(MANUFACTURER_IGT, CollectionUtil.<RegulatorGatComponent> newSet("igtComponents", RegulatorGatComponent.class));
		this.components.put(MANUFACTURER_KGI, CollectionUtil.<RegulatorGatComponent> newSet("kgiComponents", RegulatorGatComponent.class));

		for (int i = 0; i < MAX_VENDOR_COMPONENTS; i++) {
			this.components.get(MANUFACTURER_ATI).add(new RegulatorGatComponent.AtiGatComponent());
			this.components.get(MANUFACTURER_IGT).add(new RegulatorGatComponent.IgtGatComponent());
			this.components.get(MANUFACTURER_KGI).add(new RegulatorGatComponent.KgiGatComponent());
		}

		for (int i = 0; i < MAX_RECORDS; i++) {
			RegulatorEgm egm;
			// Rotates vendors by index: of the 2500 indices, 834 go to ATI and 833 each to IGT and
			// KGI.
			switch (i % 3) {
				case 0:
					egm = new RegulatorEgm.AtiEgm(this.components.get(MANUFACTURER_ATI));
					break;
				case 1:
					egm = new RegulatorEgm.IgtEgm(this.components.get(MANUFACTURER_IGT));
					break;

				default:
					egm = new RegulatorEgm.KgiEgm(this.components.get(MANUFACTURER_KGI));
					break;
			}

			// On a random id collision putIfAbsent keeps the first EGM, so the map can end with
			// fewer than 2500 entries.
			this.egms.putIfAbsent(egm.getEgmId(), egm);
		}
	}
}
