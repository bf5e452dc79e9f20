/*
 * Read-only view of an employee job-code entry: identifier, name and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sJobCodeId;

public interface PropertyJobCode {
    S2sJobCodeId getJobCodeId();

    S2sDescription getJobCodeName();
    
    boolean isJobCodeActive();
}
