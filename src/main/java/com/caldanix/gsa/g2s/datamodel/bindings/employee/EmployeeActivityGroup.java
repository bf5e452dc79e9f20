package com.caldanix.gsa.g2s.datamodel.bindings.employee;


/**
 * The G2S EmployeeActivityGroup data, as its attributes are read and written.
 */
public interface EmployeeActivityGroup {
    /**
     * The same kind of value as EmployeeActivityCode.getActivityGroup, by which codes are listed
     * per group.
     */
    String getActivityGroup();
}
