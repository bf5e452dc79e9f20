/*
 * Read-only access to one department identifier, implemented by GetPropertyDepartmentImpl.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDeptId;

public interface GetPropertyDepartment {
    S2sDeptId getDeptId();
}
