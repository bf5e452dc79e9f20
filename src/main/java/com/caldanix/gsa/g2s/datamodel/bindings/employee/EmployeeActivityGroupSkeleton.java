package com.caldanix.gsa.g2s.datamodel.bindings.employee;


/**
 * Base for EmployeeActivityGroup data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class EmployeeActivityGroupSkeleton implements EmployeeActivityGroup {
    private String activityGroup;

    /**
     * Protected: instances come only from subclasses, which may override the getter.
     */
    protected EmployeeActivityGroupSkeleton() {
    }

    @Override
    public String getActivityGroup() {
        return this.activityGroup;
    }
}
