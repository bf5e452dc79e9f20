/*
 * Holds one denomination range (an active flag plus minimum, maximum and step interval) as mutable
 * long values. A table shows these values as columns, and an editor writes new values back into
 * them. It can be built with defaults, from explicit values, or from a device game-range binding
 * by unwrapping each denom id's value. It can also be turned back into a settable range for the
 * set-active-denoms command.
 */
package com.caldanix.g2s.scope.gui.main.device.gameplay;

import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetActiveDenoms;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayDeviceGameRange;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public class GameDenomRangeWrapper {

	/**
	 * The defaults give the series 50000, 75000, 100000: three denoms, with the maximum reached
	 * exactly.
	 */
	private static final long DEFAULT_INTERVAL = 25000;
	private static final long DEFAULT_MAX = 100000;
	private static final long DEFAULT_MIN = 50000;
	private boolean active;
	private long interval;
	private long max;
	private long min;

	public GameDenomRangeWrapper() {
		this(true, DEFAULT_MIN, DEFAULT_MAX, DEFAULT_INTERVAL);
	}

	public GameDenomRangeWrapper(final boolean active, final long min, final long max, final long interval) {
		this.active = active;
		this.min = min;
		this.max = max;
		this.interval = interval;
	}

	public GameDenomRangeWrapper(final GamePlayDeviceGameRange range) {
		this(range.isActive(), range.getMinimumDenomId().getValue(), range.getMaximumDenomId().getValue(), range
				.getDenomInterval().getValue());
	}

	/**
	 * The columnIndex values put the table columns in the order Min, Max, interval.
	 */
	@AnnotationPresentation(name = "interval", columnIndex = 3)
	public long getInterval() {
		return this.interval;
	}

	@AnnotationPresentation(name = "Max", columnIndex = 2)
	public long getMax() {
		return this.max;
	}

	@AnnotationPresentation(name = "Min", columnIndex = 1)
	public long getMin() {
		return this.min;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setInterval(final long interval) {
		this.interval = interval;
	}

	public void setMax(final long max) {
		this.max = max;
	}

	public void setMin(final long min) {
		this.min = min;
	}

	/**
	 * Wraps interval, min and max each as a denom id and passes them to the range constructor in
	 * that order.
	 */
	public GamePlaySetActiveDenoms.GamePlayDeviceGameRangeImpl toSettableRange(final G2SSchemaVersion schemaVersion) {
		return new GamePlaySetActiveDenoms.GamePlayDeviceGameRangeImpl(G2sDenomId.getInstance(getInterval()), G2sDenomId
				.getInstance(getMin()), G2sDenomId.getInstance(getMax()));
	}
}
