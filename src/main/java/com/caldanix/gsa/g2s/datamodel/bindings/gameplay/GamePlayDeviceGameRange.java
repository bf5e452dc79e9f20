package com.caldanix.gsa.g2s.datamodel.bindings.gameplay;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import java.util.List;

/**
 * The G2S GamePlayDeviceGameRange data, as its attributes are read and written.
 */
public interface GamePlayDeviceGameRange {
    /**
     * The range runs from the minimum to the maximum denom, stepping by the interval.
     */
    G2sDenomId getDenomInterval();
    G2sDenomId getMaximumDenomId();
    G2sDenomId getMinimumDenomId();
    List<G2sDenomId> getRangeDenoms();
    boolean isActive();
    boolean isRangeValid();
}
