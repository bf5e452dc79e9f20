/*
 * Declares one getter for a job code identifier, implemented by GetPropertyJobCodeImpl.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sJobCodeId;

public interface GetPropertyJobCode {
    S2sJobCodeId getJobCodeId();
}
