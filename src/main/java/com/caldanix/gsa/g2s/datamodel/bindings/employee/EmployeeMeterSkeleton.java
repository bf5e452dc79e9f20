package com.caldanix.gsa.g2s.datamodel.bindings.employee;


/**
 * Base for EmployeeMeter data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class EmployeeMeterSkeleton implements EmployeeMeter {
    /**
     * Protected: only subclasses create EmployeeMeter instances from this base.
     */
    protected EmployeeMeterSkeleton() {
    }
}
