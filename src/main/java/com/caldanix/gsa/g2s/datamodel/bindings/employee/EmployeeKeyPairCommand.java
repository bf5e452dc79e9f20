package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import java.util.Calendar;

/**
 * The G2S EmployeeKeyPairCommand data, as its attributes are read and written.
 */
public interface EmployeeKeyPairCommand {
    G2sHashAlgorithm getHashType();
    IdReaderType getIdReaderType();
    Calendar getKeyPairExpiry();
    G2sKeyPairId getKeyPairId();
    /**
     * The key as raw binary, returned as a byte array rather than as text.
     */
    byte[] getKeyValue();
}
