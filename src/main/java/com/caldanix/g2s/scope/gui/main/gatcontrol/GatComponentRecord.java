/*
 * Row model for one GAT component, where each annotated getter supplies a table column name,
 * display order and column index. A record is filled from an outbound component: id, type,
 * description, size, and one wrapped algorithm for each incoming algorithm. Later it is updated
 * from a verify result that sets the exec text, result text and state. Algorithms can be looked up
 * or removed by hash algorithm type.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol;

import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatAlgorithmImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GatComponentRecord {

	/**
	 * Wraps an outbound algorithm only to give it a readable toString of the type facet and the
	 * offset, salt and seed support flags.
	 */
	public class LocalGatAlgorithmImpl extends GatAlgorithmImpl {

		LocalGatAlgorithmImpl(final G2sGatComponentOutbound.GatAlgorithm algorithm) {
			super(algorithm);
		}

		@Override
		public String toString() {
			return "LocalGatAlgorithmImpl( type="
					+ getAlgorithmType().getFacet() + ", offsetSupported="
					+ isOffsetSupported() + ", saltSupported="
					+ isSaltSupported() + ", seedSupported="
					+ isSeedSupported() + " )";
		}
	}

	/**
	 * Keeps the order of the source component's algorithm list; duplicates of a type are not
	 * filtered out.
	 */
	private final List<LocalGatAlgorithmImpl> algorithms = new ArrayList<>();
	private String componentId = "";
	private GATComponentType componentType = GATComponentType.getDefault();
	private String description = "";
	private String gatExec;
	/**
	 * These defaults (empty strings, default type, zero size) make a record built with no
	 * arguments show blank columns. verifyState stays null until a verify result arrives.
	 */
	private long size = 0;
	// field from reply
	private String verifyResult;

	// field from reply
	private VerifyState verifyState = null;

	public GatComponentRecord() {
		verifyResult = "";
		gatExec = "";
	}

	public GatComponentRecord(final G2sGatComponentOutbound gatComponent) {
		// this() sets the blank defaults first. The fields below are then copied straight from the
		// component, so any of them is null if the component returns null.
		this();
		componentType = gatComponent.getComponentType();
		componentId = gatComponent.getComponentId();
		description = gatComponent.getDescription();
		for (final G2sGatComponentOutbound.GatAlgorithm algorithm : gatComponent.getAlgorithms()) {
			algorithms.add(new LocalGatAlgorithmImpl(algorithm));
		}
		size = gatComponent.getSize();
	}

	/**
	 * Linear search comparing types by reference; it returns the first match, or null when no
	 * algorithm has that type.
	 */
	public G2sGatComponentOutbound.GatAlgorithm getAlgorithm(final G2sHashAlgorithm algorithmType) {
		for (final G2sGatComponentOutbound.GatAlgorithm algorithm : algorithms) {
			if (algorithm.getAlgorithmType() == algorithmType) {
				return algorithm;
			}
		}
		return null;
	}

	public Collection<? extends G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
		return algorithms;
	}

	@AnnotationPresentation(name = "Algorithms", displayIndex = 1004, columnIndex = 3)
	public String getAlgorithsAsString() {
		return algorithms.size() + " algorithm(s)";
	}

	@AnnotationPresentation(name = "Component ID", displayIndex = 1001, columnIndex = 0)
	public String getComponentId() {
		return componentId;
	}

	@AnnotationPresentation(name = "Component Type", displayIndex = 1002, columnIndex = 1)
	public GATComponentType getComponentType() {
		return componentType;
	}

	@AnnotationPresentation(name = "Description", displayIndex = 1003, columnIndex = 2)
	public String getDescription() {
		return description;
	}

	@AnnotationPresentation(name = "GAT Exec", displayIndex = 1008, columnIndex = 7)
	public String getGatExec() {
		return gatExec;
	}

	@AnnotationPresentation(name = "Size", displayIndex = 1005, columnIndex = 4)
	public long getSize() {
		return size;
	}

	@AnnotationPresentation(name = "Verify Result", displayIndex = 1007, columnIndex = 6)
	public String getVerifyResult() {
		return verifyResult;
	}

	@AnnotationPresentation(name = "Verify State", displayIndex = 1006, columnIndex = 5)
	public String getVerifyState() {
		// Before any verify result the state is null, and the column shows an empty string.
		return verifyState != null ? verifyState.toDisplayable() : "";
	}

	/**
	 * Removes only the first algorithm of the given type. The loop breaks before removing so the
	 * list is not changed while it is being iterated, which would throw
	 * ConcurrentModificationException.
	 */
	public void removeAlgorithm(final G2sHashAlgorithm algorithmType) {
		LocalGatAlgorithmImpl found = null;
		for (final LocalGatAlgorithmImpl algorithm : algorithms) {
			if (algorithm.getAlgorithmType() == algorithmType) {
				found = algorithm;
				break;
			}
		}
		if (found != null) {
			algorithms.remove(found);
		}
	}

	@Override
	public String toString() {
		return "Component( id=" + componentId + ", type="
				+ componentType.getFacet() + ", size=" + size + " )";
	}

	public void update(final G2sGatComponentOutbound gatComponent) {

	}

	/**
	 * Replaces all three reply fields together with the latest result; nothing from earlier
	 * results is merged.
	 */
	public void update(final GatComponentResult gatVerifyResult) {
		gatExec = gatVerifyResult.getGATExec();
		verifyResult = gatVerifyResult.getVerifyResult();
		verifyState = gatVerifyResult.getVerifyState();
	}
}
