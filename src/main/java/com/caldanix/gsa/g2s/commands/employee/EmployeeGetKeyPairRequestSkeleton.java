package com.caldanix.gsa.g2s.commands.employee;

/**
 * The base of key pair requests that an employee device builds for getEmployeeKeyPair.
 */
public abstract class EmployeeGetKeyPairRequestSkeleton implements EmployeeGetKeyPairRequest {

    /**
     * Adds no state or behaviour; subclasses supply every KeyPairRequestInfo method.
     */
    protected EmployeeGetKeyPairRequestSkeleton() {
    }
}
