/*
 * Read-only view of the address type a property request asks for.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyAddressType;

public interface GetPropertyAddress
{
    S2sPropertyAddressType getAddressType();
}
