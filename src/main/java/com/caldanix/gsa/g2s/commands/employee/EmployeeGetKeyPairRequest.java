package com.caldanix.gsa.g2s.commands.employee;

import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;

/**
 * What an employee device asks the host for in getEmployeeKeyPair: the key pair of an id, for PINs entered on an ID
 * reader type, hashed with a hash type.
 */
public interface EmployeeGetKeyPairRequest extends KeyPairRequestInfo {
}
