package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCeqId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

/** CEQ info for the element. */
public interface PropertyCeq {
    /** Cash equivalent identifier. */
    S2sCeqId getCeqId();

    /** Name of the cash equivalent. */
    S2sDescription getCeqName();

    /** Indicates whether the identifier is active (valid) for the property. */
    boolean isCeqActive();
}
