package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sJunketId;

/**
 * A source of a junket id.
 */
public interface GetPropertyJunket {
    S2sJunketId getJunketId();
}
