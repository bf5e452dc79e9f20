/*
 * Single-getter view of a game identifier, implemented by GetPropertyGameImpl.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sGameId;

public interface GetPropertyGame {
    S2sGameId getGameId();
}
