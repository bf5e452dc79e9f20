/*
 * Read-only view of a property request's player account identifier.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAccountId;

public interface GetPropertyAccount
{
    S2sAccountId getAccountId();
}
