package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;

/**
 * An object consisting of identifier information used to describe a department item within a property.
 * <p>
 * These instances describe logical groups or areas within a property organization.
 */
public interface PropertyDepartment extends Comparable<PropertyDepartment> {

    /**
     * Returns the deptId for the property dept item.
     *
     * @return An instance of S2sDeptId
     */
    S2sDeptId getDeptId();
    /**
     * Returns the dept name for the property dept item.
     *
     * @return An instance of S2sDescription
     */
    S2sDescription getDeptName();
    /**
     * Returns a boolean indicating whether the department item is active (valid) for the property.
     *
     * @return A boolean
     */
    boolean isDeptActive();
}
