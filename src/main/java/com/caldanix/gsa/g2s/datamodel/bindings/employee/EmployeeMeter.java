package com.caldanix.gsa.g2s.datamodel.bindings.employee;


/**
 * The G2S EmployeeMeter data, as its attributes are read and written.
 */
public interface EmployeeMeter {
}
