/*
 * Exposes one comp purpose identifier; GetPropertyCompPurposeImpl supplies the value.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sCompPurposeId;

public interface GetPropertyCompPurpose {
    S2sCompPurposeId getCompPurposeId();
}
