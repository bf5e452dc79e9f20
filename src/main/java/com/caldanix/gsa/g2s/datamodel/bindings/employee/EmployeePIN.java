package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * The G2S EmployeePIN data, as its attributes are read and written.
 */
public interface EmployeePIN {
    String getAuthCode();
    IdReaderType getIdReaderType();
    G2sKeyPairId getKeyPairId();
    /**
     * Binary data, unlike the text auth code and the typed reader and key pair ids.
     */
    byte[] getSecurityInfo();
}
