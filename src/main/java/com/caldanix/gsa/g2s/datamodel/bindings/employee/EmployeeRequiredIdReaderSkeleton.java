package com.caldanix.gsa.g2s.datamodel.bindings.employee;


/**
 * Base for EmployeeRequiredIdReader data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class EmployeeRequiredIdReaderSkeleton implements EmployeeRequiredIdReader {
    /**
     * Protected: only subclasses create EmployeeRequiredIdReader instances from this base.
     */
    protected EmployeeRequiredIdReaderSkeleton() {
    }
}
