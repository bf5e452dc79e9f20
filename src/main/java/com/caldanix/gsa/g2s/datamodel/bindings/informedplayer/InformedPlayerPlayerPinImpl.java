package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * A PIN as entered, held by value.
 */
public class InformedPlayerPlayerPinImpl implements InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin {

    private final G2sKeyPairId keyPairId;
    private final IdReaderType idReaderType;
    private final String authCode;

    /**
     * Stores the values as given, with no checks. authCode is the PIN hash made with the key pair
     * that keyPairId names.
     */
    public InformedPlayerPlayerPinImpl(final G2sKeyPairId keyPairId, final IdReaderType idReaderType, final String authCode) {
        this.keyPairId = keyPairId;
        this.idReaderType = idReaderType;
        this.authCode = authCode;
    }

    @Override
    public String getAuthCode() {
        return this.authCode;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }
}
