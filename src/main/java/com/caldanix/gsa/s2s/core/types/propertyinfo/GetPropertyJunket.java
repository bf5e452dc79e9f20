/*
 * Read-only contract exposing a single junket identifier through one getter.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sJunketId;

public interface GetPropertyJunket {

    S2sJunketId getJunketId();
}
